/*
 * Maps administrative division rows as a tree. Each row points to its parent through pid, and
 * seqNum holds its order number.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 行政区划
 * </pre>
 */
@Table(name = "PF_ADMINDIV")
public class AdminDivEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 父节点id,根节点为-1
	private String pid;
	// 编码
	private String code;
	// 名称
	private String name;
	// 拼音
	private String pinyin;
	// 排序号
	private Long seqNum;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * Boxed, so a row without an order number gives null here.
	 */
	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}
}
