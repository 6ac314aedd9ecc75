// Stand-in for the product maker's DDL library (com.rensaTo.ddlutils), which can't be had.
// Written from core/db/DdlDao's calls only.
package com.rensaTo.ddlutils.model;

/**
 * Referential action of a foreign key (ON DELETE / ON UPDATE).
 */
public enum CascadeActionEnum {
	CASCADE, SET_NULL, SET_DEFAULT, RESTRICT, NO_ACTION;

	/** The action as written in SQL, e.g. "SET NULL". */
	public String toSql() {
		return name().replace('_', ' ');
	}
}
