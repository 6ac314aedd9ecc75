/*
 * Exercises the project endpoints with two orgs: PA_APP applies and PA_AUD audits. It covers page
 * forwards, numbering of a new project, storage applications, the guards and outcomes of suspend,
 * stop and restore, and monthly reports, one of them sent by an enterprise. Each application
 * creates a DM_APPROVAL_PROCESS step. The tests find that step with pending, close it with handle
 * and a result of 01 or 02, then check the status columns of DM_PROJECT_INFO or
 * DM_PROJECT_REPORTMONTH.
 */
package com.rensato.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class ProjectActTest extends AbstractParkTest {

	/**
	 * Cookies of one user in each org, rebuilt before every test.
	 */
	private Cookie applicant, auditor;

	/** applicant org PA_APP (no nodes) audited by PA_AUD (no nodes, no audit org of its own) */
	@Before
	public void orgs() throws Exception {
		org("PA_AUD", null);
		org("PA_APP", "PA_AUD");
		applicant = user("pa_app", "PA_APP");
		auditor = user("pa_aud", "PA_AUD");
	}

	@Test
	public void pagesOfAProject() throws Exception {
		mvc.perform(as(admin, "/projectAct/progressChartView", "projectId", "P1")).andExpect(forwardedUrl("/WEB-INF/views//park/project/progressChartView.jsp"))
				.andExpect(request().attribute("projectId", "P1"));
		mvc.perform(as(admin, "/projectAct/projectCompView", "projectId", "P1")).andExpect(forwardedUrl("/WEB-INF/views//park/project/projectCompView.jsp"));
		mvc.perform(as(admin, "/projectAct/problemAnalysisView", "projectId", "P1")).andExpect(forwardedUrl("/WEB-INF/views//park/project/problemAnalysisView.jsp"));
		mvc.perform(as(admin, "/projectAct/toReportView", "projectId", "P1")).andExpect(forwardedUrl("/WEB-INF/views//park/project/ToReportView.jsp"))
				.andExpect(request().attribute("editAble", false));
	}

	@Test
	public void addedProjectIsNumbered() throws Exception {
		// XMBH starts with XMLB followed by CYLB (GY and ZZ here), and DATAORGID is taken from the
		// submitting user's org.
		assertTrue(submit(applicant, "DM_PROJECT_INFO", "XMMC", "新项目PA", "XMLB", "GY", "CYLB", "ZZ", "ZTZ", "100").getBooleanValue("success"));
		Map<String, Object> p = jdbc.queryForMap("select * from DM_PROJECT_INFO where XMMC = '新项目PA'");
		assertTrue(((String) p.get("XMBH")).startsWith("GYZZ"));
		assertEquals("PA_APP", p.get("DATAORGID"));
	}

	@Test
	public void storageIsAppliedForApprovedByTheAuditOrgAndStored() throws Exception {
		project("PA_P1", "PA_APP", null);
		// Applying sets XMSQZT to 1 and opens a step for PA_AUD directly, because PA_APP has no
		// nodes of its own.
		ok(body(applicant, "/projectAct/applyForStorage", "id", "PA_P1"));
		assertEquals(1, ((Number) row("DM_PROJECT_INFO", "PA_P1").get("XMSQZT")).intValue());
		Map<String, Object> step = row("DM_APPROVAL_PROCESS", pending("PA_P1"));
		assertEquals("PA_AUD", step.get("HANDLERORG"));
		// While XMSQZT is 1, a second application is refused with a message and creates no new
		// step.
		assertEquals("不能重复提交入库申请", json(body(applicant, "/projectAct/applyForStorage", "id", "PA_P1")).getString("msg"));

		// The approve view resolves the process ID to its project and hands projectId to the page.
		mvc.perform(as(auditor, "/projectAct/toApproveView", "processId", (String) step.get("ID")))
				.andExpect(forwardedUrl("/WEB-INF/views//park/project/ApproveView.jsp")).andExpect(request().attribute("projectId", "PA_P1"));
		// Approval with 01 sets XMSQZT 2 and YXZT 1, records RESULT 1 on the main row with its
		// EVENTTYPE and TITLE, and closes the step with HANDLESTATUS 1 under the auditor's user
		// ID.
		handle(auditor, "PA_P1", "01");
		Map<String, Object> p = row("DM_PROJECT_INFO", "PA_P1");
		assertEquals(2, ((Number) p.get("XMSQZT")).intValue());
		assertEquals(1, ((Number) p.get("YXZT")).intValue());
		Map<String, Object> main = row("DM_APPROVAL_MAIN", (String) step.get("APPROVALID"));
		assertEquals(1, ((Number) main.get("RESULT")).intValue());
		assertEquals("APPLY_FOR_STORAGE", main.get("EVENTTYPE"));
		assertEquals("入库申请：项目PA_P1", main.get("TITLE"));
		assertEquals(1, ((Number) row("DM_APPROVAL_PROCESS", (String) step.get("ID")).get("HANDLESTATUS")).intValue());
		assertEquals("U_pa_aud", row("DM_APPROVAL_PROCESS", (String) step.get("ID")).get("HANDLER"));
	}

	@Test
	public void rejectedStorageCanBeAppliedForAgain() throws Exception {
		project("PA_P2", "PA_APP", null);
		body(applicant, "/projectAct/applyForStorage", "id", "PA_P2");
		// Rejection with 02 sets XMSQZT 3, and a new application is accepted from that state.
		handle(auditor, "PA_P2", "02");
		assertEquals(3, ((Number) row("DM_PROJECT_INFO", "PA_P2").get("XMSQZT")).intValue());
		ok(body(applicant, "/projectAct/applyForStorage", "id", "PA_P2"));
	}

	@Test
	public void suspendStopAndRestoreOnlyForStoredProjects() throws Exception {
		// For XMSQZT 1 and for null, each of the three actions is refused with its own message;
		// only the stored projects below, with XMSQZT 2, get through.
		for (Integer status : new Integer[] { 1, null }) { // applied for, or never applied for
			project("PA_NEW", "PA_APP", status);
			assertEquals("不能重复提交中止申请", json(body(applicant, "/projectAct/applyForSuspend", "id", "PA_NEW", "opinion", "x")).getString("msg"));
			assertEquals("不能重复提交终止申请", json(body(applicant, "/projectAct/applyForStop", "id", "PA_NEW", "opinion", "x")).getString("msg"));
			assertEquals("不能重复提交恢复申请", json(body(applicant, "/projectAct/applyForRestore", "id", "PA_NEW", "opinion", "x")).getString("msg"));
		}
		// An ID with no project row gets a separate refusal message.
		assertEquals("该项目不存在", json(body(applicant, "/projectAct/applyForStorage", "id", "PA_NONE")).getString("msg"));

		project("PA_S", "PA_APP", 2);
		// Suspend: XMZZZT becomes 1 on application, then 2 with YXZT 2 on approval; restoring
		// afterwards brings XMZZZT back to 0 and YXZT to 1.
		ok(body(applicant, "/projectAct/applyForSuspend", "id", "PA_S", "opinion", "停工"));
		assertEquals(1, ((Number) row("DM_PROJECT_INFO", "PA_S").get("XMZZZT")).intValue());
		handle(auditor, "PA_S", "01");
		assertEquals(2, ((Number) row("DM_PROJECT_INFO", "PA_S").get("XMZZZT")).intValue());
		assertEquals(2, ((Number) row("DM_PROJECT_INFO", "PA_S").get("YXZT")).intValue());
		ok(body(applicant, "/projectAct/applyForRestore", "id", "PA_S", "opinion", "复工"));
		handle(auditor, "PA_S", "01");
		assertEquals(0, ((Number) row("DM_PROJECT_INFO", "PA_S").get("XMZZZT")).intValue());
		assertEquals(1, ((Number) row("DM_PROJECT_INFO", "PA_S").get("YXZT")).intValue());

		project("PA_T", "PA_APP", 2);
		// Stop: XMSTOPSTATE becomes 1 on application and 3 when the auditor rejects.
		ok(body(applicant, "/projectAct/applyForStop", "id", "PA_T", "opinion", "撤资"));
		assertEquals(1, ((Number) row("DM_PROJECT_INFO", "PA_T").get("XMSTOPSTATE")).intValue());
		handle(auditor, "PA_T", "02");
		assertEquals(3, ((Number) row("DM_PROJECT_INFO", "PA_T").get("XMSTOPSTATE")).intValue());
	}

	@Test
	public void monthlyReportIsRefusedTwiceAndApprovalActivatesTheMonth() throws Exception {
		project("PA_R", "PA_APP", 2);
		// Two rows share JDMC: 2018-04 with SXZT 2 and no CZWT, and 2018-05 with SXZT 1 and a
		// CZWT.
		jdbc.update("MERGE INTO DM_PROJECT_BIZPROCESS (ID, PROJECTID, YM, SXZT, JDMC, BLJG, CZWT) KEY (ID) VALUES ('PA_B1', 'PA_R', '2018-04', 2, '立项', '完成', NULL)");
		jdbc.update("MERGE INTO DM_PROJECT_BIZPROCESS (ID, PROJECTID, YM, SXZT, JDMC, BLJG, CZWT) KEY (ID) VALUES ('PA_B2', 'PA_R', '2018-05', 1, '立项', '批复', '缺资金')");
		// Reporting 2018-05 creates one DM_PROJECT_REPORTMONTH row, and a second report for the
		// same month is refused while the first awaits review.
		ok(body(applicant, "/projectAct/reportProcess", "projectId", "PA_R", "reportDate", "2018-05"));
		assertEquals("你已提交2018-05的月报，请等待审核结果",
				json(body(applicant, "/projectAct/reportProcess", "projectId", "PA_R", "reportDate", "2018-05")).getString("msg"));
		String reportId = jdbc.queryForObject("select ID from DM_PROJECT_REPORTMONTH where PROJECTID = 'PA_R'", String.class);
		assertEquals("PA_AUD", row("DM_APPROVAL_PROCESS", pending(reportId)).get("HANDLERORG"));
		mvc.perform(as(auditor, "/projectAct/toApproveView", "processId", pending(reportId))).andExpect(request().attribute("projectId", "PA_R"));

		// Before approval, the per-node view still shows the 2018-04 BLJG and no problems are
		// listed, so the 2018-05 row does not count yet.
		JSONArray top = JSON.parseArray(body(applicant, "/projectAct/loadTopBizProcessGroupByNodeName", "projectId", "PA_R"));
		assertEquals("完成", top.getJSONObject(0).getString("bljg"));
		assertEquals(0, JSON.parseArray(body(applicant, "/projectAct/loadProblems", "projectId", "PA_R")).size());

		// Here handle gets the report ID, the item of this approval. Approving sets SPJG 02, after
		// which the 2018-05 row is the one shown and its CZWT is listed as a problem.
		handle(auditor, reportId, "01");
		assertEquals("02", row("DM_PROJECT_REPORTMONTH", reportId).get("SPJG"));
		top = JSON.parseArray(body(applicant, "/projectAct/loadTopBizProcessGroupByNodeName", "projectId", "PA_R"));
		assertEquals(1, top.size());
		assertEquals("批复", top.getJSONObject(0).getString("bljg"));
		assertEquals("缺资金", JSON.parseArray(body(applicant, "/projectAct/loadProblems", "projectId", "PA_R")).getJSONObject(0).getString("czwt"));
	}

	@Test
	public void enterpriseReportGoesToTheProjectsOrg() throws Exception {
		// An ENTERPRISE-type org under ORG_ENTERPRISE, so that its user reports as an enterprise.
		jdbc.update("MERGE INTO PF_ORG (ID, PID, NAME, CODE, ORGTYPE, SEQNUM) KEY (ID) VALUES ('PA_ENT', 'ORG_ENTERPRISE', '企业PA', 'PA_ENT', 'ENTERPRISE', 9)");
		project("PA_E", "PA_APP", 2);
		ok(body(user("pa_ent", "PA_ENT"), "/projectAct/reportProcess", "projectId", "PA_E", "reportDate", "2018-06"));
		String reportId = jdbc.queryForObject("select ID from DM_PROJECT_REPORTMONTH where PROJECTID = 'PA_E'", String.class);
		Map<String, Object> step = row("DM_APPROVAL_PROCESS", pending(reportId));
		// An enterprise report goes first to the project's DATAORGID org with PRENODEID qy, and
		// BSDWID keeps the enterprise org.
		assertEquals("PA_APP", step.get("HANDLERORG"));
		assertEquals("qy", step.get("PRENODEID"));
		assertEquals("PA_ENT", row("DM_PROJECT_REPORTMONTH", reportId).get("BSDWID"));
		// Once the project's org approves, the step passes to its audit org, whose rejection with
		// 02 sets SPJG 03.
		handle(applicant, reportId, "01");
		assertEquals("PA_AUD", row("DM_APPROVAL_PROCESS", pending(reportId)).get("HANDLERORG"));
		handle(auditor, reportId, "02");
		assertEquals("03", row("DM_PROJECT_REPORTMONTH", reportId).get("SPJG"));
	}
}
