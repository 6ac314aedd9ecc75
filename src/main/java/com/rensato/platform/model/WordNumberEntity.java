/*
 * Defines one encoding rule in pf_wordnumber by code and title; organization rows refer to it
 * through OrgWordNumberEntity's wordNumId.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 编码规则
 * </pre>
 */
@Table(name = "pf_wordnumber")
public class WordNumberEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 编码规则标识
	private String code;
	// 名称
	private String title;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
