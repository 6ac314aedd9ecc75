/*
 * Covers the word-number rule and element routes over HTTP, plus the service's parse. rule saves a
 * rule and finds its id by code through the grid. element saves an element and finds its id by reg
 * through the element grid. The element tests re-save elements with sn 1, 2 and 3, then move them
 * with sortElements and read the new order back with regs. The delete tests check by SQL counts
 * that rule and element deletes remove the dependent elements and serial rows.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.alibaba.fastjson.JSONArray;
import com.rensato.WebTestBase;
import com.rensato.platform.service.WordNumberService;

public class WordNumberActionTest extends WebTestBase {


	@Autowired
	private WordNumberService wordNumberService;

	@Test
	public void pagesOfRulesAndElements() throws Exception {
		String[] views = { "indexView", "editWordNumberView", "editEleForType1", "editEleForType2", "editEleForType3",
				"editEleForType4", "editEleForType5", "editEleForType6", "editEleForType7" };
		for (String v : views) {
			// indexView forwards to index.jsp, every other view to its own name, under a path with
			// a double slash.
			String name = v.equals("indexView") ? "index" : v;
			mvc.perform(get("/wordNumberAct/" + v).cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views//platform/wordNumber/" + name + ".jsp"));
		}
	}

	@Test
	public void ruleIsSavedListedSortedFoundAndEdited() throws Exception {
		String id = rule("ACT_R1");
		rule("ACT_R2");
		// The code filter ACT_R matches both rules; descending code order puts ACT_R2 first.
		JSONArray rows = json(call("/wordNumberAct/loadWordNumGrid", "code", "ACT_R", "sortName", "code", "sortOrder", "desc")).getJSONArray("rows");
		assertEquals("ACT_R2", rows.getJSONObject(0).getString("code"));
		assertEquals(2, rows.size());
		// Saving with the id edits the rule in place.
		ok(call("/wordNumberAct/saveWordNumber", "id", id, "code", "ACT_R1", "title", "改名"));
		assertEquals("改名", json(call("/wordNumberAct/findWordNumberById", "id", id)).getString("title"));
	}

	@Test
	public void elementsAreSavedFoundAndReordered() throws Exception {
		String wnId = rule("ACT_SORT");
		String a = element(wnId, 1, "A"), b = element(wnId, 1, "B"), c = element(wnId, 3, "yyyy");
		// edit keeps the posted sn: give them 1, 2, 3
		ok(call("/wordNumberAct/saveWordNumEle", "id", a, "wnId", wnId, "type", "1", "reg", "A", "sn", "1"));
		ok(call("/wordNumberAct/saveWordNumEle", "id", b, "wnId", wnId, "type", "1", "reg", "B", "sn", "2"));
		ok(call("/wordNumberAct/saveWordNumEle", "id", c, "wnId", wnId, "type", "3", "reg", "yyyy", "sn", "3"));
		assertEquals("B", json(call("/wordNumberAct/findWordNumberEleById", "id", b)).getString("reg"));
		// B at sn 2 moves up and swaps with A: B,A,yyyy. A, now at sn 2, moves down and swaps with
		// yyyy: B,yyyy,A.
		ok(call("/wordNumberAct/sortElements", "id", b, "sn", "2", "action", "up"));
		assertEquals("B,A,yyyy", regs(wnId));
		ok(call("/wordNumberAct/sortElements", "id", a, "sn", "2", "action", "down"));
		assertEquals("B,yyyy,A", regs(wnId));
		// parse renders the rule by its code in the new element order; only the first two
		// characters are checked.
		assertTrue(wordNumberService.parse("ACT_SORT", null).startsWith("B2"));
	}

	@Test
	public void deletingElementsDropsTheirSerials() throws Exception {
		String wnId = rule("ACT_DELE");
		// A type-2 element. Its first parse answers 01 and leaves a serial row, which delEleByIds
		// must remove along with the element.
		String s = element(wnId, 2, "{\"d\":\"00\"}");
		assertEquals("01", wordNumberService.parse("ACT_DELE", null));
		ok(call("/wordNumberAct/delEleByIds", "ids", s));
		assertEquals(0, count("PF_WORDNUMBERELEMENT where WNID = ?", wnId) + count("PF_WORDNUMBERSERIAL where WNELEMENTID = ?", s));
	}

	@Test
	public void deletingRulesDropsTheirElements() throws Exception {
		String wnId = rule("ACT_DEL");
		element(wnId, 1, "X");
		ok(call("/wordNumberAct/delByIds", "ids", wnId));
		assertEquals(0, count("PF_WORDNUMBER where ID = ?", wnId) + count("PF_WORDNUMBERELEMENT where WNID = ?", wnId));
	}

	/** a new rule saved through its route; its id found through the grid */
	private String rule(String code) throws Exception {
		ok(call("/wordNumberAct/saveWordNumber", "code", code, "title", "规则" + code));
		return json(call("/wordNumberAct/loadWordNumGrid", "code", code)).getJSONArray("rows").getJSONObject(0).getString("id");
	}

	/** a new element saved through its route; its id found through the element grid by reg */
	private String element(String wnId, int type, String reg) throws Exception {
		ok(call("/wordNumberAct/saveWordNumEle", "wnId", wnId, "type", String.valueOf(type), "reg", reg));
		// Lists by sn descending and picks the row whose reg matches, so regs must differ within a
		// rule.
		JSONArray rows = json(call("/wordNumberAct/loadWordNumEleGrid", "wnId", wnId, "sortName", "sn", "sortOrder", "desc")).getJSONArray("rows");
		for (int i = 0; i < rows.size(); i++) {
			if (reg.equals(rows.getJSONObject(i).getString("reg"))) {
				return rows.getJSONObject(i).getString("id");
			}
		}
		// Fails the test when the saved element is not in the grid.
		throw new AssertionError(reg + " not listed");
	}

	/** regs of a rule's elements in grid order */
	private String regs(String wnId) throws Exception {
		// No sort parameters are posted; the order checks rely on this default grid order
		// following sn.
		JSONArray rows = json(call("/wordNumberAct/loadWordNumEleGrid", "wnId", wnId)).getJSONArray("rows");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			s.append(i > 0 ? "," : "").append(rows.getJSONObject(i).getString("reg"));
		}
		return s.toString();
	}

	private int count(String from, String arg) {
		// from is appended as is, so it must end with exactly one ? for arg.
		return jdbc.queryForObject("select count(1) from " + from, Integer.class, arg);
	}

}
