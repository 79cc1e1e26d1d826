/*
 * Tests the service endpoints of the started application: time, module menu, dictionary with its
 * cache, file upload with a size limit, allowed HTTP methods with CORS preflight, and error
 * replies. Most calls go through TestRestTemplate; the JDK HttpClient is used where a request
 * needs a GET with a body or an OPTIONS with chosen headers. The dictionary and upload tests read
 * and write the database through the inherited JdbcTemplate.
 */
package org.velsavan.http;

import static org.junit.jupiter.api.Assertions.*;

import app.frame.exception.AppException;
import app.frame.config.FrameConfig;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.test.context.TestPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.velsavan.frame.func.encrypt.xor.XorUtil;
import org.velsavan.frame.util.JsonUtil;

/**
 * The puk value is what the menu test expects back after undoing the XOR, the 1KB limit drives the
 * upload size check, and ERR_T001 gets a message for the AppException check.
 */
@TestPropertySource(properties = {
		"app.security.keyStoreOpt.puk=UFVCTElDLUtFWQ",
		"spring.servlet.multipart.max-file-size=1KB",
		"exception.exception.ERR_T001=测试异常"})
public class ServiceEndpointsTest extends HttpTestBase {


	// The JDK HttpClient needs an absolute URI, so the root URI of TestRestTemplate goes in front.
	private URI uri(String path) {
		return URI.create(rest.getRootUri() + path);
	}

	// A new HttpClient per call, with the body read as a string.
	private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());
	}

	@Test
	void getTimeByGetAndPost() throws Exception {
		long before = System.currentTimeMillis();
		// The GET with a JSON body is built with HttpClient's method call. Each answer's time must
		// fall between the moment before the calls and the check itself.
		Map get = JsonUtil.json2Obj(new TypeReference<Map>() {}, send(HttpRequest.newBuilder(uri("/Service/AppModule/getTime"))
				.header("Content-Type", "application/json").method("GET", BodyPublishers.ofString("{}"))).body());
		Map post = postJson("/Service/AppModule/getTime", "{}");
		for (Map body : Arrays.asList(get, post)) {
			assertEquals(true, body.get("success"));
			long time = ((Number) datas(body).get("time")).longValue();
			assertTrue(time >= before && time <= System.currentTimeMillis());
		}
	}

	@Test
	void modulesMenuWithXoredPuk() {
		Map d = datas(postJson("/Service/AppModule/getModules_ShowMenu", "{}"));
		assertNotNull(d.get("time"));
		assertEquals("level1", d.get("loginPasswordLevel"));
		assertEquals(Collections.singletonList(FrameConfig.Module_权限管理), d.get("list"));
		assertEquals("1KB", d.get("uploadFileMaxSizeStr"));
		// "r" is the XOR key sent with the Base64 puk; XOR with it must give back the configured
		// value.
		byte[] puk = XorUtil.xorEncode((String) d.get("r"), Base64.decodeBase64((String) d.get("puk")));
		assertEquals("UFVCTElDLUtFWQ", new String(puk));
	}

	@Test
	void dictionaryInOrderFromCacheUntilRemoved() {
		jdbc.update("delete from zen_dic where dic_name='t_color'");
		// Rows are inserted with order_no 2 before 1. The answer must come in order_no order, with
		// code as id and value as text.
		jdbc.update("insert into zen_dic(id,has_del,code,dic_name,order_no,value) values('c2','0','B','t_color',2,'蓝'),('c1','0','R','t_color',1,'红')");
		List list = (List) datas(postJson("/Service/Dic/getDic", "{\"dic\":\"t_color\"}")).get("t_color");
		assertEquals("R", ((Map) list.get(0)).get("id"));
		assertEquals("红", ((Map) list.get(0)).get("text"));
		assertEquals("B", ((Map) list.get(1)).get("id"));

		jdbc.update("insert into zen_dic(id,has_del,code,dic_name,order_no,value) values('c3','0','G','t_color',3,'绿')");
		// The row added after the first read must not show up, since the list comes from cache;
		// after removeDicFromCache all three rows are read.
		assertEquals(2, ((List) datas(postJson("/Service/Dic/getDic", "{\"dic\":\"t_color\"}")).get("t_color")).size());
		assertEquals(true, postJson("/Service/Dic/removeDicFromCache", "{\"dicName\":\"t_color\"}").get("success"));
		assertEquals(3, ((List) datas(postJson("/Service/Dic/getDic", "{\"dic\":\"t_color\"}")).get("t_color")).size());

		// A request without a dictionary name must fail with the message checked below.
		Map empty = postJson("/Service/Dic/getDic", "{}");
		assertEquals(false, empty.get("success"));
		assertEquals("参数错误：dicName为空", empty.get("msg"));
	}

	private Map upload(String name, byte[] bytes) {
		MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		// The resource is given a file name so the form part is sent as a file; a plain
		// ByteArrayResource has none.
		form.add("file", new ByteArrayResource(bytes) {
			@Override
			public String getFilename() {
				return name;
			}
		});
		return rest.postForObject("/fileupload", form, Map.class);
	}

	@Test
	void fileUpload() throws Exception {
		assertTrue(rest.getForObject("/fileupload", String.class).contains("upload"));

		assertEquals(true, upload("up.txt", "hello".getBytes()).get("success"));
		// Takes the newest row by bae003 for this file name. Its path is relative: under upload/,
		// in a dddd-dd-dd folder, with a 36-character id joined to the original name by "_".
		String path = jdbc.queryForObject("select file_path from zen_file_upload where file_name_orig='up.txt' order by bae003 desc limit 1", String.class);
		assertTrue(path.matches("upload/\\d{4}-\\d{2}-\\d{2}/[0-9a-f-]{36}_up\\.txt"), path);
		assertEquals("hello", new String(Files.readAllBytes(new File(path).toPath())));

		// An empty file must be refused with the message checked below.
		Map empty = upload("empty.txt", new byte[0]);
		assertEquals(false, empty.get("success"));
		assertEquals("上传文件出错！", empty.get("msg"));

		// 4096 bytes is over the 1KB limit, so the reply must carry ERR_SYS01050 and a message
		// ending in the limit.
		Map big = upload("big.bin", new byte[4096]);
		assertEquals("ERR_SYS01050", big.get("errorCode"));
		assertTrue(((String) big.get("msg")).endsWith("1KB"));
	}

	@Test
	void onlyGetPostAndCorsPreflightAllowed() throws Exception {
		// PUT and DELETE must be answered 405. An OPTIONS preflight from another origin must get
		// 200, that origin echoed and credentials allowed.
		for (HttpMethod m : Arrays.asList(HttpMethod.PUT, HttpMethod.DELETE)) {
			assertEquals(HttpStatus.METHOD_NOT_ALLOWED, rest.exchange("/Service/AppModule/getTime", m, null, String.class).getStatusCode());
		}
		HttpResponse<String> r = send(HttpRequest.newBuilder(uri("/Service/AppModule/getTime")).method("OPTIONS", BodyPublishers.noBody())
				.header("Origin", "http://other.test").header("Access-Control-Request-Method", "POST"));
		assertEquals(200, r.statusCode());
		assertEquals("http://other.test", r.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
		assertEquals("true", r.headers().firstValue("Access-Control-Allow-Credentials").orElse(null));
	}

	@Test
	void unhandledExceptionAndConfiguredMessages() {
		// A null body sent with a JSON content type must end in the generic unhandled-exception
		// reply.
		Map body = postJson("/Service/AppModule/getTime", null, null).getBody();
		assertEquals("ERR_SYS00001", body.get("errorCode"));
		assertEquals("发生未处理异常", body.get("msg"));
		// AppException must build its message as the code, a colon, then the configured text.
		assertEquals("ERR_T001:测试异常", new AppException("ERR_T001", null).getMessage());
	}
}
