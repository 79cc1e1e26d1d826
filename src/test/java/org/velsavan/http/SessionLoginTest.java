/*
 * Runs the session-mode login flow over HTTP using helpers inherited from HttpTestBase, with the
 * URL filter and the user-id session-context strategy set by the properties on the class. Before
 * each test one user row is inserted. Each test logs in through the form endpoint with an
 * MD5-encoded password and reuses the JSESSIONID cookie that cookies() returns. Besides the HTTP
 * answers, the tests read ZenSessionContext directly. They check that a session is registered
 * under the user id on login and dropped on logout or invalidation.
 */
package org.velsavan.http;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.TestPropertySource;
import org.velsavan.frame.func.http.sessioncontext.ZenSessionContext;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Private;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.vo.LoginUser_Public;
import org.velsavan.modules.login.util.PWUtil;

@TestPropertySource(properties = {
		"app.security.urlFilterMap.userLoginInspection=/Service/Dic/**,/test/**",
		"app.security.urlFilterMapExclusion.userLoginInspection=/Service/Dic/removeDicFromCache",
		"app.http.zenSessionContextStrategy=org.velsavan.frame.func.http.sessioncontext.ZenSessionContextStrategy_UserId"})
public class SessionLoginTest extends HttpTestBase {

	static final String USER_ID = "u5";

	@BeforeEach
	void user() {
		// Runs before every test. The id, name and display name asserted below all come from this
		// row, and login() must be given the same password as here.
		insertUser(USER_ID, "bob", "鲍勃", "pw5");
	}

	protected ResponseEntity<Map> login(String password) {
		return postForm("/Login/form", null, "username", "bob", "password", PWUtil.encodePw_Md5(password));
	}

	@Test
	void loginUrlCheckSessionContextAndLogout() {
		// Without a cookie, the protected URL answers with the zen_nologin header and error
		// ERR_SYS00100 instead of success.
		ResponseEntity<Map> noLogin = postJson("/Service/Dic/getDic", "{\"dic\":\"x\"}", null);
		assertEquals("true", noLogin.getHeaders().getFirst("zen_nologin"));
		assertEquals("ERR_SYS00100", noLogin.getBody().get("errorCode"));
		assertEquals("登录超时,请重新登录！", noLogin.getBody().get("msg"));
		// The excluded URL succeeds with no session at all, although it lies under the filtered
		// /Service/Dic/ path.
		assertEquals(true, postJson("/Service/Dic/removeDicFromCache", "{\"dicName\":\"x\"}").get("success"));

		ResponseEntity<Map> login = login("pw5");
		assertEquals(true, login.getBody().get("success"));
		assertEquals("鲍勃", ((Map) datas(login.getBody()).get("loginUser")).get("name"));
		assertNotNull(datas(login.getBody()).get("auths"));
		HttpHeaders session = cookies(login);
		// Strips the cookie name to get the bare session id, which is then compared with
		// HttpSession.getId() for the sessions held in the context.
		String sessionId = session.getFirst(HttpHeaders.COOKIE).replace("JSESSIONID=", "");

		assertEquals(true, postJson("/Service/Dic/getDic", "{\"dic\":\"x\"}", session).getBody().get("success"));
		assertEquals(USER_ID, curUserId(session));
		// Sessions are looked up by user id, matching the UserId strategy configured on the class.
		List<HttpSession> sessions = ZenSessionContext.getInstance().getSession(USER_ID);
		assertTrue(sessions.stream().anyMatch(s -> s.getId().equals(sessionId)));
		assertEquals(USER_ID, ((LoginUser_Private) sessions.get(0).getAttribute("$loginUser_Private")).getId());
		assertEquals("鲍勃", ((LoginUser_Public) sessions.get(0).getAttribute("$loginUser")).getName());

		// Logout here is a GET carrying the same cookie. Afterwards that cookie is refused with
		// ERR_SYS00100, and its id is gone from the context.
		Map logout = rest.exchange("/Logout/form", HttpMethod.GET, new HttpEntity<>(session), Map.class).getBody();
		assertEquals(true, logout.get("success"));
		assertEquals("ERR_SYS00100", postJson("/Service/Dic/getDic", "{\"dic\":\"x\"}", session).getBody().get("errorCode"));
		assertTrue(ZenSessionContext.getInstance().getSession(USER_ID).stream().noneMatch(s -> s.getId().equals(sessionId)));
	}

	@Test
	void wrongPasswordAndUnknownUserRefused() {
		// A wrong password for an existing user and a name with no row get the same code and
		// message, so the answer does not reveal which part was wrong.
		for (ResponseEntity<Map> r : new ResponseEntity[] {login("bad"),
				postForm("/Login/form", null, "username", "nobody", "password", PWUtil.encodePw_Md5("pw5"))}) {
			assertEquals("ERR_SYS00101", r.getBody().get("errorCode"));
			assertEquals("登录失败！账户或密码有误", r.getBody().get("msg"));
		}
	}

	@Test
	void secondLoginExpiresFirstSession() {
		// Logging in twice as the same user leaves only the newest cookie authenticated. curUserId
		// on the first one no longer returns the user id.
		HttpHeaders first = cookies(login("pw5"));
		HttpHeaders second = cookies(login("pw5"));
		assertEquals(USER_ID, curUserId(second));
		assertNotEquals(USER_ID, curUserId(first));
	}

	@Test
	void invalidatedSessionLeavesSessionContext() {
		HttpHeaders session = cookies(login("pw5"));
		String sessionId = session.getFirst(HttpHeaders.COOKIE).replace("JSESSIONID=", "");
		// Picks this login's session out of those the context holds for the user; get() fails the
		// test if it is absent.
		HttpSession s = ZenSessionContext.getInstance().getSession(USER_ID).stream().filter(x -> x.getId().equals(sessionId)).findFirst().get();
		// Invalidating the session directly, instead of through logout, checks that the context
		// also drops a session when the session itself is invalidated.
		s.invalidate();
		assertTrue(ZenSessionContext.getInstance().getSession(USER_ID).stream().noneMatch(x -> x.getId().equals(sessionId)));
	}
}
