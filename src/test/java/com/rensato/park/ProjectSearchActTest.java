/*
 * Checks the search page forward, and that a DM_PROJECT_INFO query filtered by XMMC and by XMSQZT
 * 2 returns exactly the seeded project.
 */
package com.rensato.park;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

public class ProjectSearchActTest extends AbstractParkTest {

	@Test
	public void searchPageFindsProjectsByName() throws Exception {
		mvc.perform(as(admin, "/projectSearchAct/compQuery")).andExpect(forwardedUrl("/WEB-INF/views//park/search/CompQuery.jsp"));
		project("SE_P", "ORG_PARK", 2);
		JSONObject res = json(call("/queryDefAction/queryDatas", "code", "DM_PROJECT_INFO", "searchData", "{\"XMMC\":\"SE_P\",\"XMSQZT\":\"2\"}"));
		// total counts every match, so 1 means no other row matches both filters.
		assertEquals(1, res.getIntValue("total"));
		assertEquals("SE_P", res.getJSONArray("rows").getJSONObject(0).getString("ID"));
	}
}
