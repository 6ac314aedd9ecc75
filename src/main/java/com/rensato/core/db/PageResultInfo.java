/*
 * Abstract paging result built on HashMap, constructed from the page's item list.
 */
package com.rensato.core.db;

import java.util.HashMap;
import java.util.List;

/***
 * 分页查询返回对象
 * @param <T>
 */
public abstract class PageResultInfo<T> extends HashMap {


	public PageResultInfo(List<T> items) {
		
	}
	
}
