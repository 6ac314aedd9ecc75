/*
 * Links an organization to an encoding rule in pf_orgwordnumber and stores the code assigned under
 * that rule. orgId and wordNumId are the stored keys, while wordNumKey is transient.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 机构编码规则
 * </pre>
 */
@Table(name = "pf_orgwordnumber")
public class OrgWordNumberEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 机构id
	private String orgId;
	// 编码
	private String code;
	// 编码规则id
	private String wordNumId;
	// 编码规则标识(查询时关联得到)
	private String wordNumKey;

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

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWordNumId() {
		return wordNumId;
	}

	public void setWordNumId(String wordNumId) {
		this.wordNumId = wordNumId;
	}

	/**
	 * Because this getter is transient, setting wordNumKey has no effect on inserts or updates.
	 */
	@Transient
	public String getWordNumKey() {
		return wordNumKey;
	}

	public void setWordNumKey(String wordNumKey) {
		this.wordNumKey = wordNumKey;
	}
}
