/*
 * Map of filters keyed by field name, so a second filter on a field replaces the first. Null
 * values are skipped, and every method returns this for chaining.
 */
package com.rensato.core.db;

import java.util.HashMap;

public class GridFilterMap extends HashMap<String, GridFilterBean>{

	public GridFilterMap addFilter(String field, Object value) {
		if(value!=null) {
			// The two-argument form always uses the equality match.
			this.addFilter(field, GridFilterBean.ROLE_equal, value);
		}
		return this;
	}
	
	public GridFilterMap addFilter(String field, Integer op, Object value) {
		if(value!=null) {
			this.put(field, new GridFilterBean(field, op, value));
		}
		return this;
	}
	
	public GridFilterMap removeFilter(String field) {
		this.remove(field);
		return this;
	}
	
}
