/*
 * Packs a result list into the DataTables response shape: it echoes the request's draw value back
 * and adds data, recordsFiltered and recordsTotal entries. Both counts are the Page's total row
 * count when the list is a Page and the list size otherwise. A null list gives an empty data list
 * with both counts 0.
 */
package com.rensato.core.utils.dataTables;

import com.rensato.core.db.PageResultInfo;
import com.rensato.core.utils.RequestUtils;
import com.rensato.core.utils.page.Page;

import java.util.ArrayList;
import java.util.List;

public final class PageResultInfoImpl<T> extends PageResultInfo<T> {

    /**
     * Constructor.
     *
     * @param items the Items.
     */
    public PageResultInfoImpl(List<T> items) {
        super(items);
        // draw is read from the current request and is null when the parameter is absent.
        String draw = RequestUtils.getStringParam("draw",null);//必须
        put("draw", draw);

        if (items != null) {
            if (items instanceof Page) {
                Page page = (Page) items;
                this.put("data", items);//必须
                this.put("recordsFiltered", page.getTotalRow());//必须
                this.put("recordsTotal", page.getTotalRow());//必须
            } else {
                this.put("data", items);//必须
                this.put("recordsFiltered", items.size());//必须
                this.put("recordsTotal", items.size());//必须
            }
        } else {
            this.put("data", new ArrayList<T>());//必须
            this.put("recordsFiltered", 0);
            this.put("recordsTotal", 0);
        }
    }
}
