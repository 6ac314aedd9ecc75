/*
 * Checks two things. Projects are bound to an enterprise through ENTID. Saving an enterprise form
 * creates an org under ORG_ENTERPRISE and a login user with the ROLE_PARK_INFO role; editing the
 * form renames that org, and deleting it removes the org, the user and the enterprise row
 * together.
 */
package com.rensato.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.Map;

import org.junit.Test;

public class EnterpriseActTest extends AbstractParkTest {

	@Test
	public void projectsAreBoundToAnEnterprise() throws Exception {
		mvc.perform(as(admin, "/enterpriseAct/viewProjects")).andExpect(forwardedUrl("/WEB-INF/views//park/enterprise/ViewProjects.jsp"));
		project("EN_P1", "ORG_PARK", 2);
		project("EN_P2", "ORG_PARK", 2);
		// ids takes a comma-separated list, so both projects get ENTID EN_E and the filtered query
		// totals 2.
		ok(call("/enterpriseAct/bindProjects", "ids", "EN_P1,EN_P2", "entid", "EN_E"));
		assertEquals("EN_E", row("DM_PROJECT_INFO", "EN_P2").get("ENTID"));
		assertEquals(2, json(call("/queryDefAction/queryDatas", "code", "DM_PROJECT_INFO", "searchData", "{\"ENTID\":\"EN_E\"}")).getIntValue("total"));
	}

	@Test
	public void enterpriseFormKeepsItsOrgAndInfoUser() throws Exception {
		assertTrue(submit(admin, "DM_ENTERPRISE_INFO", "NAME", "宏达科技", "CREDITCODE", "91EN0001", "ACCOUNT", "en_hd", "PWD", "pw1")
				.getBooleanValue("success"));
		// The first save sends no ORGID, so the generated org ID is read back from the saved row.
		Map<String, Object> ent = jdbc.queryForMap("select * from DM_ENTERPRISE_INFO where CREDITCODE = '91EN0001'");
		String orgId = (String) ent.get("ORGID");
		Map<String, Object> org = row("PF_ORG", orgId);
		assertEquals("ORG_ENTERPRISE", org.get("PID"));
		assertEquals("ENTERPRISE", org.get("ORGTYPE"));
		String userId = jdbc.queryForObject("select ID from PF_USER where LOGINNAME = 'en_hd'", String.class);
		// The user's USERNAME is the enterprise NAME followed by a suffix.
		assertEquals("宏达科技信息员", row("PF_USER", userId).get("USERNAME"));
		assertEquals(1, (int) jdbc.queryForObject("select count(1) from PF_ROLE_USER where USERID = ? and ROLEID = 'ROLE_PARK_INFO'", Integer.class, userId));
		// Logging in with the ACCOUNT and PWD from the form gives a session whose bureau org is
		// the new org.
		assertEquals(orgId, json(body(loginSession("en_hd", "pw1"), "/userAction/findCurrentUser")).getJSONObject("bureauOrg").getString("id"));

		// The edit passes ID and ORGID back, and the org's NAME then follows the new enterprise
		// NAME.
		assertTrue(submit(admin, "DM_ENTERPRISE_INFO", "ID", ent.get("ID"), "NAME", "宏达集团", "CREDITCODE", "91EN0001", "ORGID", orgId)
				.getBooleanValue("success"));
		assertEquals("宏达集团", row("PF_ORG", orgId).get("NAME"));

		// Deleting through the generic form delete also removes the enterprise's org and its user.
		ok(call("/formDataAct/delByIds", "code", "DM_ENTERPRISE_INFO", "ids", (String) ent.get("ID")));
		assertEquals(0, (int) jdbc.queryForObject("select count(1) from PF_ORG where ID = ?", Integer.class, orgId));
		assertEquals(0, (int) jdbc.queryForObject("select count(1) from PF_USER where LOGINNAME = 'en_hd'", Integer.class));
		assertEquals(0, (int) jdbc.queryForObject("select count(1) from DM_ENTERPRISE_INFO where ID = ?", Integer.class, ent.get("ID")));
	}
}
