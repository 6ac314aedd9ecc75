/*
 * Holds one grid filter condition or a group of them. A field condition uses field, value and an
 * op taken from the ROLE_* codes. A group keeps its child filters in filters and uses prefix to
 * join them with and/or. groupType records which form applies, and new beans default to a field
 * search joined by AND with an undefined op. Child beans are built the same way, so groups can be
 * nested.
 */
package com.rensato.core.db;

import java.util.ArrayList;
import java.util.List;

public class GridFilterBean {

	public static final int ROLE_undefined = 0; 			//未定义
	public static final int ROLE_nofilter = 1;			//无条件
	public static final int ROLE_contains = 2;			//包含
	public static final int ROLE_equal = 3;			//相等
	public static final int ROLE_notequal = 4;			//不等于
	public static final int ROLE_beginWith = 5;			//以..开始
	public static final int ROLE_endWith = 6;			//以..结束
	public static final int ROLE_less = 7;				//小于
	public static final int ROLE_lessOrEqual = 8;		//小于等于
	public static final int ROLE_greater = 9;			//大于
	public static final int ROLE_greaterOrEqual = 10;	//大于等于
	public static final int ROLE_timeSlot = 11;			//日期时间段
	
	/**
	 * Codes for the prefix field, which chooses and or or between groups.
	 */
	public static final int PREFIX_AND = 1;
	public static final int PREFIX_OR = 2;
	
	/**
	 * Codes for groupType. BETWEEN is a third kind beyond the field and group kinds the field
	 * comment names.
	 */
	public static final int GROUP_TYPE_FIELD = 1;
	public static final int GROUP_TYPE_GROUP = 2;
	public static final int GROUP_TYPE_BETWEEN = 3;
	
    /**
     * Public as well as exposed through accessors, so it can be set directly or through
     * setGroupType.
     */
    public Integer groupType = GROUP_TYPE_FIELD;	//筛选过滤类型, 1:字段搜索，2:分组搜索
    
    private Integer prefix = PREFIX_AND;				//分组搜索时，分组间条件前缀, 1: and, 2:or
    private String field;
    private Integer op = ROLE_undefined;//匹配方式,参照ROLE_*常量
    private Object value;
    
	/**
	 * Package-private and null until addFilter or setFilters supplies a list.
	 */
	List<GridFilterBean> filters;								//分组搜索时, 分组搜索项

    public GridFilterBean() {
    }

    public GridFilterBean(String field, Object value) {
    	this.field = field;
    	// Only field and value are supplied here, so the match type stays undefined for later code
    	// to interpret.
    	this.op = ROLE_undefined;
    	this.value = value;
    }
    
    public GridFilterBean(String field, Integer op, Object value) {
    	this.field = field;
    	// A null op keeps ROLE_undefined instead of storing null, so getOp returns non-null unless
    	// setOp(null) is called.
    	if(op!=null) this.op = op;
    	this.value = value;
    }
    
    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Integer getOp() {
        return op;
    }

    public void setOp(Integer op) {
        this.op = op;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

	public Integer getPrefix() {
		return prefix;
	}

	public void setPrefix(Integer prefix) {
		this.prefix = prefix;
	}

	public List<GridFilterBean> getFilters() {
		return filters;
	}

	public void setFilters(List<GridFilterBean> filters) {
		this.filters = filters;
	}

	public Integer getGroupType() {
		return groupType;
	}

	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}
	
	public void addFilter(GridFilterBean filter) {
		// The list is created on the first add, so a bean that never receives a filter keeps
		// filters as null.
		if(filters!=null) {
			filters.add(filter);
		} else {
			filters = new ArrayList<GridFilterBean>();
			filters.add(filter);
		}
		
	}
    
}
