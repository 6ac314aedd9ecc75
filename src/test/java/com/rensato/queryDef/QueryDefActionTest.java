package com.rensato.queryDef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;

public class QueryDefActionTest extends WebTestBase {


	private static final String TABLE = "DM_QD_FRUIT";
	private static final String SQL = "select * from " + TABLE + " where 1=1 ";

	@Before
	public void fruits() {
		jdbc.execute("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID VARCHAR2(50) PRIMARY KEY, NAME VARCHAR2(100), AGE NUMBER(10), PID VARCHAR2(50))");
		String[][] rows = { { "1", "apple", "10", "0" }, { "2", "banana", "20", "1" }, { "3", "cherry", "30", "1" }, { "4", "apricot", "40", "2" },
				{ "5", "date", "50", "0" } };
		for (String[] r : rows) {
			jdbc.update("MERGE INTO " + TABLE + " (ID, NAME, AGE, PID) KEY (ID) VALUES (?, ?, ?, ?)", (Object[]) r);
		}
	}

	/** a query definition saved through the page's route; answers it with its columns, search fields and script */
	private JSONObject define(String code, String sqlStr, String viewType) throws Exception {
		JSONObject def = new JSONObject().fluentPut("code", code).fluentPut("title", code + "标题").fluentPut("sqlStr", sqlStr)
				.fluentPut("dataModelGroupCode", "PLATFORM").fluentPut("viewType", viewType);
		ok(call("/queryDefAction/saveQueryDef", "datas", b64(def)));
		return found(code);
	}

	private JSONObject found(String code) throws Exception {
		return json(call("/queryDefAction/findQueryDefByCode", "code", code, "withStruts", "true"));
	}

	/** search fields: name, conditionType, inputWap, inputValue, asScriptCal per 5 values */
	private void searchCols(JSONObject def, Object... v) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < v.length; i += 5) {
			list.add(new JSONObject().fluentPut("queryDefId", def.getString("id")).fluentPut("name", v[i]).fluentPut("conditionType", v[i + 1])
					.fluentPut("inputWap", v[i + 2]).fluentPut("inputValue", v[i + 3]).fluentPut("asScriptCal", v[i + 4]));
		}
		ok(call("/queryDefAction/saveSearchColDefs", "datas", JSON.toJSONString(list)));
	}

	private JSONObject datas(String code, String... params) throws Exception {
		String[] all = new String[params.length + 2];
		all[0] = "code";
		all[1] = code;
		System.arraycopy(params, 0, all, 2, params.length);
		return json(call("/queryDefAction/queryDatas", all));
	}

	private long total(String code, String searchData) throws Exception {
		return json(call("/queryDefAction/queryTotal", "code", code, "searchData", searchData)).getLongValue("total");
	}

	private static List<String> names(JSONArray rows) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			names.add(rows.getJSONObject(i).getString("NAME"));
		}
		return names;
	}


	@Test
	public void pagesAndTplViewByViewType() throws Exception {
		String[][] pages = { { "indexView", "def/Index" }, { "viewColumnView", "def/ViewColumn" }, { "searchColumn", "def/SearchColumn" },
				{ "scriptDefFormView", "def/ScriptDefForm" }, { "queryDefEditView", "def/QueryDefEdit" }, { "columnSelectorView", "def/ColumnSelector" },
				{ "tplSelector", "tpl/Selector" } };
		for (String[] p : pages) {
			view("/queryDefAction/" + p[0], "/dataModel/query/" + p[1]);
		}
		String[][] types = { { "grid", "Index" }, { "tree", "TreeIndex" }, { "treeGrid", "TreeGridIndex" }, { "dateView", "DateViewIndex" } };
		for (String[] t : types) {
			define("QD_VIEW_" + t[0], SQL, t[0]);
			// the link written into the function point ends in .do
			view("/queryDefAction/tplView.do?code=QD_VIEW_" + t[0], "/dataModel/query/tpl/" + t[1]);
		}
	}

	private void view(String url, String name) throws Exception {
		mvc.perform(as(admin, url)).andExpect(forwardedUrl("/WEB-INF/views/" + name + ".jsp"));
		assertTrue(name, new File("src/main/webapp/WEB-INF/views" + name + ".jsp").isFile());
	}

	@Test
	public void saveCreatesFunctionPointThenListEditFindAndDelete() throws Exception {
		JSONObject def = define("QD_CRUD", SQL, "grid");
		String fp = def.getString("funcPointId");
		assertEquals("/queryDefAction/tplView.do?code=QD_CRUD", jdbc.queryForObject("select URL from PF_FUNCPOINT where ID = ?", String.class, fp));
		JSONObject list = json(call("/queryDefAction/loadQueryDefs", "dataModelGroupCode", "", "filter", "{\"title\":\"QD_CRUD\"}"));
		assertEquals(1, list.getIntValue("total"));

		def.put("title", "改名");
		ok(call("/queryDefAction/saveQueryDef", "datas", b64(def)));
		assertEquals("改名", json(call("/queryDefAction/findQueryDefById", "id", def.getString("id"))).getString("title"));
		assertEquals("平台-改名-查询", jdbc.queryForObject("select NAME from PF_FUNCPOINT where ID = ?", String.class, fp));

		ok(call("/queryDefAction/delQueryDefByIds", "ids", def.getString("id")));
		assertEquals("", call("/queryDefAction/findQueryDefById", "id", def.getString("id")));
	}

	@Test
	public void columnSelectorReadsTheTableOrTheSelect() throws Exception {
		JSONObject byTable = define("QD_COLS_T", TABLE, "grid");
		JSONObject bySql = define("QD_COLS_S", "select NAME, AGE * 2 DOUBLED from " + TABLE, "grid");
		JSONArray cols = json(call("/queryDefAction/loadColumns", "id", byTable.getString("id"))).getJSONArray("rows");
		assertEquals(4, cols.size());
		assertEquals("AGE", cols.getJSONObject(2).getString("name"));
		cols = json(call("/queryDefAction/loadColumns", "id", bySql.getString("id"))).getJSONArray("rows");
		assertEquals("DOUBLED", cols.getJSONObject(1).getString("label"));
	}

	@Test
	public void viewColumnsSaveInOrderListAndRemove() throws Exception {
		String id = define("QD_VIEWCOLS", SQL, "grid").getString("id");
		JSONArray list = new JSONArray();
		list.add(new JSONObject().fluentPut("queryDefId", id).fluentPut("name", "name"));
		list.add(new JSONObject().fluentPut("queryDefId", id).fluentPut("name", "age"));
		ok(call("/queryDefAction/saveViewColDefs", "datas", b64(list)));
		JSONArray saved = JSON.parseArray(call("/queryDefAction/loadViewColDefs", "id", id));
		assertEquals("NAME", saved.getJSONObject(0).getString("name"));
		assertEquals(2, saved.getJSONObject(1).getIntValue("indexValue"));
		ok(call("/queryDefAction/removeViewColDef", "id", saved.getJSONObject(0).getString("id")));
		assertEquals("AGE", found("QD_VIEWCOLS").getJSONArray("viewColumns").getJSONObject(0).getString("name"));
	}

	@Test
	public void searchColumnsSaveListAndRemove() throws Exception {
		JSONObject def = define("QD_SEARCHCOLS", SQL, "grid");
		searchCols(def, "name", 2, 1, null, 0, "age", 11, 1, null, 0);
		JSONArray saved = JSON.parseArray(call("/queryDefAction/loadSearchColDefs", "id", def.getString("id")));
		assertEquals("AGE", saved.getJSONObject(1).getString("name"));
		ok(call("/queryDefAction/removeSearchColDef", "id", saved.getJSONObject(0).getString("id")));
		assertEquals(1, found("QD_SEARCHCOLS").getJSONArray("searchColumns").size());
	}

	@Test
	public void queryDatasPagesFiltersSortsAndCounts() throws Exception {
		JSONObject def = define("QD_RUN", SQL, "grid");
		searchCols(def, "name", 5, 1, null, 0, "age", 11, 1, null, 0);
		JSONObject page = datas("QD_RUN", "pageNumber", "2", "pageSize", "2", "sortName", "AGE", "sortOrder", "desc");
		assertEquals(5, page.getIntValue("total"));
		assertEquals("[cherry, banana]", names(page.getJSONArray("rows")).toString());
		page = datas("QD_RUN", "searchData", "{\"name\":\"ap\",\"AGE\":\"5\",\"AGE_e\":\"40\"}", "sortName", "NAME", "sortOrder", "asc");
		assertEquals("[apple, apricot]", names(page.getJSONArray("rows")).toString());
		assertEquals(2, page.getIntValue("total"));
		assertEquals(2, total("QD_RUN", "{\"name\":\"ap\",\"AGE\":\"5\",\"AGE_e\":\"40\"}"));
		assertEquals(3, total("QD_RUN", "{\"AGE_e\":\"30\"}"));
	}

	@Test
	public void eachConditionTypeAndAFixedValue() throws Exception {
		JSONObject def = define("QD_OPS", SQL, "grid");
		// op, value, rows whose AGE matches
		Object[][] cases = { { 3, "30", 1 }, { 4, "30", 4 }, { 7, "30", 2 }, { 8, "30", 3 }, { 9, "30", 2 }, { 10, "30", 3 } };
		for (Object[] c : cases) {
			searchCols(def, "age", c[0], 1, null, 0);
			assertEquals("op " + c[0], ((Integer) c[2]).longValue(), total("QD_OPS", "{\"age\":\"" + c[1] + "\"}"));
			ok(call("/queryDefAction/removeSearchColDef", "id", found("QD_OPS").getJSONArray("searchColumns").getJSONObject(0).getString("id")));
		}
		searchCols(def, "name", 6, 3, "y", 0);
		assertEquals("[cherry]", names(datas("QD_OPS", "searchData", "{}").getJSONArray("rows")).toString());
		assertEquals(1, total("QD_OPS", null)); // no search data: the fixed value still applies
	}

	@Test
	public void countOfADistinctOrAnOrderedSelect() throws Exception {
		define("QD_DISTINCT", "select distinct PID from " + TABLE + " where 1=1 ", "grid");
		assertEquals(3, total("QD_DISTINCT", null));
		assertEquals(3, datas("QD_DISTINCT").getIntValue("total"));
		define("QD_ORDERED", "select * from " + TABLE + " order by NAME", "grid");
		assertEquals(5, total("QD_ORDERED", null));
	}

	@Test
	public void scriptAddsSqlAndGetsItsSearchFields() throws Exception {
		JSONObject def = define("QD_SCRIPT", SQL, "grid");
		searchCols(def, "age", 10, 1, null, 1);
		String script = "map.scriptFilters?.AGE ? ' and AGE >= ' + map.scriptFilters.AGE.value + ' and AGE <= 40' : ' and AGE > 30'";
		ok(call("/queryDefAction/saveScriptDef", "datas", b64(new JSONObject().fluentPut("queryDefId", def.getString("id")).fluentPut("scriptContentStr", script))));
		assertEquals(script, json(call("/queryDefAction/findScriptDefByQueryDefId", "queryDefId", def.getString("id"))).getString("scriptContentStr"));
		assertEquals(2, total("QD_SCRIPT", "{}"));
		assertEquals("[banana, cherry, apricot]", names(datas("QD_SCRIPT", "searchData", "{\"age\":\"20\"}", "sortName", "AGE").getJSONArray("rows")).toString());
	}

	@Test
	public void scriptAloneGivesTheSql() throws Exception {
		JSONObject def = define("QD_SCRIPT_ONLY", "", "grid");
		ok(call("/queryDefAction/saveScriptDef", "datas", b64(new JSONObject().fluentPut("queryDefId", def.getString("id"))
				.fluentPut("scriptContentStr", "'select NAME, AGE from " + TABLE + " where AGE < 40'"))));
		JSONObject page = datas("QD_SCRIPT_ONLY", "pageSize", "2", "sortName", "AGE", "sortOrder", "desc");
		assertEquals(3, page.getIntValue("total"));
		assertEquals("[cherry, banana]", names(page.getJSONArray("rows")).toString());
		assertEquals(3, total("QD_SCRIPT_ONLY", null));
	}

	@Test
	public void treeDatasByParent() throws Exception {
		define("QD_TREE", SQL, "tree");
		assertEquals(2, JSON.parseArray(call("/queryDefAction/queryTreeDatas", "code", "QD_TREE", "PID", "1")).size());
		assertEquals(5, JSON.parseArray(call("/queryDefAction/queryTreeDatas", "code", "QD_TREE", "PID", "")).size());
	}

	@Test
	public void exportThenImportBringsTheDefinitionBack() throws Exception {
		JSONObject def = define("QD_EXCHANGE", SQL, "grid");
		searchCols(def, "name", 2, 1, null, 0);
		byte[] file = mvc.perform(as(admin, "/queryDefAction/export", "ids", def.getString("id"))).andReturn().getResponse().getContentAsByteArray();
		ok(call("/queryDefAction/delQueryDefByIds", "ids", def.getString("id")));
		String body = mvc.perform(multipart("/queryDefAction/import").file(new MockMultipartFile("filedata", "q.json", "application/json", file))
				.param("dataModelGroupCode", "PARK").cookie(admin)).andReturn().getResponse().getContentAsString();
		ok(body);
		JSONObject back = found("QD_EXCHANGE");
		assertEquals("PARK", back.getString("dataModelGroupCode"));
		assertEquals("NAME", back.getJSONArray("searchColumns").getJSONObject(0).getString("name"));
		assertEquals(1, total("QD_EXCHANGE", "{\"name\":\"ban\"}"));
	}

	@Test
	public void buttonOfTheQueryFunctionPointReachesTheUsersHoldingIt() throws Exception {
		JSONObject def = define("QD_BTN", SQL, "grid");
		ok(call("/optBtnAction/save", "funcPointId", def.getString("funcPointId"), "title", "删除", "optAuthCode", "qd_btn_del",
				"exeScript", "App.post('/formDataAct/delByIds', {code: code, ids: checked()})"));
		assertEquals("删除", found("QD_BTN").getJSONArray("optBtns").getJSONObject(0).getString("title"));

		addUser("U_QD_BTN", "qd_btn", 1, 0, "ORG_ROOT");
		jdbc.update("MERGE INTO PF_ROLE (ID, ROLENAME, ROLEKEY) KEY (ID) VALUES ('R_QD_BTN', 'qd', 'R_QD_BTN')");
		jdbc.update("MERGE INTO PF_ROLE_USER (ID, ROLEID, USERID) KEY (ID) VALUES ('RU_QD_BTN', 'R_QD_BTN', 'U_QD_BTN')");
		ok(call("/optAuthAction/setInRole", "ids", jdbc.queryForObject("select ID from PF_OPTAUTH where CODE = 'QD_BTN_DEL'", String.class),
				"roleId", "R_QD_BTN"));
		String holder = mvc.perform(as(loginSession("qd_btn", "pw"), "/userAction/findCurrentUser")).andReturn().getResponse().getContentAsString();
		assertTrue(holder, json(holder).getJSONArray("optAuths").contains("QD_BTN_DEL"));
		assertTrue(!json(call("/userAction/findCurrentUser")).getJSONArray("optAuths").contains("QD_BTN_DEL"));
	}
}
