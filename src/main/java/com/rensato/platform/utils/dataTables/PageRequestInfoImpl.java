/*
 * Turns the current servlet request's DataTables-style parameters into paging, sorting and filter
 * settings. It reads them all once, in the constructor, and exposes them through getters. Paging
 * comes from start and length, sorting from the first order entry and its column definition, and
 * filters from a JSON array in filterRules.
 */
package com.rensaTo.platform.utils.dataTables;

import com.rensaTo.core.dao.GridFilterBean;
import com.rensaTo.core.dao.GridFilterMap;
import com.rensaTo.core.dao.PageRequestInfo;
import com.rensaTo.core.utils.JsonUtils;
import com.rensaTo.platform.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class PageRequestInfoImpl implements PageRequestInfo {
    private int start;
    private int count;
    private String sort;
    private Map<String, String> sortMap;
    private GridFilterMap filterRuleMap;

    public PageRequestInfoImpl() {
        HttpServletRequest request = RequestUtils.getServletRequest();
        // Blank or missing values fall back to offset 0 and 30 rows. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException further down.
        String startStr = (String) StringUtils.defaultIfBlank(request.getParameter("start"), "0");
        String pagesizeStr = (String) StringUtils.defaultIfBlank(request.getParameter("length"), "30");
        String filterRulesStr = (String) StringUtils.defaultIfBlank(request.getParameter("filterRules"), null);

        // 获取排序相关的信息，其中data用于直接取得对应的数据列表的字段，name用于翻译成数据库的字段进行处理
        String orderColumnIndex = request.getParameter("order[0][column]");
        // Only the first order entry is read. With no order column, sortMap stays null, so callers
        // must cope with a null map.
        if (StringUtils.isNoneBlank(orderColumnIndex)) {
            String  orderColumnDir=request.getParameter("order[0][dir]");
            String orderColumnData=request.getParameter("columns["+orderColumnIndex+"][data]");
            String orderColumnName=request.getParameter("columns["+orderColumnIndex+"][name]");
            // The column's name is the preferred sort key, and its data property is used when name
            // is blank. For example, an empty columns[2][name] with columns[2][data]=createTime
            // gives {createTime: dir}.
            if(StringUtils.isBlank(orderColumnName)){
                orderColumnName=orderColumnData;
            }
            sortMap =new HashMap<String, String>();
            sortMap.put(orderColumnName,orderColumnDir);
        }
        int start = Integer.valueOf(startStr);
        count=Integer.valueOf(pagesizeStr);
        // start is a row offset and is kept as sent, except that 1 or less becomes 0. For example,
        // start=60 stays 60.
        if (start <= 1) {
            this.start = 0;
        } else {
            this.start = start;
        }
        filterRuleMap = new GridFilterMap();
        // Each parsed GridFilterBean is registered under its own field. Without filterRules, the
        // map stays empty.
        if (StringUtils.isNoneBlank(filterRulesStr)) {
            List<GridFilterBean> filterRules = JsonUtils.converListFromJson(GridFilterBean.class, filterRulesStr);
            filterRules.stream().forEach(
                    filter -> {
                        filterRuleMap.addFilter(filter.getField(),filter);
                    }
            );
        }


    }


    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public String getSort() {
        return sort;
    }

    public Map<String,String> getSortMap() {
        return sortMap;
    }

    @Override
    public GridFilterMap getFilterRuleMap() {
        return filterRuleMap;
    }

    public void setFilterRuleMap(GridFilterMap filterRuleMap) {
        this.filterRuleMap = filterRuleMap;
    }
}
