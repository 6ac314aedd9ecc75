/*
 * Maps DR_CATALOG rows with only the id; @AssignID means the id must be set before insert.
 */
package com.rensato.dataRes.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 数据资源目录
 */
@Table(name = "DR_CATALOG")
public class DataResCatalogEntity implements BaseEntity {
	private String id;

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
}
