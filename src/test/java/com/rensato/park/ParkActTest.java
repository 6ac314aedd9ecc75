/*
 * Checks the park pages' forwards, the park shown on the org index for the calling user's org, and
 * how assessment data groups monthly reports under each task.
 */
package com.rensato.park;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ParkActTest extends AbstractParkTest {

	@Test
	public void parkPages() throws Exception {
		mvc.perform(as(admin, "/parkAct/index")).andExpect(forwardedUrl("/WEB-INF/views//park/Index.jsp"));
		mvc.perform(as(admin, "/parkAct/adminIndex")).andExpect(forwardedUrl("/WEB-INF/views//park/parkMgr/IndexAdmin.jsp"));
		mvc.perform(as(admin, "/parkAct/extInfoEditView")).andExpect(forwardedUrl("/WEB-INF/views//park/parkMgr/ExtInfoEditView.jsp"));
		mvc.perform(as(admin, "/parkAct/assessmentIndexView")).andExpect(forwardedUrl("/WEB-INF/views//park/report/assessmentIndexView.jsp"));
	}

	@Test
	public void orgIndexShowsTheParkOfTheUsersOrg() throws Exception {
		// A user in ORG_PARK must get PARK_1 as myOrgParkId, the park that the test data ties to
		// that org.
		mvc.perform(as(user("pk_org", "ORG_PARK"), "/parkAct/orgIndex")).andExpect(forwardedUrl("/WEB-INF/views//park/parkMgr/IndexOrg.jsp"))
				.andExpect(request().attribute("myOrgParkId", "PARK_1"));
	}

	@Test
	public void assessmentDataListsEachTasksMonthlyReports() throws Exception {
		org("PK_X", null);
		// Task PK_T for 2016 has KHXQ PK_X, the same value the two reports below carry as BSDWID.
		jdbc.update("MERGE INTO DM_ASSESSMENT_TASK (ID, ND, KHXQ, RWMC, MBZ) KEY (ID) VALUES ('PK_T', '2016', 'PK_X', '月报', 12)");
		jdbc.update("MERGE INTO DM_PROJECT_REPORTMONTH (ID, BSDWID, YM, SPJG, PROJECTID) KEY (ID) VALUES ('PK_R1', 'PK_X', '2016-03', '02', 'P')");
		jdbc.update("MERGE INTO DM_PROJECT_REPORTMONTH (ID, BSDWID, YM, SPJG, PROJECTID) KEY (ID) VALUES ('PK_R2', 'PK_X', '2016-03', '01', 'Q')");
		// Both reports fall in 2016-03, so they fold into one month entry. BSS counts both reports
		// (2), and TGS counts only the one with SPJG 02 (1).
		JSONObject res = json(call("/parkAct/assessmentData", "year", "2016"));
		JSONObject task = res.getJSONArray("obj").getJSONObject(0);
		assertEquals("PK_X", task.getString("KHXQ"));
		JSONArray data = task.getJSONArray("data");
		assertEquals("2016-03", data.getJSONObject(0).getString("YM"));
		assertEquals(2, data.getJSONObject(0).getIntValue("BSS"));
		assertEquals(1, data.getJSONObject(0).getIntValue("TGS"));
	}
}
