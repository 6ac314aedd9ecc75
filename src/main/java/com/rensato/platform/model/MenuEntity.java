/*
 * Maps one row of the PF_MENU table: a menu item linked to a parent through pid and to a function
 * point through funcPointId, with icon, open type, system flag and sequence number columns. Fields
 * marked @Transient are not read from or written to the table; other code fills them for display,
 * such as the resolved function point, a child count, URLs and a nested list of sub-menus. The id
 * is assigned by the application before insert rather than generated by the database.
 */
package com.rensato.platform.model;

import com.rensato.core.db.BaseEntity;
import com.rensato.core.db.TreeNodeEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import org.beetl.sql.core.annotatoin.AssignID;

@Table(name="PF_MENU")
public class MenuEntity implements BaseEntity,TreeNodeEntity{
	private static final long serialVersionUID = 1L;
	private String id;
	private String pid;
	private String name;
	private String code;
	private String iconCss;
	private String iconPath;
	private String openType;
	private String funcPointId;
	private String sysFlag;
	/**
	 * Boxed Long, so it stays null when no sequence number is stored, unlike the primitive
	 * childrenSize.
	 */
	private Long seqNum;
	/**
	 * Not a column; stays null after loading until some code sets it from funcPointId.
	 */
	@Transient
	private FuncPointEntity funcPoint;
	/**
	 * Primitive int, so it reads 0 until set, which cannot be told apart from a menu with no
	 * children.
	 */
	@Transient
	private int childrenSize;
	@Transient
	private String menuFucName;
	@Transient
	private String menuUrl;
	/**
	 * Nested children for display; null, not an empty list, until set.
	 */
	@Transient
	private List<MenuEntity> subMenus;
	@Transient
	private String funcpointUrl;
	
	/**
	 * The mapping annotations sit on the getter, so the id must be set on the entity before it is
	 * inserted.
	 */
	@Id
	@AssignID
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getIconCss() {
		return iconCss;
	}
	public void setIconCss(String iconCss) {
		this.iconCss = iconCss;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public String getOpenType() {
		return openType;
	}
	public void setOpenType(String openType) {
		this.openType = openType;
	}
	
	public String getFuncPointId() {
		return funcPointId;
	}
	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getChildrenSize() {
		return childrenSize;
	}
	public void setChildrenSize(int childrenSize) {
		this.childrenSize = childrenSize;
	}
	/**
	 * Exposes the name under a second property name; it has no field or setter of its own.
	 */
	public String getText() {
		return this.getName();
	}
	public String getSysFlag() {
		return sysFlag;
	}
	public void setSysFlag(String sysFlag) {
		this.sysFlag = sysFlag;
	}
	public FuncPointEntity getFuncPoint() {
		return funcPoint;
	}
	public void setFuncPoint(FuncPointEntity funcPoint) {
		this.funcPoint = funcPoint;
	}
	public Long getSeqNum() {
		return seqNum;
	}
	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}
	public String getMenuFucName() {
		return menuFucName;
	}
	public void setMenuFucName(String menuFucName) {
		this.menuFucName = menuFucName;
	}
	public String getMenuUrl() {
		return menuUrl;
	}
	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}
	public List<MenuEntity> getSubMenus() {
		return subMenus;
	}
	public void setSubMenus(List<MenuEntity> subMenus) {
		this.subMenus = subMenus;
	}
	public String getFuncpointUrl() {
		return funcpointUrl;
	}
	public void setFuncpointUrl(String funcpointUrl) {
		this.funcpointUrl = funcpointUrl;
	}
	
}
