/*
 * Groups a table name and comment with its columns, kept in the order they were added.
 */
package com.rensato.core.db.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 表模型：表名、说明及字段
 */
public class TableModel {

	private String name;
	private String comment;
	private List<ColumnModel> columnList = new ArrayList<ColumnModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the live list, never null, so changes made by the caller alter this table.
	 */
	public List<ColumnModel> getColumnList() {
		return columnList;
	}

	public void addColumnModel(ColumnModel columnModel) {
		columnList.add(columnModel);
	}
}
