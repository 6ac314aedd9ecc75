/*
 * Persistence entity for the PF_OPTBTN table that describes an operation button. It holds the
 * button's label, icon and style, the function point it belongs to, and the permission point
 * linked to it by id and code. Two script strings hold its action and display logic. The class has
 * only fields with getters and setters and no logic of its own.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import org.beetl.sql.core.annotatoin.AssignID;

/***********************************************************************
 * <pre>
 * 操作按钮
 * </pre>
 ***********************************************************************/
@Table(name = "PF_OPTBTN")
public class OptBtnEntity implements BaseEntity {
	private String id;
	// 按钮称谓
	private String title;
	/**
	 * Declared as Integer rather than int, so it can be null when no value is stored; the code
	 * gives no meaning to its numbers.
	 */
	private Integer notDisplayTitle;
	// 按钮图标
	private String iconCls;
	// 按钮样式色
	private String btnCls;
	// 所属的功能id
	private String funcPointId;
	// 权限关联的权限点id
	private String optAuthId;
	// 权限关联的权限点code
	private String optAuthCode;
	// 权限的接口索引值
	private Long indexValue;
	// 执行脚本
	private String exeScript;
	// 按钮按钮类型
	private String btnType;
	// 显示控制脚本
	private String displayScript;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}

	public String getOptAuthId() {
		return optAuthId;
	}

	public void setOptAuthId(String optAuthId) {
		this.optAuthId = optAuthId;
	}

	/**
	 * Declared as the Long wrapper, so an unset index stays null instead of defaulting to zero.
	 */
	public Long getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(Long indexValue) {
		this.indexValue = indexValue;
	}

	public String getExeScript() {
		return exeScript;
	}

	public void setExeScript(String exeScript) {
		this.exeScript = exeScript;
	}

	public String getOptAuthCode() {
		return optAuthCode;
	}

	public void setOptAuthCode(String optAuthCode) {
		this.optAuthCode = optAuthCode;
	}

	public String getBtnType() {
		return btnType;
	}

	public void setBtnType(String btnType) {
		this.btnType = btnType;
	}

	public String getBtnCls() {
		return btnCls;
	}

	public void setBtnCls(String btnCls) {
		this.btnCls = btnCls;
	}

	public Integer getNotDisplayTitle() {
		return notDisplayTitle;
	}

	public void setNotDisplayTitle(Integer notDisplayTitle) {
		this.notDisplayTitle = notDisplayTitle;
	}

	public String getDisplayScript() {
		return displayScript;
	}

	public void setDisplayScript(String displayScript) {
		this.displayScript = displayScript;
	}
}
