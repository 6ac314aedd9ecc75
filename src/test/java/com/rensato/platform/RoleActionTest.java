/*
 * Exercises the role routes over HTTP as admin, and once with a plain user's own session. The
 * tests cover page rendering, creation, search and paging, editing, the per-user role list, and an
 * export-delete-import round trip. In that round trip, links to a function point, a permission and
 * a user are inserted by SQL. The exported bytes are kept, the role is deleted and checked gone
 * from every link table, then the bytes are posted back to import. addRole saves through saveRole
 * and answers the id from the response; count runs a count query over a given from-clause with one
 * parameter.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;

public class RoleActionTest extends WebTestBase {


	@Test
	public void pagesRender() throws Exception {
		String id = addRole("ra_view", "ra_view");
		mvc.perform(as(admin, "/roleAction/indexView")).andExpect(forwardedUrl("/WEB-INF/views/platform/role/index.jsp"));
		mvc.perform(as(admin, "/roleAction/addView")).andExpect(forwardedUrl("/WEB-INF/views/platform/role/add.jsp"));
		// The role edit page needs the id, and the view exposes it as the roleId request
		// attribute.
		mvc.perform(as(admin, "/roleAction/roleFuncView", "id", id)).andExpect(request().attribute("roleId", id))
				.andExpect(forwardedUrl("/WEB-INF/views/platform/role/roleFunc.jsp"));
		mvc.perform(as(admin, "/roleAction/editView", "id", id)).andExpect(forwardedUrl("/WEB-INF/views/platform/role/edit.jsp"));
	}

	@Test
	public void addSearchAndEditRoles() throws Exception {
		String id = addRole("ra_名称", "role_ra_key");
		JSONObject role = json(call("/roleAction/getRole", "id", id));
		// The key is stored upper-cased: role_ra_key becomes ROLE_RA_KEY.
		assertEquals("ROLE_RA_KEY", role.getString("roleKey"));
		// A prefix of the name and a fragment of the key together match exactly this role.
		JSONObject page = json(call("/roleAction/queryRoles", "roleName", "ra_名", "roleKey", "RA_KEY"));
		assertEquals(1, page.getIntValue("total"));
		assertTrue(json(call("/roleAction/saveRole", "id", id, "roleName", "ra_改", "roleKey", "ROLE_RA_KEY", "isDefault", "0"))
				.getBooleanValue("success"));
		assertEquals("ra_改", json(call("/roleAction/getRole", "id", id)).getString("roleName"));
		addRole("ra_p1", "ra_p1");
		addRole("ra_p2", "ra_p2");
		addRole("ra_p3", "ra_p3");
		// Three roles match ra_p. Page 2 of size 2 holds only the third, whose key is RA_P3.
		page = json(call("/roleAction/queryRoles", "roleName", "ra_p", "pageNumber", "2", "pageSize", "2"));
		assertEquals(3, page.getIntValue("total"));
		assertEquals("RA_P3", page.getJSONArray("rows").getJSONObject(0).getString("roleKey"));
	}

	@Test
	public void rolesInUserAreAllForThePlatformAdminElseTheUsersOwn() throws Exception {
		String id = addRole("ra_mine", "ra_mine");
		addRole("ra_other", "ra_other");
		// The filter is posted as one JSON string, not as separate parameters.
		String filter = new JSONObject().fluentPut("roleName", "ra_").toJSONString();
		// As admin every role can match, so at least the two just added; other tests may add more,
		// hence >=.
		assertTrue(json(call("/roleAction/queryRolesInUser", "filter", filter)).getIntValue("total") >= 2);
		addUser("U_RA", "ra", 1, 0, "ORG_ROOT");
		call("/userAction/saveUserRole", "userId", "U_RA", "roleIds", id);
		Cookie session = loginSession("ra", "pw");
		// With the user's own session, only the one role bound through saveUserRole comes back.
		JSONArray rows = json(mvc.perform(as(session, "/roleAction/queryRolesInUser", "filter", filter)).andReturn().getResponse()
				.getContentAsString()).getJSONArray("rows");
		assertEquals(1, rows.size());
		assertEquals(id, rows.getJSONObject(0).getString("id"));
	}

	@Test
	public void exportedRoleImportsBackAfterDelete() throws Exception {
		String id = addRole("ra_exp", "ra_exp");
		// Fixture: a function point, a permission on it, and links from the role to both and to
		// user 1.
		jdbc.update("MERGE INTO PF_FUNCPOINT (ID, NAME, URL) KEY (ID) VALUES ('FP_RA', 'ra', '/ra')");
		jdbc.update("MERGE INTO PF_OPTAUTH (ID, NAME, CODE, FUNCPOINTID) KEY (ID) VALUES ('OA_RA', 'ra', 'RA_AUTH', 'FP_RA')");
		jdbc.update("INSERT INTO PF_ROLE_FUNCPOINT (ID, ROLEID, FUNCPOINTID) VALUES ('RF_RA', ?, 'FP_RA')", id);
		jdbc.update("INSERT INTO PF_ROLE_OPTAUTH (ID, ROLEID, OPTAUTHID) VALUES ('RO_RA', ?, 'OA_RA')", id);
		jdbc.update("INSERT INTO PF_ROLE_USER (ID, ROLEID, USERID) VALUES ('RU_RA', ?, '1')", id);
		byte[] file = mvc.perform(get("/roleAction/export").param("ids", id).cookie(admin)).andReturn().getResponse().getContentAsByteArray();

		assertTrue(json(call("/roleAction/delRole", "ids", id)).getBooleanValue("success"));
		// Deleting the role must clear its row and all three link tables.
		assertEquals(0, count("PF_ROLE where ID = ?", id) + count("PF_ROLE_FUNCPOINT where ROLEID = ?", id)
				+ count("PF_ROLE_OPTAUTH where ROLEID = ?", id) + count("PF_ROLE_USER where ROLEID = ?", id));

		// The exported bytes go back as the multipart field filedata.
		String res = mvc.perform(multipart("/roleAction/import").file(new MockMultipartFile("filedata", "r.json", null, file)).cookie(admin))
				.andReturn().getResponse().getContentAsString();
		assertTrue(res, json(res).getBooleanValue("success"));
		// Import restores the same id and key, plus the function point and permission links; the
		// user link is not checked.
		assertEquals("RA_EXP", json(call("/roleAction/getRole", "id", id)).getString("roleKey"));
		assertEquals(1, count("PF_ROLE_FUNCPOINT where ROLEID = ? and FUNCPOINTID = 'FP_RA'", id));
		assertEquals(1, count("PF_ROLE_OPTAUTH where ROLEID = ? and OPTAUTHID = 'OA_RA'", id));
	}

	private int count(String from, String id) {
		// from is appended as is, so it must end with exactly one ? for id.
		return jdbc.queryForObject("select count(1) from " + from, Integer.class, id);
	}

	private String addRole(String name, String key) throws Exception {
		JSONObject res = json(call("/roleAction/saveRole", "roleName", name, "roleKey", key, "isDefault", "0"));
		assertTrue(res.toString(), res.getBooleanValue("success"));
		return res.getJSONObject("obj").getString("id");
	}
}
