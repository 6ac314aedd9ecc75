/*
 * Tests user routes over HTTP: page rendering, add, login, edit and delete, the duplicate-name
 * refusal, paging, role and org links, profile self-service and the permission checks on unlock,
 * ability and import routes. Users are created through saveUser by addUser, with password pw so
 * login helpers can sign in. Role rows, org rows and retry counts are set up directly through SQL
 * or the PasswordRetryCache bean. Default-role data is reset in a finally block so other tests'
 * new users stay unaffected.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;
import com.rensato.platform.service.UserService;
import com.rensato.platform.support.security.PasswordRetryCache;

public class UserActionTest extends WebTestBase {


	@Autowired
	private UserService userService;

	/**
	 * Holds retry counts per user id; the unlock check seeds one and watches it.
	 */
	@Autowired
	private PasswordRetryCache retries;

	@Test
	public void pagesRender() throws Exception {
		mvc.perform(as(admin, "/userAction/indexView")).andExpect(forwardedUrl("/WEB-INF/views/platform/user/index.jsp"));
		mvc.perform(as(admin, "/userAction/editView")).andExpect(forwardedUrl("/WEB-INF/views/platform/user/edit.jsp"));
		mvc.perform(as(admin, "/userAction/editPersonalView")).andExpect(forwardedUrl("/WEB-INF/views/platform/user/editPersonalView.jsp"));
	}

	@Test
	public void addLoginEditDeleteUser() throws Exception {
		// Passing ORG_ROOT links the user to it, which queryByOrgId then finds.
		String id = addUser("ua_one", "ORG_ROOT");
		JSONObject page = json(call("/userAction/queryForList", "loginName", "ua_one"));
		assertEquals(1, page.getIntValue("total"));
		assertEquals(id, page.getJSONArray("rows").getJSONObject(0).getString("id"));
		assertEquals(1, json(call("/userAction/queryByOrgId", "orgId", "ORG_ROOT", "loginName", "ua_one")).getIntValue("total"));
		Cookie session = loginSession("ua_one", "pw");
		assertEquals("ua_one", json(mvc.perform(as(session, "/userAction/findCurrentUser")).andReturn().getResponse().getContentAsString()).getString("loginName"));

		// the edit form posts every column but the password: the password stays
		JSONObject user = json(call("/userAction/getUserById", "id", id));
		user.put("userName", "改名");
		user.put("loginName", "ua_one2");
		// With the password left out, the save must keep the stored one; logging in with pw under
		// the new name proves it.
		user.remove("password");
		assertTrue(json(call("/userAction/saveUser", "code", b64(user))).getBooleanValue("success"));
		assertEquals("改名", json(call("/userAction/getUserById", "id", id)).getString("userName"));
		loginSession("ua_one2", "pw");
		// The old name no longer logs in: loginResult answers state 2, the same as for the deleted
		// user below.
		assertEquals(2, loginResult("ua_one", "pw", CAPTCHA).getIntValue("state"));

		assertTrue(json(call("/userAction/delUser", "ids", id)).getBooleanValue("success"));
		assertEquals(0, JSON.parseArray(call("/userAction/queryByIds", "ids", id)).size());
		// Deleting the user also removes its org links.
		assertEquals(0, jdbc.queryForObject("select count(1) from PF_USER_ORG where USERID = ?", Integer.class, id).intValue());
		assertEquals(2, loginResult("ua_one2", "pw", CAPTCHA).getIntValue("state"));
	}

	@Test
	public void loginNameTakenIsRefused() throws Exception {
		addUser("ua_taken", null);
		// An empty id with a taken login name is refused with the duplicate-account message.
		JSONObject res = json(call("/userAction/saveUser", "code", b64(user("ua_taken").fluentPut("id", "")))); // as the add form posts it
		assertFalse(res.getBooleanValue("success"));
		assertEquals("该用户账号已存在", res.getString("msg"));
	}

	@Test
	public void listPagesAndSearchesByIds() throws Exception {
		String a = addUser("ua_pg_a", null), b = addUser("ua_pg_b", null);
		addUser("ua_pg_c", null);
		// Three users match ua_pg_. Page 2 of size 2 holds only ua_pg_c.
		JSONObject page = json(call("/userAction/queryForList", "loginName", "ua_pg_", "pageNumber", "2", "pageSize", "2"));
		assertEquals(3, page.getIntValue("total"));
		assertEquals("ua_pg_c", page.getJSONArray("rows").getJSONObject(0).getString("loginName"));
		assertEquals(2, JSON.parseArray(call("/userAction/queryByIds", "ids", a + "," + b)).size());
	}

	@Test
	public void rolesOfAUser() throws Exception {
		String id = addUser("ua_roles", null);
		jdbc.update("MERGE INTO PF_ROLE (ID, ROLENAME, ROLEKEY, ISDEFAULT) KEY (ID) VALUES ('R_UA', 'ua', 'ROLE_UA', 0)");
		assertTrue(json(call("/userAction/saveUserRole", "userId", id, "roleIds", "R_UA")).getBooleanValue("success"));
		// Repeating the same binding must not duplicate it; the total below stays 1.
		call("/userAction/saveUserRole", "userId", id, "roleIds", "R_UA");
		assertEquals(1, json(call("/userAction/queryUserRoles", "userId", id)).getIntValue("total"));
		assertEquals(1, json(call("/userAction/queryByRoleId", "roleId", "R_UA")).getIntValue("total"));
		// Two removal routes: this one takes a user with role ids, removeUserFromRole takes a role
		// with user ids.
		call("/userAction/removeUserRole", "userId", id, "roleIds", "R_UA");
		assertEquals(0, json(call("/userAction/queryUserRoles", "userId", id)).getIntValue("total"));
		call("/userAction/saveUserRole", "userId", id, "roleIds", "R_UA");
		call("/userAction/removeUserFromRole", "userIds", id, "roleId", "R_UA");
		assertEquals(0, json(call("/userAction/queryByRoleId", "roleId", "R_UA")).getIntValue("total"));
	}

	@Test
	public void orgsOfAUser() throws Exception {
		String id = addUser("ua_orgs", null);
		// Adds ORG_UA under ORG_ROOT by upsert, so the user can be linked to two orgs.
		jdbc.update("MERGE INTO PF_ORG (ID, PID, NAME, ORGTYPE, SEQNUM) KEY (ID) VALUES ('ORG_UA', 'ORG_ROOT', 'ua', 'DEPT', 9)");
		call("/userAction/saveUserOrg", "userId", id, "orgIds", "ORG_UA,ORG_ROOT");
		JSONArray orgs = json(call("/userAction/queryUserOrgs", "userId", id)).getJSONArray("rows");
		assertEquals(2, orgs.size());
		call("/userAction/removeUserOrg", "userId", id, "orgIds", "ORG_ROOT");
		assertEquals(1, json(call("/userAction/queryUserOrgs", "userId", id)).getIntValue("total"));
		call("/userAction/removeUserFromOrg", "orgId", "ORG_UA", "ids", id);
		assertEquals(0, json(call("/userAction/queryByOrgId", "orgId", "ORG_UA")).getIntValue("total"));
	}

	@Test
	public void missingIdIsRefused() throws Exception {
		// No userId posted: refused with the missing-id message.
		JSONObject res = json(call("/userAction/saveUserRole", "roleIds", "R_UA"));
		assertFalse(res.getBooleanValue("success"));
		assertEquals("用户id或角色id为空", res.getString("msg"));
	}

	@Test
	public void ownProfileAndOnlineState() throws Exception {
		String id = addUser("ua_self", "ORG_ROOT");
		Cookie session = loginSession("ua_self", "pw");
		// The user's own session sets its ONLINESTATE to 1.
		mvc.perform(as(session, "/userAction/updateOnlineState", "state", "1"));
		assertEquals(1, jdbc.queryForObject("select ONLINESTATE from PF_USER where ID = ?", Integer.class, id).intValue());
		// Id 1 is another user, so this session's save is refused with the not-current-user
		// message.
		JSONObject other = new JSONObject().fluentPut("id", "1").fluentPut("userName", "x");
		JSONObject res = json(mvc.perform(as(session, "/userAction/savePersonalInfo", "code", b64(other))).andReturn().getResponse().getContentAsString());
		assertEquals("非当前用户不可修改个人信息", res.getString("msg"));
		// With the user's own id the save succeeds; the password becomes new, as the later login
		// shows.
		JSONObject me = new JSONObject().fluentPut("id", id).fluentPut("loginName", "ua_self").fluentPut("userName", "本人").fluentPut("password", "new");
		mvc.perform(as(session, "/userAction/savePersonalInfo", "code", b64(me)));
		assertEquals("本人", jdbc.queryForObject("select USERNAME from PF_USER where ID = ?", String.class, id));
		loginSession("ua_self", "new");
	}

	@Test
	public void newUserGetsDefaultRolesAndRolesBindByKey() throws Exception {
		// ISDEFAULT 1 makes every new user get R_UA_DEF, so the finally block turns it off again.
		jdbc.update("MERGE INTO PF_ROLE (ID, ROLENAME, ROLEKEY, ISDEFAULT) KEY (ID) VALUES ('R_UA_DEF', 'def', 'ROLE_UA_DEF', 1)");
		jdbc.update("MERGE INTO PF_ROLE (ID, ROLENAME, ROLEKEY, ISDEFAULT) KEY (ID) VALUES ('R_UA_KEY', 'key', 'ROLE_UA_KEY', 0)");
		try {
			String id = addUser("ua_def", null);
			// Binds by role key instead of id. Sorted by roleKey, ROLE_UA_DEF comes before
			// ROLE_UA_KEY.
			userService.bindRolesByCode(id, new String[] { "ROLE_UA_KEY" });
			JSONArray roles = json(call("/userAction/queryUserRoles", "userId", id, "sortName", "roleKey")).getJSONArray("rows");
			assertEquals("R_UA_DEF", roles.getJSONObject(0).getString("id"));
			assertEquals("R_UA_KEY", roles.getJSONObject(1).getString("id"));
		} finally {
			jdbc.update("UPDATE PF_ROLE SET ISDEFAULT = 0 WHERE ID = 'R_UA_DEF'");
		}
	}

	@Test
	public void unlockAbilitiesAndImportsNeedTheirPermissions() throws Exception {
		addUser("U_NR", "ua_noright", 1, 0, "ORG_ROOT");
		// Seeds a retry count of 5 for U_LK; a refused unlock must leave it at 5.
		retries.putRetryCount("U_LK", new AtomicInteger(5));
		Cookie session = loginSession("ua_noright", "pw");
		String unlock = b64(new JSONObject().fluentPut("id", "U_LK"));
		// Four calls from a user with no permissions; each answer must carry infoCode 401.
		String[] refused = { body(session, "/userAction/unlock", "datas", unlock),
				body(session, "/userAbilityAct/addUserToAbility", "abilityId", "AB_DEFAULT", "userIds", "U_NR"),
				importAs(session, "/menuAction/import"), importAs(session, "/funcPointAction/import") };
		for (String res : refused) {
			assertEquals(res, "401", json(res).getString("infoCode"));
		}
		assertEquals(5, retries.getRetryCount("U_LK").get());
		// The refused ability call added no row for U_NR.
		assertEquals(0, (int) jdbc.queryForObject("select count(1) from PF_USER_ABILITY_REL where USERID = 'U_NR'", Integer.class));
		// The admin unlock removes the cache entry entirely, so the count becomes null, not 0.
		ok(call("/userAction/unlock", "datas", unlock));
		assertNull(retries.getRetryCount("U_LK"));
	}

	private String importAs(Cookie session, String url) throws Exception {
		// Posts an empty JSON array as the multipart field filedata.
		return mvc.perform(multipart(url).file(new MockMultipartFile("filedata", "x.json", null, "[]".getBytes())).cookie(session))
				.andReturn().getResponse().getContentAsString();
	}

	private JSONObject user(String loginName) {
		// The payload for a new user, with the fixed password pw that the login calls use.
		return new JSONObject().fluentPut("loginName", loginName).fluentPut("userName", loginName).fluentPut("password", "pw")
				.fluentPut("enabled", 1).fluentPut("locked", 0).fluentPut("onlineState", 0);
	}

	private String addUser(String loginName, String orgId) throws Exception {
		// orgId is sent only when given, so a null org leaves the user unlinked.
		JSONObject res = orgId == null ? json(call("/userAction/saveUser", "code", b64(user(loginName))))
				: json(call("/userAction/saveUser", "code", b64(user(loginName)), "orgId", orgId));
		assertTrue(res.toString(), res.getBooleanValue("success"));
		return res.getJSONObject("obj").getString("id");
	}
}
