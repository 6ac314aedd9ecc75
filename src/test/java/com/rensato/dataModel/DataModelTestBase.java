package com.rensato.dataModel;


import java.util.List;


import com.rensato.WebTestBase;

/** Models, fields and tables made through the designer's routes, for the dataModel tests. */
public abstract class DataModelTestBase extends WebTestBase {


	/** a new model in group PLATFORM (name/value pairs may add isTree etc.); answers its id */
	protected String model(String code, String... params) throws Exception {
		String[] all = new String[params.length + 6];
		System.arraycopy(new String[] { "code", code, "name", code + "名", "dataModelGroupCode", "PLATFORM" }, 0, all, 0, 6);
		System.arraycopy(params, 0, all, 6, params.length);
		ok(call("/dataModelDefAct/save", all));
		return jdbc.queryForObject("select ID from DM_DATAMODEL_DEF where CODE = ?", String.class, code);
	}

	/** a new field of model dmId; answers its id */
	protected String field(String dmId, String code, String type, String... params) throws Exception {
		String[] all = new String[params.length + 8];
		System.arraycopy(new String[] { "dataModelId", dmId, "code", code, "name", code + "名", "type", type }, 0, all, 0, 8);
		System.arraycopy(params, 0, all, 8, params.length);
		ok(call("/dataModelFieldDefAct/saveDef", all));
		return jdbc.queryForObject("select ID from DM_DATAMODEL_FIELD_DEF where DATAMODELID = ? and CODE = ?", String.class, dmId, code);
	}

	protected void build(String dmId) throws Exception {
		ok(call("/dataModelDefAct/buildToPhy", "id", dmId));
	}

	/** the table's columns with their types, e.g. "NAME VARCHAR" */
	protected List<String> columns(String table) {
		return jdbc.queryForList("select COLUMN_NAME || ' ' || DATA_TYPE from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = ? order by ORDINAL_POSITION",
				String.class, table);
	}

}
