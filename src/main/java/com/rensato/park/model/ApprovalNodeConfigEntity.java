/*
 * Maps node configuration rows with only the id as a property; the id is assigned before insert
 * because of @AssignID.
 */
package com.rensato.park.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 审批节点配置（按机构 ORGID、按 SN 排序的节点）
 */
@Table(name = "DM_APPROVAL_NODECONFIG")
public class ApprovalNodeConfigEntity implements BaseEntity {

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
