/*
 * Drives approval flows through web calls and checks the tables behind them. One test saves two
 * node configs for an org and reads them back sorted by SN. The other sends a project through a
 * second node of the applicant's org, then through the first node of its audit org. The two tests
 * share nothing but the database, so each one seeds its own orgs, nodes, users and project before
 * it acts.
 */
package com.rensato.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ApprovalActTest extends AbstractParkTest {

	@Test
	public void flowDefinitionPageAddsNodesInOrder() throws Exception {
		mvc.perform(as(admin, "/approvalAct/flowDefView")).andExpect(forwardedUrl("/WEB-INF/views//park/approve/FlowDef.jsp"));
		org("AP_FD", null);
		assertTrue(submit(admin, "DM_APPROVAL_NODECONFIG", "ORGID", "AP_FD", "NAME", "一审").getBooleanValue("success"));
		// The two-millisecond pause keeps the two saves apart before the check that the first
		// saved node has the smaller SN.
		Thread.sleep(2);
		submit(admin, "DM_APPROVAL_NODECONFIG", "ORGID", "AP_FD", "NAME", "二审");
		// Sorting by SN ascending puts the nodes in saving order, which the index-based checks
		// below rely on.
		JSONArray nodes = json(call("/queryDefAction/queryDatas", "code", "DM_APPROVAL_NODECONFIG", "searchData", "{\"ORGID\":\"AP_FD\"}",
				"sortName", "SN", "sortOrder", "asc")).getJSONArray("rows");
		assertEquals("一审", nodes.getJSONObject(0).getString("NAME"));
		assertEquals("二审", nodes.getJSONObject(1).getString("NAME"));
		assertTrue(nodes.getJSONObject(0).getLongValue("SN") < nodes.getJSONObject(1).getLongValue("SN"));
	}

	/**
	 * AP_OWN (nodes O1, O2; audit org AP_AUD) applies: O1 is its own step, O2 comes next in the org, then the audit org's
	 * first node N1; AP_AUD has no further node nor audit org, so the flow ends there.
	 */
	@Test
	public void stepsFollowTheNodesThenTheAuditOrg() throws Exception {
		org("AP_AUD", null);
		org("AP_OWN", "AP_AUD");
		node("AP_O1", "AP_OWN", 1);
		node("AP_O2", "AP_OWN", 2);
		node("AP_N1", "AP_AUD", 1);
		Cookie own = user("ap_own", "AP_OWN"), aud = user("ap_aud", "AP_AUD");
		project("AP_P", "AP_OWN", null);
		ok(body(own, "/projectAct/applyForStorage", "id", "AP_P"));
		// The open step is read back by its ID; it sits on AP_O2 inside the applicant's own org,
		// so HANDLERORG stays null, and PRENODEID holds xq.
		Map<String, Object> step = row("DM_APPROVAL_PROCESS", pending("AP_P"));
		assertEquals("AP_O2", step.get("HANDLERNODEID"));
		assertNull(step.get("HANDLERORG"));
		assertEquals("xq", step.get("PRENODEID"));
		// The same step must also come first in the PARK_APPROVAL_TODO query for the applicant's
		// org.
		JSONObject todo = json(body(own, "/queryDefAction/queryDatas", "code", "PARK_APPROVAL_TODO", "searchData", "{\"ORGID\":\"AP_OWN\"}"));
		assertEquals(step.get("ID"), todo.getJSONArray("rows").getJSONObject(0).getString("ID"));

		// A save with HANDLESTATUS 0 and RESULT 03 stores the opinion but leaves the same step
		// pending, and a save with no RESULT at all succeeds without moving the flow.
		submit(own, "DM_APPROVAL_PROCESS", "ID", step.get("ID"), "HANDLESTATUS", "0", "RESULT", "03", "OPINION", "暂存");
		assertEquals(step.get("ID"), pending("AP_P"));
		assertEquals("暂存", row("DM_APPROVAL_PROCESS", (String) step.get("ID")).get("OPINION"));
		assertTrue(submit(own, "DM_APPROVAL_PROCESS", "ID", step.get("ID"), "HANDLESTATUS", "0", "OPINION", "未定").getBooleanValue("success"));
		assertEquals(step.get("ID"), pending("AP_P")); // no result yet: still pending

		// Approving with 01 moves the open step to the audit org's first node, and that step
		// carries HANDLERORG.
		handle(own, "AP_P", "01");
		step = row("DM_APPROVAL_PROCESS", pending("AP_P"));
		assertEquals("AP_AUD", step.get("HANDLERORG"));
		assertEquals("AP_N1", step.get("HANDLERNODEID"));
		// The second approval ends the flow: no step with HANDLESTATUS 0 is left for AP_P and
		// XMSQZT becomes 2.
		handle(aud, "AP_P", "01");
		assertEquals(0, (int) jdbc.queryForObject("select count(1) from DM_APPROVAL_PROCESS p, DM_APPROVAL_MAIN m where p.APPROVALID = m.ID"
				+ " and m.ITEMID = 'AP_P' and p.HANDLESTATUS = 0", Integer.class));
		assertEquals(2, ((Number) row("DM_PROJECT_INFO", "AP_P").get("XMSQZT")).intValue());
		// Filtering PARK_APPROVAL_STEPS by the last step's APPROVALID returns three rows for this
		// one approval.
		JSONArray steps = json(body(own, "/queryDefAction/queryDatas", "code", "PARK_APPROVAL_STEPS", "searchData",
				"{\"APPROVALID\":\"" + step.get("APPROVALID") + "\"}")).getJSONArray("rows");
		assertEquals(3, steps.size());
	}
}
