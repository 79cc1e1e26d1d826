/*
 * Unit tests that call the framework's utilities directly, with no server or database. They cover
 * RSA and hybrid encryption, password encoding, INI files, Excel export and import, cancelling by
 * id in both thread pools, thread data, security configuration, bean copying, check messages,
 * paging results, key locks, bytecode editing and logging control. Most tests build their own
 * objects. passwordsAtLevel1 and logLevelAndMarkerFilter change process-wide state, Global.ap and
 * the logback context.
 */
package org.velsavan.frame;

import static org.junit.jupiter.api.Assertions.*;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyPair;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.turbo.MarkerFilter;
import dc.util.java.reflect.ReflectPOJO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.config.annotation.ObjectPostProcessor;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.test.util.ReflectionTestUtils;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.context.UserContext;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.base.domain.obj.context.glt.GltProperty;
import org.velsavan.frame.base.domain.pageable.GltPage;
import org.velsavan.frame.func.blocking.Blocking;
import org.velsavan.frame.func.databus.ThreadDatabus;
import org.velsavan.frame.func.encrypt.asymmetric.AsymmetricKey;
import org.velsavan.frame.func.encrypt.rsa.CreateSecrtePKCS1Key;
import org.velsavan.frame.func.encrypt.rsa.RsaUtil;
import org.velsavan.frame.func.encrypt.rsa_jasypt.RsaJasyptUtil;
import org.velsavan.frame.func.excel.ExcelUtil;
import org.velsavan.frame.func.excel.MultiSheetParam;
import org.velsavan.frame.func.excel.handler.DateTimeExcelDataHandler;
import org.velsavan.frame.func.log.LogService;
import org.velsavan.frame.func.message.util.MessageUtil;
import org.velsavan.frame.func.pool.concurrentlinkedhashmap.CLHMFactory;
import org.velsavan.frame.func.threadpool.HyThreadPoolBuilder;
import org.velsavan.frame.func.threadpool.springthreadpool.HyThreadPoolTaskExecutor;
import org.velsavan.frame.func.threadpool.threadpool.HyCallable;
import org.velsavan.frame.func.threadpool.threadpool.HyThreadPoolExecutor;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.Global;
import org.velsavan.frame.util.file.ini.IniFileUtil;
import org.velsavan.frame.vendor.func.bytecode.javassist.JavassistUtil;
import org.velsavan.modules.login.util.PWUtil;
import org.velsavan.security.browser.IConfigureHttpSecurity;
import org.velsavan.security.browser.config.BrowserSecurityConfig;
import org.velsavan.security.custom.login.domain.service.LoginPasswordEncoder;

/**
 * The framework's tools that need no server.
 */
public class FrameworkToolsTest {

	/**
	 * JUnit injects a fresh temporary directory for each test and deletes it afterwards; only the
	 * INI test writes there.
	 */
	@TempDir
	File tmp;

	@Test
	void rsaKeysEncryptSignAndDecodeWithPrk() throws Exception {
		// The generated key's public and private parts are rebuilt into a KeyPair, so the round
		// trip also checks that conversion.
		AsymmetricKey key = RsaUtil.generationKey();
		KeyPair pair = RsaUtil.getKeyPair(key.getPublicKey(), key.getPrivateKey());
		String cipher = RsaUtil.encryptStr("秘密".getBytes("UTF-8"), pair.getPublic());
		assertEquals("秘密", new String(RsaUtil.decryptStr(cipher, pair.getPrivate()), "UTF-8"));
		// decode needs only the private key set in the KeyStoreOpt and must return the text behind
		// the cipher string that encryptStr produced.
		assertEquals("秘密", RsaUtil.decode(new RsaUtil.KeyStoreOpt().setPrk(key.getPrivateKey()), cipher));

		String sign = RsaUtil.sign("data", pair.getPrivate());
		assertTrue(RsaUtil.verify("data", pair.getPublic(), sign));
		// A signature made over "data" must fail for any other input.
		assertFalse(RsaUtil.verify("other", pair.getPublic(), sign));
	}

	@Test
	void pkcs1KeysRoundTrip() throws Exception {
		// initPKCS1Key returns a map from which the two getters take the raw key bytes; the
		// asserts check both directions, public-then-private and private-then-public.
		Map<String, byte[]> keys = CreateSecrtePKCS1Key.initPKCS1Key();
		byte[] puk = CreateSecrtePKCS1Key.getPublicKey(keys);
		byte[] prk = CreateSecrtePKCS1Key.getPrivateKey(keys);
		assertEquals("abc", CreateSecrtePKCS1Key.privateDecrypt(CreateSecrtePKCS1Key.publicEncrypt("abc", puk), prk));
		assertEquals("abc", CreateSecrtePKCS1Key.publicDecrypt(CreateSecrtePKCS1Key.privateEncrypt("abc", prk), puk));
	}

	@Test
	void rsaJasyptHybridRoundTripAndWrongKey() throws Exception {
		KeyPair pair = RsaUtil.genKeyPair(1024);
		// The password given to encrypt is "pw", but decrypt is handed er.getPassword(), the
		// password carried in the result, so decryption depends on what encrypt returns.
		RsaJasyptUtil.EncryptResult er = RsaJasyptUtil.encrypt(new RsaJasyptUtil.Keys().setKey(pair.getPublic()).setPassword("pw"), "message");
		assertEquals("message", RsaJasyptUtil.decrypt(new RsaJasyptUtil.Keys().setKey(pair.getPrivate()).setPassword(er.getPassword()), er.getMsg()));
		KeyPair other = RsaUtil.genKeyPair(1024);
		// With a private key from a different pair, decrypt is expected to return null rather than
		// throw.
		assertNull(RsaJasyptUtil.decrypt(new RsaJasyptUtil.Keys().setKey(other.getPrivate()).setPassword(er.getPassword()), er.getMsg()));
	}

	@Test
	void passwordsAtLevel1() {
		// Global.ap is a process-wide static; the test sets it to default properties with a new
		// Security section before the encoder and PWUtil are used.
		Global.ap = new AppProperty().setSecurity(new AppProperty.Security());
		LoginPasswordEncoder encoder = new LoginPasswordEncoder();
		// encodePwToDB takes the user id as well as the password, and restorePwFromDB takes the
		// same id back; the encoder must accept both the restored and the stored form.
		String stored = PWUtil.encodePwToDB("id1", "secret");
		String restored = PWUtil.restorePwFromDB("id1", stored);
		// matches receives the MD5 form from encodePw_Md5, not the plain text.
		assertTrue(encoder.matches(PWUtil.encodePw_Md5("secret"), restored));
		assertTrue(encoder.matches(PWUtil.encodePw_Md5("secret"), stored));
		assertFalse(encoder.matches(PWUtil.encodePw_Md5("wrong"), restored));
		// The literal stored value "userNotFoundPassword" must not match.
		assertFalse(encoder.matches(PWUtil.encodePw_Md5("secret"), "userNotFoundPassword"));
	}

	@Test
	void iniWriteThenReadWithCaseOptions() throws Exception {
		// The file lives in the JUnit temp directory, so nothing remains after the test.
		String file = new File(tmp, "a.ini").getPath();
		LinkedHashMap<String, LinkedHashMap<String, String>> datas = new LinkedHashMap<>();
		LinkedHashMap<String, String> section = new LinkedHashMap<>();
		section.put("UserName", "张三");
		datas.put("Identity", section);
		IniFileUtil.write(file, datas);

		// With both case options on, the section and the key come back as written.
		assertEquals("张三", IniFileUtil.read(file, new IniFileUtil.ReadOption().setSectionCaseSensitive(true).setKeyCaseSensitive(true)).get("Identity").get("UserName"));
		// The one-argument read lower-cases names. "Identity"/"UserName" are found only as
		// "identity"/"username", and the original spelling gives null.
		LinkedHashMap<String, LinkedHashMap<String, String>> lower = IniFileUtil.read(file);
		assertEquals("张三", lower.get("identity").get("username"));
		assertNull(lower.get("Identity"));
	}

	public static class Row {
		@Excel(name = "名称")
		private String name;
		@Excel(name = "时间", format = "yyyy/MM/dd")
		private DateTime time;

		public Row(String name, DateTime time) {
			this.name = name;
			this.time = time;
		}

		public String getName() { return name; }
		public DateTime getTime() { return time; }
	}

	@Test
	void excelSingleAndMultiSheet() throws Exception {
		List<Row> rows = new ArrayList<>(Collections.singletonList(new Row("a", new DateTime(2024, 3, 5, 0, 0))));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// downExcel writes the workbook into the mock response; Content-Disposition must carry a
		// file name ending in .xls.
		ExcelUtil.downExcel(response, "导出", new ArrayList<>(rows), Row.class);
		assertTrue(response.getHeader("Content-Disposition").endsWith(".xls"));
		// Row 0 holds the headers and row 1 the first data row; the time cell comes back as text
		// in the yyyy/MM/dd pattern.
		Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
		assertEquals("名称", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("a", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("2024/03/05", sheet.getRow(1).getCell(1).getStringCellValue());
		ImportParams importParams = new ImportParams();
		// DateTimeExcelDataHandler, built for Row, must turn the time text back into an equal
		// DateTime when importing into plain maps keyed by header name.
		importParams.setDataHandler(new DateTimeExcelDataHandler(Row.class));
		List<Map> back = ExcelImportUtil.importExcel(new ByteArrayInputStream(response.getContentAsByteArray()), Map.class, importParams);
		assertEquals(new DateTime(2024, 3, 5, 0, 0), back.get(0).get("时间"));

		Map<String, Object> mapRow = new HashMap<>();
		mapRow.put("k", "v");
		response = new MockHttpServletResponse();
		// Sheet s1 takes its columns from Row's annotations, while s2 defines one column "列" bound
		// to map key "k", so the map row's "v" lands in cell 0 of row 1.
		ExcelUtil.downExcel_MultiSheet(response, "多表", Arrays.asList(
				new MultiSheetParam().setSheetName("s1").setEntity(Row.class).setList(new ArrayList<>(rows)),
				new MultiSheetParam().setSheetName("s2").setEntity(Collections.singletonList(new ExcelExportEntity("列", "k"))).setList(new ArrayList<>(Collections.singletonList(mapRow)))));
		Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertEquals(2, wb.getNumberOfSheets());
		assertEquals("2024/03/05", wb.getSheet("s1").getRow(1).getCell(1).getStringCellValue());
		assertEquals("v", wb.getSheet("s2").getRow(1).getCell(0).getStringCellValue());
	}

	@Test
	void threadPoolCancelByIdDestroysItsProcess() throws Exception {
		// Tasks submitted as HyCallable with an id can be cancelled by that id.
		HyThreadPoolExecutor pool = new HyThreadPoolBuilder().setPoolName("t").build();
		CountDownLatch started = new CountDownLatch(1);
		Process[] proc = new Process[1];
		Future<Object> f = pool.submit(new HyCallable<Object>("job1") {
			@Override
			public Object call() throws Exception {
				// proc[0] holds the Process that newProcess returns for "sleep 30". The latch
				// below opens only after it is set, so the cancel always finds it.
				proc[0] = newProcess("sleep 30");
				started.countDown();
				return proc[0].waitFor();
			}
		});
		Future<Object> other = pool.submit(new HyCallable<Object>("job2") {
			@Override
			public Object call() {
				return "done";
			}
		});
		assertTrue(started.await(10, TimeUnit.SECONDS));
		// Cancelling job1 must cancel its Future and end its process within 10 seconds. job2,
		// submitted to the same pool, must still complete.
		pool.cancel("job1");
		assertTrue(f.isCancelled());
		assertTrue(proc[0].waitFor(10, TimeUnit.SECONDS));
		assertEquals("done", other.get(10, TimeUnit.SECONDS));
		// shutdownNow stops the pool's threads so none outlive the test.
		pool.shutdownNow();
	}

	@Test
	void threadPoolReleasesFinishedTasksAndCancelsAmongPlainOnes() throws Exception {
		HyThreadPoolExecutor pool = new HyThreadPoolBuilder().setPoolName("t2").build();
		Process[] left = new Process[1];
		pool.submit(new HyCallable<Object>("done") {
			@Override
			public Object call() {
				// The task starts a process and returns without waiting for it.
				left[0] = newProcess("sleep 30");
				return null;
			}
		}).get(10, TimeUnit.SECONDS);
		// After a further task has gone through the pool, the test expects the finished task's
		// process to end within 10 seconds.
		pool.execute(() -> { });
		assertTrue(left[0].waitFor(10, TimeUnit.SECONDS));

		CountDownLatch plainStarted = new CountDownLatch(1), noIdStarted = new CountDownLatch(1), release = new CountDownLatch(1);
		// A plain Callable, not a HyCallable; it blocks on release, which opens only after
		// cancelAllTask.
		Future<Boolean> plain = pool.submit(() -> {
			plainStarted.countDown();
			return release.await(30, TimeUnit.SECONDS);
		});
		assertTrue(plainStarted.await(10, TimeUnit.SECONDS));
		// A HyCallable made without an id.
		Future<Object> noId = pool.submit(new HyCallable<Object>() {
			@Override
			public Object call() throws Exception {
				noIdStarted.countDown();
				return release.await(30, TimeUnit.SECONDS);
			}
		});
		assertTrue(noIdStarted.await(10, TimeUnit.SECONDS));
		// cancelAllTask must cancel the HyCallable without an id and leave the plain Callable
		// running; that Callable returns true once release opens.
		pool.cancelAllTask();
		assertTrue(noId.isCancelled());
		release.countDown();
		assertTrue(plain.get(10, TimeUnit.SECONDS));
		// Polls up to 50 times at 100 ms, about 5 seconds, for the pool's list field to empty once
		// both tasks have ended.
		for (int i = 0; i < 50 && !pool.list.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(pool.list.isEmpty());
		pool.shutdownNow();
	}

	@Test
	void threadDatabusAndPooledMapOnAnyThread() throws Exception {
		ThreadDatabus bus = new ThreadDatabus();
		Object[] seen = new Object[1];
		// set and get run on a thread other than the test's; join makes the value written there
		// visible here.
		Thread other = new Thread(() -> {
			bus.set("k", "v");
			seen[0] = bus.get("k");
		});
		other.start();
		other.join();
		assertEquals("v", seen[0]);
		// The pool makes its object through CLHMFactory on the first borrow.
		assertNotNull(new GenericObjectPool<>(new CLHMFactory()).borrowObject());
	}

	@Test
	void securityConfigStopsWhenAConfigurerFails() throws Exception {
		BrowserSecurityConfig config = new BrowserSecurityConfig();
		// A configurer that always throws is placed in the private field by reflection.
		ReflectionTestUtils.setField(config, "configureHttpSecurityList", Collections.singletonList((IConfigureHttpSecurity) http -> {
			throw new IllegalArgumentException("配置失败");
		}));
		// Returns each object unchanged, so HttpSecurity can be built outside a Spring context.
		ObjectPostProcessor<Object> asIs = new ObjectPostProcessor<Object>() {
			@Override
			public <O> O postProcess(O object) {
				return object;
			}
		};
		HttpSecurity http = new HttpSecurity(asIs, new AuthenticationManagerBuilder(asIs), new HashMap<>());
		// configure is called through reflection. The configurer's IllegalArgumentException must
		// come out as IllegalStateException.
		assertThrows(IllegalStateException.class, () -> ReflectionTestUtils.invokeMethod(config, "configure", http));
	}

	@Test
	void springThreadPoolCancelsTaskById() throws Exception {
		HyThreadPoolTaskExecutor pool = new HyThreadPoolBuilder().springBuild();
		CountDownLatch started = new CountDownLatch(1);
		AtomicBoolean interrupted = new AtomicBoolean();
		// setNextTaskId is static and applies to the next submit, so it must run right before it;
		// cancleTask looks the task up by this id.
		HyThreadPoolTaskExecutor.setNextTaskId("task-a");
		Future<?> f = pool.submit(() -> {
			started.countDown();
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				interrupted.set(true);
			}
			return null;
		});
		assertTrue(started.await(10, TimeUnit.SECONDS));
		// Cancelling must mark the Future cancelled and interrupt the sleeping worker. The 300 ms
		// pause gives the worker time to catch InterruptedException and set the flag.
		pool.cancleTask("task-a");
		assertTrue(f.isCancelled());
		Thread.sleep(300);
		assertTrue(interrupted.get());
		pool.shutdown();
	}

	public static class Src {
		/**
		 * The source values have other types than Dst's fields: String "12" and Integer 7.
		 */
		private String age = "12";
		private Integer count = 7;

		public String getAge() { return age; }
		public void setAge(String age) { this.age = age; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
	}

	public static class Dst {
		private int age;
		private long count;

		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public long getCount() { return count; }
		public void setCount(long count) { this.count = count; }
	}

	@Test
	void pojoCopyConvertsFieldTypes() throws Exception {
		Dst dst = new Dst();
		// setValueToPOJO must copy properties with matching names and convert them, "12" to int 12
		// and Integer 7 to long 7.
		ReflectPOJO.setValueToPOJO(new Src(), dst);
		assertEquals(12, dst.getAge());
		assertEquals(7L, dst.getCount());
	}

	@Test
	void checkMessagesFromTemplates() {
		CheckObject co = new CheckObject();
		co.setMsgTemplate_default("${name}不能为空");
		Map<String, Object> params = new HashMap<>();
		params.put("name", "编码");
		co.setMsgParamMap(params);
		// A template for one context, keyed by a UserContext named "dic", alongside the default.
		co.getMapContextMsgTemplate().put(new UserContext().setName("dic"), "字典的${name}缺失");
		CheckResult cr = new CheckResult();
		cr.setSuccess(false);
		cr.getCoFailList().add(co);

		// The lookup uses another UserContext instance with the same name, so the match is not by
		// identity. With that context the context template is filled; without it the default is
		// used, both with name "编码".
		assertEquals("字典的编码缺失", MessageUtil.getMsgByCr(cr, new UserContext().setName("dic")));
		assertEquals("编码不能为空", MessageUtil.getMsgByCr(cr));
	}

	@Test
	void pagingWithSpringPageAndGltPage() {
		OutResult or = new OutResult();
		// PageImpl with page index 1, size 2 and 5 in total. The content goes under "list" and the
		// paging facts under "list_$Property", where curPage is one-based: 1 + 1 = 2.
		or.addGlt("list", new PageImpl<>(Arrays.asList("a", "b"), PageRequest.of(1, 2), 5));
		assertEquals(Arrays.asList("a", "b"), or.getDatas().get("list"));
		GltProperty gp = (GltProperty) or.getDatas().get("list_$Property");
		assertEquals(5, gp.getCount());
		assertEquals(2, gp.getCurPage());
		assertEquals(2, gp.getPageSize());

		// GltPage(content, 11, 0, 10) gives total 11, page index 0 as curPage 1, and page size 10.
		or.addGlt("g", new GltPage<>(Collections.singletonList("x"), 11, 0, 10));
		assertEquals(Collections.singletonList("x"), or.getDatas().get("g"));
		gp = (GltProperty) or.getDatas().get("g_$Property");
		assertEquals(11, gp.getCount());
		assertEquals(1, gp.getCurPage());
		assertEquals(10, gp.getPageSize());
	}

	@Test
	void blockingSecondLockWaitsForUnlock() throws Exception {
		Blocking blocking = new Blocking();
		blocking.lock("k");
		CountDownLatch locked = new CountDownLatch(1);
		new Thread(() -> {
			blocking.lock("k");
			locked.countDown();
		}).start();
		// The second lock on "k" must still wait after 300 ms and go through within 5 seconds of
		// unlock; the other thread never unlocks.
		assertFalse(locked.await(300, TimeUnit.MILLISECONDS));
		blocking.unlock("k");
		assertTrue(locked.await(5, TimeUnit.SECONDS));
	}

	public static class BaseA {
	}

	public static class BaseB {
		public String who() {
			return "B";
		}
	}

	@Test
	void javassistChangesSuperClass() throws Exception {
		// The subclass is named by a string, not a class literal, so Class.forName first loads it
		// after changeSuperClass has edited it. A class already loaded would keep BaseA as its
		// superclass.
		String sub = "org.velsavan.frame.JavassistSub";
		assertTrue(JavassistUtil.changeSuperClass(sub, BaseB.class.getName()));
		assertEquals(BaseB.class, Class.forName(sub).getSuperclass());
	}

	@Test
	void logLevelAndMarkerFilter() {
		LogService ls = new LogService();
		// The cast holds only when logback is the slf4j binding; the test relies on it to read
		// levels back.
		LoggerContext ctx = (LoggerContext) LoggerFactory.getILoggerFactory();
		// The level name is given in lower case and must be set as logback's WARN.
		ls.setLogLevel("org.velsavan.x", "warn");
		assertEquals(Level.WARN, ctx.getLogger("org.velsavan.x").getLevel());
		ls.addMarkerFilter("M1");
		// Adding the same marker name twice must leave one MarkerFilter named M1; removing it must
		// leave none.
		ls.addMarkerFilter("M1");
		assertEquals(1, ls.queryMarkerFilters().stream().filter(f -> f instanceof MarkerFilter && "M1".equals(f.getName())).count());
		ls.removeMarkerFilter("M1");
		assertEquals(0, ls.queryMarkerFilters().stream().filter(f -> "M1".equals(f.getName())).count());
	}
}
