/*
 * Tests the data dictionary endpoints end to end. It covers saving dictionaries and items, code
 * uniqueness, paging, tree and grid queries, reordering, item-to-org links, JSON export and
 * import, and the log written when a user with only the add permission saves. It also covers
 * DataDicTag iterating a dictionary's items in a page. Fixtures are built through the same
 * endpoints by dicWithItems and item, read back through nodes, and compared as comma-joined code
 * lists.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockPageContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;
import com.rensato.platform.model.DataDicEntity;
import com.rensato.platform.model.DataDicItemEntity;
import com.rensato.platform.support.tag.DataDicTag;

public class DataDicActionTest extends WebTestBase {


	/** a new dictionary (code given in lower case) and its items A, B and A1 under A; answers the dictionary */
	private JSONObject dicWithItems(String code) throws Exception {
		// The code goes in lower case, and the tests expect it back in upper case; the items are
		// then added under the upper-case code.
		JSONObject dic = json(call("/dataDicAction/saveDataDic", "code", code.toLowerCase(), "name", code + "名", "dataDicAttr", "T_ATTR"))
				.getJSONObject("obj");
		// pid -1 marks a root item, and A1 is added under A's returned ID.
		String a = item(code, "-1", "A", "甲");
		item(code, "-1", "B", "乙");
		item(code, a, "A1", "甲一");
		return dic;
	}

	/**
	 * Adds one item to the dictionary named by code, with value equal to code, and returns the new
	 * item's ID.
	 */
	private String item(String dicCode, String pid, String code, String name) throws Exception {
		JSONObject res = json(call("/dataDicAction/saveDataDicItem", "dataDicCode", dicCode, "pid", pid, "code", code, "name", name, "value", code));
		assertTrue(res.toString(), res.getBooleanValue("success"));
		return res.getJSONObject("obj").getString("id");
	}

	/**
	 * Puts dataDicId first, then any extra name/value pairs, so that callers can add filters such
	 * as isGetAllOrg.
	 */
	private JSONArray nodes(String dicId, String... more) throws Exception {
		List<String> p = new ArrayList<>();
		p.add("dataDicId");
		p.add(dicId);
		for (String m : more) {
			p.add(m);
		}
		return JSON.parseArray(call("/dataDicAction/queryDataDicItemTreeNodes", p.toArray(new String[0])));
	}

	/**
	 * Joins the code fields with commas so that order and membership compare as one string.
	 */
	private String codes(JSONArray items) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			b.append(i > 0 ? "," : "").append(items.getJSONObject(i).getString("code"));
		}
		return b.toString();
	}

	@Test
	public void saveSearchFindAndDeleteDictionary() throws Exception {
		JSONObject dic = dicWithItems("T_DIC1");
		assertEquals("T_DIC1", dic.getString("code"));
		// The lower-case repeat clashes with the stored T_DIC1 and is refused.
		assertEquals("不可重复", json(call("/dataDicAction/saveDataDic", "code", "t_dic1", "name", "x")).getString("msg"));
		// The filter matches on code and on a name fragment, together with the attribute, and one
		// row is expected.
		JSONObject page = json(call("/dataDicAction/queryDataDics", "filter", "{\"code\":\"T_DIC1\",\"name\":\"名\"}", "dataDicAttr", "T_ATTR"));
		assertEquals(1, page.getIntValue("total"));
		assertEquals(dic.getString("id"), page.getJSONArray("rows").getJSONObject(0).getString("id"));
		assertEquals("T_DIC1名", json(call("/dataDicAction/findDataDicById", "id", dic.getString("id"))).getString("name"));
		// Saving with the id changes code, name and attribute; the items follow the dictionary to
		// T_DIC1B, and the old code answers an empty body.
		call("/dataDicAction/saveDataDic", "id", dic.getString("id"), "code", "T_DIC1B", "name", "改名", "dataDicAttr", "T_ATTR2");
		assertEquals("T_ATTR2", json(call("/dataDicAction/findDataDicById", "id", dic.getString("id"))).getString("dataDicAttr"));
		assertEquals("", call("/dataDicAction/queryDataDicItems", "dataDicCode", "T_DIC1"));
		assertEquals(3, JSON.parseArray(call("/dataDicAction/queryDataDicItems", "dataDicCode", "T_DIC1B")).size());
		// After deletion, a lookup by ID answers an empty body instead of JSON.
		assertTrue(json(call("/dataDicAction/delDataDics", "ids", dic.getString("id"))).getBooleanValue("success"));
		assertEquals("", call("/dataDicAction/findDataDicById", "id", dic.getString("id")));
	}

	@Test
	public void itemTreeGridListAndDuplicate() throws Exception {
		String dicId = dicWithItems("T_DIC2").getString("id");
		// A second root A in the same dictionary is refused, even when the dictionary is named by
		// dataDicId.
		assertEquals("不可重复", json(call("/dataDicAction/saveDataDicItem", "dataDicId", dicId, "pid", "-1", "code", "A")).getString("msg"));
		JSONArray roots = nodes(dicId);
		assertEquals("A,B", codes(roots));
		// childrenSize tells the tree that A has one child without loading it.
		assertEquals(1, roots.getJSONObject(0).getIntValue("childrenSize"));
		JSONArray tree = JSON.parseArray(call("/dataDicAction/queryItemTree", "dataDicCode", "T_DIC2"));
		assertEquals("A1", tree.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("code"));
		assertEquals(3, JSON.parseArray(call("/dataDicAction/queryDataDicItems", "dataDicCode", "T_DIC2")).size());
		// The grid at pid -1 and level 0 gives the two roots, each marked level 1.
		JSONObject grid = json(call("/dataDicAction/queryDataDicItemTreeGrid", "dataDicId", dicId, "pid", "-1", "level", "0"));
		assertEquals(2, grid.getIntValue("total"));
		assertEquals(1, grid.getJSONArray("rows").getJSONObject(0).getIntValue("level"));
		// Searching by name reaches the child A1, not only the roots.
		JSONObject found = json(call("/dataDicAction/queryDataDicItemTreeGrid", "dataDicId", dicId, "name", "甲一", "attr", "T_ATTR"));
		assertEquals("A1", found.getJSONArray("rows").getJSONObject(0).getString("code"));
		String a1 = found.getJSONArray("rows").getJSONObject(0).getString("id");
		assertEquals("甲一", json(call("/dataDicAction/findDataDicItemById", "id", a1)).getString("name"));
		assertTrue(json(call("/dataDicAction/delDataDicItems", "ids", a1)).getBooleanValue("success"));
		assertEquals("", call("/dataDicAction/findDataDicItemById", "id", a1));
		// Deleting A1 leaves two items in the dictionary.
		assertEquals(2, JSON.parseArray(call("/dataDicAction/queryDataDicItems", "dataDicId", dicId)).size());
	}

	@Test
	public void reorderedItemKeepsItsPlaceWhenEdited() throws Exception {
		String dicId = dicWithItems("T_DIC3").getString("id");
		JSONArray roots = nodes(dicId);
		String a = roots.getJSONObject(0).getString("id"), b = roots.getJSONObject(1).getString("id");
		// seqNodes takes the sibling IDs in their new order.
		assertTrue(json(call("/dataDicAction/seqNodes", "pid", "-1", "ids", b + "," + a)).getBooleanValue("success"));
		assertEquals("B,A", codes(nodes(dicId)));
		JSONObject edit = json(call("/dataDicAction/findDataDicItemById", "id", b));
		// The edit sends back the seqNum read from the item, so B keeps its place ahead of A.
		call("/dataDicAction/saveDataDicItem", "id", b, "dataDicId", dicId, "pid", "-1", "code", "B", "name", "乙改",
				"seqNum", edit.getString("seqNum"), "isShare", "0");
		assertEquals("B,A", codes(nodes(dicId)));
	}

	@Test
	public void itemsLinkedToOrganisations() throws Exception {
		// The menu URL stored for FP_ORGDIC is opened as admin, and its model must carry dataDic
		// with code DATAMODEL_GROUP.
		String menuUrl = jdbc.queryForObject("select URL from PF_FUNCPOINT where ID = 'FP_ORGDIC'", String.class);
		Object dic = mvc.perform(get(menuUrl).cookie(admin)).andReturn().getModelAndView().getModel().get("dataDic");
		assertEquals("DATAMODEL_GROUP", ((DataDicEntity) dic).getCode());
		String dicId = dicWithItems("T_DIC4").getString("id");
		JSONArray roots = nodes(dicId);
		String a = roots.getJSONObject(0).getString("id"), b = roots.getJSONObject(1).getString("id");
		// No item is linked to ORG_ROOT yet, so the org tree comes back empty.
		assertEquals("", codes(JSON.parseArray(call("/dataDicAction/queryDicItemTreeForOrg", "dataDicId", dicId, "orgId", "ORG_ROOT"))));
		// Linking A a second time still succeeds and leaves one link row.
		call("/dataDicAction/saveDataDicItemOrg", "ids", a, "orgId", "ORG_ROOT");
		assertTrue(json(call("/dataDicAction/saveDataDicItemOrg", "ids", a, "orgId", "ORG_ROOT")).getBooleanValue("success"));
		assertEquals(1, (int) jdbc.queryForObject("select count(1) from PF_DATADIC_ITEM_ORG where DICITEMID = ?", Integer.class, a));
		assertEquals("A", codes(JSON.parseArray(call("/dataDicAction/queryDicItemTreeForOrg", "dataDicId", dicId, "orgId", "ORG_ROOT"))));
		// With isGetAllOrg false, only linked roots are listed, which here is A.
		assertEquals("A", codes(nodes(dicId, "isGetAllOrg", "false")));
		call("/dataDicAction/saveDataDicItemOrg", "ids", b, "orgId", ""); // the page without orgId: the user's bureau org
		// An empty orgId lists both A and B: A through its ORG_ROOT link and B through the link
		// just made without orgId.
		assertEquals("A,B", codes(JSON.parseArray(call("/dataDicAction/queryDicItemTreeForOrg", "dataDicId", dicId, "orgId", ""))));
		// Drops B's link made without orgId, then links B to ORG_ROOT by org IDs, which
		// loadItemOrgs then reports.
		call("/dataDicAction/delItemOrgForOrgByIds", "orgId", "", "ids", b);
		call("/dataDicAction/saveDataDicItemOrgByOrgIds", "id", b, "orgIds", "ORG_ROOT");
		assertEquals("ORG_ROOT", JSON.parseArray(call("/dataDicAction/loadItemOrgs", "id", b)).getJSONObject(0).getString("id"));
		// With A's link gone, B is the only root left in the org-filtered list.
		call("/dataDicAction/delItemOrgForOrgByIds", "orgId", "ORG_ROOT", "ids", a);
		assertEquals("B", codes(nodes(dicId, "isGetAllOrg", "false")));
		// delItemOrgByIds takes link row IDs rather than item IDs, so the row ID is read from the
		// table.
		String link = jdbc.queryForObject("select ID from PF_DATADIC_ITEM_ORG where DICITEMID = ?", String.class, b);
		call("/dataDicAction/delItemOrgByIds", "ids", link);
		assertEquals("[]", call("/dataDicAction/loadItemOrgs", "id", b));
	}

	@Test
	public void exportedDictionaryImportsBack() throws Exception {
		String dicId = dicWithItems("T_DIC5").getString("id");
		String a = nodes(dicId).getJSONObject(0).getString("id");
		call("/dataDicAction/saveDataDicItemOrg", "ids", a, "orgId", "ORG_ROOT");
		// Export answers a file named with .json, and its bytes are kept for the import below.
		MockHttpServletResponse res = mvc.perform(as(admin, "/dataDicAction/export", "ids", dicId)).andReturn().getResponse();
		assertTrue(res.getHeader("Content-Disposition").endsWith(".json"));
		byte[] file = res.getContentAsByteArray();
		// Links and items are deleted directly before the dictionary, so the import has to restore
		// all three.
		jdbc.update("delete from PF_DATADIC_ITEM_ORG where DICITEMID = ?", a);
		jdbc.update("delete from PF_DATADIC_ITEM where DATADICID = ?", dicId);
		call("/dataDicAction/delDataDics", "ids", dicId);
		// The import takes the file in part filedata; the dictionary comes back under its old ID
		// with items A and B and A's link to ORG_ROOT.
		String body = mvc.perform(multipart("/dataDicAction/import").file(new MockMultipartFile("filedata", "d.json", "application/json", file))
				.cookie(admin)).andReturn().getResponse().getContentAsString();
		assertTrue(body, json(body).getBooleanValue("success"));
		assertEquals("T_DIC5", json(call("/dataDicAction/findDataDicById", "id", dicId)).getString("code"));
		assertEquals("A,B", codes(nodes(dicId)));
		assertEquals("A", codes(JSON.parseArray(call("/dataDicAction/queryDicItemTreeForOrg", "dataDicId", dicId, "orgId", "ORG_ROOT"))));
	}

	@Test
	public void addPermissionAloneSavesADictionaryAndTheSaveIsLogged() throws Exception {
		// The user gets only OA_DATADIC_ADD and logs in with pw; the save must succeed and write
		// one PF_SYSLOG row under that user.
		addUser("U_DIC_ADD", "dic_add", 1, 0, "ORG_ROOT");
		grant("U_DIC_ADD", "OA_DATADIC_ADD");
		String res = body(loginSession("dic_add", "pw"), "/dataDicAction/saveDataDic", "code", "T_DIC7", "name", "只有新增权限");
		assertTrue(res, json(res).getBooleanValue("success"));
		assertEquals(1, (int) jdbc.queryForObject("select count(1) from PF_SYSLOG where USERID = 'U_DIC_ADD' and DESCR like '添加或保存数据字典信息%'", Integer.class));
	}

	@Test
	public void tagIteratesTheItemsOfADictionary() throws Exception {
		dicWithItems("T_DIC6");
		// The tag runs against a mock page context built on the test's servlet context.
		MockPageContext page = new MockPageContext(wac.getServletContext());
		DataDicTag tag = new DataDicTag();
		tag.setPageContext(page);
		tag.setDicCode("T_DIC6");
		tag.setVar("it");
		// Both runs must start again at index 0 and list only the roots A and B, so nothing from
		// the first run may carry over.
		for (int run = 0; run < 2; run++) { // a pooled handler is used again
			List<String> seen = new ArrayList<>();
			// SKIP_BODY from doStartTag means there are no items. Otherwise the body repeats while
			// doAfterBody answers EVAL_BODY_AGAIN, and each pass puts the item in request
			// attribute it and its index in indexVar.
			if (tag.doStartTag() != DataDicTag.SKIP_BODY) {
				do {
					seen.add(page.getRequest().getAttribute("indexVar") + ":" + ((DataDicItemEntity) page.getRequest().getAttribute("it")).getCode());
				} while (tag.doAfterBody() == DataDicTag.EVAL_BODY_AGAIN);
			}
			tag.doEndTag();
			assertEquals("[0:A, 1:B]", seen.toString());
		}
	}
}
