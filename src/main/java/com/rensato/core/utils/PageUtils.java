/*
 * Picks between two paging request and result implementations by TYPE: DATATABLE uses the
 * dataTables classes and BSTABLE uses the page classes. The overloads without a type use a static
 * default that is shared by every instance and set through the instance setter. Until that setter
 * runs, the default is null, and those overloads return null.
 */
package com.rensato.core.utils;

import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.db.PageResultInfo;
import com.rensato.core.utils.dataTables.PageRequestInfoImpl;
import com.rensato.core.utils.dataTables.PageResultInfoImpl;

import java.util.List;

public class PageUtils {
	
	public static enum TYPE {DATATABLE,BSTABLE};
	
	private static TYPE defaultType;
	

	public static PageRequestInfo getPageRequestInfo(){
		return getPageRequestInfo(defaultType);
	}
	
	public static PageRequestInfo getPageRequestInfo(TYPE t){
		if(t == TYPE.DATATABLE) return new PageRequestInfoImpl();
		if(t == TYPE.BSTABLE) return new com.rensato.core.utils.page.PageRequestInfoImpl();
		// Any TYPE value not handled above, including null, yields null and not an exception.
		return null;
	}
	
	public static PageResultInfo getPageResultInfo(List items){
		return getPageResultInfo(items,defaultType);
	}
	
	public static PageResultInfo getPageResultInfo(List items,TYPE t){
		if(t == TYPE.DATATABLE) return new PageResultInfoImpl(items);
		if(t == TYPE.BSTABLE) return new com.rensato.core.utils.page.PageResultInfoImpl(items);
		return null;
	}

	public TYPE getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(TYPE defaultType) {
		// The instance setter writes the static field, so setting it on any instance changes the
		// default for all callers.
		PageUtils.defaultType = defaultType;
	}
}
