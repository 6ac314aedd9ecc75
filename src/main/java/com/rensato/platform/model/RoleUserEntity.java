/*
 * Records one role-to-user assignment in PF_ROLE_USER; a user holding several roles gets one row
 * per role, each pairing roleId with userId.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 角色与用户关系
 * </pre>
 */
@Table(name = "PF_ROLE_USER")
public class RoleUserEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	private String roleId;
	private String userId;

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

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
