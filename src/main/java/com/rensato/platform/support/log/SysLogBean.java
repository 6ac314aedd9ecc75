/*
 * Holds one system operation log row of PF_SYSLOG: severity level, operation type and object,
 * description, JSON payload as bytes, the acting user, organization and department ids, client IP
 * and timestamp. Every field is plain data set by the caller; nothing is derived or checked here.
 */
package com.rensato.platform.support.log;

import com.rensato.core.db.BaseEntity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 系统操作日志
 */
@Table(name = "PF_SYSLOG")
public class SysLogBean implements BaseEntity {
	private String id;
	// 日志级别 0:trace 10:debug 20:info 30:warn 40:error
	private Integer level;
	// 操作类型
	private Integer optType;
	// 操作对象
	private String optObj;
	// 描述
	private String descr;
	// 数据(json)
	private byte[] jsonData;
	// 操作用户id
	private String userId;
	// 所属单位id
	private String orgId;
	// 当前部门id
	private String deptId;
	// 客户端ip
	private String ip;
	// 日志时间
	private Date createTime;

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setOptType(Integer optType) {
		this.optType = optType;
	}

	public void setOptObj(String optObj) {
		this.optObj = optObj;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	/**
	 * Stores the array reference as given, so later changes to the caller's array also change the
	 * logged bytes; getJsonData likewise returns that same array.
	 */
	public void setJsonData(byte[] jsonData) {
		this.jsonData = jsonData;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Id
	@AssignID
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public Integer getLevel() {
		return level;
	}

	public Integer getOptType() {
		return optType;
	}

	public String getOptObj() {
		return optObj;
	}

	public String getDescr() {
		return descr;
	}

	public byte[] getJsonData() {
		return jsonData;
	}

	public String getUserId() {
		return userId;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getDeptId() {
		return deptId;
	}

	public String getIp() {
		return ip;
	}

	public Date getCreateTime() {
		return createTime;
	}
}
