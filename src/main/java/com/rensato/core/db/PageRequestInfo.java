/*
 * Paging request contract: page number, start, count, sort text, sort map and filter rules.
 */
package com.rensato.core.db;

import java.util.Map;

public interface PageRequestInfo {

	int getPageNumber();
	int getStart();
	int getCount();
	String getSort();
	Map<String, String> getSortMap();
	Map<String, Object> getFilterRuleMap();
	
}
