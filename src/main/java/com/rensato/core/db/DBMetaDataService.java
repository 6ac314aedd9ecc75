/*
 * Reads database structure through the injected JdbcTemplate, either from a query's result-set
 * metadata or from JDBC DatabaseMetaData. loadColumn uses isSql to decide whether its input is a
 * SELECT or a bare table name. A table name is wrapped as "select * from <name>" and sent down the
 * same path as a query. loadColumnBySQL builds columns from the query's metadata, then opens its
 * own connection to read column remarks per table and merges them in. The existence checks and
 * loadColumnByTableName each take a connection from the template's DataSource and close it in
 * finally, so callers hold no connection state.
 */
package com.rensato.core.db;

import com.rensato.core.db.model.ColumnModel;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Service;

@Service("dBMetaDataService")
public class DBMetaDataService {

	@Resource(name = "dbType")
	private String dbType;
	
	static Logger logger = LoggerFactory.getLogger(DBMetaDataService.class);

	@Autowired
	JdbcTemplate jdbcTemplate;
	
	/**
	 * 验证传入的内容是select语句还是表名
	 * @param sql
	 * @return
	 */
	public static boolean isSql(String sql) {
		// Lowercasing makes the test case-insensitive, so "SELECT id FROM t" gives true and
		// "t_user" gives false. Leading whitespace fails startsWith, so " select ..." counts as a
		// table name, and a null argument throws NullPointerException.
		String sqlM = sql.toLowerCase();
		if(sqlM.startsWith("select") && sqlM.contains("from")) {
			return true;
		}
		return false;
	}
	
	/***
	 * 获取sql 如果传入的表名,则自行变为sql语句
	 * @param sql
	 * @return
	 */
	public static String toSql(String sql) {
		// A table name such as "t_user" becomes "select * from t_user"; a query passes through
		// unchanged.
		if(isSql(sql)) {
			return sql;
		}
		return "select * from " + sql;
	}
	
	public List<ColumnModel> loadColumn(String sql) throws SQLException {
    	if(isSql(sql)) {
    		return loadColumnBySQL(sql);
    	} else {
    		return loadColumnByTableName(sql);
    	}
    }
	
	// 根据表名获取表的结构
    public List<ColumnModel> loadColumnByTableName(String sql) throws SQLException {
    	// Unlike toSql, this always adds the prefix, so the argument must be a bare table name and
    	// not a full query.
    	sql = "select * from " + sql;
    	return loadColumnBySQL(sql);
    }
	

    /**
     * 判断指定表是否已经存在
     * @param tableName 表名
     * @return
     * @throws Exception 
     */
    public boolean isExistTable(String tableName) throws Exception {
        
        Connection con = null;
        ResultSet rs = null;
        try
        {
            con = jdbcTemplate.getDataSource().getConnection();
            
            //根据数据连接获取数据库结构信息
            DatabaseMetaData metaData = con.getMetaData();
            // Null catalog and schema search every schema, and JDBC treats tableName as a LIKE
            // pattern, so '_' and '%' act as wildcards. Any one matching row is enough to return
            // true.
            rs = metaData.getTables(null, null, tableName, null);
            if(rs.next())
            {
            	return true;
            }
            rs.close();
        }
        catch(Exception ex)
        {
            logger.error(ex.getMessage(), ex);
            throw ex;// 查询失败不能当作表不存在
        }
        finally
        {
            // The finally block also runs on the early return inside try, so the result set and
            // connection are released on every path.
            if (rs != null) rs.close();
            if (con != null) con.close();
        }
        return false;
    }
    
    /**
     * 判断指定表字段是否已经存在
     * @param tableName 表名
     * @param columnName 字段名
     * @return
     * @throws java.sql.SQLException
     */
    public boolean isExistColumn(String tableName, String columnName) throws SQLException {
        
        Connection con = null;
        ResultSet rs = null;
        try
        {
            con = jdbcTemplate.getDataSource().getConnection();
            
            //根据数据连接获取数据库结构信息
            DatabaseMetaData metaData = con.getMetaData();
            rs = metaData.getColumns(null, null, tableName, null);
            while(rs.next())
            {
                // Every column row of the matched tables is scanned and compared without regard to
                // case, because the driver may report names in a different case than the caller
                // passes.
                if(rs.getString("COLUMN_NAME").equalsIgnoreCase(columnName))
                {
                    return true;
                }
            }
            rs.close();
        }
        catch(Exception ex)
        {
            logger.error(ex.getMessage(), ex);
            throw ex;// 查询失败不能当作字段不存在
        }
        finally
        {
            if (rs != null) rs.close();
            if (con != null) con.close();
        }
        return false;
    }
    
    /**
     * 获取指定表的字段
     * @param tableName
     * @return
     * @throws java.sql.SQLException
     */
    public Map<String, ColumnModel> loadColumnMapByTable(String tableName) throws SQLException {
        
        Connection con = null;
        // A case-insensitive map lets callers look up a column in any letter case. A column name
        // reported twice, for example by several tables matching the name pattern, keeps the last
        // row read.
        Map<String, ColumnModel> columnMap = new CaseInsensitiveMap();
        try
        {
            con = jdbcTemplate.getDataSource().getConnection();
            
            //根据数据连接获取数据库结构信息
            DatabaseMetaData metaData = con.getMetaData();
            ResultSet rs = metaData.getColumns(null, null, tableName, null);
            ColumnModel column = null;
            while (rs.next())
            {
                column = new ColumnModel();
                column.setTableName(tableName);
                column.setColumnType(rs.getString("TYPE_NAME"));
                column.setName(rs.getString("COLUMN_NAME"));
                column.setComment(rs.getString("REMARKS"));
                columnMap.put(column.getName(), column);
            }
            rs.close();
            return columnMap;
        }
        catch(Exception ex)
        {
            // The error is logged and not rethrown, so on failure the caller gets whatever columns
            // were read before it, possibly an empty map.
            logger.error(ex.getMessage(), ex);
        }
        finally
        {
            if (con != null) con.close();
        }
        return columnMap;
    }
    
    // 根据sql获取表的结构
    public List<ColumnModel> loadColumnBySQL(String sql) throws SQLException {
    	Set<String> tableSet = new HashSet<String>();
    	List<ColumnModel> columns = new ArrayList<ColumnModel>();
    	// Only the column metadata is used here. The fetch size stays set on the shared template
    	// and applies to every later query made through it.
    	jdbcTemplate.setFetchSize(1);
		SqlRowSet sqlRowSet = jdbcTemplate.queryForRowSet(sql);
		SqlRowSetMetaData sqlRsmd = sqlRowSet.getMetaData();
		ColumnModel column = null;
		int columnCount = sqlRsmd.getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			// The set keeps each table name once, so remarks are fetched once per table. JDBC
			// reports an empty name for columns with no source table, such as computed
			// expressions.
			tableSet.add(sqlRsmd.getTableName(i));
			
			column = new ColumnModel();
			column.setTableName(sqlRsmd.getTableName(i));
			column.setColumnType(sqlRsmd.getColumnTypeName(i));
			column.setName(sqlRsmd.getColumnName(i));
			// The name is the underlying column and the label is what the query calls it, so
			// "select user_name as n" can give name user_name and label n.
			column.setLabel(sqlRsmd.getColumnLabel(i));
			columns.add(column);
		}
    	
		Connection con = null;
        // Remarks are keyed by "table:column" in a case-insensitive map, so the lookup below still
        // matches when the driver returns a different case.
        Map<String, String> columnMap = new CaseInsensitiveMap();
        try
        {
            con = jdbcTemplate.getDataSource().getConnection();
            
            //根据数据连接获取数据库结构信息
            DatabaseMetaData metaData = con.getMetaData();
            ResultSet rs = null;
            for (String tableName : tableSet) {
                rs = metaData.getColumns(null, null, tableName, null);
                while (rs.next())
                {
                    // 以 "表名:字段名" 为键记录字段备注
                    if(StringUtils.isNotBlank(rs.getString("REMARKS"))) {
	                    // Blank remarks are not stored, so their columns keep a null comment after
	                    // the merge.
	                    columnMap.put(tableName + ":" + rs.getString("COLUMN_NAME"), rs.getString("REMARKS"));
                    }
                }
                rs.close();
            }
        }
        catch(Exception ex)
        {
            // A metadata failure is logged and swallowed, and the columns are still returned, only
            // without comments.
            logger.error(ex.getMessage(), ex);
        }
        finally
        {
            if (con != null) con.close();
        }
        
        // columnMap is never null here, and an empty map means no remarks were found. Both
        // branches return the same list; the comments are only filled in when the map has entries.
        if(columnMap != null && columnMap.size() > 0) {
        	for(ColumnModel col : columns) {
        		// For example, a column NAME from table T_USER whose remark is "user name" finds
        		// it under "T_USER:NAME". A column with no stored remark, or with an empty table
        		// name, gets null.
        		String remarks = columnMap.get(col.getTableName() + ":" + col.getName());
        		col.setComment(remarks);
        	}
        } else {
        	return columns;
        }
        
        return columns;
    }
    
    
}
