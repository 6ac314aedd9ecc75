// Stand-in for the product maker's DDL library (com.rensaTo.ddlutils), which can't be had.
// Written from core/db/DdlDao's calls only.
package com.rensaTo.ddlutils;

import javax.sql.DataSource;

public class PlatformFactory {

	public static Platform createNewPlatformInstance(DataSource dataSource) {
		return new Platform(dataSource);
	}
}
