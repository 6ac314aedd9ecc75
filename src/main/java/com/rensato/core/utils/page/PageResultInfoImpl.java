/*
 * Packs a result list into a rows/total response. A Page contributes its total row count and a
 * curPage entry: its page number when the page size is non-zero, and 1 otherwise. A plain list
 * gives its own size and no curPage entry, and null gives an empty rows list with total 0.
 */
package com.rensato.core.utils.page;

import com.rensato.core.db.PageResultInfo;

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
        if (items != null) {
            if (items instanceof Page) {
                Page page = (Page) items;
                this.put("rows", items);
                this.put("total", page.getTotalRow());
                if (page.getPageSize() != 0) {
                    this.put("curPage", page.getPageNumber());
                } else {
                    this.put("curPage", 1);
                }
            } else {
                this.put("rows", items);
                this.put("total", items.size());
            }
        } else {
            this.put("rows", new ArrayList<T>());
            this.put("total", 0);
        }
    }
}
