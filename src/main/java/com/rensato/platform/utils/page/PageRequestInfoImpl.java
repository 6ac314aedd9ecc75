/*
 * Reads paging, sorting and filter settings once from the current servlet request, for clients
 * that send a page number rather than a row offset. Getters expose the results: sort as field
 * names followed by a direction, sortMap as field-to-direction pairs, and filterRuleMap built from
 * a JSON object.
 */
package com.rensaTo.platform.utils.page;

import com.rensaTo.core.dao.GridFilterMap;
import com.rensaTo.core.dao.PageRequestInfo;
import com.rensaTo.core.utils.JsonUtils;
import com.rensaTo.platform.utils.RequestUtils;

import java.util.HashMap;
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
        String pageStr = (String) StringUtils.defaultIfBlank(request.getParameter("pageNumber"), "1");
        String pagesizeStr = (String) StringUtils.defaultIfBlank(request.getParameter("pageSize"), "30");
        String sortnameStr = (String) StringUtils.defaultIfBlank(request.getParameter("sortName"), null);
        String sortorderStr = (String) StringUtils.defaultIfBlank(request.getParameter("sortOrder"), "asc");
        String filterRulesStr = (String) StringUtils.defaultIfBlank(request.getParameter("filter"), null);
        // sortOrder defaults to asc, so it is never blank here and the direction is always
        // appended. Names and directions are comma-split and paired by index. For example,
        // sortName=name,age with sortOrder=desc gives sort "name,age desc" and sortMap {name=desc,
        // age=asc}.
        if (StringUtils.isNoneBlank(sortnameStr)) {
            sort = sortnameStr;
            if (StringUtils.isNoneBlank(sortorderStr)) {
                sort += " " + sortorderStr;
            }
            sortMap = new HashMap<String, String>();
            String[] sortnameStrs=sortnameStr.split(",");
            String[] sortorderStrs=sortorderStr.split(",");
            for(int i=0;i<sortnameStrs.length;i++){
                sortMap.put(sortnameStrs[i],i<sortorderStrs.length?sortorderStrs[i]:"asc");// 方向少于字段时按asc
            }
        }
        int page = Integer.valueOf(pageStr);
        count=Integer.valueOf(pagesizeStr);
        // Page numbers are 1-based: page 3 with pageSize 30 gives start 60, while page 1, 0 or a
        // negative number gives 0. Non-numeric input throws NumberFormatException.
        if (page <= 1) {
            start = 0;
        } else {
            start = (page - 1) * count;
        }
        filterRuleMap = new GridFilterMap();
        // Each top-level key of the filter JSON object becomes a filter holding its raw value. A
        // blank filter parameter leaves the map empty.
        if (StringUtils.isNoneBlank(filterRulesStr)) {
            Map<String,Object> requestMap = JsonUtils.converMapFromJson(filterRulesStr);
            requestMap.forEach((key,val)->filterRuleMap.addFilter(key,val));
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
