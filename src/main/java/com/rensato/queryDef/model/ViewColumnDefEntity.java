/*
 * Names one display column of a query definition in QD_VIEW_COLUMN_DEF, linked to that definition
 * by queryDefId and placed among its siblings by indexValue.
 */
package com.rensato.queryDef.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 查询定义的展示列
 */
@Table(name = "QD_VIEW_COLUMN_DEF")
public class ViewColumnDefEntity implements BaseEntity {
	private String id;
	// 查询定义id
	private String queryDefId;
	// 列名（大写）
	private String name;
	// 顺序
	private Integer indexValue;

	@Override
	@Id
	@AssignID
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getQueryDefId() {
		return queryDefId;
	}

	public void setQueryDefId(String queryDefId) {
		this.queryDefId = queryDefId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * indexValue may be null; uniqueness among one definition's columns is not checked here.
	 */
	public Integer getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(Integer indexValue) {
		this.indexValue = indexValue;
	}
}
