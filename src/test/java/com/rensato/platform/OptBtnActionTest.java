/*
 * Drives the option-button routes over HTTP for one function point per test, so rows from other
 * tests never mix into a list. Each test first creates a function point, then adds buttons through
 * the save route and reads their ids back by SQL. The tests check permission linking on save,
 * reordering through sort and updateIndex, and deletion with or without the linked permission.
 * After each reorder, the loadOptBtns route and the service's loadOptBtns are compared, to show
 * both answer the same order.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.rensato.WebTestBase;
import com.rensato.platform.model.OptBtnEntity;
import com.rensato.platform.service.OptBtnService;

public class OptBtnActionTest extends WebTestBase {


	@Autowired
	private OptBtnService optBtnService;

	/**
	 * Saves a function point whose url is its name with a leading slash, and answers the id from
	 * the response's obj; every later call in a test is scoped to that id.
	 */
	private String funcPoint(String name) throws Exception {
		return json(call("/funcPointAction/saveFuncPoint", "name", name, "url", "/" + name)).getJSONObject("obj").getString("id");
	}

	/** a new button through the save route; answers its id */
	private String addBtn(String fp, String title, String code) throws Exception {
		assertTrue(json(call("/optBtnAction/save", "funcPointId", fp, "title", title, "optAuthCode", code)).getBooleanValue("success"));
		// The save response is only checked for success, so the id is read back by function point
		// and title; titles must differ within a test or queryForObject fails on more than one
		// row.
		return jdbc.queryForObject("SELECT ID FROM PF_OPTBTN WHERE FUNCPOINTID = ? AND TITLE = ?", String.class, fp, title);
	}

	/**
	 * Joins the titles in the order the route returns them; no buttons gives an empty string,
	 * which the delete test relies on.
	 */
	private String titles(String fp) throws Exception {
		return JSON.parseArray(call("/optBtnAction/loadOptBtns", "funcPointId", fp)).stream()
				.map(b -> ((com.alibaba.fastjson.JSONObject) b).getString("title")).collect(Collectors.joining(","));
	}

	/** the titles as the cached list (OptBtnCache) gives them */
	private String cached(String fp) {
		// Calls the service bean directly rather than a route, so matching it against titles shows
		// the service list follows sort and updateIndex.
		return optBtnService.loadOptBtns(fp).stream().map(OptBtnEntity::getTitle).collect(Collectors.joining(","));
	}

	@Test
	public void viewsOpen() throws Exception {
		mvc.perform(get("/optBtnAction/addByBatchView").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/optBtn/addByBatch.jsp"));
		// The add view must carry the posted funcPointId into a request attribute for the page.
		mvc.perform(get("/optBtnAction/addView").param("funcPointId", "FP_X").cookie(admin))
				.andExpect(forwardedUrl("/WEB-INF/views/platform/optBtn/add.jsp")).andExpect(request().attribute("funcPointId", "FP_X"));
		mvc.perform(get("/optBtnAction/editView").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/optBtn/edit.jsp"));
	}

	@Test
	public void saveCreatesReusesOrUpdatesThePermission() throws Exception {
		String fp = funcPoint("obSave");
		// The lowercase code ob_save_a is stored upper-cased as OB_SAVE_A.
		String b1 = addBtn(fp, "one", "ob_save_a");
		String authId = json(call("/optBtnAction/findById", "id", b1)).getString("optAuthId");
		assertEquals("OB_SAVE_A", json(call("/optAuthAction/getById", "id", authId)).getString("code"));
		// The same code given in upper case reuses the existing permission, so both buttons point
		// at authId.
		String b2 = addBtn(fp, "two", "OB_SAVE_A");
		assertEquals(authId, json(call("/optBtnAction/findById", "id", b2)).getString("optAuthId"));

		// Saving with an existing id and optAuthId edits in place: the button's title becomes uno,
		// and the same permission row's code changes to OB_SAVE_B.
		call("/optBtnAction/save", "id", b1, "funcPointId", fp, "title", "uno", "optAuthId", authId, "optAuthCode", "OB_SAVE_B",
				"indexValue", "5");
		assertEquals("OB_SAVE_B", json(call("/optAuthAction/getById", "id", authId)).getString("code"));
		assertEquals("uno", json(call("/optBtnAction/findById", "id", b1)).getString("title"));

		// Both buttons are listed, and the grid puts the renamed one first.
		JSONArray rows = json(call("/optBtnAction/queryInFuncPoint", "funcPointId", fp)).getJSONArray("rows");
		assertEquals("uno", rows.getJSONObject(0).getString("title"));
		assertEquals(2, rows.size());
	}

	@Test
	public void sortAndUpdateIndexReorder() throws Exception {
		String fp = funcPoint("obSort");
		// An empty code makes buttons with no permission code.
		String a = addBtn(fp, "a", ""), b = addBtn(fp, "b", ""), c = addBtn(fp, "c", "");
		// Fixes the index values at 10, 20 and 30 by SQL so the start order is a,b,c, whatever
		// save assigned.
		jdbc.update("UPDATE PF_OPTBTN SET INDEXVALUE = CASE TITLE WHEN 'a' THEN 10 WHEN 'b' THEN 20 ELSE 30 END WHERE FUNCPOINTID = ?", fp);
		assertEquals("a,b,c", cached(fp)); // fills the cache

		// The index posted is the button's current value. c at 30 moving up swaps with b, giving
		// a,c,b. Then a at 10 moving down swaps with c, giving c,a,b.
		call("/optBtnAction/sort", "id", c, "index", "30", "action", "up");
		assertEquals("a,c,b", titles(fp));
		call("/optBtnAction/sort", "id", a, "index", "10", "action", "down");
		assertEquals("c,a,b", titles(fp));
		assertEquals("c,a,b", cached(fp));

		// Setting b to 1 puts it before the others, which keep their relative order: b,c,a.
		assertTrue(json(call("/optBtnAction/updateIndex", "id", b, "indexValue", "1")).getBooleanValue("success"));
		assertEquals("b,c,a", titles(fp));
		assertEquals("b,c,a", cached(fp));
	}

	@Test
	public void deleteWithOrWithoutThePermission() throws Exception {
		String fp = funcPoint("obDel");
		String keep = addBtn(fp, "keep", "OB_DEL_KEEP"), drop = addBtn(fp, "drop", "OB_DEL_DROP");
		// Both buttons go in either case; the next two counts show false keeps the permission row
		// and true removes it.
		call("/optBtnAction/delByIds", "ids", keep, "delOptAuth", "false");
		call("/optBtnAction/delByIds", "ids", drop, "delOptAuth", "true");
		assertEquals("", titles(fp));
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM PF_OPTAUTH WHERE CODE = 'OB_DEL_KEEP'", Integer.class));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM PF_OPTAUTH WHERE CODE = 'OB_DEL_DROP'", Integer.class));
	}
}
