/*
 * Repeats the token checks for custom login, where the token is read from extraInfo in the answer
 * body and sent back in a "token" request header instead of cookies. Key rows come from
 * TokenLoginTest.keys(). The single test then logs in, uses the token, waits into the renewal
 * window and logs out.
 */
package org.velsavan.http;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.TestPropertySource;
import org.velsavan.modules.login.util.PWUtil;

/** Custom login in token mode, the token given in the answer and sent back in the token header. */
@TestPropertySource(properties = {
		"app.security.loginType=customLogin",
		"app.http.session=false",
		"app.http.loginedTokenOutput=outResult",
		"app.http.loginedTokenTimeout=5000",
		"app.http.loginedToken_Refresh_Timeout=10000",
		"app.http.check_loginedToken_reserve_time=3000",
		"app.security.urlFilterMap.userLoginInspection=/Service/Dic/**"})
public class TokenOutResultCustomLoginTest extends HttpTestBase {

	@BeforeAll
	static void keys() throws Exception {
		// The key-writing step is static, so this class calls it directly instead of repeating the
		// SQL.
		TokenLoginTest.keys();
	}

	@BeforeEach
	void setUp() {
		insertUser("u8", "erin", "艾琳", "pw8");
	}

	@Test
	void tokenInAnswerAuthenticatesIsRenewedAndRevokedOnLogout() throws Exception {
		ResponseEntity<Map> login = postForm("/Login/customLogin", null, "loginType", "usernamePassword", "username", "erin", "password", PWUtil.encodePw_Md5("pw8"));
		Map extra = (Map) login.getBody().get("extraInfo");
		String token = (String) extra.get("token");
		// tokenExpireTime is compared with the local clock, so it must be an absolute time in
		// milliseconds that lies after now.
		assertTrue(((Number) extra.get("tokenExpireTime")).longValue() > System.currentTimeMillis());
		HttpHeaders h = new HttpHeaders();
		h.add("token", token);
		Map fresh = postJson("/Service/Dic/getDic", "{\"dic\":\"x\"}", h).getBody();
		assertEquals(true, fresh.get("success"));
		// A fresh token is not reissued: extraInfo is present but holds no token.
		assertNull(((Map) fresh.get("extraInfo")).get("token"));

		// After 2500 ms of the 5000 ms lifetime, less than the 3000 ms reserve remains, so the
		// same request returns a new token in extraInfo.
		Thread.sleep(2500);
		Map near = postJson("/Service/Dic/getDic", "{\"dic\":\"x\"}", h).getBody();
		assertNotNull(((Map) near.get("extraInfo")).get("token"));

		assertEquals("u8", curUserId(h));
		rest.exchange("/Login/customLogout", HttpMethod.POST, new HttpEntity<>(h), Map.class);
		// After customLogout, the old token no longer identifies anyone, and curUserId returns the
		// text "null".
		assertEquals("null", curUserId(h));
	}
}
