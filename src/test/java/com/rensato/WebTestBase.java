package com.rensato;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.Cookie;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.DefaultSessionContext;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.DigestUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.code.kaptcha.Constants;

/**
 * The real Spring contexts of web.xml on an in-memory H2 with the real schema and seed; requests go through the
 * Shiro filter, in a session logged in through /jsonLogin as the seeded admin.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
		@ContextConfiguration(name = "root", locations = { "classpath:spring/applicationContext.xml", "classpath:spring/spring-shiro.xml" }),
		@ContextConfiguration(name = "mvc", locations = "classpath:spring/spring-mvc.xml") })
public abstract class WebTestBase {

	static {
		System.setProperty("jdbc.url", "jdbc:h2:mem:test;MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1");
	}

	protected static final String CAPTCHA = "abcd";

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	protected DefaultWebSessionManager sessionManager;

	@Autowired
	protected JdbcTemplate jdbc;

	protected MockMvc mvc;

	/** the session cookie of the logged-in admin */
	protected Cookie admin;

	@Before
	public void setUpMvc() throws Exception {
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(new DelegatingFilterProxy("shiroFilter", wac)).build();
		admin = loginSession("admin", "admin");
	}

	/** the session cookie of a user logged in through /jsonLogin (the login starts a new session) */
	protected Cookie loginSession(String loginName, String password) throws Exception {
		MockHttpServletResponse res = login(newSession(), loginName, password, CAPTCHA);
		JSONObject result = json(res.getContentAsString());
		if (result.getIntValue("state") != 1 && result.getIntValue("state") != 4) {
			throw new IllegalStateException(loginName + " login failed: " + result);
		}
		Cookie session = null;
		for (Cookie c : res.getCookies()) {
			if ("JSESSIONID".equals(c.getName())) {
				session = c; // the last one: the earlier ones delete the old session
			}
		}
		return session;
	}

	/** a new Shiro session holding the captcha text, as the captcha image leaves it */
	protected Cookie newSession() {
		Session session = sessionManager.start(new DefaultSessionContext());
		session.setAttribute(Constants.KAPTCHA_SESSION_KEY, CAPTCHA);
		return new Cookie("JSESSIONID", session.getId().toString());
	}

	protected MockHttpServletResponse login(Cookie session, String loginName, String password, String captcha) throws Exception {
		String code = b64(new JSONObject().fluentPut("loginName", loginName).fluentPut("password", password).fluentPut("captcha", captcha));
		return mvc.perform(post("/jsonLogin").cookie(session).param("code", code)).andReturn().getResponse();
	}

	protected JSONObject loginResult(String loginName, String password, String captcha) throws Exception {
		return json(login(newSession(), loginName, password, captcha).getContentAsString());
	}

	protected static String b64(Object obj) {
		return Base64.getEncoder().encodeToString(JSON.toJSONString(obj).getBytes(StandardCharsets.UTF_8));
	}

	/** a POST as the admin, with name/value pairs */
	protected MockHttpServletRequestBuilder as(Cookie session, String url, String... params) {
		MockHttpServletRequestBuilder b = post(url).cookie(session);
		for (int i = 0; i + 1 < params.length; i += 2) {
			b.param(params[i], params[i + 1]);
		}
		return b;
	}

	/** the body of a POST as the admin */
	protected String call(String url, String... params) throws Exception {
		return mvc.perform(as(admin, url, params)).andReturn().getResponse().getContentAsString();
	}

	protected static JSONObject json(String body) {
		return JSON.parseObject(body);
	}

	/** the body of a POST in the session */
	protected String body(Cookie session, String url, String... params) throws Exception {
		return mvc.perform(as(session, url, params)).andReturn().getResponse().getContentAsString();
	}

	/** gives the user a role R_userId that holds the permissions (PF_OPTAUTH ids) */
	protected void grant(String userId, String... optAuthIds) {
		jdbc.update("MERGE INTO PF_ROLE (ID, ROLENAME, ROLEKEY) KEY (ID) VALUES (?, ?, ?)", "R_" + userId, userId, "R_" + userId);
		jdbc.update("MERGE INTO PF_ROLE_USER (ID, ROLEID, USERID) KEY (ID) VALUES (?, ?, ?)", "RU_" + userId, "R_" + userId, userId);
		for (String optAuthId : optAuthIds) {
			jdbc.update("MERGE INTO PF_ROLE_OPTAUTH (ID, ROLEID, OPTAUTHID) KEY (ID) VALUES (?, ?, ?)", "RO_" + userId + optAuthId, "R_" + userId, optAuthId);
		}
	}

	/** asserts an AjaxInfo answer is a success; answers the body */
	protected static String ok(String body) {
		assertTrue(body, json(body).getBooleanValue("success"));
		return body;
	}

	/** a user (password pw) linked to the org */
	protected void addUser(String id, String loginName, int enabled, int locked, String orgId) {
		jdbc.update("MERGE INTO PF_USER (ID, LOGINNAME, USERNAME, PASSWORD, ENABLED, LOCKED) KEY (ID) VALUES (?, ?, ?, ?, ?, ?)",
				id, loginName, loginName, DigestUtils.md5DigestAsHex("pw".getBytes()), enabled, locked);
		jdbc.update("MERGE INTO PF_USER_ORG (ID, USERID, ORGID) KEY (ID) VALUES (?, ?, ?)", "UO_" + id, id, orgId);
	}

}
