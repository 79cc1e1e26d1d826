/*
 * Base for the HTTP tests: starts the whole application on a random port against a local MariaDB
 * database. Gives subclasses helpers to insert users, send JSON or form posts, carry cookies
 * forward and read the current user. The helpers share the injected TestRestTemplate; cookies
 * turns a response's Set-Cookie headers into request headers that later calls pass back.
 */
package org.velsavan.http;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.velsavan.SecurityApplication;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.Global;
import org.velsavan.modules.login.util.PWUtil;

/**
 * The application started on a random port against MariaDB, behind the licence check.
 */
@SpringBootTest(classes = SecurityApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/security_test?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8"})
public abstract class HttpTestBase {
	static {
		// Runs once, when the class is initialized, turning the licence check off for the process.
		Global.checkLicense = false;
	}

	@Autowired
	protected TestRestTemplate rest;
	@Autowired
	protected JdbcTemplate jdbc;
	@Autowired
	private AppProperty ap;

	/** A zen_sys_user row whose password is stored as the program stores it. */
	protected void insertUser(String id, String loginName, String name, String password) {
		// Copies the injected properties into the static Global.ap before encodePwToDB runs.
		Global.ap = ap;
		// Deleting by id or login name first keeps the insert from clashing with a row left by an
		// earlier run.
		jdbc.update("delete from zen_sys_user where id=? or login_name=?", id, loginName);
		jdbc.update("insert into zen_sys_user(id,has_del,login_name,name,password) values(?,'0',?,?,?)", id, loginName, name, PWUtil.encodePwToDB(id, password));
	}

	/** The cookies that a response sets, as request headers. */
	protected static HttpHeaders cookies(ResponseEntity<?> response) {
		HttpHeaders h = new HttpHeaders();
		List<String> set = response.getHeaders().get(HttpHeaders.SET_COOKIE);
		if (set != null) {
			// Keeps only the name=value part before the first ";": "JSESSIONID=abc; Path=/;
			// HttpOnly" becomes "JSESSIONID=abc". With no Set-Cookie header the result is empty.
			set.forEach(c -> h.add(HttpHeaders.COOKIE, c.split(";")[0]));
		}
		return h;
	}

	protected ResponseEntity<Map> postJson(String url, String json, HttpHeaders headers) {
		// A headers object passed in is changed in place, its Content-Type set to JSON.
		HttpHeaders h = headers == null ? new HttpHeaders() : headers;
		h.setContentType(MediaType.APPLICATION_JSON);
		return rest.exchange(url, HttpMethod.POST, new HttpEntity<>(json, h), Map.class);
	}

	protected Map postJson(String url, String json) {
		return postJson(url, json, null).getBody();
	}

	protected ResponseEntity<Map> postForm(String url, HttpHeaders headers, String... keyValues) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		// keyValues are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			form.add(keyValues[i], keyValues[i + 1]);
		}
		HttpHeaders h = headers == null ? new HttpHeaders() : headers;
		h.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		return rest.exchange(url, HttpMethod.POST, new HttpEntity<>(form, h), Map.class);
	}

	/** The current user's id as the program sees it within a request (CurUserProbeController). */
	protected String curUserId(HttpHeaders headers) {
		// Sends no body, only the given headers, so the session cookie decides the answer.
		return rest.exchange("/test/curUserId", HttpMethod.POST, new HttpEntity<>(headers), String.class).getBody();
	}

	protected static Map datas(Map body) {
		return (Map) body.get("datas");
	}
}
