/*
 * Represents one entry of a data dictionary in PF_DATADIC_ITEM, tied to its dictionary by
 * dataDicId and to a parent entry by pid, so the entries of one dictionary can form a tree. Code,
 * name, value, sort number and share flag are stored columns; level, children and childrenSize are
 * transient, in-memory fields for building or showing that tree, and they are filled only by
 * callers.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 数据字典项
 * </pre>
 */
@Table(name = "PF_DATADIC_ITEM")
public class DataDicItemEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 父节点id,根节点为-1
	private String pid;
	// 所属字典id
	private String dataDicId;
	// 编码
	private String code;
	// 名称
	private String name;
	// 值
	private String value;
	// 排序号
	private Long seqNum;
	// 是否共享 1:是
	private Integer isShare;
	// 层级
	private Integer level;
	// 子节点
	private List<DataDicItemEntity> children;
	// 子节点数
	private int childrenSize;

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

	public String getDataDicId() {
		return dataDicId;
	}

	public void setDataDicId(String dataDicId) {
		this.dataDicId = dataDicId;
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}

	public Integer getIsShare() {
		return isShare;
	}

	public void setIsShare(Integer isShare) {
		this.isShare = isShare;
	}

	@Transient
	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	@Transient
	public List<DataDicItemEntity> getChildren() {
		return children;
	}

	public void setChildren(List<DataDicItemEntity> children) {
		this.children = children;
	}

	/**
	 * childrenSize is a primitive int, so it reads 0 until set, and it is not kept in step with
	 * the children list automatically; callers set both.
	 */
	@Transient
	public int getChildrenSize() {
		return childrenSize;
	}

	public void setChildrenSize(int childrenSize) {
		this.childrenSize = childrenSize;
	}
}
