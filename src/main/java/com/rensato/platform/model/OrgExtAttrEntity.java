/*
 * Persistence entity for the PF_ORG_EXTATTR table that stores one extended attribute of an
 * organization as an extension code, a value and a display name. Each attribute carries a type
 * from the ATTR_TYPE constants. EXT_ATTR_BUREAU holds one fixed extension code that callers can
 * compare against.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import org.beetl.sql.core.annotatoin.AssignID;

/**
 * <pre>
 * 机构扩展属性
 * </pre>
 */
@Table(name = "PF_ORG_EXTATTR")
public class OrgExtAttrEntity implements BaseEntity {

	/**
	 * 机构属性
	 */
	public static final int ATTR_TYPE_ORG = 1;
	/**
	 * 登录号属性
	 */
	public static final int ATTR_TYPE_USER = 2;
	/**
	 * 角色属性
	 */
	public static final int ATTR_TYPE_ROLE = 3;
	/**
	 * 扩展字段类型
	 */
	public static final int ATTR_TYPE_KV = 4;
	/**
	 * 机构属性和角色属性混合（不含登录号属性）
	 */
	public static final int ATTR_TYPE_MIXED = 5;

	/**
	 * 所属机构机构扩展属性
	 */
	public final static String EXT_ATTR_BUREAU = "SSZZJG";

	private String id;
	private String orgId;
	// 扩展属性编码
	private String extCode;
	// 扩展属性值
	private String attrVal;
	// 属性描述
	private String attrViewName;
	// 1、机构属性 2、登录号属性 3、角色属性 4、扩展字段 5、机构属性和角色属性混合
	private int attrType;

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

	public String getExtCode() {
		return extCode;
	}

	public void setExtCode(String extCode) {
		this.extCode = extCode;
	}

	public String getAttrVal() {
		return attrVal;
	}

	public void setAttrVal(String attrVal) {
		this.attrVal = attrVal;
	}

	public String getAttrViewName() {
		return attrViewName;
	}

	public void setAttrViewName(String attrViewName) {
		this.attrViewName = attrViewName;
	}

	/**
	 * attrType is a primitive int, so a new entity reports 0 until it is set, which matches none
	 * of the ATTR_TYPE constants 1 to 5.
	 */
	public int getAttrType() {
		return attrType;
	}

	public void setAttrType(int attrType) {
		this.attrType = attrType;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

}
