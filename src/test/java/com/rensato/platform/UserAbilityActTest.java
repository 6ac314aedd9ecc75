package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.DigestUtils;

import com.rensato.WebTestBase;

public class UserAbilityActTest extends WebTestBase {

	@Autowired
	private JdbcTemplate jdbc;

	@Test
	public void pageRenders() throws Exception {
		mvc.perform(as(admin, "/userAbilityAct/indexView")).andExpect(forwardedUrl("/WEB-INF/views//platform/user/abilityIndex.jsp"));
	}

	@Test
	public void addedUsersGetTheAbilityAtLogin() throws Exception {
		jdbc.update("MERGE INTO PF_USER (ID, LOGINNAME, USERNAME, PASSWORD, ENABLED, LOCKED) KEY (ID) VALUES ('U_AB', 'ab', 'ab', ?, 1, 0)",
				DigestUtils.md5DigestAsHex("pw".getBytes()));
		assertTrue(json(call("/userAbilityAct/addUserToAbility", "abilityId", "AB_DEFAULT", "userIds", "U_AB")).getBooleanValue("success"));
		call("/userAbilityAct/addUserToAbility", "abilityId", "AB_DEFAULT", "userIds", "U_AB");
		assertEquals(1, jdbc.queryForObject("select count(1) from PF_USER_ABILITY_REL where USERID = 'U_AB'", Integer.class).intValue());
		Cookie session = loginSession("ab", "pw");
		String me = mvc.perform(as(session, "/userAction/findCurrentUser")).andReturn().getResponse().getContentAsString();
		assertEquals("AB_DEFAULT", json(me).getJSONArray("abilities").getJSONObject(0).getString("id"));
	}
}
