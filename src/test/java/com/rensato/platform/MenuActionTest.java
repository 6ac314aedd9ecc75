/*
 * Tests the menu routes: views, saving and reading menus, tree and tree-grid queries, reordering,
 * a tree grouped under data dictionary items, export and import of a whole system's menus, and the
 * menus a logged-in user is given. Most tests give their menus their own sysFlag, such as MN_TREE
 * or MN_EXP, so tree queries filtered by that flag only see menus the test made. The names helper
 * turns both tree nodes and menu objects into one comma-separated string, so a single assertion
 * can compare them.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;

public class MenuActionTest extends WebTestBase {


	/** a new menu through the save route; answers its id */
	private String addMenu(String pid, String name, String funcPointId, String sysFlag) throws Exception {
		// The name doubles as the menu code, which is what getMenuByCode and the code filters in
		// the tests look up.
		JSONObject res = json(call("/menuAction/saveMenu", "pid", pid, "name", name, "code", name, "funcPointId", funcPointId, "sysFlag", sysFlag));
		assertTrue(res.toString(), res.getBooleanValue("success"));
		return res.getJSONObject("obj").getString("id");
	}

	private String names(JSONArray menus) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < menus.size(); i++) {
			// Tree nodes carry their label in text and plain menus carry it in name, so each entry
			// reads whichever key it has. Entries labelled a, b and c give a,b,c.
			s.append(i > 0 ? "," : "").append(menus.getJSONObject(i).getString(menus.getJSONObject(i).containsKey("text") ? "text" : "name"));
		}
		return s.toString();
	}

	@Test
	public void viewsOpen() throws Exception {
		mvc.perform(get("/menuAction/indexView").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/menu/index.jsp"));
		mvc.perform(get("/menuAction/menuSortView").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/menu/menuSort.jsp"));
		// addView passes sysFlag on to the page as a request attribute.
		mvc.perform(get("/menuAction/addView").param("pid", "M_SYS").param("sysFlag", "PLATFORM").cookie(admin))
				.andExpect(forwardedUrl("/WEB-INF/views/platform/menu/add.jsp")).andExpect(request().attribute("sysFlag", "PLATFORM"));
		// The menu attribute is converted to JSON so its properties can be read by name.
		// menuFucName holds the name of the function point linked to the menu.
		JSONObject menu = (JSONObject) JSON.toJSON(mvc.perform(get("/menuAction/editView").param("id", "M_USER").cookie(admin))
				.andExpect(forwardedUrl("/WEB-INF/views/platform/menu/edit.jsp")).andReturn().getRequest().getAttribute("menu"));
		assertEquals("用户管理", menu.getString("menuFucName"));
	}

	@Test
	public void addEditReadAndDelete() throws Exception {
		String id = addMenu("-1", "mnSave", "FP_ORG", "MN_SAVE");
		// Saving with the id updates the row in place. Switching funcPointId to FP_ROLE changes
		// the menuUrl read back, so the URL follows the linked function point.
		call("/menuAction/saveMenu", "id", id, "pid", "-1", "name", "mnSave2", "code", "mnSave", "funcPointId", "FP_ROLE", "sysFlag", "MN_SAVE",
				"seqNum", "1");
		JSONObject menu = json(call("/menuAction/getMenu", "id", id));
		assertEquals("mnSave2", menu.getString("name"));
		assertEquals("/roleAction/indexView", menu.getString("menuUrl"));
		// The code lookup needs the sysFlag as well as the code.
		assertEquals(id, json(call("/menuAction/getMenuByCode", "code", "mnSave", "sysFlag", "MN_SAVE")).getString("id"));

		assertTrue(json(call("/menuAction/delMenu", "ids", id)).getBooleanValue("success"));
		// A deleted menu answers an empty body rather than a JSON object.
		assertEquals("", call("/menuAction/getMenu", "id", id));
	}

	@Test
	public void treesAndReorder() throws Exception {
		// A blank funcPointId is accepted and gives a menu with no function point.
		String top = addMenu("-1", "mnTop", "", "MN_TREE");
		String a = addMenu(top, "mnA", "FP_USER", "MN_TREE"), b = addMenu(top, "mnB", "", "MN_TREE");
		addMenu(b, "mnB1", "", "MN_TREE");

		JSONArray roots = JSON.parseArray(call("/menuAction/queryMenuTreeNodes", "pid", "-1", "sysFlag", "MN_TREE"));
		assertEquals("mnTop", names(roots));
		// childrenSize counts direct children only: mnTop has mnA and mnB, while mnB1 sits one
		// level lower.
		assertEquals(2, roots.getJSONObject(0).getIntValue("childrenSize"));
		assertEquals("mnA,mnB", names(JSON.parseArray(call("/menuAction/queryMenuTreeNodes", "pid", top, "sysFlag", "MN_TREE"))));

		// The grid lists the children of menuId filtered by name. Of mnA and mnB only mnB matches,
		// and its one child mnB1 gives childrenSize 1.
		JSONObject grid = json(call("/menuAction/queryMenuItemTreeGrid", "menuId", top, "name", "mnB"));
		assertEquals(1, grid.getIntValue("total"));
		assertEquals(1, grid.getJSONArray("rows").getJSONObject(0).getIntValue("childrenSize"));
		assertEquals("用户管理", json(call("/menuAction/queryMenuItemTreeGrid", "menuId", top, "code", "mnA"))
				.getJSONArray("rows").getJSONObject(0).getString("menuFucName"));
		call("/menuAction/saveMenu", "pid", a, "name", "mnA1", "code", "", "sysFlag", "MN_TREE"); // the code is optional
		// Blank name and code filters are ignored, so every child of mnA is counted, here just
		// mnA1.
		assertEquals(1, json(call("/menuAction/queryMenuItemTreeGrid", "menuId", a, "name", "", "code", "")).getIntValue("total"));

		// seqNodes takes the children of pid in the wanted order. Listing b before a turns mnA,mnB
		// into mnB,mnA.
		assertTrue(json(call("/menuAction/seqNodes", "ids", b + "," + a, "pid", top)).getBooleanValue("success"));
		assertEquals("mnB,mnA", names(JSON.parseArray(call("/menuAction/queryMenuTreeNodes", "pid", top, "sysFlag", "MN_TREE"))));
	}

	@Test
	public void treeWithDictionaryAttribute() throws Exception {
		jdbc.update("MERGE INTO PF_DATADIC (ID, CODE, NAME) KEY (ID) VALUES ('DD_MN', 'MN_SYSTEMS', 'systems')");
		// The item uses MN_ATTR as both its code and its value, the same string as the sysFlag of
		// the menus added below.
		jdbc.update("MERGE INTO PF_DATADIC_ITEM (ID, PID, DATADICID, CODE, NAME, VALUE, SEQNUM, ISSHARE) KEY (ID) "
				+ "VALUES ('DDI_MN', '-1', 'DD_MN', 'MN_ATTR', 'attrSystem', 'MN_ATTR', 1, 1)");
		String top = addMenu("-1", "mnAttrTop", "", "MN_ATTR");
		addMenu(top, "mnAttrSub", "", "MN_ATTR");

		// With only the dictionary flag given, the top level lists the dictionary items, and each
		// carries its attribute in dataDicAttr.
		JSONArray dic = JSON.parseArray(call("/menuAction/queryMenuTreeWithAttr", "dataDicAttrFlag", "MN_SYSTEMS"));
		assertEquals("attrSystem", names(dic));
		assertEquals("MN_ATTR", dic.getJSONObject(0).getString("dataDicAttr"));
		// Each level is asked for with the nodeType of the node being opened and answers children
		// one type higher. Opening the item (type 1, pid its id, menupid -1) gives top menus of
		// type 2. Opening a type 2 menu gives its submenus of type 3.
		JSONArray menus = JSON.parseArray(call("/menuAction/queryMenuTreeWithAttr", "dataDicAttrFlag", "MN_SYSTEMS", "nodeType", "1",
				"pid", "DDI_MN", "menupid", "-1", "dataDicAttr", "MN_ATTR"));
		assertEquals("mnAttrTop", names(menus));
		assertEquals("2", menus.getJSONObject(0).getString("nodeType"));
		JSONArray subs = JSON.parseArray(call("/menuAction/queryMenuTreeWithAttr", "dataDicAttrFlag", "MN_SYSTEMS", "nodeType", "2",
				"pid", top, "dataDicAttr", "MN_ATTR"));
		assertEquals("mnAttrSub", names(subs));
		assertEquals("3", subs.getJSONObject(0).getString("nodeType"));
	}

	@Test
	public void exportedSystemMenusImportBack() throws Exception {
		String top = addMenu("-1", "mnExp", "", "MN_EXP");
		String sub = addMenu(top, "mnExpSub", "FP_ORG", "MN_EXP");
		// The whole MN_EXP system is exported at once by its sysFlag.
		byte[] file = mvc.perform(get("/menuAction/export").param("sysFlag", "MN_EXP").cookie(admin)).andReturn().getResponse()
				.getContentAsByteArray();
		call("/menuAction/delMenu", "ids", top + "," + sub);

		// The import loads the menus under a new sysFlag, MN_IMP. The submenu keeps its id and its
		// parent id, so the tree shape survives.
		String res = mvc.perform(multipart("/menuAction/import").file(new MockMultipartFile("filedata", "m.json", null, file))
				.param("sysFlag", "MN_IMP").cookie(admin)).andReturn().getResponse().getContentAsString();
		assertTrue(res, json(res).getBooleanValue("success"));
		assertEquals("mnExpSub", json(call("/menuAction/getMenuByCode", "code", "mnExpSub", "sysFlag", "MN_IMP")).getString("name"));
		assertEquals(top, json(call("/menuAction/getMenu", "id", sub)).getString("pid"));
	}

	@Test
	public void userMenusFollowTheFunctionPointsOfTheUsersRoles() throws Exception {
		// A fresh role with one user and a single function point, FP_ORG, narrows that user's
		// menus to the ones leading to it.
		jdbc.update("MERGE INTO PF_ROLE (ID, ROLENAME, ROLEKEY) KEY (ID) VALUES ('R_MN', 'mn', 'R_MN')");
		addUser("U_MN", "mnUser", 1, 0, "ORG_ROOT");
		jdbc.update("MERGE INTO PF_ROLE_USER (ID, ROLEID, USERID) KEY (ID) VALUES ('RU_U_MN', 'R_MN', 'U_MN')");
		call("/funcPointAction/setInToRole", "ids", "FP_ORG", "roleId", "R_MN");

		Cookie user = loginSession("mnUser", "pw");
		JSONArray menus = JSON.parseArray(mvc.perform(as(user, "/menuAction/loadUserMenus", "sysFlag", "PLATFORM", "isGetAll", "true"))
				.andReturn().getResponse().getContentAsString());
		// Only the system menu and its organization submenu remain for that user. Both the full
		// load and the by-code load under M_SYS show this.
		assertEquals("系统管理", names(menus));
		assertEquals("组织机构", names(menus.getJSONObject(0).getJSONArray("subMenus")));
		JSONArray byCode = JSON.parseArray(mvc.perform(as(user, "/menuAction/loadUserMenusByCode", "pCode", "M_SYS", "sysFlag", "PLATFORM"))
				.andReturn().getResponse().getContentAsString());
		assertEquals("组织机构", names(byCode));
	}
}
