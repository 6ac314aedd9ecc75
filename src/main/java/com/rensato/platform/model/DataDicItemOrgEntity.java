/*
 * Persistence entity for the PF_DATADIC_ITEM_ORG table that holds one link row between a
 * dictionary item id and an organization id, plus its own id.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 
 * <pre>
 * 数据字典项对机构关系实体
 * 主要应用于机构相对于数据字典项子项可分配、可存取。
 * </pre>
 * 
 *
 */
@Table(name = "PF_DATADIC_ITEM_ORG")
public class DataDicItemOrgEntity implements BaseEntity {

	@Id
	private String id;

	private String dicItemId;

	private String orgId;

	@Override
	@AssignID
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getDicItemId() {
		return dicItemId;
	}

	public void setDicItemId(String dicItemId) {
		this.dicItemId = dicItemId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
