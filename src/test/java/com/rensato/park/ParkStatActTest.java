/*
 * Checks the statistics pages and the JSON series they load. For a park's projects it checks
 * amounts grouped by JSJD, XJXJ and ZJGJ. For the park itself it checks yearly LJKFMJ and NDTRCZZJ
 * from DM_PARK_EXTINFO.
 */
package com.rensato.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class ParkStatActTest extends AbstractParkTest {

	@Test
	public void statisticsPages() throws Exception {
		mvc.perform(as(admin, "/parkStatAct/compDataView")).andExpect(forwardedUrl("/WEB-INF/views//park/stat/CompDataIndex.jsp"));
		mvc.perform(as(admin, "/parkStatAct/parkStatDataView")).andExpect(forwardedUrl("/WEB-INF/views//park/stat/ParkStatDataIndex.jsp"));
	}

	@Test
	public void amountsOfAParksStoredProjects() throws Exception {
		org("PS_ORG", null);
		// The park reaches its projects through its ORGID, which the projects carry as DATAORGID.
		jdbc.update("MERGE INTO DM_PARK_INFO (ID, ORGID, NAME) KEY (ID) VALUES ('PS_PARK', 'PS_ORG', '统计园区')");
		String sql = "MERGE INTO DM_PROJECT_INFO (ID, DATAORGID, XMSQZT, JSJD, XJXJ, ZJGJ, ZTZ) KEY (ID) VALUES (?, 'PS_ORG', ?, ?, ?, '内资', ?)";
		// Only projects with XMSQZT 2 are counted: PS_3, with 1, is left out, so the 在建 group has
		// XMS 2 and AMOUNT 100 + 50 = 150.
		jdbc.update(sql, "PS_1", 2, "在建", "新建", 100);
		jdbc.update(sql, "PS_2", 2, "在建", "续建", 50);
		jdbc.update(sql, "PS_3", 1, "在谈", "新建", 70);
		JSONArray stage = JSON.parseArray(call("/parkStatAct/loadAmountGroupByStage", "id", "PS_PARK"));
		assertEquals(1, stage.size());
		assertEquals("在建", stage.getJSONObject(0).getString("NAME"));
		assertEquals(2, stage.getJSONObject(0).getIntValue("XMS"));
		assertEquals(150, stage.getJSONObject(0).getIntValue("AMOUNT"));
		// PS_1 and PS_2 differ in XJXJ, which gives two groups; they share ZJGJ, which gives one
		// group of 150.
		assertEquals(2, JSON.parseArray(call("/parkStatAct/loadAmountGroupByXJXJ", "id", "PS_PARK")).size());
		assertEquals(150, JSON.parseArray(call("/parkStatAct/loadAmountGroupByZJGJ", "id", "PS_PARK")).getJSONObject(0).getIntValue("AMOUNT"));
	}

	@Test
	public void yearlyFiguresOfAPark() throws Exception {
		String sql = "MERGE INTO DM_PARK_EXTINFO (ID, PARKID, ND, LJKFMJ, NDTRCZZJ) KEY (ID) VALUES (?, 'PS_PARK2', ?, ?, ?)";
		// The assertions expect rows in ND order: 2017 is the second element, and the first
		// carries 2016's NDTRCZZJ of 300.
		jdbc.update(sql, "PS_E1", "2016", 10, 300);
		jdbc.update(sql, "PS_E2", "2017", 12.5, 200);
		JSONArray area = JSON.parseArray(call("/parkStatAct/loadParkLJKFMJForYear", "id", "PS_PARK2"));
		assertEquals("2017", area.getJSONObject(1).getString("ND"));
		assertEquals(12.5, area.getJSONObject(1).getDoubleValue("LJKFMJ"), 0);
		assertEquals(300, JSON.parseArray(call("/parkStatAct/loadParkNDTRCZZJForYear", "id", "PS_PARK2")).getJSONObject(0).getIntValue("NDTRCZZJ"));
		// An empty id applies no park filter, so at least the two rows above come back.
		assertTrue(JSON.parseArray(call("/parkStatAct/loadParkLJKFMJForYear", "id", "")).size() >= 2);
	}
}
