/*
 * Carries one data dictionary row of PF_DATADIC: id, code, name and attribute string map to
 * columns, while the item and item-organization lists ride along only in memory for export.
 * Nothing here loads or checks those lists; callers fill and read them.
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
 * 数据字典
 * </pre>
 */
@Table(name = "PF_DATADIC")
public class DataDicEntity implements BaseEntity {

	private static final long serialVersionUID = 1L;

	private String id;
	// 编码(大写)
	private String code;
	// 名称
	private String name;
	// 字典属性
	private String dataDicAttr;
	// 字典项(导出)
	private List<DataDicItemEntity> dataDicItems;
	// 字典项与机构关系(导出)
	private List<DataDicItemOrgEntity> dataDicItemOrgs;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataDicAttr() {
		return dataDicAttr;
	}

	public void setDataDicAttr(String dataDicAttr) {
		this.dataDicAttr = dataDicAttr;
	}

	/**
	 * Transient getters keep both export lists out of the table mapping; each stays null until
	 * set.
	 */
	@Transient
	public List<DataDicItemEntity> getDataDicItems() {
		return dataDicItems;
	}

	public void setDataDicItems(List<DataDicItemEntity> dataDicItems) {
		this.dataDicItems = dataDicItems;
	}

	@Transient
	public List<DataDicItemOrgEntity> getDataDicItemOrgs() {
		return dataDicItemOrgs;
	}

	public void setDataDicItemOrgs(List<DataDicItemOrgEntity> dataDicItemOrgs) {
		this.dataDicItemOrgs = dataDicItemOrgs;
	}
}
