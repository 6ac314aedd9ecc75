/*
 * Models one organization unit of PF_ORG; pid links each unit to its parent, so units form a tree.
 * Name, full name, code, type, administrative division code and sort number are columns, while
 * orgExtAttrMap is an in-memory map of extension attributes filled by callers.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import java.util.List;
import java.util.Map;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 组织机构
 * </pre>
 */
@Table(name = "PF_ORG")
public class OrgEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 父节点id,根节点为-1
	private String pid;
	// 名称
	private String name;
	// 全称
	private String fullName;
	// 编码
	private String code;
	// 机构类型
	private String orgType;
	// 行政区划编码
	private String adminDivCode;
	// 排序号
	private Long seqNum;
	// 按扩展编码分组的扩展属性
	private Map<String, List<OrgExtAttrEntity>> orgExtAttrMap;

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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getAdminDivCode() {
		return adminDivCode;
	}

	public void setAdminDivCode(String adminDivCode) {
		this.adminDivCode = adminDivCode;
	}

	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}

	/**
	 * Transient, so the map never reaches the table; it stays null until a caller sets it, and the
	 * getter hands back that same map, not a copy.
	 */
	@Transient
	public Map<String, List<OrgExtAttrEntity>> getOrgExtAttrMap() {
		return orgExtAttrMap;
	}

	public void setOrgExtAttrMap(Map<String, List<OrgExtAttrEntity>> orgExtAttrMap) {
		this.orgExtAttrMap = orgExtAttrMap;
	}
}
