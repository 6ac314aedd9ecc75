/*
 * Links one user to one ability in PF_USER_ABILITY_REL through abilityId and userId; a user with
 * several abilities has one row per ability.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 用户与能力关系
 * </pre>
 */
@Table(name = "PF_USER_ABILITY_REL")
public class UserAbilityRelEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	private String abilityId;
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

	public String getAbilityId() {
		return abilityId;
	}

	public void setAbilityId(String abilityId) {
		this.abilityId = abilityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
