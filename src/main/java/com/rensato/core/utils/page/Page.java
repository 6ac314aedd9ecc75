/*
 * A result page that is itself the list of rows, with the page number, size, total pages and total
 * rows kept beside it; all counts start at 0.
 */
package com.rensato.core.utils.page;

import java.util.ArrayList;

/**
 * 分页查询结果：本页数据及分页信息
 */
public class Page<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * These counts are not derived from the list, so whoever fills the page must set them to agree
	 * with the rows.
	 */
	private long pageNumber;
	private long pageSize;
	private long totalPage;
	private long totalRow;

	public long getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(long pageNumber) {
		this.pageNumber = pageNumber;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}

	public long getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(long totalRow) {
		this.totalRow = totalRow;
	}
}
