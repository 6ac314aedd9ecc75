/*
 * Holds one row for one data model. Constructors and setFields copy the given maps into a
 * case-insensitive map, and the typed getters read from it with fallbacks.
 */
package com.rensato.dataModel.model;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 一个数据模型（表）的一行表单数据：code 为数据模型编码（表名），fields 为字段值。
 * 字段编码不区分大小写（写入 "ID" 可用 "id" 读取）。
 * JSON 形式（FormDataVo 中的一项）：{"code":"DM_X","fields":{"ID":"...","NAME":"..."}}
 */
public class FormModelData {
	private String code;
	private Map<String, Object> fields = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	public FormModelData() {
	}

	public FormModelData(String code) {
		this.code = code;
	}

	public FormModelData(String code, Map<String, Object> fields) {
		this.code = code;
		if (fields != null) {
			// Entries are copied, so later changes to the passed map are not seen; keys that
			// differ only in case collapse into one entry.
			this.fields.putAll(fields);
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFields(Map<String, Object> fields) {
		// Clears first, so this replaces the fields rather than merging; putField(Map) merges
		// instead.
		this.fields.clear();
		if (fields != null) {
			this.fields.putAll(fields);
		}
	}

	public boolean containsKey(String key) {
		return fields.containsKey(key);
	}

	public void putField(String key, Object value) {
		fields.put(key, value);
	}

	public void putField(Map<String, Object> map) {
		fields.putAll(map);
	}

	public String getStrField(String key) {
		Object value = fields.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public String getStrField(String key, String defaultValue) {
		String value = getStrField(key);
		return value == null ? defaultValue : value;
	}

	public Integer getIntField(String key) {
		Object value = fields.get(key);
		if (value instanceof Number) {
			// Numbers are truncated, so 3.7 gives 3.
			return ((Number) value).intValue();
		}
		String str = getStrField(key);
		// A string is trimmed and parsed: " 12 " gives 12, blank gives null, and "abc" throws
		// NumberFormatException.
		return StringUtils.isBlank(str) ? null : Integer.valueOf(str.trim());
	}

	public boolean isStrField(String key) {
		// False for a missing key or a null value.
		return fields.get(key) instanceof String;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getMapField(String key, Map<String, Object> defaultValue) {
		Object value = fields.get(key);
		// Only checks that the value is a Map; its entries are not checked, so a wrong key or
		// value type shows up only when used.
		return value instanceof Map ? (Map<String, Object>) value : defaultValue;
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getListMapField(String key, List<Map<String, Object>> defaultValue) {
		Object value = fields.get(key);
		// Only checks for a List; elements that are not maps fail only when a caller reads them.
		return value instanceof List ? (List<Map<String, Object>>) value : defaultValue;
	}
}
