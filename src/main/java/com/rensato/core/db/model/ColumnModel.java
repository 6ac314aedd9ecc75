/*
 * Holds one column's description, either entered in the model designer or read from database
 * metadata, as mutable fields with plain accessors. The length getters turn unset values into 0,
 * and nullability starts as allowed.
 */
package com.rensato.core.db.model;

/**
 * 字段模型：数据模型设计器要建的字段，或从数据库元数据读出的字段
 */
public class ColumnModel {

	private String name;
	private String label;
	private String tableName;
	private String comment;
	/** varchar|number|int|date|dateTime|clob|blob，从元数据读出时为数据库类型名 */
	private String columnType;
	private String defaultValue;
	/**
	 * The three lengths are boxed so "not set" can be told apart from 0 while stored; only the
	 * setters see that difference.
	 */
	private Integer charLen;
	private Integer intLen;
	private Integer decimalLen;
	/**
	 * True when the column should default to the current time; kept apart from defaultValue.
	 */
	private boolean defaultTime;
	private boolean isPk;
	/**
	 * A new column accepts NULL until setIsNull(false) is called.
	 */
	private boolean isNull = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/** 未设置时为0 */
	public int getCharLen() {
		// Returns a primitive, so a null length reads as 0; through this getter a caller cannot
		// tell an unset length from an explicit 0.
		return charLen == null ? 0 : charLen;
	}

	public void setCharLen(Integer charLen) {
		this.charLen = charLen;
	}

	/** 未设置时为0 */
	public int getIntLen() {
		return intLen == null ? 0 : intLen;
	}

	public void setIntLen(Integer intLen) {
		this.intLen = intLen;
	}

	/** 未设置时为0 */
	public int getDecimalLen() {
		return decimalLen == null ? 0 : decimalLen;
	}

	public void setDecimalLen(Integer decimalLen) {
		this.decimalLen = decimalLen;
	}

	public boolean isDefaultTime() {
		return defaultTime;
	}

	public void setDefaultTime(boolean defaultTime) {
		this.defaultTime = defaultTime;
	}

	public boolean getIsPk() {
		return isPk;
	}

	public void setIsPk(boolean isPk) {
		this.isPk = isPk;
	}

	public boolean getIsNull() {
		return isNull;
	}

	public void setIsNull(boolean isNull) {
		this.isNull = isNull;
	}
}
