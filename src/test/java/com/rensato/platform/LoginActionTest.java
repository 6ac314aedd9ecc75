/*
 * Drives login and session handling through MockMvc. It covers the login and main pages, captcha
 * and password checks, account locking and unlocking, choosing among several organizations,
 * remember-me login, anonymous access and logout. loginResult answers the JSON of one attempt,
 * with a numeric state and a desc message. loginSession answers a session cookie that later
 * requests reuse. Users added here log in with the password pw.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;

public class LoginActionTest extends WebTestBase {


	@Test
	public void loginPageAndMainPage() throws Exception {
		// The login page opens without any cookie, while the main page is requested with the admin
		// session.
		mvc.perform(get("/index")).andExpect(forwardedUrl("/WEB-INF/views/Index.jsp"));
		mvc.perform(get("/main").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views/Main.jsp"));
	}

	@Test
	public void userMenusFollowTheRolesFunctionPoints() throws Exception {
		JSONArray menus = JSON.parseArray(call("/menuAction/loadUserMenus", "sysFlag", "PLATFORM", "isGetAll", "true"));
		JSONObject sys = menus.getJSONObject(0);
		assertEquals("M_SYS", sys.getString("id"));
		assertEquals("/userAction/indexView", sys.getJSONArray("subMenus").getJSONObject(0).getString("funcpointUrl"));
		// Both menu routes must agree: the by-code load under M_SYS answers as many entries as the
		// subMenus list of M_SYS from the full load.
		JSONArray byCode = JSON.parseArray(call("/menuAction/loadUserMenusByCode", "pCode", "M_SYS", "sysFlag", "PLATFORM"));
		assertEquals(sys.getJSONArray("subMenus").size(), byCode.size());
	}

	@Test
	public void wrongCaptchaPasswordOrUserIsRefused() throws Exception {
		// Correct credentials with a wrong captcha are still refused with the captcha message, so
		// the captcha is checked whatever the password. The two later cases share one message, so
		// a wrong password and an unknown user give the same reply.
		assertEquals("验证码不正确", loginResult("admin", "admin", "zzzz").getString("desc"));
		assertEquals("登录出错,请输入正确的用户名及密码", loginResult("admin", "nope", CAPTCHA).getString("desc"));
		assertEquals("登录出错,请输入正确的用户名及密码", loginResult("nobody", "admin", CAPTCHA).getString("desc"));
	}

	@Test
	public void disabledOrLockedUserIsRefused() throws Exception {
		addUser("U_OFF", "off", 0, 0, "ORG_ROOT");
		addUser("U_LOCK", "lock", 1, 1, "ORG_ROOT");
		// A disabled account and a locked account both answer state 2, even with the right
		// password.
		assertEquals(2, loginResult("off", "pw", CAPTCHA).getIntValue("state"));
		assertEquals(2, loginResult("lock", "pw", CAPTCHA).getIntValue("state"));
	}

	@Test
	public void tooManyWrongPasswordsLockUntilUnlock() throws Exception {
		addUser("U_RETRY", "retry", 1, 0, "ORG_ROOT");
		// Five wrong passwords in a row lock the account. After that even pw is refused with the
		// lock message.
		for (int i = 0; i < 5; i++) {
			loginResult("retry", "wrong", CAPTCHA);
		}
		assertEquals("账号被锁定，请稍后再试", loginResult("retry", "pw", CAPTCHA).getString("desc"));
		// The unlock route takes its payload in datas as a JSON object run through b64. After it,
		// the same password logs in with state 1.
		call("/userAction/unlock", "datas", b64(new JSONObject().fluentPut("id", "U_RETRY")));
		assertEquals(1, loginResult("retry", "pw", CAPTCHA).getIntValue("state"));
	}

	@Test
	public void userOfSeveralOrgsPicksOne() throws Exception {
		// ORG_SUB is a department under ORG_ROOT. The extension attribute row names ORG_ROOT, and
		// the test later expects ORG_ROOT as the bureau org once ORG_SUB is chosen.
		jdbc.update("MERGE INTO PF_ORG (ID, PID, NAME, ORGTYPE, SEQNUM) KEY (ID) VALUES ('ORG_SUB', 'ORG_ROOT', 'sub', 'DEPT', 2)");
		jdbc.update("MERGE INTO PF_ORG_EXTATTR (ID, ORGID, EXTCODE, ATTRVAL, ATTRTYPE) KEY (ID) VALUES ('EA_SUB', 'ORG_SUB', 'SSZZJG', 'ORG_ROOT', 1)");
		addUser("U_TWO", "two", 1, 0, "ORG_ROOT");
		// A second user-org link gives U_TWO two organizations, so its login answers state 4
		// rather than the state 1 that a single-org user gets in the lock test.
		jdbc.update("MERGE INTO PF_USER_ORG (ID, USERID, ORGID) KEY (ID) VALUES ('UO_TWO2', 'U_TWO', 'ORG_SUB')");
		assertEquals(4, loginResult("two", "pw", CAPTCHA).getIntValue("state"));
		Cookie session = loginSession("two", "pw");
		// The view path keeps its double slash because forwardedUrl compares the whole string.
		mvc.perform(get("/toSelectOrg").cookie(session)).andExpect(forwardedUrl("/WEB-INF/views//common/selectOrgs.jsp"));
		// Picking an org redirects to the main page, and the current user then reports that org as
		// current.
		mvc.perform(get("/user/loginOrg").param("orgId", "ORG_SUB").cookie(session)).andExpect(redirectedUrl("/main"));
		JSONObject user = json(mvc.perform(as(session, "/userAction/findCurrentUser")).andReturn().getResponse().getContentAsString());
		assertEquals("ORG_SUB", user.getJSONObject("currentOrg").getString("id"));
		assertEquals("ORG_ROOT", user.getJSONObject("bureauOrg").getString("id"));
	}

	@Test
	public void rememberedUserLogsInAgain() throws Exception {
		// The jsonLogin route takes its credentials as one code parameter, built from a JSON
		// object by b64.
		String code = b64(new JSONObject().fluentPut("loginName", "admin").fluentPut("password", "admin").fluentPut("captcha", CAPTCHA));
		Cookie remember = null;
		// The rememberMe cookie is picked out of all the cookies the login sets. It is the only
		// cookie sent to remLogin next, without the session.
		for (Cookie c : mvc.perform(post("/jsonLogin").cookie(newSession()).param("code", code).param("canRememberMe", "true"))
				.andReturn().getResponse().getCookies()) {
			if ("rememberMe".equals(c.getName())) {
				remember = c;
			}
		}
		mvc.perform(get("/user/remLogin").cookie(remember)).andExpect(redirectedUrl("/main"));
		// Without that cookie remLogin falls back to the login page.
		mvc.perform(get("/user/remLogin")).andExpect(redirectedUrl("/index"));
	}


	@Test
	public void anonymousRequestsGoToTheLoginPage() throws Exception {
		// Both with no cookie and with a fresh session that never logged in, a protected route
		// redirects to the login page.
		mvc.perform(post("/userAction/queryForList")).andExpect(redirectedUrl("/index"));
		mvc.perform(post("/userAction/queryForList").cookie(newSession())).andExpect(redirectedUrl("/index"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Cookie session = loginSession("admin", "admin");
		// After logout the old session cookie no longer opens a protected route.
		mvc.perform(get("/logout").cookie(session)).andExpect(redirectedUrl(""));
		mvc.perform(post("/menuAction/loadUserMenus").cookie(session)).andExpect(redirectedUrl("/index"));
	}
}
