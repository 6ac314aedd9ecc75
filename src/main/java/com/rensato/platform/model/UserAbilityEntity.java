/*
 * Names one user ability in PF_USER_ABILITY; users are tied to abilities through separate relation
 * rows, not through a field here.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 用户能力
 * </pre>
 */
@Table(name = "PF_USER_ABILITY")
public class UserAbilityEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 名称
	private String name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
