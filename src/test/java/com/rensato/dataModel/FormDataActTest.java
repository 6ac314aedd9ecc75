/*
 * Drives form data of designed models through /formDataAct as the admin. Each test builds its
 * models with the designer helpers, posts rows as Base64 JSON through submit, and checks the
 * tables by SQL and the answers of findById. The tests cover every field kind, unique checks,
 * attachment commit, tree order and moves, and the interceptor hooks bound to a model.
 */
package com.rensato.dataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;

import com.alibaba.fastjson.JSONObject;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;

public class FormDataActTest extends DataModelTestBase {

	/** an interceptor bean that writes down the hooks it saw */
	public static class Recorder implements DataEventInterceptor {
		/**
		 * Each hook appends its name in call order, and the test compares the whole list.
		 */
		final List<String> seen = new ArrayList<String>();
		public void afterSave(DataModelDefEntity dm, FormModelData data, FormFieldDataMap map) { seen.add("afterSave"); }
		public void afterAdd(DataModelDefEntity dm, FormModelData data, FormFieldDataMap map) { seen.add("afterAdd"); }
		public void afterUpdate(DataModelDefEntity dm, FormModelData data, FormFieldDataMap map) { seen.add("afterUpdate"); }
		public void afterDelete(String table, String id) { seen.add("afterDelete " + table); }
	}

	/** posts one row of model code; answers the id of the newest row of the table */
	private String submit(String code, Object... pairs) throws Exception {
		// With true the JSON object keeps its keys in insertion order, so fields go out in the
		// order given.
		JSONObject fields = new JSONObject(true);
		// pairs alternates field code and value. A value may be a string, a ref object, or a list
		// for multipleRef and subModel fields.
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put((String) pairs[i], pairs[i + 1]);
		}
		JSONObject form = new JSONObject().fluentPut("datas", Arrays.asList(new JSONObject().fluentPut("code", code).fluentPut("fields", fields)));
		ok(call("/formDataAct/submit", "datas", b64(form)));
		// Picks the most recently modified row, by MODTIME and then ID descending.
		return jdbc.queryForObject("select ID from " + code + " order by MODTIME desc, ID desc fetch first 1 rows only", String.class);
	}

	/**
	 * A reference value in the shape the form sends: an object holding only the target id.
	 */
	private static JSONObject ref(String id) {
		return new JSONObject().fluentPut("id", id);
	}

	@Test
	public void addEditReadAndDeleteRowsOfEveryFieldKind() throws Exception {
		// The referenced and child models are built first. The child carries its own PARENTID to
		// receive the parent's id.
		String ref = model("DM_H8D_REF");
		field(ref, "TITLE", "varchar", "size", "50");
		build(ref);
		String child = model("DM_H8D_LINE");
		field(child, "PARENTID", "varchar", "size", "50");
		field(child, "ITEM", "varchar", "size", "50");
		build(child);
		String dm = model("DM_H8D");
		field(dm, "NAME", "varchar", "size", "50", "checkDuplicate", "1");
		field(dm, "AMOUNT", "number", "size", "10", "scale", "2");
		field(dm, "BDAY", "date", "controlType", "date", "dateTimeFormat", "yyyy-MM-dd");
		field(dm, "SEEN", "dateTime", "controlType", "dateTime", "dateTimeFormat", "yyyy-MM-dd HH:mm:ss", "isDefaultTime", "1");
		field(dm, "NOTE", "blob");
		field(dm, "OWNER", "singleRef", "relDataModelCode", "DM_H8D_REF", "relDataModelViewFieldCode", "TITLE");
		build(dm);
		// TAGS and LINES are added after build, since neither kind needs a column in DM_H8D.
		field(dm, "TAGS", "multipleRef", "relDataModelCode", "DM_H8D_REF", "relDataModelViewFieldCode", "TITLE");
		field(dm, "LINES", "subModel", "relDataModelCode", "DM_H8D_LINE", "relDataModelFieldCode", "PARENTID");
		String r1 = submit("DM_H8D_REF", "TITLE", "甲");
		String r2 = submit("DM_H8D_REF", "TITLE", "乙");

		String id = submit("DM_H8D", "NAME", "一", "AMOUNT", "12.5", "BDAY", "2024-05-01", "NOTE", "长文本", "OWNER", ref(r1),
				"TAGS", Arrays.asList(ref(r1), ref(r2)), "LINES", Arrays.asList(new JSONObject().fluentPut("ITEM", "a")));
		Map<String, Object> row = jdbc.queryForMap("select * from DM_H8D where ID = ?", id);
		// The singleRef column stores only the referenced id. DATAUSERID comes out as 1 for a row
		// posted by the admin.
		assertEquals(r1, row.get("OWNER"));
		assertEquals("1", row.get("DATAUSERID"));
		assertEquals(12.5, ((Number) row.get("AMOUNT")).doubleValue(), 0);
		// Each TAGS reference becomes one link-table row keyed by DM_H8D_ID. Each LINES row goes
		// into the child table with PARENTID set to the new id.
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from DM_H8D_TAGS where DM_H8D_ID = ?", Integer.class, id));
		assertEquals("a", jdbc.queryForObject("select ITEM from DM_H8D_LINE where PARENTID = ?", String.class, id));

		// findById answers field codes in lower case. A date comes back with a zero time, a blob
		// as its text, and a singleRef as an object of the referenced row.
		JSONObject read = json(call("/formDataAct/findById", "code", "DM_H8D", "id", id));
		assertEquals("一", read.getString("name"));
		assertEquals("2024-05-01 00:00:00", read.getString("bday"));
		assertEquals("长文本", read.getString("note"));
		assertEquals("甲", read.getJSONObject("owner").getString("title"));
		assertEquals(2, read.getJSONArray("tags").size());

		// Only NAME, OWNER and TAGS are sent. Fields left out keep their values, so AMOUNT stays
		// 12.5. OWNER may be a bare id, and TAGS is replaced by the new list.
		submit("DM_H8D", "ID", id, "NAME", "一改", "OWNER", r2, "TAGS", Arrays.asList(ref(r2)));
		row = jdbc.queryForMap("select * from DM_H8D where ID = ?", id);
		assertEquals("一改", row.get("NAME"));
		assertEquals(r2, row.get("OWNER"));
		assertEquals(12.5, ((Number) row.get("AMOUNT")).doubleValue(), 0);
		assertEquals(r2, jdbc.queryForObject("select DM_H8D_REF_ID from DM_H8D_TAGS where DM_H8D_ID = ?", String.class, id));
		// An empty list removes every link of the row.
		submit("DM_H8D", "ID", id, "TAGS", new ArrayList<Object>());
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from DM_H8D_TAGS where DM_H8D_ID = ?", Integer.class, id));

		ok(call("/formDataAct/delByIds", "code", "DM_H8D", "ids", id));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from DM_H8D where ID = ?", Integer.class, id));
		// A deleted row gives an empty body.
		assertEquals("", call("/formDataAct/findById", "code", "DM_H8D", "id", id));
	}

	@Test
	public void aUniqueFieldRefusesADuplicateValue() throws Exception {
		String dm = model("DM_H8D_UNQ");
		field(dm, "NAME", "varchar", "size", "50", "checkDuplicate", "1");
		build(dm);
		String id = submit("DM_H8D_UNQ", "NAME", "同");
		// This post carries no ID, so it is an add, and its equal NAME is refused.
		JSONObject form = new JSONObject().fluentPut("datas", Arrays.asList(new JSONObject().fluentPut("code", "DM_H8D_UNQ")
				.fluentPut("fields", new JSONObject().fluentPut("NAME", "同"))));
		JSONObject res = json(call("/formDataAct/submit", "datas", b64(form)));
		assertFalse(res.getBooleanValue("success"));
		assertEquals("该数据已存在", res.getString("msg"));
		submit("DM_H8D_UNQ", "ID", id, "NAME", "同"); // the row itself is no duplicate
		// a unique single reference is compared by the referenced id
		String other = model("DM_H8D_UNQ2");
		field(other, "NAME", "varchar", "size", "50");
		field(other, "OWNER", "singleRef", "relDataModelCode", "DM_H8D_UNQ", "relDataModelViewFieldCode", "NAME", "checkDuplicate", "1");
		build(other);
		submit("DM_H8D_UNQ2", "NAME", "a", "OWNER", ref(id));
		form = new JSONObject().fluentPut("datas", Arrays.asList(new JSONObject().fluentPut("code", "DM_H8D_UNQ2")
				.fluentPut("fields", new JSONObject().fluentPut("NAME", "b").fluentPut("OWNER", ref(id)))));
		// NAME differs, b against a, yet the row is refused, so the reference alone made it a
		// duplicate.
		assertEquals("该数据已存在", json(call("/formDataAct/submit", "datas", b64(form))).getString("msg"));
	}

	@Test
	public void everyAttachmentFieldCommitsItsOwnSet() throws Exception {
		String dm = model("DM_H8D_ATT");
		field(dm, "PHOTO", "varchar", "size", "50", "controlType", "fileUpload");
		field(dm, "PAPER", "varchar", "size", "50", "controlType", "fileUpload");
		build(dm);
		// Two attachments sit in separate sets, with TEMPSTATE left to its column default.
		jdbc.update("insert into PF_ATTACHMENT (ID, ATTSETID) values ('T_ATT_1', 'T_SET_PHOTO'), ('T_ATT_2', 'T_SET_PAPER')");
		submit("DM_H8D_ATT", "PHOTO", "T_SET_PHOTO", "PAPER", "T_SET_PAPER");
		// Both attachments have TEMPSTATE 0 after one submit, so each fileUpload field committed
		// the set whose id was its value.
		assertEquals(2, (int) jdbc.queryForObject("select count(*) from PF_ATTACHMENT where ID like 'T_ATT_%' and TEMPSTATE = 0", Integer.class));
	}

	@Test
	public void treeRowsAreReorderedAndMoved() throws Exception {
		String dm = model("DM_H8D_TREE", "isTree", "1");
		field(dm, "NAME", "varchar", "size", "50");
		build(dm);
		// PID -1 puts both rows at the root.
		String a = submit("DM_H8D_TREE", "PID", "-1", "NAME", "a");
		String b = submit("DM_H8D_TREE", "PID", "-1", "NAME", "b");
		// setSort with action up moves b one place up among rows of the same PID, so ordering by
		// SN gives b before a.
		ok(call("/formDataAct/setSort", "code", "DM_H8D_TREE", "id", b, "refField", "PID", "action", "up"));
		assertEquals(Arrays.asList("b", "a"), jdbc.queryForList("select NAME from DM_H8D_TREE order by SN", String.class));
		// seqTreeNodes moves the listed ids under pid; here b becomes a child of a.
		ok(call("/formDataAct/seqTreeNodes", "code", "DM_H8D_TREE", "pid", a, "ids", b));
		assertEquals(a, jdbc.queryForObject("select PID from DM_H8D_TREE where ID = ?", String.class, b));
	}

	@Test
	public void aBoundInterceptorRunsOnSaveAndDelete() throws Exception {
		// The recorder is registered in the root context, the parent of wac, under the name the
		// binding below refers to.
		ConfigurableListableBeanFactory beans = ((ConfigurableApplicationContext) wac.getParent()).getBeanFactory();
		Recorder recorder = new Recorder();
		beans.registerSingleton("h8Recorder", recorder);
		String dm = model("DM_H8D_EVT");
		field(dm, "NAME", "varchar", "size", "50");
		build(dm);
		ok(call("/dataEventAct/save", "dataModelId", dm, "beanName", "h8Recorder"));
		String id = submit("DM_H8D_EVT", "NAME", "x");
		submit("DM_H8D_EVT", "ID", id, "NAME", "y");
		ok(call("/formDataAct/delByIds", "code", "DM_H8D_EVT", "ids", id));
		// An add fires afterAdd then afterSave, and an edit fires afterUpdate then afterSave. A
		// delete fires afterDelete with the table name.
		assertEquals(Arrays.asList("afterAdd", "afterSave", "afterUpdate", "afterSave", "afterDelete DM_H8D_EVT"), recorder.seen);
		assertTrue(jdbc.queryForList("select ID from DM_H8D_EVT", String.class).isEmpty());
	}
}
