/*
 * Tests the permission routes: their views, saving with unique codes, listing and filtering within
 * a function point, granting to and removing from roles, deleting, and a permission check on a
 * real user. Function points are made through the function point save route and permissions
 * through the permission save route. Roles are written directly into the database, and links
 * counts role-permission rows there. The last test logs in as a user who lacks the right to save
 * permissions, then grants that right and logs in again.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;

public class OptAuthActionTest extends WebTestBase {


	private String funcPoint(String name) throws Exception {
		// Unlike addAuth, this helper does not check the success flag.
		return json(call("/funcPointAction/saveFuncPoint", "name", name, "url", "/" + name)).getJSONObject("obj").getString("id");
	}

	/** a new permission through the save route; answers its id */
	private String addAuth(String fp, String code) throws Exception {
		assertTrue(json(call("/optAuthAction/save", "funcPointId", fp, "name", code, "code", code)).getBooleanValue("success"));
		// The lookup upper-cases the code, because a code saved in lower case is expected to be
		// stored upper-cased, as the oa_save_a case shows.
		return jdbc.queryForObject("SELECT ID FROM PF_OPTAUTH WHERE CODE = ?", String.class, code.toUpperCase());
	}

	private void role(String id) {
		// The role id, name and key all take the same value, and MERGE makes the call repeatable.
		jdbc.update("MERGE INTO PF_ROLE (ID, ROLENAME, ROLEKEY) KEY (ID) VALUES (?, ?, ?)", id, id, id);
	}

	private int links(String roleId, String authId) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM PF_ROLE_OPTAUTH WHERE ROLEID = ? AND OPTAUTHID = ?", Integer.class, roleId, authId);
	}

	@Test
	public void viewsCarryTheirIds() throws Exception {
		String fp = funcPoint("oaViews");
		String auth = addAuth(fp, "OA_VIEWS_A");
		// addByBatchView takes the function point as id, while addView takes it as funcPointId.
		// Both pass it to the page as funcPointId.
		mvc.perform(get("/optAuthAction/addByBatchView").param("id", fp).cookie(admin))
				.andExpect(forwardedUrl("/WEB-INF/views/platform/optAuth/addByBatch.jsp")).andExpect(request().attribute("funcPointId", fp));
		mvc.perform(get("/optAuthAction/addView").param("funcPointId", fp).cookie(admin))
				.andExpect(forwardedUrl("/WEB-INF/views/platform/optAuth/add.jsp")).andExpect(request().attribute("funcPointId", fp));
		// roleAuthView takes the permission id as id and passes it to the page as authId.
		mvc.perform(get("/optAuthAction/roleAuthView").param("id", auth).cookie(admin))
				.andExpect(forwardedUrl("/WEB-INF/views/platform/optAuth/roleAuth.jsp")).andExpect(request().attribute("authId", auth));
		mvc.perform(get("/optAuthAction/editView").param("id", auth).cookie(admin))
				.andExpect(forwardedUrl("/WEB-INF/views/platform/optAuth/edit.jsp"));
	}

	@Test
	public void addEditListAndTakenCodeRefused() throws Exception {
		String fp = funcPoint("oaSave");
		String id = addAuth(fp, "oa_save_a");
		addAuth(fp, "OA_SAVE_B");
		// OA_SAVE_A clashes with the stored, upper-cased oa_save_a, so a new row with it is
		// refused with the already-exists message.
		JSONObject repeat = json(call("/optAuthAction/save", "funcPointId", fp, "name", "x", "code", "OA_SAVE_A"));
		assertFalse(repeat.getBooleanValue("success"));
		assertEquals("该数据已存在", repeat.getString("msg"));
		// Saving a row with its own code is allowed, but moving it onto the code of OA_SAVE_B is
		// refused. The uniqueness check therefore skips only the row being edited.
		assertTrue(json(call("/optAuthAction/save", "id", id, "funcPointId", fp, "name", "renamed", "code", "OA_SAVE_A")).getBooleanValue("success"));
		assertFalse(json(call("/optAuthAction/save", "id", id, "funcPointId", fp, "name", "renamed", "code", "OA_SAVE_B")).getBooleanValue("success"));

		assertEquals("renamed", json(call("/optAuthAction/getById", "id", id)).getString("name"));
		assertEquals(2, JSON.parseArray(call("/optAuthAction/loadByFuncPointId", "funcPointId", fp)).size());
		// The code filter matches regardless of case, so oa_save_b finds OA_SAVE_B. The name
		// filter renam matches part of renamed.
		JSONObject page = json(call("/optAuthAction/queryInFuncPoint", "funcPointId", fp, "code", "oa_save_b"));
		assertEquals(1, page.getIntValue("total"));
		assertEquals("OA_SAVE_B", page.getJSONArray("rows").getJSONObject(0).getString("code"));
		assertEquals(1, json(call("/optAuthAction/queryInFuncPoint", "funcPointId", fp, "name", "renam")).getIntValue("total"));
	}

	@Test
	public void grantToRolesSetRolesAndRemove() throws Exception {
		role("R_OA1");
		role("R_OA2");
		String fp = funcPoint("oaGrant");
		String a = addAuth(fp, "OA_GRANT_A"), b = addAuth(fp, "OA_GRANT_B");

		// setInRole grants each listed permission to one role. Repeating a still leaves one link,
		// and the role also gets the function point.
		call("/optAuthAction/setInRole", "ids", a + "," + b, "roleId", "R_OA1");
		call("/optAuthAction/setInRole", "ids", a, "roleId", "R_OA1");
		assertEquals(1, links("R_OA1", a));
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM PF_ROLE_FUNCPOINT WHERE ROLEID = 'R_OA1' AND FUNCPOINTID = ?",
				Integer.class, fp));
		// setInRoles adds roles to one permission without dropping its existing links, giving two
		// roles for a.
		call("/optAuthAction/setInRoles", "id", a, "roleIds", "R_OA1,R_OA2");
		assertEquals(1, links("R_OA2", a));
		assertEquals(2, JSON.parseArray(call("/optAuthAction/loadRoles", "id", a)).size());

		// setRoles replaces the whole role set. R_OA2 alone drops R_OA1, and an empty list drops
		// every link.
		call("/optAuthAction/setRoles", "id", a, "roleIds", "R_OA2");
		assertEquals(0, links("R_OA1", a));
		assertEquals("R_OA2", JSON.parseArray(call("/optAuthAction/loadRoles", "id", a)).getJSONObject(0).getString("id"));
		call("/optAuthAction/setRoles", "id", a, "roleIds", "");
		assertEquals(0, links("R_OA2", a));

		// removeFromRole takes permission ids and unlinks them from one role.
		assertTrue(json(call("/optAuthAction/removeFromRole", "ids", b, "roleId", "R_OA1")).getBooleanValue("success"));
		assertEquals(0, links("R_OA1", b));
	}

	@Test
	public void deleteTakesRoleLinks() throws Exception {
		String a = addAuth(funcPoint("oaDel"), "OA_DEL_A");
		call("/optAuthAction/setInRole", "ids", a, "roleId", "ROLE_PF_USER");
		// Deleting the permission removes its role links too.
		assertTrue(json(call("/optAuthAction/delete", "ids", a)).getBooleanValue("success"));
		assertEquals(0, links("ROLE_PF_USER", a));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM PF_OPTAUTH WHERE ID = ?", Integer.class, a));
	}

	@Test
	public void grantedPermissionTakesEffectAtTheUsersNextLogin() throws Exception {
		role("R_OA_USER");
		addUser("U_OA", "oaUser", 1, 0, "ORG_ROOT");
		jdbc.update("MERGE INTO PF_ROLE_USER (ID, ROLEID, USERID) KEY (ID) VALUES ('RU_U_OA', 'R_OA_USER', 'U_OA')");
		String fp = funcPoint("oaEffect");

		Cookie user = loginSession("oaUser", "pw");
		// Without the permission that guards saving, the route replies with success false,
		// infoCode 401 and the no-permission message, and saves nothing.
		JSONObject refused = json(mvc.perform(as(user, "/optAuthAction/save", "funcPointId", fp, "name", "e", "code", "OA_EFFECT_A"))
				.andReturn().getResponse().getContentAsString());
		assertFalse(refused.getBooleanValue("success"));
		assertEquals("401", refused.getString("infoCode"));
		assertEquals("没有操作权限", refused.getString("msg"));

		// OA_OPTAUTH_ADD is passed as a permission id. After it is granted to the user's role,
		// logging in again lets the same save through.
		call("/optAuthAction/setInRole", "ids", "OA_OPTAUTH_ADD", "roleId", "R_OA_USER");
		user = loginSession("oaUser", "pw");
		JSONObject served = json(mvc.perform(as(user, "/optAuthAction/save", "funcPointId", fp, "name", "e", "code", "OA_EFFECT_A"))
				.andReturn().getResponse().getContentAsString());
		assertTrue(served.toString(), served.getBooleanValue("success"));
	}
}
