/*
 * Maps park rows with only the id as a property; the id is assigned before insert because of
 * @AssignID.
 */
package com.rensato.park.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 园区（DM_PARK_INFO，按管理机构 ORGID 对应）
 */
@Table(name = "DM_PARK_INFO")
public class ParkEntity implements BaseEntity {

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
