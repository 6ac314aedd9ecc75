package com.rensato.core.beetlsql;

import org.beetl.sql.core.JPA2NameConversion;

/**
 * JPA2NameConversion whose column lookup falls back to the column name itself:
 * the database answers column labels in upper case (DATAORGID), which BeetlSQL
 * then matches to the property (dataOrgId) ignoring case.
 */
public class ColumnNameConversion extends JPA2NameConversion {

    @Override
    public String getPropertyName(Class<?> c, String colName) {
        String name = super.getPropertyName(c, colName);
        return name != null ? name : colName;
    }
}
