/*
 * Describes one query definition of QD_QUERY_DEF: code, title, SQL text, data model group code,
 * function point id and view type are columns. The count SQL, view columns, search columns,
 * buttons, script definition and function point are transient and are attached by callers, so one
 * object can carry a definition together with its parts.
 */
package com.rensato.queryDef.model;

import com.rensato.core.db.BaseEntity;
import com.rensato.platform.model.FuncPointEntity;
import com.rensato.platform.model.OptBtnEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 查询定义
 */
@Table(name = "QD_QUERY_DEF")
public class QueryDefEntity implements BaseEntity {
	private String id;
	// 编码
	private String code;
	// 标题
	private String title;
	// 查询SQL
	private String sqlStr;
	// 分组（数据字典 DATAMODEL_GROUP 的项编码）
	private String dataModelGroupCode;
	// 功能点id
	private String funcPointId;
	// 展示方式：grid|tree|treeGrid|dateView|...
	private String viewType;

	/**
	 * sqlCountStr is transient and never persisted; it stays null until a caller sets it.
	 */
	private String sqlCountStr;
	/**
	 * Rows of QD_VIEW_COLUMN_DEF and QD_SEARCH_COLUMN_DEF point back here by queryDefId and carry
	 * indexValue, yet these lists hold whatever order the caller supplies; nothing sorts them.
	 */
	private List<ViewColumnDefEntity> viewColumns;
	private List<SearchColumnDefEntity> searchColumns;
	private List<OptBtnEntity> optBtns;
	/**
	 * queryScriptDef is a row whose queryDefId names this definition; funcPoint holds the entity
	 * for funcPointId, but nothing here keeps the two ids consistent.
	 */
	private QueryScriptDefEntity queryScriptDef;
	private FuncPointEntity funcPoint;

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

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}

	public String getDataModelGroupCode() {
		return dataModelGroupCode;
	}

	public void setDataModelGroupCode(String dataModelGroupCode) {
		this.dataModelGroupCode = dataModelGroupCode;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	@Transient
	public String getSqlCountStr() {
		return sqlCountStr;
	}

	public void setSqlCountStr(String sqlCountStr) {
		this.sqlCountStr = sqlCountStr;
	}

	@Transient
	public List<ViewColumnDefEntity> getViewColumns() {
		return viewColumns;
	}

	public void setViewColumns(List<ViewColumnDefEntity> viewColumns) {
		this.viewColumns = viewColumns;
	}

	@Transient
	public List<SearchColumnDefEntity> getSearchColumns() {
		return searchColumns;
	}

	public void setSearchColumns(List<SearchColumnDefEntity> searchColumns) {
		this.searchColumns = searchColumns;
	}

	@Transient
	public List<OptBtnEntity> getOptBtns() {
		return optBtns;
	}

	public void setOptBtns(List<OptBtnEntity> optBtns) {
		this.optBtns = optBtns;
	}

	@Transient
	public QueryScriptDefEntity getQueryScriptDef() {
		return queryScriptDef;
	}

	public void setQueryScriptDef(QueryScriptDefEntity queryScriptDef) {
		this.queryScriptDef = queryScriptDef;
	}

	@Transient
	public FuncPointEntity getFuncPoint() {
		return funcPoint;
	}

	public void setFuncPoint(FuncPointEntity funcPoint) {
		this.funcPoint = funcPoint;
	}
}
