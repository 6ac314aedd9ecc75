/*
 * Wraps a result list in the grid response entries rows and total. When the list is a PageHelper
 * Page, it also adds curPage and pageCount.
 */
package com.rensaTo.platform.utils.page;

import com.github.pagehelper.Page;
import com.rensaTo.core.dao.PageResultInfo;

import java.util.ArrayList;
import java.util.List;

public final class PageResultInfoImpl<T> extends PageResultInfo<T> {
    public PageResultInfoImpl(List<T> items) {
        super(items);
        if (items != null) {
            if (items instanceof Page) {
                Page page = (Page) items;
                put("rows", items);
                put("total", page.getTotal());
                // curPage is derived from the first row's offset: startRow 60 with pageSize 30
                // gives 3. A page size of 0 falls back to 1 rather than dividing by zero.
                if (page.getPageSize() != 0) {
                    put("curPage", (page.getStartRow() / page.getPageSize()) + 1);
                } else {
                    put("curPage", 1);
                }
                put("pageCount", page.getPages());
            } else {
                put("rows", items);
                put("total", items.size());
            }
        } else {
            put("rows", new ArrayList<T>());
            put("total", 0);
        }
    }
}
