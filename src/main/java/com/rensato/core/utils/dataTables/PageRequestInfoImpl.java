/*
 * Builds paging, sorting and filter criteria from a DataTables-style request, reading the current
 * servlet request once, when the object is constructed. The constructor reads start and length. It
 * resolves the single sort column from order[0] and the columns array, and turns the filterRules
 * JSON list into a field-to-value map. The getters only return the stored values. A non-numeric
 * start or length makes the constructor throw NumberFormatException.
 */
package com.rensato.core.utils.dataTables;

import com.rensato.core.db.GridFilterBean;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class PageRequestInfoImpl implements PageRequestInfo {
    /**
     * A sort name must start with a letter or underscore and then hold only letters, digits,
     * underscores or dots, such as user.name; any other name is dropped and never reaches sortMap.
     */
    private static final Pattern SORT_COLUMN_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
    private int start;// 起始记录
    private int count;// 分页大小
    private String sort;// 排序字段
    private Map<String, String> sortMap;// 支持多字段排序
    private Map<String, Object> filterRuleMap;// 复杂查询条件

    /**
     * 生成请求分页信息的对象
     * 1、首先从request中获取start和length的值
     * 2、获取order[0][column]对应列的name（为空时取data）和order[0][dir]的值，生成sortMap
     * 3、解析filterRules生成filterRuleMap
     */
    public PageRequestInfoImpl() {
        HttpServletRequest request = RequestUtils.getServletRequest();
        String startStr = StringUtils.defaultIfBlank(request.getParameter("start"), "0");
        String pagesizeStr = StringUtils.defaultIfBlank(request.getParameter("length"), "30");
        String filterRulesStr = StringUtils.defaultIfBlank(request.getParameter("filterRules"), null);
        String orderColumnIndex = request.getParameter("order[0][column]");
        // sortMap stays null when no order column is sent; when one is sent but its name fails the
        // pattern, sortMap is an empty map.
        if (StringUtils.isNoneBlank(orderColumnIndex)) {
            String orderColumnDir = request.getParameter("order[0][dir]");
            String orderColumnData = request.getParameter("columns["+orderColumnIndex+"][data]");
            String orderColumnName = request.getParameter("columns["+orderColumnIndex+"][name]");
            // The column's name parameter wins and the data parameter is used only when name is
            // blank, e.g. an empty columns[2][name] with columns[2][data]=code sorts by code.
            String sortname = StringUtils.isBlank(orderColumnName)? orderColumnData:orderColumnName ;
            sortMap = new HashMap<String, String>();
            if (sortname != null && SORT_COLUMN_PATTERN.matcher(sortname.trim()).matches()) {
                sortMap.put(sortname.trim(), toSortDirection(orderColumnDir));
            }
        }

        int start = Integer.valueOf(startStr);
        this.count = Integer.valueOf(pagesizeStr);//取每页记录数
        // Any start of 1 or less, negatives included, becomes 0; e.g. start=20 stays 20 while
        // start=1 becomes 0.
        if (start <= 1) {
            this.start = 0;
        } else {
            this.start = start;
        }

       // 复杂查询条件
        filterRuleMap = new HashMap<String, Object>();
        if(StringUtils.isNoneBlank(filterRulesStr)){
            // filterRules must be a JSON list; each entry maps its field to its value, and a later
            // entry with the same field overwrites the earlier one.
            List<GridFilterBean> filterRules = JsonUtils.converListFromJson(GridFilterBean.class,filterRulesStr);
            filterRules.stream().forEach(filter -> {
                filterRuleMap.put(filter.getField(),filter.getValue());
            });
        }
    }


    /**
     * Returns the trimmed direction with its case kept when it reads asc or desc in any case, e.g.
     * " DESC " gives DESC; null or any other text gives asc.
     */
    private static String toSortDirection(String dir) {
        if (dir != null && ("asc".equalsIgnoreCase(dir.trim()) || "desc".equalsIgnoreCase(dir.trim()))) {
            return dir.trim();
        }
        return "asc";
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
        return start;
    }
}
