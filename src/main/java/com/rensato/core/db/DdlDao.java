/*
 * Applies schema changes and raw SQL through the injected JdbcTemplate and hands DDL generation to
 * a ddlutils Platform built from the template's DataSource. Table and column models are turned
 * into ddlutils Table and Column objects. transModelToColumn sets the type through
 * parseColumnType, then the name, description, primary-key flag and required flag. createTable
 * wraps its table in a one-table Database for createModel. Column, comment, rename and foreign-key
 * operations pass names straight to the Platform. Plain statements go to JdbcTemplate execute,
 * update or queryForList.
 */
package com.rensato.core.db;

import com.rensaTo.ddlutils.Platform;
import com.rensaTo.ddlutils.PlatformFactory;
import com.rensaTo.ddlutils.model.CascadeActionEnum;
import com.rensaTo.ddlutils.model.Column;
import com.rensaTo.ddlutils.model.Database;
import com.rensaTo.ddlutils.model.Table;
import com.rensato.core.db.model.ColumnModel;
import com.rensato.core.db.model.TableModel;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DdlDao {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	static Logger logger = LoggerFactory.getLogger(DdlDao.class);

	public Platform getPlatform() {
		// A new Platform instance is created on every call and none is cached, so each operation
		// works with its own instance.
		return PlatformFactory.createNewPlatformInstance(jdbcTemplate
				.getDataSource());
	}
	
	/**
	 * 执行ddl执行
	 * @param sql
	 */
	public void createTableBySQL(String sql){
		logger.debug(sql);
		// execute runs any statement text, not only CREATE TABLE, and returns nothing.
		jdbcTemplate.execute(sql);
	}
	
	/**
	 * 执行CURD语句
	 * @param sql
	 * @return
	 */
	public int executeBySQL(String sql){
		logger.debug(sql);
		// Returns the number of rows the statement affected.
		return jdbcTemplate.update(sql);
	}

	/**
	 * 根据表模型创建表
	 * 
	 * @param model
	 * @throws SQLException
	 */
	public void createTable(TableModel model) throws SQLException {
		// A null column list makes the loop below throw NullPointerException; an empty list yields
		// a table with no columns.
		List<ColumnModel> columnList = model.getColumnList();
		
		Platform platform = getPlatform();
		Table table = new Table();
		table.setName(model.getName());
		table.setDescription(model.getComment());
		
		Column column = null;
		for(ColumnModel cm : columnList) {
			column = transModelToColumn(platform, cm);
			table.addColumn(column);
		}
		
		// The Database handed to createModel holds only this one table.
		Database dataBase = new Database();
		dataBase.addTable(table);
		
		platform.createModel(dataBase,false,false);
	}

	
	/**
	 * Picks the JDBC type code by comparing the model's type name without regard to case. A name
	 * matching none of the branches, such as "text", leaves the Column's type unset.
	 */
	private void parseColumnType(Platform platform, Column column, ColumnModel model) {
		if("varchar".equalsIgnoreCase(model.getColumnType())) {
			column.setTypeCode(Types.VARCHAR);
			// The size comes from charLen, so a charLen of 50 becomes "50".
			column.setSize(String.valueOf(model.getCharLen()));
			if(StringUtils.isNotBlank(model.getDefaultValue())) {
				column.setDefaultValue(model.getDefaultValue());
			}
		} else if("number".equalsIgnoreCase(model.getColumnType())) {
			column.setTypeCode(Types.NUMERIC);
			// Precision is the integer digits plus the decimal digits: intLen 10 and decimalLen 2
			// give size 12 and scale 2, that is NUMERIC(12,2).
			column.setSizeAndScale(model.getIntLen() + model.getDecimalLen(), model.getDecimalLen());
			if(StringUtils.isNotBlank(model.getDefaultValue())) {
				column.setDefaultValue(model.getDefaultValue());
			}
		} else if("dateTime".equalsIgnoreCase(model.getColumnType())) {
			// Date types ignore defaultValue; only the isDefaultTime flag adds a default, and that
			// default is the literal expression "sysdate".
			column.setTypeCode(Types.TIMESTAMP);
			if(model.isDefaultTime()) {
				column.setDefaultValue("sysdate");
			}
		} else if("date".equalsIgnoreCase(model.getColumnType())) {
			column.setTypeCode(Types.DATE);
			if(model.isDefaultTime()) {
				column.setDefaultValue("sysdate");
			}
		} else if("int".equalsIgnoreCase(model.getColumnType())) {
			column.setTypeCode(Types.INTEGER);
			column.setSize(String.valueOf(model.getIntLen()));
			if(StringUtils.isNotBlank(model.getDefaultValue())) {
				column.setDefaultValue(model.getDefaultValue());
			}
		} else if("clob".equalsIgnoreCase(model.getColumnType())) {
			// Large-object types get no size and no default value.
			column.setTypeCode(Types.CLOB);
		} else if("blob".equalsIgnoreCase(model.getColumnType())) {
			column.setTypeCode(Types.BLOB);
		}
	}

	/**
	 * 删除表
	 * 
	 * @param tableName
	 */
	public void dropTable(String tableName) {
		Platform platform = getPlatform();
		Table table = new Table();
		table.setName(tableName);
		
		// The Platform receives an empty Database and a Table that carries only its name.
		platform.dropTable(new Database(), table, false);
	}
	
	/**
	 * 更新表描述
	 * @param tableName
	 * @param comment
	 * @throws Exception 
	 */
	public void updateTableComment(String tableName, String comment) throws Exception {
		Platform platform = getPlatform();
		
		platform.updateTableComment(tableName, comment, false);
	}

	/**
	 * 添加字段
	 * @throws Exception 
	 */
	public void addColumn(String tableName, ColumnModel cm) throws Exception {
		Platform platform = getPlatform();
		Column column = transModelToColumn(platform, cm);
		platform.addColumn(tableName, column,false);
	}
	
	/**
	 * 更新字段,包括修改字段类型名称等功能
	 * @throws Exception 
	 */
	public void updateColumn(String tableName,String columnName, ColumnModel cm) throws Exception {
		Platform platform = getPlatform();
		Column column = transModelToColumn(platform, cm);
		platform.updateColumn(tableName,columnName, column,false);
	}
	
	public Column transModelToColumn(Platform platform, ColumnModel cm) {
		Column column = new Column();
		parseColumnType(platform, column, cm);
		column.setName(cm.getName());
		column.setDescription(cm.getComment());
		// The primary-key and required flags are only ever set to true, never cleared, on a Column
		// that is new for this call.
		if(cm.getIsPk()) {
			column.setPrimaryKey(true);
		}
		
		// A column that does not allow null becomes required, which maps to NOT NULL.
		if(!cm.getIsNull()) {
			column.setRequired(true);
		}
		return column;
	}

	/**
	 * 删除字段
	 * @throws Exception 
	 */
	public void dropColumn(String tableName,String columnName) throws Exception {
		Platform platform = getPlatform();
		platform.dropColumn(tableName,columnName);
	}
	
	/**
	 * 创建外键
	 * @param fkName
	 * @param pkTableName
	 * @param fkTableName
	 * @param pkField
	 * @param fkField
	 * @param onDelete
	 * @param onUpdate
	 * @throws Exception 
	 */
	public void addForeignKey(String fkName,String pkTableName,String fkTableName,String pkField,String fkField,CascadeActionEnum onDelete,CascadeActionEnum onUpdate) throws Exception{
		Platform platform = getPlatform();
		platform.addForeignKey(fkName, pkTableName, fkTableName, pkField, fkField, onDelete, onUpdate);
	}
	
	/**
	 * 删除外键
	 * @param tableName 表名称
	 * @param fkName 删除的外建名称
	 * @throws Exception 
	 */
	public void dropForeignKey(String tableName,String fkName) throws Exception{
		Platform platform = getPlatform();
		platform.dropForeignKey(tableName,fkName);
	}

	/**
	 * 执行查询语句
	 * 
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public List<Map<String, Object>> selectBySQL(String sql) throws SQLException {
		// Each row comes back as a map from column name to value, in the order the query returns
		// them.
		return jdbcTemplate.queryForList(sql);
	}
	
	/**
	 * 执行修改 表名
	 * @param newTableName
	 * @param oldTableName
	 * @throws Exception 
	 */
	public void updateTableName(String newTableName,String oldTableName) throws Exception {
		// The names are compared without regard to case, so renaming "T_USER" to "t_user" makes no
		// Platform call at all.
		if(!newTableName.equalsIgnoreCase(oldTableName)) {
			Platform platform = getPlatform();
			platform.updateTableName(newTableName,oldTableName);
		}
	}
		
}
