/*
 * Exercises the model-designer routes end to end as the admin against the in-memory database. It
 * covers the page forwards, creating a model and what comes with it, and building, renaming and
 * dropping its table. It also covers deleting its definition and an export and import round trip.
 * Each test works on its own model codes, and table state is read back from INFORMATION_SCHEMA
 * through columns.
 */
package com.rensato.dataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DataModelDefActTest extends DataModelTestBase {

	@Test
	public void pages() throws Exception {
		mvc.perform(get("/dataModelDefAct/indexView").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views//dataModel/dataModelDef/Index.jsp"));
		mvc.perform(get("/dataModelDefAct/editView").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views//dataModel/dataModelDef/Edit.jsp"));
		// editTpl turns each code in dms and its CODE_ID parameter into a JSON map of code to ID,
		// set as request attribute dmParams. Here DM_A with DM_A_ID=7 gives {"DM_A":{"ID":"7"}}.
		mvc.perform(get("/dataModelDefAct/editTpl").param("dms", "DM_A").param("DM_A_ID", "7").cookie(admin))
				.andExpect(forwardedUrl("/WEB-INF/views//dataModel/form/tpl/Index.jsp"))
				.andExpect(request().attribute("dmParams", "{\"DM_A\":{\"ID\":\"7\"}}"));
		mvc.perform(get("/dataModelDefAct/viewTpl").param("dms", "DM_A").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views//dataModel/form/tpl/ViewIndex.jsp"));
	}

	@Test
	public void newModelGetsPresetFieldsQueryDefAndFunctionPoint() throws Exception {
		// isTree=1 travels through model's extra name/value pairs, and it is what adds the two
		// tree fields counted below.
		String id = model("DM_H8_NEW", "isTree", "1");
		JSONObject dm = json(call("/dataModelDefAct/findStrutsByCode", "code", "DM_H8_NEW"));
		assertEquals(id, dm.getString("id"));
		assertEquals(11, dm.getJSONArray("fields").size()); // 9 presets + PID, SN
		assertEquals("ID", dm.getJSONArray("fields").getJSONObject(0).getString("code"));
		// model names each model after its code plus 名, so findById answers DM_H8_NEW名.
		assertEquals("DM_H8_NEW名", json(call("/dataModelDefAct/findById", "id", id)).getString("name"));
		// Saving a model also registers a query definition with the same code. That definition is
		// joined to a function point whose URL opens the query template for that code.
		String url = jdbc.queryForObject("select f.URL from QD_QUERY_DEF q, PF_FUNCPOINT f where q.FUNCPOINTID = f.ID and q.CODE = 'DM_H8_NEW'", String.class);
		assertEquals("/queryDefAction/tplView.do?code=DM_H8_NEW", url);
		// The filter H8_NEW is only part of the code DM_H8_NEW, yet the search finds it, so the
		// code is not matched exactly. Exactly this one model turns up in group PLATFORM.
		JSONObject page = json(call("/dataModelDefAct/queryDefs", "dataModelGroupCode", "PLATFORM", "filter", "{\"code\":\"H8_NEW\"}"));
		assertEquals(1, page.getIntValue("total"));
		assertEquals("DM_H8_NEW", page.getJSONArray("rows").getJSONObject(0).getString("code"));
		// the same code again is refused and not saved twice
		assertFalse(json(call("/dataModelDefAct/save", "code", "DM_H8_NEW", "name", "又一个", "dataModelGroupCode", "PLATFORM")).getBooleanValue("success"));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from DM_DATAMODEL_DEF where CODE = 'DM_H8_NEW'", Integer.class));
	}

	@Test
	public void buildEditAndDeleteTableAndDefinition() throws Exception {
		String id = model("DM_H8_BLD");
		field(id, "TITLE", "varchar", "size", "100");
		// OWNER refers to its own model DM_H8_BLD, so a singleRef may point back at the model that
		// holds it.
		field(id, "OWNER", "singleRef", "relDataModelCode", "DM_H8_BLD", "relDataModelViewFieldCode", "TITLE");
		build(id);
		// columns reports H2's standard type names, in which a varchar column shows as CHARACTER
		// VARYING.
		assertTrue(columns("DM_H8_BLD").containsAll(Arrays.asList("TITLE CHARACTER VARYING", "OWNER CHARACTER VARYING")));
		JSONArray fields = json(call("/dataModelDefAct/findStrutsByCode", "code", "DM_H8_BLD")).getJSONArray("fields");
		assertEquals("singleRef", fields.getJSONObject(fields.size() - 1).getString("type"));
		// buildToPhy marks the definition as built with hasBuilt 1.
		assertEquals(1, json(call("/dataModelDefAct/findById", "id", id)).getIntValue("hasBuilt"));
		// Saving a built model with a new name carries that name onto the table comment, which is
		// read back from REMARKS.
		ok(call("/dataModelDefAct/save", "id", id, "code", "DM_H8_BLD", "name", "改名", "dataModelGroupCode", "PLATFORM", "hasBuilt", "1"));
		assertEquals("改名", jdbc.queryForObject("select REMARKS from INFORMATION_SCHEMA.TABLES where TABLE_NAME = 'DM_H8_BLD'", String.class));
		// delPhyInfos drops only the table. The columns go and hasBuilt falls back to 0, but the
		// definition stays, so the model can be built again just below.
		ok(call("/dataModelDefAct/delPhyInfos", "ids", id));
		assertTrue(columns("DM_H8_BLD").isEmpty());
		assertEquals(0, json(call("/dataModelDefAct/findById", "id", id)).getIntValue("hasBuilt"));
		build(id);
		// delDefs removes both the table and the model's field definitions.
		ok(call("/dataModelDefAct/delDefs", "ids", id));
		assertTrue(columns("DM_H8_BLD").isEmpty());
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from DM_DATAMODEL_FIELD_DEF where DATAMODELID = ?", Integer.class, id));
		String other = model("DM_H8_INFO");
		build(other);
		// delDefInfos is the reverse of delPhyInfos. The definition is gone and findById answers
		// an empty body, while the table remains.
		ok(call("/dataModelDefAct/delDefInfos", "ids", other));
		assertEquals("", call("/dataModelDefAct/findById", "id", other));
		assertFalse(columns("DM_H8_INFO").isEmpty());
	}

	@Test
	public void exportThenImportBringsTheModelBack() throws Exception {
		String id = model("DM_H8_EXP");
		field(id, "TITLE", "varchar", "size", "100");
		field(id, "OWNER", "singleRef", "relDataModelCode", "DM_H8_EXP", "relDataModelViewFieldCode", "TITLE");
		// LINES is a subModel of the same model keyed on OWNER, so the exported model depends only
		// on itself.
		field(id, "LINES", "subModel", "relDataModelCode", "DM_H8_EXP", "relDataModelFieldCode", "OWNER");
		build(id);
		// The export is taken as raw bytes and uploaded unchanged as the multipart part filedata.
		byte[] file = mvc.perform(get("/dataModelDefAct/export").param("ids", id).cookie(admin)).andReturn().getResponse().getContentAsByteArray();
		ok(call("/dataModelDefAct/delDefs", "ids", id));
		// Passing dataModelGroupCode PARK places the imported model in that group instead of
		// PLATFORM.
		String body = mvc.perform(multipart("/dataModelDefAct/import").file(new MockMultipartFile("filedata", "dm.txt", "text/plain", file))
				.param("dataModelGroupCode", "PARK").cookie(admin)).andReturn().getResponse().getContentAsString();
		ok(body);
		JSONObject dm = json(call("/dataModelDefAct/findStrutsByCode", "code", "DM_H8_EXP"));
		assertEquals("PARK", dm.getString("dataModelGroupCode"));
		// There are 12 fields: the 9 presets, then TITLE, OWNER and LINES, so index 10 is OWNER.
		assertEquals(12, dm.getJSONArray("fields").size());
		assertEquals("singleRef", dm.getJSONArray("fields").getJSONObject(10).getString("type"));
		assertTrue(columns("DM_H8_EXP").containsAll(Arrays.asList("TITLE CHARACTER VARYING", "OWNER CHARACTER VARYING")));
		// importing again onto the existing table keeps it
		ok(mvc.perform(multipart("/dataModelDefAct/import").file(new MockMultipartFile("filedata", "dm.txt", "text/plain", file)).cookie(admin))
				.andReturn().getResponse().getContentAsString());
		// The old id still finds all 12 fields, so the import restores the definition under the id
		// it was exported with.
		assertEquals(12, JSONArray.parseArray(call("/dataModelFieldDefAct/loadForList", "dataModelId", id)).size());
		// There are 11 columns: the 9 presets, TITLE and OWNER. LINES, a subModel, adds no column
		// to this table.
		assertEquals(11, columns("DM_H8_EXP").size());
		// the rebuilt columns keep their default time
		JSONObject row = new JSONObject().fluentPut("code", "DM_H8_EXP").fluentPut("fields", new JSONObject().fluentPut("TITLE", "t"));
		// The row sets only TITLE, so a non-null CREATETIME can only come from the column default.
		ok(call("/formDataAct/submit", "datas", b64(new JSONObject().fluentPut("datas", Arrays.asList(row)))));
		assertEquals(0, (int) jdbc.queryForObject("select count(1) from DM_H8_EXP where CREATETIME is null", Integer.class));
	}
}
