/*
 * Exercises the function point routes through MockMvc as the admin session and checks their
 * effects both in the JSON replies and directly in the database through jdbc. Each test makes its
 * own function points with distinct names, URLs and codes, so filters and counts only see rows
 * that test created. Permissions and buttons come from the permission and button routes, and role
 * links from the role routes. The function point routes are then asked to list, unlink, delete,
 * export or import those rows.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;

public class FuncPointActionTest extends WebTestBase {


	/** a new function point through the save route; answers its id */
	private String addFuncPoint(String name, String url) throws Exception {
		// Without an id parameter the save route inserts. The success flag is checked first, so a
		// failed insert stops the test here rather than at the missing obj.
		JSONObject res = json(call("/funcPointAction/saveFuncPoint", "name", name, "url", url));
		assertTrue(res.getBooleanValue("success"));
		return res.getJSONObject("obj").getString("id");
	}

	/**
	 * Runs a single-value COUNT query. The args fill its ? placeholders in order.
	 */
	private int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	public void viewsOpen() throws Exception {
		// Each name maps both to a route ending in View and to a JSP of the same name under the
		// funcPoint views folder, so each entry checks one route and page pair.
		for (String v : new String[] { "index", "add", "edit", "listForRole", "listForMenu" }) {
			mvc.perform(get("/funcPointAction/" + v + "View").cookie(admin))
					.andExpect(forwardedUrl("/WEB-INF/views/platform/funcPoint/" + v + ".jsp"));
		}
	}

	@Test
	public void addEditAndSearchWithPaging() throws Exception {
		String id = addFuncPoint("fpSearchA", "/fpSearch/a");
		addFuncPoint("fpSearchB", "/fpSearch/b");
		addFuncPoint("fpSearchC", ""); // the address is optional
		// Passing the id of an existing row makes the same save route update it rather than
		// insert. The URL read back proves the update landed on that row.
		call("/funcPointAction/saveFuncPoint", "id", id, "name", "fpSearchA2", "url", "/fpSearch/a2");
		assertEquals("/fpSearch/a2", json(call("/funcPointAction/getFuncPoint", "id", id)).getString("url"));

		// the page posts its blank fields too
		JSONObject page = json(call("/funcPointAction/queryFuncPoints", "filter", "{\"name\":\"fpSearch\",\"url\":\"\"}",
				"pageNumber", "2", "pageSize", "1", "sortName", "name", "sortOrder", "desc"));
		// The blank url in the filter must be ignored rather than matched. All three rows contain
		// fpSearch in their names, giving a total of 3. Sorted by name descending they run
		// fpSearchC, fpSearchB, fpSearchA2, and with one row per page the second page holds
		// fpSearchB alone.
		assertEquals(3, page.getIntValue("total"));
		assertEquals("fpSearchB", page.getJSONArray("rows").getJSONObject(0).getString("name"));
		// A URL filter on its own narrows the result to the single row saved with /fpSearch/b.
		assertEquals(1, json(call("/funcPointAction/queryFuncPoints", "filter", "{\"url\":\"/fpSearch/b\"}")).getIntValue("total"));
	}

	@Test
	public void grantToRoleAndRemove() throws Exception {
		// MERGE keyed on ID lets the role row be seeded again without a duplicate-key failure.
		jdbc.update("MERGE INTO PF_ROLE (ID, ROLENAME, ROLEKEY) KEY (ID) VALUES ('R_FP', 'fp', 'R_FP')");
		String fp = addFuncPoint("fpGrant", "/fpGrant");
		call("/optAuthAction/save", "funcPointId", fp, "name", "g", "code", "FP_GRANT_A");
		String auth = jdbc.queryForObject("SELECT ID FROM PF_OPTAUTH WHERE CODE = 'FP_GRANT_A'", String.class);
		// Only the permission is granted here. The listing below still finds the function point in
		// the role, so granting a permission is expected to link its function point as well.
		call("/optAuthAction/setInRole", "ids", auth, "roleId", "R_FP");

		JSONArray in = json(call("/funcPointAction/queryFuncPointsInRole", "roleId", "R_FP")).getJSONArray("rows");
		assertEquals(1, in.size());
		// Each listed function point carries its permissions inside an optAuths array.
		assertEquals("FP_GRANT_A", in.getJSONObject(0).getJSONArray("optAuths").getJSONObject(0).getString("code"));
		// The not-in-role query must leave out fpGrant, which is now linked, yet still offer a
		// function point that is not in R_FP, such as the one at /userAction/indexView.
		assertEquals(0, json(call("/funcPointAction/queryFuncPointsNotInRole", "roleId", "R_FP", "filter", "{\"name\":\"fpGrant\"}")).getIntValue("total"));
		assertEquals(1, json(call("/funcPointAction/queryFuncPointsNotInRole", "roleId", "R_FP", "filter", "{\"url\":\"/userAction/indexView\"}")).getIntValue("total"));

		// The id list is comma separated. The second call repeats fp, and the total of 2 shows
		// that an existing link is not added twice.
		call("/funcPointAction/setInToRole", "ids", fp + ",FP_USER", "roleId", "R_FP");
		call("/funcPointAction/setInToRole", "ids", fp, "roleId", "R_FP");
		assertEquals(2, json(call("/funcPointAction/queryFuncPointsInRole", "roleId", "R_FP")).getIntValue("total"));

		assertTrue(json(call("/funcPointAction/removeFromRole", "ids", fp, "roleId", "R_FP")).getBooleanValue("success"));
		// Unlinking fp leaves only FP_USER in the role, and it also drops the role link held by
		// fp's permission.
		assertEquals(1, count("SELECT COUNT(*) FROM PF_ROLE_FUNCPOINT WHERE ROLEID = 'R_FP'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PF_ROLE_OPTAUTH WHERE ROLEID = 'R_FP'"));
	}

	@Test
	public void deleteTakesAuthsButtonsAndRoleLinks() throws Exception {
		String fp = addFuncPoint("fpDel", "/fpDel");
		// Saving a button with an optAuthCode also creates a permission with that code under the
		// function point. The ID lookup in the next grant depends on that row existing.
		call("/optBtnAction/save", "funcPointId", fp, "title", "b", "optAuthCode", "FP_DEL_A");
		call("/funcPointAction/setInToRole", "ids", fp, "roleId", "ROLE_PF_USER");
		call("/optAuthAction/setInRole", "ids", jdbc.queryForObject("SELECT ID FROM PF_OPTAUTH WHERE CODE = 'FP_DEL_A'", String.class),
				"roleId", "ROLE_PF_USER");

		// Deleting the function point must take with it its permissions, its buttons, its role
		// links and the role links of those permissions, as the five counts below check.
		assertTrue(json(call("/funcPointAction/delFuncPoint", "ids", fp)).getBooleanValue("success"));
		assertEquals(0, count("SELECT COUNT(*) FROM PF_FUNCPOINT WHERE ID = ?", fp));
		assertEquals(0, count("SELECT COUNT(*) FROM PF_OPTAUTH WHERE FUNCPOINTID = ?", fp));
		assertEquals(0, count("SELECT COUNT(*) FROM PF_OPTBTN WHERE FUNCPOINTID = ?", fp));
		assertEquals(0, count("SELECT COUNT(*) FROM PF_ROLE_FUNCPOINT WHERE FUNCPOINTID = ?", fp));
		assertEquals(0, count("SELECT COUNT(*) FROM PF_ROLE_OPTAUTH r, PF_OPTAUTH a WHERE r.OPTAUTHID = a.ID AND a.CODE = 'FP_DEL_A'"));
	}

	@Test
	public void exportedFuncPointImportsBack() throws Exception {
		String fp = addFuncPoint("fpExport", "/fpExport");
		call("/optBtnAction/save", "funcPointId", fp, "title", "exp", "optAuthCode", "FP_EXPORT_A");
		// The export reply is kept as raw bytes and uploaded again unchanged, so whatever export
		// writes is exactly what import must read.
		byte[] file = mvc.perform(get("/funcPointAction/export").param("ids", fp).cookie(admin)).andReturn().getResponse()
				.getContentAsByteArray();
		// The row is deleted first, so the import has to recreate it rather than find it already
		// present.
		call("/funcPointAction/delFuncPoint", "ids", fp);

		String res = mvc.perform(multipart("/funcPointAction/import").file(new MockMultipartFile("filedata", "f.json", null, file))
				.cookie(admin)).andReturn().getResponse().getContentAsString();
		// The raw reply is the assertion message, so a failed import shows its own error text.
		assertTrue(res, json(res).getBooleanValue("success"));
		// The import keeps the exported id: the row is found again under the old fp id, together
		// with its permission and its button.
		assertEquals("/fpExport", json(call("/funcPointAction/getFuncPoint", "id", fp)).getString("url"));
		assertEquals(1, count("SELECT COUNT(*) FROM PF_OPTAUTH WHERE FUNCPOINTID = ? AND CODE = 'FP_EXPORT_A'", fp));
		assertEquals(1, count("SELECT COUNT(*) FROM PF_OPTBTN WHERE FUNCPOINTID = ? AND TITLE = 'exp'", fp));
	}
}
