/*
 * Exercises the field-definition routes as the admin. On a built model, saving a field alters its
 * table at once, and renaming, resizing and deleting fields follow on the table. A multipleRef
 * gets a link table of its own. The tests also cover paging, filtering and reordering of the field
 * list, and refusal of a duplicate code.
 */
package com.rensato.dataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DataModelFieldDefActTest extends DataModelTestBase {

	@Test
	public void page() throws Exception {
		mvc.perform(get("/dataModelFieldDefAct/editView").cookie(admin)).andExpect(forwardedUrl("/WEB-INF/views//dataModel/dataModelDef/FieldEdit.jsp"));
	}

	@Test
	public void eachTypeOnABuiltModelGetsItsColumn() throws Exception {
		// The referenced model is built first, so the singleRef and multipleRef fields below have
		// a table to point at.
		String ref = model("DM_H8F_REF");
		field(ref, "TITLE", "varchar", "size", "50");
		build(ref);
		String id = model("DM_H8F_ALL");
		// The model is built before any field exists, so every column checked below is made by
		// saving the field, not by buildToPhy.
		build(id);
		field(id, "S", "varchar", "size", "20");
		field(id, "N", "number", "size", "10", "scale", "2");
		field(id, "I", "int", "size", "5");
		field(id, "D", "date", "controlType", "date", "dateTimeFormat", "yyyy-MM-dd");
		field(id, "T", "dateTime", "controlType", "dateTime", "dateTimeFormat", "yyyy-MM-dd HH:mm:ss");
		field(id, "C", "clob");
		field(id, "B", "blob");
		field(id, "F", "varchar", "size", "50", "controlType", "fileUpload");
		field(id, "R", "singleRef", "relDataModelCode", "DM_H8F_REF", "relDataModelViewFieldCode", "TITLE");
		field(id, "M", "multipleRef", "relDataModelCode", "DM_H8F_REF", "relDataModelViewFieldCode", "TITLE");
		field(id, "SUB", "subModel", "relDataModelCode", "DM_H8F_REF", "relDataModelFieldCode", "PARENTID");
		List<String> cols = columns("DM_H8F_ALL");
		assertTrue(cols.toString(), cols.containsAll(Arrays.asList("S CHARACTER VARYING", "N NUMERIC", "I NUMERIC", "D TIMESTAMP", "T TIMESTAMP",
				"C CHARACTER LARGE OBJECT", "B BINARY LARGE OBJECT", "F CHARACTER VARYING", "R CHARACTER VARYING")));
		assertEquals(18, cols.size()); // 9 presets + 9, none for M and SUB
		// A multipleRef gets no column. Instead it gets a link table named model code, underscore,
		// field code, recorded in MULTIRELDATAMODELCODE. That table has one id column per side,
		// named after each model code plus _ID, and is itself registered as a model in the owner's
		// group.
		assertEquals("DM_H8F_ALL_M", jdbc.queryForObject("select MULTIRELDATAMODELCODE from DM_DATAMODEL_FIELD_DEF where DATAMODELID = ? and CODE = 'M'", String.class, id));
		assertTrue(columns("DM_H8F_ALL_M").containsAll(Arrays.asList("DM_H8F_ALL_ID CHARACTER VARYING", "DM_H8F_REF_ID CHARACTER VARYING")));
		assertEquals("PLATFORM", jdbc.queryForObject("select DATAMODELGROUPCODE from DM_DATAMODEL_DEF where CODE = 'DM_H8F_ALL_M'", String.class));
	}

	@Test
	public void editAndDeleteFollowOnTheTable() throws Exception {
		// DM_H8F_ED2 serves only as the target of the multipleRef TAGS.
		model("DM_H8F_ED2");
		String id = model("DM_H8F_ED");
		String f = field(id, "OLD", "varchar", "size", "20");
		build(id);
		String m = field(id, "TAGS", "multipleRef", "relDataModelCode", "DM_H8F_ED2");
		JSONObject def = json(call("/dataModelFieldDefAct/findById", "id", f));
		assertEquals("OLD", def.getString("code"));
		// Saving with the existing id edits the field in place: code OLD becomes NEW and size 20
		// becomes 40. The sn is passed back as it was read.
		ok(call("/dataModelFieldDefAct/saveDef", "id", f, "dataModelId", id, "code", "NEW", "name", "新", "type", "varchar", "size", "40", "sn",
				def.getString("sn")));
		assertEquals(Integer.valueOf(40), jdbc.queryForObject("select CHARACTER_MAXIMUM_LENGTH from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = 'DM_H8F_ED' and COLUMN_NAME = 'NEW'", Integer.class));
		assertFalse(columns("DM_H8F_ED").contains("OLD CHARACTER VARYING"));
		// ids takes a comma-separated list. Deleting OLD and TAGS together leaves only the 9
		// presets in loadForList.
		ok(call("/dataModelFieldDefAct/delByIds", "ids", f + "," + m));
		assertFalse(columns("DM_H8F_ED").contains("NEW CHARACTER VARYING"));
		assertEquals(9, JSONArray.parseArray(call("/dataModelFieldDefAct/loadForList", "dataModelId", id)).size());
	}

	@Test
	public void listQueryAndOrder() throws Exception {
		String id = model("DM_H8F_ORD");
		String a = field(id, "QA", "varchar", "size", "10");
		String b = field(id, "QB", "varchar", "size", "10");
		// There are 11 fields: the 9 presets, QA and QB. Page 2 with size 5 holds fields 6 to 10,
		// a full five rows.
		JSONObject page = json(call("/dataModelFieldDefAct/query", "dataModelId", id, "pageSize", "5", "pageNumber", "2"));
		assertEquals(11, page.getIntValue("total"));
		assertEquals(5, page.getJSONArray("rows").size());
		assertEquals("QA", json(call("/dataModelFieldDefAct/query", "dataModelId", id, "filter", "{\"code\":\"QA\"}")).getJSONArray("rows").getJSONObject(0).getString("code"));
		String bSn = json(call("/dataModelFieldDefAct/findById", "id", b)).getString("sn");
		// sort moves a field one place using its id, its current index (its sn) and action up. QB,
		// the last field, moves ahead of QA.
		ok(call("/dataModelFieldDefAct/sort", "id", b, "index", bSn, "action", "up"));
		assertEquals(Arrays.asList("QB", "QA"), lastCodes(id));
		// updateSn sets the sn directly, and with sn 1 QA comes first in loadForList ahead of
		// every preset.
		ok(call("/dataModelFieldDefAct/updateSn", "id", a, "sn", "1"));
		assertEquals("QA", JSONArray.parseArray(call("/dataModelFieldDefAct/loadForList", "dataModelId", id)).getJSONObject(0).getString("code"));
	}

	@Test
	public void aDuplicateFieldIsRefused() throws Exception {
		String id = model("DM_H8F_DUP");
		field(id, "X", "varchar", "size", "10");
		// Code x differs from the saved X only in case, yet it is refused, so the duplicate check
		// ignores case.
		JSONObject res = json(call("/dataModelFieldDefAct/saveDef", "dataModelId", id, "code", "x", "name", "x", "type", "varchar"));
		assertFalse(res.getBooleanValue("success"));
		assertEquals("该字段已存在", res.getString("msg"));
	}

	/**
	 * Answers the codes of the last two entries of loadForList, in its order.
	 */
	private List<String> lastCodes(String dmId) throws Exception {
		JSONArray list = JSONArray.parseArray(call("/dataModelFieldDefAct/loadForList", "dataModelId", dmId));
		return Arrays.asList(list.getJSONObject(list.size() - 2).getString("code"), list.getJSONObject(list.size() - 1).getString("code"));
	}
}
