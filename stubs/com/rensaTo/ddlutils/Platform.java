// Stand-in for the product maker's DDL library (com.rensaTo.ddlutils), which can't be had.
// Written from core/db/DdlDao's calls only.
package com.rensaTo.ddlutils;

import com.rensaTo.ddlutils.model.CascadeActionEnum;
import com.rensaTo.ddlutils.model.Column;
import com.rensaTo.ddlutils.model.Database;
import com.rensaTo.ddlutils.model.Table;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes Oracle-style DDL (as H2 runs it in MODE=Oracle) and runs it through the DataSource,
 * one statement at a time. Names are written unquoted. Where a method takes continueOnError,
 * true logs a failing statement and goes on with the next one, false throws at the first failure.
 */
public class Platform {

	private static final Logger logger = LoggerFactory.getLogger(Platform.class);

	private final DataSource dataSource;

	public Platform(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Creates each table of the model with its primary key and comments. With dropTablesFirst,
	 * each table is dropped before (a failing drop is ignored: the table may not exist).
	 */
	public void createModel(Database database, boolean dropTablesFirst, boolean continueOnError) throws SQLException {
		for (Table table : database.getTables()) {
			if (dropTablesFirst) {
				execute(true, Arrays.asList("DROP TABLE " + table.getName()));
			}
			List<String> sql = new ArrayList<String>();
			StringBuilder create = new StringBuilder("CREATE TABLE ").append(table.getName()).append(" (");
			List<String> pkColumns = new ArrayList<String>();
			for (int i = 0; i < table.getColumns().size(); i++) {
				Column column = table.getColumns().get(i);
				if (i > 0) {
					create.append(", ");
				}
				create.append(columnDefinition(column));
				if (column.isPrimaryKey()) {
					pkColumns.add(column.getName());
				}
			}
			if (!pkColumns.isEmpty()) {
				create.append(", PRIMARY KEY (").append(String.join(", ", pkColumns)).append(")");
			}
			create.append(")");
			sql.add(create.toString());
			if (table.getDescription() != null) {
				sql.add(tableComment(table.getName(), table.getDescription()));
			}
			for (Column column : table.getColumns()) {
				if (column.getDescription() != null) {
					sql.add(columnComment(table.getName(), column));
				}
			}
			execute(continueOnError, sql);
		}
	}

	/**
	 * Drops the table. The database model is not needed for that.
	 */
	public void dropTable(Database database, Table table, boolean continueOnError) {
		try {
			execute(continueOnError, Arrays.asList("DROP TABLE " + table.getName()));
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void updateTableComment(String tableName, String comment, boolean continueOnError) throws SQLException {
		execute(continueOnError, Arrays.asList(tableComment(tableName, comment)));
	}

	public void addColumn(String tableName, Column column, boolean continueOnError) throws SQLException {
		List<String> sql = new ArrayList<String>();
		sql.add("ALTER TABLE " + tableName + " ADD " + columnDefinition(column)
				+ (column.isPrimaryKey() ? " PRIMARY KEY" : ""));
		if (column.getDescription() != null) {
			sql.add(columnComment(tableName, column));
		}
		execute(continueOnError, sql);
	}

	/**
	 * Renames the column when its name differs from oldColumnName, then gives it the column's
	 * type, default (none if the column has none) and nullability, and its comment. The primary
	 * key is left as it is.
	 */
	public void updateColumn(String tableName, String oldColumnName, Column column, boolean continueOnError) throws SQLException {
		List<String> sql = new ArrayList<String>();
		if (!oldColumnName.equalsIgnoreCase(column.getName())) {
			sql.add("ALTER TABLE " + tableName + " RENAME COLUMN " + oldColumnName + " TO " + column.getName());
		}
		String definition = columnDefinition(column);
		if (!column.isRequired() && !column.isPrimaryKey()) {
			// MODIFY keeps the old NOT NULL unless NULL is said
			definition += " NULL";
		}
		sql.add("ALTER TABLE " + tableName + " MODIFY (" + definition + ")");
		if (column.getDescription() != null) {
			sql.add(columnComment(tableName, column));
		}
		execute(continueOnError, sql);
	}

	public void dropColumn(String tableName, String columnName) throws SQLException {
		execute(false, Arrays.asList("ALTER TABLE " + tableName + " DROP COLUMN " + columnName));
	}

	/**
	 * Adds foreign key fkName on fkTableName(fkField) referencing pkTableName(pkField). A null
	 * action leaves that clause out (the database default applies).
	 */
	public void addForeignKey(String fkName, String pkTableName, String fkTableName, String pkField, String fkField,
			CascadeActionEnum onDelete, CascadeActionEnum onUpdate) throws SQLException {
		StringBuilder sql = new StringBuilder("ALTER TABLE ").append(fkTableName)
				.append(" ADD CONSTRAINT ").append(fkName)
				.append(" FOREIGN KEY (").append(fkField).append(")")
				.append(" REFERENCES ").append(pkTableName).append(" (").append(pkField).append(")");
		if (onDelete != null) {
			sql.append(" ON DELETE ").append(onDelete.toSql());
		}
		if (onUpdate != null) {
			sql.append(" ON UPDATE ").append(onUpdate.toSql());
		}
		execute(false, Arrays.asList(sql.toString()));
	}

	public void dropForeignKey(String tableName, String fkName) throws SQLException {
		execute(false, Arrays.asList("ALTER TABLE " + tableName + " DROP CONSTRAINT " + fkName));
	}

	public void updateTableName(String newTableName, String oldTableName) throws SQLException {
		execute(false, Arrays.asList("ALTER TABLE " + oldTableName + " RENAME TO " + newTableName));
	}

	/** name type [DEFAULT value] [NOT NULL]; a primary key column is NOT NULL. */
	private String columnDefinition(Column column) {
		StringBuilder sb = new StringBuilder(column.getName()).append(" ").append(sqlType(column));
		if (column.getDefaultValue() != null) {
			sb.append(" DEFAULT ").append(defaultValue(column));
		}
		if (column.isRequired() || column.isPrimaryKey()) {
			sb.append(" NOT NULL");
		}
		return sb.toString();
	}

	/** The SQL type for the column's java.sql.Types code; a size that is not a positive number is left out. */
	private String sqlType(Column column) {
		Integer size = null;
		if (column.getSize() != null && column.getSize().trim().matches("\\d+") && Integer.parseInt(column.getSize().trim()) > 0) {
			size = Integer.valueOf(column.getSize().trim());
		}
		switch (column.getTypeCode()) {
		case Types.VARCHAR:
			return size == null ? "VARCHAR2" : "VARCHAR2(" + size + ")";
		case Types.NUMERIC:
			return size == null ? "NUMBER" : "NUMBER(" + size + "," + column.getScale() + ")";
		case Types.INTEGER:
			return size == null ? "INTEGER" : "NUMBER(" + size + ")";
		case Types.DATE:
			return "DATE";
		case Types.TIMESTAMP:
			return "TIMESTAMP";
		case Types.CLOB:
			return "CLOB";
		case Types.BLOB:
			return "BLOB";
		default:
			throw new IllegalArgumentException("Unsupported type code " + column.getTypeCode() + " for column " + column.getName());
		}
	}

	/** Date and time defaults are expressions (sysdate) and go as they are; other defaults are quoted literals. */
	private String defaultValue(Column column) {
		if (column.getTypeCode() == Types.DATE || column.getTypeCode() == Types.TIMESTAMP) {
			return column.getDefaultValue();
		}
		return quote(column.getDefaultValue());
	}

	private String tableComment(String tableName, String comment) {
		return "COMMENT ON TABLE " + tableName + " IS " + quote(comment);
	}

	private String columnComment(String tableName, Column column) {
		return "COMMENT ON COLUMN " + tableName + "." + column.getName() + " IS " + quote(column.getDescription());
	}

	private String quote(String text) {
		return "'" + (text == null ? "" : text.replace("'", "''")) + "'";
	}

	private void execute(boolean continueOnError, List<String> statements) throws SQLException {
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				logger.debug(sql);
				try {
					statement.execute(sql);
				} catch (SQLException e) {
					if (!continueOnError) {
						throw e;
					}
					logger.warn("DDL statement failed, continuing: " + sql, e);
				}
			}
		}
	}
}
