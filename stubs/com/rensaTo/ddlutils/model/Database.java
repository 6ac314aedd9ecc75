// Stand-in for the product maker's DDL library (com.rensaTo.ddlutils), which can't be had.
// Written from core/db/DdlDao's calls only.
package com.rensaTo.ddlutils.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables to create.
 */
public class Database {

	private final List<Table> tables = new ArrayList<Table>();

	public void addTable(Table table) {
		tables.add(table);
	}

	public List<Table> getTables() {
		return tables;
	}
}
