/*
 * Builds the DataTables response entries from a result list. It echoes the request's draw value,
 * puts the rows under data, and fills recordsFiltered and recordsTotal with the row count.
 */
package com.rensaTo.platform.utils.dataTables;

import com.github.pagehelper.Page;
import com.rensaTo.core.dao.PageResultInfo;
import com.rensaTo.platform.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public final class PageResultInfoImpl<T> extends PageResultInfo<T> {
    public PageResultInfoImpl(List<T> items) {
        super(items);
        String draw=RequestUtils.getStringParam("draw",null);
        put("draw",draw);
        if (items != null) {
            // A PageHelper Page gives the total across all pages, so both counts use getTotal
            // rather than the current page's size. A null list yields empty data and zero counts.
            if (items instanceof Page) {
                Page page = (Page) items;
                put("data", items);
                put("recordsFiltered", page.getTotal());
                put("recordsTotal", page.getTotal());
            } else {
                put("data", items);
                put("recordsFiltered", items.size());
                put("recordsTotal", items.size());
            }
        } else {
            put("data", new ArrayList<T>());
            put("recordsFiltered", 0);
            put("recordsTotal", 0);
        }
    }
}
