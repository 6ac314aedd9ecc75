/*
 * Tests the administrative division endpoints. Saving fills pinyin from the name. Tree nodes are
 * listed by parent ID or by parent code. seqNodes reorders siblings, and delAdminDiv removes a
 * node from its parent's list.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;

public class AdminDivActionTest extends WebTestBase {

	/**
	 * Saves a division, fails with the response text when success is false, and returns the new ID
	 * from obj.
	 */
	private String save(String pid, String code, String name) throws Exception {
		JSONObject res = json(call("/adminDivAct/save", "pid", pid, "code", code, "name", name));
		assertTrue(res.toString(), res.getBooleanValue("success"));
		return res.getJSONObject("obj").getString("id");
	}

	/**
	 * Joins the name fields with commas so a whole child list compares in one assertion.
	 */
	private String names(JSONArray list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			b.append(i > 0 ? "," : "").append(list.getJSONObject(i).getString("name"));
		}
		return b.toString();
	}

	@Test
	public void saveFillsPinyinAndEditKeepsIt() throws Exception {
		// pid -1 makes this a top-level division.
		String id = save("-1", "T_AD_BJ", "北京");
		JSONObject div = json(call("/adminDivAct/findById", "id", id));
		assertEquals("beijing", div.getString("pinyin"));
		// An edit that sends its own pinyin keeps it rather than refilling it from the new name.
		call("/adminDivAct/save", "id", id, "pid", "-1", "code", "T_AD_BJ", "name", "北京市", "pinyin", "bj", "seqNum", "5");
		div = json(call("/adminDivAct/findByCode", "code", "T_AD_BJ"));
		assertEquals("北京市", div.getString("name"));
		assertEquals("bj", div.getString("pinyin"));
	}

	@Test
	public void treeByParentIdOrCodeAndLookupByCodes() throws Exception {
		String top = save("-1", "T_AD_SD", "山东");
		save(top, "T_AD_JN", "济南");
		save(top, "T_AD_QD", "青岛");
		assertEquals("济南,青岛", names(JSON.parseArray(call("/adminDivAct/queryTreeNode", "pid", top))));
		// pid -1 together with pcode names the parent by code instead of ID and yields the same
		// children.
		assertEquals("济南,青岛", names(JSON.parseArray(call("/adminDivAct/queryTreeNode", "pid", "-1", "pcode", "T_AD_SD"))));
		assertEquals(2, JSON.parseArray(call("/adminDivAct/queryByCodes", "codes", "T_AD_JN,T_AD_QD")).size());
	}

	@Test
	public void reorderAndDelete() throws Exception {
		String top = save("-1", "T_AD_JS", "江苏");
		String nj = save(top, "T_AD_NJ", "南京");
		String sz = save(top, "T_AD_SZ", "苏州");
		// ids gives the children in their new order, sz before nj, and the tree lists them that
		// way.
		assertTrue(json(call("/adminDivAct/seqNodes", "pid", top, "ids", sz + "," + nj)).getBooleanValue("success"));
		assertEquals("苏州,南京", names(JSON.parseArray(call("/adminDivAct/queryTreeNode", "pid", top))));
		assertTrue(json(call("/adminDivAct/delAdminDiv", "ids", sz)).getBooleanValue("success"));
		assertEquals("南京", names(JSON.parseArray(call("/adminDivAct/queryTreeNode", "pid", top))));
	}
}
