/*
 * Builds paging, sorting and filter criteria from the pageNumber, pageSize, sortName, sortOrder
 * and filter request parameters when the object is constructed. Page number and size give a
 * zero-based record offset. The comma-separated sort names and directions become an ordered
 * sortMap and a sort string of name-direction pairs. The filter JSON object is copied into
 * filterRuleMap. The getters only return what the constructor stored.
 */
package com.rensato.core.utils.page;

import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.RequestUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class PageRequestInfoImpl implements PageRequestInfo {
    /**
     * Each sort name must match this pattern, e.g. name or t.code; a name holding a space or
     * semicolon fails and marks the whole sort invalid.
     */
    private static final Pattern SORT_COLUMN_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
    private int start;// 记录开始
    private int count;// 记录数
    private int page;// 当前分页
    private String sort;// 排序字段
    private Map<String, String> sortMap;// 支持多字段排序
    private Map<String, Object> filterRuleMap;// 复杂查询条件

    /**
     * 生成请求分页信息的对象
     * 1、首先从request中获取pagesize和pagenumber的值
     * 2、获取sortname和sortorder的值，然后生成sort的值，例如sortname为name，sortorder为asc，那么sort的值为name asc
     */
    public PageRequestInfoImpl() {
        HttpServletRequest request = RequestUtils.getServletRequest();
        String pageStr = StringUtils.defaultIfBlank(request.getParameter("pageNumber"), "1");
        String pagesizeStr = StringUtils.defaultIfBlank(request.getParameter("pageSize"), "30");
        String sortnameStr = StringUtils.defaultIfBlank(request.getParameter("sortName"), null);
        // A blank sortOrder defaults to asc, so every listed name then sorts ascending.
        String sortorderStr = StringUtils.defaultIfBlank(request.getParameter("sortOrder"), "asc");
        String filterRulesStr = StringUtils.defaultIfBlank(request.getParameter("filter"), null);
        if (StringUtils.isNoneBlank(sortnameStr)) {
            // Created only when sortName is present, so getSortMap returns null without it; a
            // repeated name keeps its first position but takes the later direction.
            sortMap = new LinkedHashMap<String, String>();// 保持排序字段的先后
            String sortnameStrs[] = sortnameStr.split(",");
            String sortorderStrs[] = sortorderStr.split(",");
            boolean validSort = true;
            for (int i = 0; i < sortnameStrs.length; i++) {
                // 排序方向个数少于排序字段时，缺少的按asc处理
                String sortname = sortnameStrs[i].trim();
                String sortorder = i < sortorderStrs.length ? sortorderStrs[i].trim() : "asc";
                // An invalid pair is left out of sortMap but clears validSort, so sortMap can hold
                // the valid pairs while sort stays null.
                if (isSortColumn(sortname) && isSortDirection(sortorder)) {
                    sortMap.put(sortname, sortorder);
                } else {
                    validSort = false;
                }
            }
            // Directions beyond the number of names are never stored, yet an invalid one still
            // makes the sort invalid, e.g. sortName=name with sortOrder=asc,up.
            for (int i = sortnameStrs.length; i < sortorderStrs.length; i++) {
                if (!isSortDirection(sortorderStrs[i].trim())) {
                    validSort = false;
                }
            }
            if (validSort) {// 每个字段接自己的方向，如 name asc,code desc
                // With sortName=name,code and sortOrder=desc alone, sort becomes "name desc,code
                // asc".
                this.sort = StringUtils.join(sortMap.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).toArray(), ",");
            }
        }

        page = Integer.valueOf(pageStr);// 页码
        count = Integer.valueOf(pagesizeStr);//取每页记录数
        // Pages of 1 or less start at record 0; otherwise start is (page - 1) * count, e.g. page 3
        // with pageSize 30 gives 60. A non-numeric value throws NumberFormatException.
        if (page <= 1) {
            start = 0;
        } else {
            start = (page - 1) * count;
        }

       // 复杂查询条件
        filterRuleMap = new HashMap<String, Object>();
        if(StringUtils.isNoneBlank(filterRulesStr)){
            // filter must be a JSON object; its keys and values are copied into filterRuleMap as
            // parsed.
            Map<String,Object> requestMap = JsonUtils.converMapFromJson(filterRulesStr);
            filterRuleMap.putAll(requestMap);
        }

    }


    private static boolean isSortColumn(String name) {
        return name != null && SORT_COLUMN_PATTERN.matcher(name).matches();
    }

    /**
     * Matching ignores case, so DESC passes and is stored as sent; null is rejected.
     */
    private static boolean isSortDirection(String dir) {
        return "asc".equalsIgnoreCase(dir) || "desc".equalsIgnoreCase(dir);
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getCount() {
        return count;
    }


    @Override
    public String getSort() {
        return sort;
    }

    @Override
    public Map<String, String> getSortMap() {
        return sortMap;
    }

    @Override
    public Map getFilterRuleMap() {
        return filterRuleMap;
    }

    public void setFilterRuleMap(Map filterRuleMap) {
        this.filterRuleMap = filterRuleMap;
    }

    @Override
    public int getPageNumber() {
        return this.page;
    }
}
