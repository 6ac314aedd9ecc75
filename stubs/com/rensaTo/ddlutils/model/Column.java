// Stand-in for the product maker's DDL library (com.rensaTo.ddlutils), which can't be had.
// Written from core/db/DdlDao's calls only.
package com.rensaTo.ddlutils.model;

/**
 * A column: name, description (the column comment), java.sql.Types type code, size, scale,
 * default value, primary key and NOT NULL flags.
 */
public class Column {

	private String name;
	private String description;
	private int typeCode;
	private String size;
	private int scale;
	private String defaultValue;
	private boolean primaryKey;
	private boolean required;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTypeCode() {
		return typeCode;
	}

	/** @param typeCode a java.sql.Types constant */
	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getScale() {
		return scale;
	}

	public void setSizeAndScale(int size, int scale) {
		this.size = String.valueOf(size);
		this.scale = scale;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
