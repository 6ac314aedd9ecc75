/*
 * Shared string constants for the data-model layer: the column type keys, the reserved column
 * names, the prefixes for generated table, column, foreign key and index names, and the names of
 * the system columns. Every value is a compile-time constant, so code that uses them gets the
 * literal copied in.
 */
package com.rensato.dataModel.support;

public class ColumnModelConstant {

	/**
	 * The column type keys are lower case except COLUMNTYPE_DATETIME, which is "dateTime". A
	 * case-sensitive equals against "datetime" will not match it.
	 */
	public static final String COLUMNTYPE_INT = "int";
	public static final String COLUMNTYPE_VARCHAR = "varchar";
	public static final String COLUMNTYPE_CLOB = "clob";
	public static final String COLUMNTYPE_BLOB = "blob";
	public static final String COLUMNTYPE_NUMBER = "number";
	public static final String COLUMNTYPE_DATE = "date";
	public static final String COLUMNTYPE_DATETIME = "dateTime";



	//以下为保留字段
	public static final String PK_COLUMN_NAME = "ID";
	/**
	 * PID, SN and REFID join the primary key name ID above as reserved column names, all in upper
	 * case.
	 */
	public static final String PID_COLUMN_NAME = "PID";
	public static final String SN_COLUMN_NAME = "SN";
	public static final String FK_COLUMN_NAME = "REFID";


	//以下为系统默认使用到的前缀和字段
	public static final String CUSTOMER_COLUMN_PREFIX = "F_";
	/**
	 * Prefix strings for generated names. FK_, DM_ and IDX_ go with F_ above for foreign keys,
	 * tables and indexes.
	 */
	public static final String CUSTOMER_FOREIGN_KEY_PREFIX = "FK_";
	public static final String CUSTOMER_TABLE_PREFIX = "DM_";
	public static final String CUSTOMER_INDEX_PREFIX = "IDX_";
	/**
	 * These system column names are plain upper-case identifiers with none of the prefixes above.
	 */
	public static final String CUSTOMER_COLUMN_DATAUSERID = "DATAUSERID";
	public static final String CUSTOMER_COLUMN_DATAORGID = "DATAORGID";
	public static final String CUSTOMER_COLUMN_DATADEPTID = "DATADEPTID";
	public static final String CUSTOMER_COLUMN_MOD_USERID = "MODUSERID";
	public static final String CUSTOMER_COLUMN_MOD_ORGID = "MODORGID";
	public static final String CUSTOMER_COLUMN_MOD_DPTID = "MODDEPTID";
	public static final String CUSTOMER_COLUMN_FLOWRUNID = "FLOWRUNID";
	public static final String CUSTOMER_COLUMN_FLOWDEFID = "FLOWDEFID";
	public static final String CUSTOMER_COLUMN_OPINIONID = "OPINIONID";
	public static final String CUSTOMER_COLUMN_OPERATEID = "OPERATEID";
	public static final String CUSTOMER_COLUMN_CREATETIME = "CREATETIME";
	public static final String CUSTOMER_COLUMN_MOD_TIME = "MODTIME";
}
