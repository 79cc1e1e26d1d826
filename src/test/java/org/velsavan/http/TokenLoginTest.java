/*
 * Tests login in token mode, where the signed token travels in cookies instead of a server
 * session. A class-level step writes a new RSA key pair into zen_encrypt_key. Then each test
 * inserts a user and logs in by form. cookie() reads the LT and LTR entries from Set-Cookie, and
 * with() sends them back as a Cookie header. The tests cover plain authentication, the two refresh
 * URLs and their refusals, renewal near expiry, and logout clearing both cookies.
 */
package org.velsavan.http;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.TestPropertySource;
import org.velsavan.frame.func.encrypt.asymmetric.AsymmetricKey;
import org.velsavan.frame.func.encrypt.rsa.RsaUtil;
import org.velsavan.modules.login.util.PWUtil;

/**
 * Login by signed token (app.http.session=false), token in cookies; form and custom login. The
 * signing keys are rows of zen_encrypt_key, written before the application starts.
 */
@TestPropertySource(properties = {
		"app.http.session=false",
		"app.http.loginedTokenOutput=cookie",
		"app.http.loginedTokenTimeout=5000",
		"app.http.loginedToken_Refresh_Timeout=10000",
		"app.http.check_loginedToken_reserve_time=3000",
		"app.security.urlFilterMap.userLoginInspection=/test/**"})
public class TokenLoginTest extends HttpTestBase {

	// createDatabaseIfNotExist lets the key step run even when the schema does not exist yet.
	static final String URL = "jdbc:mariadb://127.0.0.1:3306/security_test?createDatabaseIfNotExist=true";

	@BeforeAll
	static void keys() throws Exception {
		// A new 2048-bit pair is made each run. The delete below first removes every older
		// loginedToken_ row, so these two rows are the only ones with that prefix.
		AsymmetricKey key = RsaUtil.generationKey(2048);
		try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement()) {
			// Creates the table if it is absent, with the columns the insert below fills.
			st.execute("create table if not exists zen_encrypt_key (id varchar(32) not null primary key, has_del varchar(32) not null,"
					+ " key_name varchar(30), key_txt varchar(1800), key_type varchar(30))");
			st.execute("delete from zen_encrypt_key where key_name like 'loginedToken_%'");
			st.execute("insert into zen_encrypt_key(id,has_del,key_name,key_txt,key_type) values('ltprk','0','loginedToken_prk','" + key.getPrivateKey() + "','prk'),"
					+ "('ltpuk','0','loginedToken_puk','" + key.getPublicKey() + "','puk')");
		}
	}

	@BeforeEach
	void user() {
		insertUser("u6", "carol", "卡罗尔", "pw6");
	}

	protected ResponseEntity<Map> formLogin() {
		return postForm("/Login/form", null, "username", "carol", "password", PWUtil.encodePw_Md5("pw6"));
	}

	// Returns the whole Set-Cookie line, attributes included, or null when the answer sets no
	// cookies or none with that name. Matching on name + "=" keeps "LT" from matching a line that
	// starts with "LTR=".
	protected static String cookie(ResponseEntity<?> r, String name) {
		List<String> set = r.getHeaders().get(HttpHeaders.SET_COOKIE);
		return set == null ? null : set.stream().filter(c -> c.startsWith(name + "=")).findFirst().orElse(null);
	}

	// Keeps only the part before the first ';' of each Set-Cookie line, which is the name=value
	// pair. Each pair becomes its own Cookie header value.
	protected static HttpHeaders with(String... cookies) {
		HttpHeaders h = new HttpHeaders();
		for (String c : cookies) {
			h.add(HttpHeaders.COOKIE, c.split(";")[0]);
		}
		return h;
	}

	@Test
	void formLoginSetsTokenCookiesThatAuthenticate() {
		ResponseEntity<Map> login = formLogin();
		assertEquals(true, login.getBody().get("success"));
		String lt = cookie(login, "LT");
		// LT is sent on every path, while LTR is limited to the refresh path, so ordinary requests
		// carry only LT.
		assertTrue(lt.contains("Path=/;"), lt);
		assertTrue(cookie(login, "LTR").contains("Path=/Service/LT/R"));
		assertNotNull(login.getHeaders().getFirst("zen_LTET"));
		assertEquals("u6", curUserId(with(lt)));
		// postJson without headers sends no cookie, so the protected /test/ URL refuses with
		// ERR_SYS00100.
		assertEquals("ERR_SYS00100", postJson("/test/curUserId", "{}").get("errorCode"));
	}

	@Test
	void refreshWithTokensAndItsRefusals() throws Exception {
		ResponseEntity<Map> login = formLogin();
		String lt = cookie(login, "LT");
		String ltr = cookie(login, "LTR");
		// Refresh is sent both cookies and answers with a new LT that authenticates on its own.
		ResponseEntity<Map> refreshed = rest.exchange("/Service/LT/R", HttpMethod.POST, new HttpEntity<>(with(lt, ltr)), Map.class);
		assertEquals(true, refreshed.getBody().get("success"));
		String newLt = cookie(refreshed, "LT");
		assertEquals("u6", curUserId(with(newLt)));

		// An LTR from a second login does not pair with the first LT. The refresh is refused, and
		// the answer clears LT with Max-Age=0.
		String otherLtr = cookie(formLogin(), "LTR");
		ResponseEntity<Map> other = rest.exchange("/Service/LT/R", HttpMethod.POST, new HttpEntity<>(with(lt, otherLtr)), Map.class);
		assertEquals("令牌无效！", other.getBody().get("msg"));
		assertTrue(cookie(other, "LT").contains("Max-Age=0"));

		// With no cookies at all, the refresh URL answers with the same message that is expected
		// below for cross-origin calls.
		assertEquals("刷新操作所需令牌缺失！", rest.postForObject("/Service/LT/R", null, Map.class).get("msg"));
		for (String url : new String[] {"/Service/LT/R", "/Service/LT/RBT"}) {
			// Uses java.net.http instead of rest so that no cookies are sent and an Origin header
			// can be set. Both refresh URLs must refuse, and neither may grant
			// Access-Control-Allow-Credentials to the other origin.
			HttpResponse<String> otherSite = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(rest.getRootUri() + url))
					.header("Origin", "http://other.test").POST(BodyPublishers.noBody()).build(), BodyHandlers.ofString());
			assertTrue(otherSite.body().contains("刷新操作所需令牌缺失！"), otherSite.body());
			assertFalse(otherSite.headers().firstValue("Access-Control-Allow-Credentials").isPresent());
		}

		// /Service/LT/RBT renews with the LT cookie alone, without LTR.
		ResponseEntity<Map> byToken = rest.exchange("/Service/LT/RBT", HttpMethod.POST, new HttpEntity<>(with(lt)), Map.class);
		assertEquals(true, byToken.getBody().get("success"));
		assertNotNull(cookie(byToken, "LT"));
	}

	@Test
	void tokenNearExpiryIsRenewed() throws Exception {
		String lt = cookie(formLogin(), "LT");
		// Used right after login, the token comes back with no new LT cookie.
		ResponseEntity<String> fresh = rest.exchange("/test/curUserId", HttpMethod.POST, new HttpEntity<>(with(lt)), String.class);
		assertNull(cookie(fresh, "LT"));
		// The class sets a 5000 ms lifetime and a 3000 ms reserve. After 2500 ms, about 2500 ms
		// remain, which is under the reserve, so the request still succeeds and sets a new LT.
		Thread.sleep(2500);
		ResponseEntity<String> near = rest.exchange("/test/curUserId", HttpMethod.POST, new HttpEntity<>(with(lt)), String.class);
		assertEquals("u6", near.getBody());
		assertNotNull(cookie(near, "LT"));
	}

	@Test
	void logoutRemovesCookies() {
		String lt = cookie(formLogin(), "LT");
		assertEquals("u6", curUserId(with(lt)));
		// Logout is a POST with the LT cookie. Both cookies come back with Max-Age=0, which tells
		// the client to delete them.
		ResponseEntity<Map> logout = rest.exchange("/Logout/form", HttpMethod.POST, new HttpEntity<>(with(lt)), Map.class);
		assertTrue(cookie(logout, "LT").contains("Max-Age=0"));
		assertTrue(cookie(logout, "LTR").contains("Max-Age=0"));
	}
}
