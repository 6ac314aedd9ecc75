/*
 * Checks the ability page and that a user added to the AB_DEFAULT ability gets it. The add route
 * does not duplicate the link when called twice, and after logging in, the user's findCurrentUser
 * response lists AB_DEFAULT.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.rensato.WebTestBase;

public class UserAbilityActTest extends WebTestBase {


	@Test
	public void pageRenders() throws Exception {
		// The expected path has a double slash and is matched exactly as forwarded.
		mvc.perform(as(admin, "/userAbilityAct/indexView")).andExpect(forwardedUrl("/WEB-INF/views//platform/user/abilityIndex.jsp"));
	}

	@Test
	public void addedUsersGetTheAbilityAtLogin() throws Exception {
		addUser("U_AB", "ab", 1, 0, "ORG_ROOT");
		assertTrue(json(call("/userAbilityAct/addUserToAbility", "abilityId", "AB_DEFAULT", "userIds", "U_AB")).getBooleanValue("success"));
		// Repeats the same add; the count below shows no second row is made.
		call("/userAbilityAct/addUserToAbility", "abilityId", "AB_DEFAULT", "userIds", "U_AB");
		assertEquals(1, jdbc.queryForObject("select count(1) from PF_USER_ABILITY_REL where USERID = 'U_AB'", Integer.class).intValue());
		Cookie session = loginSession("ab", "pw");
		String me = mvc.perform(as(session, "/userAction/findCurrentUser")).andReturn().getResponse().getContentAsString();
		// Read with the user's own session, AB_DEFAULT is the first ability listed.
		assertEquals("AB_DEFAULT", json(me).getJSONArray("abilities").getJSONObject(0).getString("id"));
	}
}
