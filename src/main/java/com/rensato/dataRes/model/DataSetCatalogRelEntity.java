/*
 * Maps one link row between a data set id and a catalog id.
 */
package com.rensato.dataRes.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 数据集与数据资源目录的关联
 */
@Table(name = "DR_DATASET_CATALOG_REL")
public class DataSetCatalogRelEntity implements BaseEntity {
	private String id;
	// 数据集id
	private String dataSetId;
	// 目录id
	private String catalogId;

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

	public String getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(String dataSetId) {
		this.dataSetId = dataSetId;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
}
