/*
 * Records one user's membership of one organization in PF_USER_ORG; a user in several
 * organizations has one row per organization, each pairing userId with orgId.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 用户与组织机构关系
 * </pre>
 */
@Table(name = "PF_USER_ORG")
public class UserOrgEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String orgId;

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
