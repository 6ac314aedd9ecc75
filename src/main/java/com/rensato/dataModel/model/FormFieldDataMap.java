/*
 * Collects fields to write, keyed by code while ignoring case.
 */
package com.rensato.dataModel.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * 要写入表的字段集合，按字段编码存放；编码不区分大小写（写入 "ID" 可用 "id" 读取），保留首次写入的大小写
 */
public class FormFieldDataMap {
	private Map<String, FormFieldData> datas = new TreeMap<String, FormFieldData>(String.CASE_INSENSITIVE_ORDER);

	public void add(String code, Object value, String type) {
		// A code that is equal ignoring case replaces the entry. After add("ID",1) then
		// add("id",2), the key stays "ID" but the stored item has code "id" and value 2.
		datas.put(code, new FormFieldData(code, value, type));
	}

	public void add(String code, Object value) {
		add(code, value, null);
	}

	public FormFieldDataMap remove(String code) {
		datas.remove(code);
		// Returns this so removals can be chained.
		return this;
	}

	public int size() {
		return datas.size();
	}

	public Map<String, FormFieldData> getDatas() {
		return datas;
	}

	public String getStrValue(String code) {
		FormFieldData field = datas.get(code);
		if (field == null || field.getValue() == null) {
			return null;
		}
		// Values that are not strings are turned into text, so 12 gives "12".
		return String.valueOf(field.getValue());
	}
}
