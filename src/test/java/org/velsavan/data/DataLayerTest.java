/*
 * Extends HttpTestBase and uses its jdbc, rest and postJson to check repository saves and deletes
 * with rule checks, batch saves, audit columns and the SQL comment carrying the thread user, JSON
 * day format, query building with paging, dictionaries, an app security refusal and Spring
 * helpers. Dictionary rows are named t4_..., which the after-each step deletes; probe rows are
 * cleared at the start of the tests that use them.
 */
package org.velsavan.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.junit.jupiter.api.AfterEach;
import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.velsavan.frame.api.Domain_DB;
import org.velsavan.frame.vendor.hibernate.util.QueryUtil;
import org.velsavan.frame.vendor.spring.util.SpringContextUtil;
import org.velsavan.modules.commonservice.dic.domain.model.vo.DicItemVO;
import org.velsavan.modules.commonservice.dic.domain.service.IDicService;
import org.velsavan.frame.base.domain.check.service.CheckService;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.func.message.util.MessageUtil;
import org.velsavan.frame.vendor.spring.springmvc.bu.UserUtil;
import org.velsavan.http.HttpTestBase;
import org.velsavan.modules.commonservice.dic.domain.model.po.Dic;
import org.velsavan.modules.commonservice.dic.domain.repository.DicRepository;
import org.velsavan.modules.commonservice.dic.domain.service.DD_DicDealService;

/**
 * The framework's checked save and delete, auditing and SQL comment, through the program's own
 * repositories.
 */
public class DataLayerTest extends HttpTestBase {

	@Autowired
	private DicRepository dicRepository;

	/**
	 * Builds an unsaved Dic with order 1 and value "v" plus the code, e.g. dic("t4_a", "1") has
	 * value "v1".
	 */
	private static Dic dic(String name, String code) {
		return new Dic().setDicName(name).setCode(code).setValue("v" + code).setOrderNo(1);
	}

	@AfterEach
	void clear() {
		// Drops the thread user that the auditing test sets, so later tests do not inherit it.
		UserUtil.clearCurThreadUserId(null);
		// In LIKE the underscore matches any single character, so this removes every dic_name
		// starting with t4 plus one more character, not only t4_ names.
		jdbc.update("delete from zen_dic where dic_name like 't4_%'");
	}

	@Test
	void checkedSaveUniqueRuleValidationAndUpdate() throws Exception {
		Dic d = dic("t4_a", "1");
		dicRepository.save(new CheckResult(), d);
		assertEquals(32, d.getId().length());
		assertEquals("0", jdbc.queryForObject("select has_del from zen_dic where id=?", String.class, d.getId()));

		// The same name and code again is refused as a duplicate of the row just saved.
		CheckResultException dup = assertThrows(CheckResultException.class, () -> dicRepository.save(new CheckResult(), dic("t4_a", "1")));
		assertTrue(MessageUtil.getMsgByCr(dup.getCr()).contains("该字典已存在"));

		CheckResultException invalid = assertThrows(CheckResultException.class, () -> dicRepository.save(new CheckResult(), dic("t4_a", "")));
		assertTrue(MessageUtil.getMsgByCr(invalid.getCr()).contains("字典项"), MessageUtil.getMsgByCr(invalid.getCr()));

		// bae003 is read before the update so it can be compared afterwards; the update must leave
		// it as it was.
		String created = jdbc.queryForObject("select bae003 from zen_dic where id=?", String.class, d.getId());
		Dic update = dic("t4_a", "2");
		// Reusing the saved id turns this save into an update of that row, changing code from "1"
		// to "2".
		update.setId(d.getId());
		dicRepository.save(new CheckResult(), update);
		assertEquals(created, jdbc.queryForObject("select bae003 from zen_dic where id=?", String.class, d.getId()));
		assertEquals("2", jdbc.queryForObject("select code from zen_dic where id=?", String.class, d.getId()));
	}

	@Test
	void deleteMarksRowAndHidesIt() throws Exception {
		Dic d = dic("t4_b", "1");
		dicRepository.save(new CheckResult(), d);
		// Deletion marks rather than removes: has_del becomes a 32-character value, findAll no
		// longer returns the row, and the same name and code can then be saved again, leaving two
		// rows.
		dicRepository.delete(new CheckResult(), d.getId());
		assertEquals(32, jdbc.queryForObject("select has_del from zen_dic where id=?", String.class, d.getId()).length());
		assertTrue(dicRepository.findAll().stream().noneMatch(x -> x.getId().equals(d.getId())));
		dicRepository.save(new CheckResult(), dic("t4_b", "1"));
		assertEquals(2, jdbc.queryForObject("select count(*) from zen_dic where dic_name='t4_b'", Integer.class));
	}

	@Test
	void batchSavesAllOrNone() throws Exception {
		dicRepository.save_batch_detached(new CheckResult(), new ArrayList<>(Arrays.asList(dic("t4_c", "1"), dic("t4_c", "2"))));
		assertEquals(2, jdbc.queryForObject("select count(*) from zen_dic where dic_name='t4_c'", Integer.class));
		// One invalid entry, an empty code, must make the whole batch fail, so not even the valid
		// first entry is stored.
		assertThrows(CheckResultException.class, () -> dicRepository.save_batch_detached(new CheckResult(),
				new ArrayList<>(Arrays.asList(dic("t4_d", "1"), dic("t4_d", "")))));
		assertEquals(0, jdbc.queryForObject("select count(*) from zen_dic where dic_name='t4_d'", Integer.class));
	}

	@Test
	void auditingAndSqlCommentFollowThreadUser() throws Exception {
		// The user row is removed first because the after-each step does not delete it, so a
		// second run would insert id u4 again.
		jdbc.update("delete from zen_sys_user where id='u4'");
		jdbc.update("insert into zen_sys_user(id,has_del,login_name,name,password) values('u4','0','t4user','用户4','x')");
		UserUtil.setCurThreadUserId("u4");
		// Hibernate logs each statement through the org.hibernate.SQL logger at DEBUG, so a list
		// appender there captures the SQL text.
		Logger sqlLog = (Logger) LoggerFactory.getLogger("org.hibernate.SQL");
		ListAppender<ILoggingEvent> sql = new ListAppender<>();
		sql.start();
		sqlLog.addAppender(sql);
		sqlLog.setLevel(Level.DEBUG);
		Dic d = dic("t4_e", "1");
		try {
			dicRepository.save(new CheckResult(), d);
		} finally {
			// Detached in finally, so the appender stops collecting even if save throws.
			sqlLog.detachAppender(sql);
		}
		// After a first insert, bae002 and bae004 are expected to hold the thread user id, and
		// bae005 a value.
		assertEquals("u4", jdbc.queryForObject("select bae002 from zen_dic where id=?", String.class, d.getId()));
		assertEquals("u4", jdbc.queryForObject("select bae004 from zen_dic where id=?", String.class, d.getId()));
		assertNotNull(jdbc.queryForObject("select bae005 from zen_dic where id=?", String.class, d.getId()));
		assertTrue(sql.list.stream().anyMatch(e -> e.getFormattedMessage().startsWith("/*uid=u4=uid*/insert into zen_dic")));
	}

	@Autowired
	private ObjectMapper objectMapper;

	@Test
	void creationDateInJsonAsDayAndBack() throws Exception {
		Dic d = dic("t4_f", "1");
		dicRepository.save(new CheckResult(), d);
		String json = objectMapper.writeValueAsString(dicRepository.findById(d.getId()).get());
		System.out.println("record as JSON: " + json);
		// bae003 must appear in JSON as just its day, e.g. "2020-01-05", with no time part.
		assertTrue(json.contains("\"bae003\":\"" + d.getBae003().toLocalDate() + "\""), json);
		Dic back = objectMapper.readValue(json, Dic.class);
		assertEquals(d.getBae003().toLocalDate(), back.getBae003().toLocalDate());
		assertEquals(new LocalDate(2020, 1, 5), objectMapper.readValue("{\"bae003\":\"2020-01-05\"}", Dic.class).getBae003().toLocalDate());
	}

	@Autowired
	private ProbeRepository probeRepository;
	@Autowired
	private IDicService dicService;
	@Autowired
	private ProbeBeans.Adder adder;

	@Test
	void uniqueFieldRuleThroughEntityRepository() throws Exception {
		// zen_t_probe rows are not removed after each test, so each probe test empties the table
		// first.
		jdbc.update("delete from zen_t_probe");
		Probe p = new Probe().setCode("A1");
		probeRepository.save(new CheckResult(), p);
		CheckResultException dup = assertThrows(CheckResultException.class, () -> probeRepository.save(new CheckResult(), new Probe().setCode("A1")));
		assertTrue(MessageUtil.getMsgByCr(dup.getCr()).startsWith("该编号已存在"));
		// The same check runs outside a repository: saveCheck returns a result instead of
		// throwing, and that result must fail for the code A1 already stored.
		assertFalse(CheckService.saveCheck(null, new Probe().setCode("A1"), false).isSuccess());
		p.setName("renamed");
		// Saving the stored record again after a rename must pass, so its own row is not treated
		// as a duplicate of its code.
		probeRepository.save(new CheckResult(), p);
	}

	@Test
	void queryBuilderWithPagingSortAndLike() throws Exception {
		jdbc.update("delete from zen_t_probe");
		for (String[] row : new String[][] {{"Q1", "apple pie"}, {"Q2", "pineapple"}, {"Q3", "apple"}, {"Q4", "pear"}}) {
			probeRepository.save(new CheckResult(), new Probe().setCode(row[0]).setName(row[1]));
		}
		Domain_DB.QueryWhere qw = Domain_DB.getQueryWhere(new Probe().setName("apple"), "T");
		// The wildcards are added in SQL by CONCAT, so the bound $$name parameter holds the plain
		// text apple.
		assertTrue(qw.getWhere().contains("T.name like CONCAT('%',:$$name,'%')"), qw.getWhere());
		assertEquals("apple", qw.getParamMap().get("$$name"));

		// Page 0 of size 2 sorted by code descending over the three matches Q1, Q2 and Q3 holds Q3
		// and Q2, with a total of 3.
		Page<Probe> page = QueryUtil.searchPO(new Probe().setName("apple"), Probe.class, PageRequest.of(0, 2, Sort.by(Sort.Direction.DESC, "code")));
		assertEquals(3, page.getTotalElements());
		assertEquals(Arrays.asList("Q3", "Q2"), page.getContent().stream().map(Probe::getCode).collect(Collectors.toList()));
		assertEquals(Collections.singletonList("Q4"),
				QueryUtil.searchPO(new Probe().setCode("Q4"), Probe.class, PageRequest.of(0, 10)).getContent().stream().map(x -> ((Probe) x).getCode()).collect(Collectors.toList()));

		Map<String, Object> params = Collections.singletonMap("n", "%apple%");
		String sql = "select code from zen_t_probe where has_del='0' and name like :n";
		String count = "select count(*) from zen_t_probe where has_del='0' and name like :n";
		Page<Map> rows = QueryUtil.searchVO(params, Map.class, sql, count, PageRequest.of(0, 2, Sort.by(Sort.Direction.DESC, "code")));
		assertEquals(Arrays.asList("Q3", "Q2"), rows.getContent().stream().map(m -> m.get("code")).collect(Collectors.toList()));
		// "name, code" is one sort property string, not two properties, and searchVO is expected
		// to reject it with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> QueryUtil.searchVO(params, Map.class, sql, count, PageRequest.of(0, 2, Sort.by("name, code"))));

		Probe undefinedInGroup = new Probe();
		undefinedInGroup.or = Collections.singletonList(Collections.singletonMap("kind", "K"));
		assertThrows(IllegalArgumentException.class, () -> Domain_DB.getQueryWhere(undefinedInGroup, "T"));
	}

	@Test
	void dictionariesBeyondTheTable() throws Exception {
		Map d = datas(postJson("/Service/Dic/getDic", "{\"dic\":\"dd_t4_echo\",\"q\":\"hi\"}"));
		assertEquals("hi", ((Map) ((List) d.get("dd_t4_echo")).get(0)).get("text"));
		assertEquals(int.class, DD_DicDealService.get("dd_t14_first").method.getParameterTypes()[1]);

		dicService.addDic_Enum("t4_level", ProbeBeans.Level.values());
		List<DicItemVO> levels = dicService.getDic("t4_level").get("t4_level");
		assertEquals(Arrays.asList("0:低", "2:高"), levels.stream().map(i -> i.getCode() + ":" + i.getText()).collect(Collectors.toList()));

		// Dropped from the cache first, so the row inserted next is seen by the following lookup
		// rather than an earlier cached copy.
		dicService.removeDicFromCache("t4_kind");
		jdbc.update("insert into zen_dic(id,has_del,code,dic_name,order_no,value) values('k1','0','K','t4_kind',1,'种类')");
		jdbc.update("delete from zen_t_probe");
		probeRepository.save(new CheckResult(), new Probe().setCode("D1").setKind("K"));
		// Kind K, present in t4_kind through the inserted row, saves; X is not there, so that save
		// is refused.
		assertThrows(CheckResultException.class, () -> probeRepository.save(new CheckResult(), new Probe().setCode("D2").setKind("X")));
	}

	@Test
	void appSecurityRefusalReachesTheAnswer() {
		Map body = postJson("/test/guarded", "{}");
		// The refusal arrives as an ordinary JSON answer carrying msg and success false.
		assertEquals("拒绝", body.get("msg"));
		assertEquals(false, body.get("success"));
	}

	@Test
	void springHelpersRegisterControllersAndLogAdvisedCalls() {
		// /test/late has no mapping until regBean adds the controller, and removeBean takes the
		// mapping away again.
		assertEquals(HttpStatus.NOT_FOUND, rest.getForEntity("/test/late", String.class).getStatusCode());
		SpringContextUtil.regBean(ProbeBeans.LateController.class, "lateController", true);
		assertEquals("late", rest.getForObject("/test/late", String.class));
		SpringContextUtil.removeBean("lateController", true);
		assertEquals(HttpStatus.NOT_FOUND, rest.getForEntity("/test/late", String.class).getStatusCode());

		List<String> lines = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		ProbeBeans.AdderLog.log.addHandler(handler);
		try {
			// adder is the injected bean, so this call goes through the AdderLog aspect and
			// produces the first log line.
			assertEquals(5, adder.add(2, 3));
			// A proxy built by hand with the same aspect and reached through the IntBinaryOperator
			// interface, whose applyAsInt(4, 5) must give 9.
			AspectJProxyFactory jdkProxy = new AspectJProxyFactory(new ProbeBeans.Adder());
			jdkProxy.addAspect(ProbeBeans.AdderLog.class);
			assertEquals(9, ((IntBinaryOperator) jdkProxy.getProxy()).applyAsInt(4, 5));
		} finally {
			ProbeBeans.AdderLog.log.removeHandler(handler);
		}
		String text = lines.get(0);
		assertTrue(text.contains("Adder.add"), text);
		// The first line names the method and shows each argument by parameter name with its type,
		// plus the return value.
		assertTrue(text.contains("a=【Integer】2") && text.contains("b=【Integer】3"), text);
		assertTrue(text.contains("返回值=【Integer】5"), text);
		assertTrue(lines.get(1).contains("arg0=【Integer】4"), lines.get(1));
	}
}
