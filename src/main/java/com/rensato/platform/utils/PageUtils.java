/*
 * Chooses the paging request and result classes from either the dataTables package or the page
 * package, depending on TYPE. The no-argument overloads use a shared static default type.
 */
package com.rensaTo.platform.utils;

import com.rensaTo.core.dao.PageRequestInfo;
import com.rensaTo.core.dao.PageResultInfo;
import com.rensaTo.platform.utils.dataTables.PageRequestInfoImpl;
import com.rensaTo.platform.utils.dataTables.PageResultInfoImpl;

import java.util.List;

public class PageUtils {
	
	public enum TYPE{
		DATATABLE,
		BSTABLE
	}
	
	/**
	 * Null until setDefaultType is called; while it is null, both default factories return null.
	 */
	private static TYPE defaultType ;
	
	
	public static PageRequestInfo getPageRequestInfo(){
		return getPageRequestInfo(defaultType);
	}
	
	/**
	 * Any other value, including null, yields null.
	 */
	public static PageRequestInfo getPageRequestInfo(TYPE t){
		if(t == TYPE.DATATABLE){
			return new PageRequestInfoImpl();
		}
		if(t == TYPE.BSTABLE){
			return new com.rensaTo.platform.utils.page.PageRequestInfoImpl();
		}
		return null;
	}
	
	public static PageResultInfo getPageResultInfo(List items){
		return getPageResultInfo(items,defaultType);
	}
	
	public static PageResultInfo getPageResultInfo(List items,TYPE t){
		if(t == TYPE.DATATABLE){
			return new PageResultInfoImpl(items);
		}
		if(t == TYPE.BSTABLE){
			return new com.rensaTo.platform.utils.page.PageResultInfoImpl(items);
		}
		return null;
	}

	public  TYPE getDefaultType() {
		return defaultType;
	}

	/**
	 * An instance method that writes a static field, so a call on any instance changes the default
	 * for every caller.
	 */
	public  void setDefaultType(TYPE defaultType) {
		PageUtils.defaultType = defaultType;
	}
}
