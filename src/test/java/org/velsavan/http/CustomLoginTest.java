package org.velsavan.http;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.TestPropertySource;
import org.velsavan.modules.login.util.PWUtil;

/** Custom login (usernamePassword) in session mode. */
@TestPropertySource(properties = {
		"app.security.loginType=customLogin",
		"app.config.map.logoutUrl=/bye",
		"app.security.urlFilterMap.userLoginInspection=/test/**"})
public class CustomLoginTest extends HttpTestBase {

	// Runs before each test, so the user row and its stored password are rebuilt every time.
	@BeforeEach
	void user() {
		insertUser("u7", "dave", "戴夫", "pw7");
	}

	@Test
	void customLoginWrongPasswordAndLogout() {
		// The password is sent in its MD5 form; assertNotEquals also passes when success is
		// missing.
		ResponseEntity<Map> bad = postForm("/Login/customLogin", null, "loginType", "usernamePassword", "username", "dave", "password", PWUtil.encodePw_Md5("no"));
		assertNotEquals(true, bad.getBody().get("success"));

		ResponseEntity<Map> login = postForm("/Login/customLogin", null, "loginType", "usernamePassword", "username", "dave", "password", PWUtil.encodePw_Md5("pw7"));
		assertEquals(true, login.getBody().get("success"));
		assertEquals("戴夫", ((Map) datas(login.getBody()).get("loginUser")).get("name"));
		HttpHeaders session = cookies(login);
		assertEquals("u7", curUserId(session));

		Map logout = rest.exchange("/Login/customLogout", HttpMethod.POST, new HttpEntity<>(session), Map.class).getBody();
		assertEquals("/bye", datas(logout).get("logoutUrl"));
		assertEquals("ERR_SYS00100", postJson("/test/curUserId", "{}", session).getBody().get("errorCode"));
	}
}
