/*
 * Tests the organisation routes over HTTP against a tree whose only node under pid -1 is ORG_ROOT.
 * The tests cover tree loading with or without startOrg, nested creation with its bureau
 * attribute, editing, child reordering, extended attributes and cascading deletes. addOrg creates
 * each org through saveOrg and returns the id from the response. bureau reads the first extended
 * attribute's value. Deletes are checked through the routes and by direct counts in PF_USER_ORG,
 * PF_USER and PF_ROLE_USER.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;
import com.rensato.platform.service.OrgService;

public class OrgActionTest extends WebTestBase {


	@Autowired
	private OrgService orgService;

	@Test
	public void pagesRender() throws Exception {
		mvc.perform(as(admin, "/orgAction/indexView")).andExpect(forwardedUrl("/WEB-INF/views/platform/org/index.jsp"));
		mvc.perform(as(admin, "/orgAction/editView")).andExpect(forwardedUrl("/WEB-INF/views/platform/org/edit.jsp"));
	}

	@Test
	public void treeStartsAtTheBureauOrAtTheTop() throws Exception {
		// Without startOrg, pid -1 yields exactly one node, ORG_ROOT. With startOrg -1 the answer
		// is only checked to contain that id.
		JSONArray start = JSON.parseArray(call("/orgAction/queryOrgTreeNodes", "pid", "-1"));
		assertEquals(1, start.size());
		assertEquals("ORG_ROOT", start.getJSONObject(0).getString("id"));
		assertTrue(call("/orgAction/queryOrgTreeNodes", "pid", "-1", "startOrg", "-1").contains("\"ORG_ROOT\""));
	}

	@Test
	public void addEditAndDeleteWithSubOrgs() throws Exception {
		String top = addOrg("-1", "oa_top", "DEPT");
		String dept = addOrg(top, "oa_dept", "DEPT");
		String sub = addOrg(dept, "oa_sub", "DEPT");
		// the bureau of a new org: itself at the top, else its parent
		assertEquals(top, bureau(top));
		assertEquals(top, bureau(dept));
		assertEquals(dept, bureau(sub));
		// Children of dept are loaded with pid dept. With startOrg dept, pid -1 starts the tree at
		// dept itself.
		assertEquals(sub, JSON.parseArray(call("/orgAction/queryOrgTreeNodes", "pid", dept)).getJSONObject(0).getString("id"));
		assertEquals(dept, JSON.parseArray(call("/orgAction/queryOrgTreeNodes", "pid", "-1", "startOrg", dept)).getJSONObject(0).getString("id"));

		JSONObject org = json(call("/orgAction/getOrg", "id", dept));
		// Posting the existing id edits in place; the seqNum just read from getOrg is posted back
		// unchanged.
		assertTrue(json(call("/orgAction/saveOrg", "id", dept, "pid", top, "name", "改名", "code", "oa_dept", "orgType", "DEPT",
				"seqNum", org.getString("seqNum"))).getBooleanValue("success"));
		assertEquals("改名", json(call("/orgAction/getOrg", "id", dept)).getString("name"));
		// ids are comma-separated; top and sub both exist before the delete.
		assertEquals(2, JSON.parseArray(call("/orgAction/queryByIds", "ids", top + "," + sub)).size());

		// Links user 1 to dept by an upsert keyed on ID, so the delete below must also clear this
		// PF_USER_ORG row.
		jdbc.update("MERGE INTO PF_USER_ORG (ID, USERID, ORGID) KEY (ID) VALUES ('UO_OA', '1', ?)", dept);
		// Deleting dept also removes sub and its extended attributes, and leaves top in place.
		assertTrue(json(call("/orgAction/delOrg", "ids", dept)).getBooleanValue("success"));
		assertEquals(0, JSON.parseArray(call("/orgAction/queryByIds", "ids", dept + "," + sub)).size());
		assertEquals(0, JSON.parseArray(call("/orgAction/loadOrgExtAttrs", "orgId", sub)).size());
		assertEquals(0, jdbc.queryForObject("select count(1) from PF_USER_ORG where ORGID = ?", Integer.class, dept).intValue());
		assertEquals(1, JSON.parseArray(call("/orgAction/queryByIds", "ids", top)).size());
	}

	@Test
	public void reorderChildren() throws Exception {
		String top = addOrg("-1", "oa_seq", "UNITS");
		String a = addOrg(top, "oa_a", "DEPT"), b = addOrg(top, "oa_b", "DEPT");
		// ids are given in the wanted order, b then a, and the tree then lists b first.
		assertTrue(json(call("/orgAction/seqNodes", "ids", b + "," + a, "pid", top)).getBooleanValue("success"));
		JSONArray children = JSON.parseArray(call("/orgAction/queryOrgTreeNodes", "pid", top));
		assertEquals(b, children.getJSONObject(0).getString("id"));
		assertEquals(a, children.getJSONObject(1).getString("id"));
	}

	@Test
	public void extendedAttributes() throws Exception {
		String org = addOrg("-1", "oa_ext", "UNITS");
		// An org made by saveOrg already holds one attribute with extCode SSZZJG, so adding TEL
		// makes two. Deleting TEL by the new id leaves only SSZZJG.
		JSONObject res = json(call("/orgAction/saveOrgExtAttr", "orgId", org, "extCode", "TEL", "attrVal", "123", "attrType", "4"));
		String id = res.getJSONObject("obj").getString("id");
		assertEquals(2, JSON.parseArray(call("/orgAction/loadOrgExtAttrs", "orgId", org)).size());
		call("/orgAction/delOrgExtAttrs", "ids", id);
		JSONArray left = JSON.parseArray(call("/orgAction/loadOrgExtAttrs", "orgId", org));
		assertEquals(1, left.size());
		assertEquals("SSZZJG", left.getJSONObject(0).getString("extCode"));
	}

	@Test
	public void deleteWithUsersTakesTheSubOrgsUsers() throws Exception {
		String top = addOrg("-1", "oa_users", "UNITS"), sub = addOrg(top, "oa_users_sub", "DEPT");
		jdbc.update("MERGE INTO PF_USER (ID, LOGINNAME, ENABLED, LOCKED) KEY (ID) VALUES ('U_OA', 'oa', 1, 0)");
		jdbc.update("MERGE INTO PF_USER_ORG (ID, USERID, ORGID) KEY (ID) VALUES ('UO_OA_SUB', 'U_OA', ?)", sub);
		jdbc.update("MERGE INTO PF_ROLE_USER (ID, ROLEID, USERID) KEY (ID) VALUES ('RU_OA', 'ROLE_PF_USER', 'U_OA')");
		// Calls the service with both flags true. The count below then shows that a user linked
		// only to the sub org is removed, together with its role and org links.
		orgService.delById(top, true, true);
		assertEquals(0, jdbc.queryForObject("select (select count(1) from PF_USER where ID = 'U_OA') + (select count(1) from PF_ROLE_USER"
				+ " where USERID = 'U_OA') + (select count(1) from PF_USER_ORG where USERID = 'U_OA') from dual", Integer.class).intValue());
	}

	/**
	 * Takes index 0 of the extended attributes; for an org made by saveOrg that is the bureau
	 * attribute holding an org id.
	 */
	private String bureau(String orgId) throws Exception {
		return JSON.parseArray(call("/orgAction/loadOrgExtAttrs", "orgId", orgId)).getJSONObject(0).getString("attrVal");
	}

	private String addOrg(String pid, String name, String orgType) throws Exception {
		JSONObject res = json(call("/orgAction/saveOrg", "pid", pid, "name", name, "code", name, "orgType", orgType));
		// The response text becomes the failure message, so a refused save shows why.
		assertTrue(res.toString(), res.getBooleanValue("success"));
		return res.getJSONObject("obj").getString("id");
	}
}
