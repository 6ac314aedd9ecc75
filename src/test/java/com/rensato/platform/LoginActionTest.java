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
		mvc.perform(get("/index")).andExpect(forwardedUrl("/WEB-INF/views/Index.jsp"));
		mvc.perform(get("/main").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views/Main.jsp"));
	}

	@Test
	public void userMenusFollowTheRolesFunctionPoints() throws Exception {
		JSONArray menus = JSON.parseArray(call("/menuAction/loadUserMenus", "sysFlag", "PLATFORM", "isGetAll", "true"));
		JSONObject sys = menus.getJSONObject(0);
		assertEquals("M_SYS", sys.getString("id"));
		assertEquals("/userAction/indexView", sys.getJSONArray("subMenus").getJSONObject(0).getString("funcpointUrl"));
		JSONArray byCode = JSON.parseArray(call("/menuAction/loadUserMenusByCode", "pCode", "M_SYS", "sysFlag", "PLATFORM"));
		assertEquals(sys.getJSONArray("subMenus").size(), byCode.size());
	}

	@Test
	public void wrongCaptchaPasswordOrUserIsRefused() throws Exception {
		assertEquals("验证码不正确", loginResult("admin", "admin", "zzzz").getString("desc"));
		assertEquals("登录出错,请输入正确的用户名及密码", loginResult("admin", "nope", CAPTCHA).getString("desc"));
		assertEquals("登录出错,请输入正确的用户名及密码", loginResult("nobody", "admin", CAPTCHA).getString("desc"));
	}

	@Test
	public void anonymousRequestsGoToTheLoginPage() throws Exception {
		mvc.perform(post("/userAction/queryForList")).andExpect(redirectedUrl("/index"));
		mvc.perform(post("/userAction/queryForList").cookie(newSession())).andExpect(redirectedUrl("/index"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Cookie session = loginSession("admin", "admin");
		mvc.perform(get("/logout").cookie(session)).andExpect(redirectedUrl(""));
		mvc.perform(post("/menuAction/loadUserMenus").cookie(session)).andExpect(redirectedUrl("/index"));
	}
}
