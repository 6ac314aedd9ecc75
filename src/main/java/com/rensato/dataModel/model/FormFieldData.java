/*
 * Holds one field value to write, fixed at construction, with no setters.
 */
package com.rensato.dataModel.model;

/**
 * 一个要写入的字段：字段编码（列名）、值、字段类型（varchar/number/int/date/dateTime/clob/blob...，可为空）
 */
public class FormFieldData {
	private String code;
	private Object value;
	/**
	 * Null when the field was added through the two-argument FormFieldDataMap.add.
	 */
	private String type;

	public FormFieldData(String code, Object value, String type) {
		this.code = code;
		this.value = value;
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public Object getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
