/*
 * Maps the EntityDao contract onto a BeetlSQL SQLManager, so callers run single-row, list, count,
 * paged and raw-SQL queries, inserts, updates and deletes through one Spring bean. Scalar
 * arguments, as judged by isBaseDataType, are wrapped in a map under the key "obj" before being
 * bound to a named statement; beans and maps are passed as they stand. The save variants choose
 * update or insert from the primary key and assign an IdGenerator id before inserting. The paging
 * methods copy BeetlSQL PageQuery results into the project's Page type and can add a validated
 * orderBy fragment.
 */
package com.rensato.core.beetlsql;

import com.rensato.core.db.BaseEntity;
import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.IdGenerator;
import com.rensato.core.utils.page.Page;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.SQLManager;
import org.beetl.sql.core.SQLReady;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.engine.SQLPlaceholderST;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("beetlSqlEntityDao")
public class BeetlSqlEntityDao implements EntityDao{

    private static final Logger logger = LoggerFactory.getLogger(BeetlSqlEntityDao.class);

    @Autowired
    SQLManager sql;

    static {
        // Runs once at class load, before any statement is rendered, so that sqlText output in
        // templates is emitted as literal SQL text rather than bound as a placeholder; the list is
        // static and so affects every SQLManager in the JVM.
        SQLPlaceholderST.textFunList.add("sqlText");
    }

    /**
     *根据id查找实体
     */
    public <T> T selectById(Class<T> entityClass, String id) {
        return sql.single(entityClass, id);
    }


    /**
     * Matching uses exact class equality, so subclasses such as java.sql.Timestamp are not counted
     * as scalars and are passed through as a bean.
     */
    private static boolean isBaseDataType(Class clazz) {
        return clazz.isPrimitive() ||
                clazz.equals(String.class) ||
                clazz.equals(Integer.class) ||
                clazz.equals(Byte.class) ||
                clazz.equals(Long.class) ||
                clazz.equals(Double.class) ||
                clazz.equals(Float.class) ||
                clazz.equals(Boolean.class) ||
                clazz.equals(Date.class) ||
                clazz.equals(Character.class) ||
                clazz.equals(Short.class) ||
                clazz.equals(BigDecimal.class) ||
                clazz.equals(BigInteger.class);
    }

    /**
     * 根据statement查找对象，@param params为查询参数
     */
    public <T> T selectOne(Class<T> entityClass, Object params, String statement) {
        // A scalar such as "42" becomes {obj: "42"}, so the statement must refer to it as obj;
        // params must not be null, since getClass is called on it.
        if (isBaseDataType(params.getClass())) {
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("obj", params);
            return sql.selectSingle(statement, temp, entityClass);
        } else {
            return sql.selectSingle(statement, params, entityClass);
        }
    }

    /**
     * 根据statement查找对象，@param params为Map类型的查询参数
     */
    public <T> T selectOne(Class<T> entityClass, Map<String, Object> params, String statement) {
        return sql.selectSingle(statement, params, entityClass);
    }

    /**
     * 根据statement查找对象，并且返回一个map
     */
    public Map<String, Object> selectForMap(Object params, String statement) {
        // Goes through the Object overload with Map.class, so each column of the single row
        // becomes a map entry and the scalar wrapping rule still applies.
        return this.selectOne(Map.class, params, statement);
    }

    /**
     * 如果参数实体类主键设置了值，则更新，否则插入
     */
    public <T> void save(BaseEntity entity)
    {
        String id = entity.getId();
        // A null, empty or whitespace-only id means a new row: the entity receives
        // IdGenerator.nextId() before the insert and carries that id afterwards.
        if (StringUtils.isNotBlank(id))
        {
            sql.updateById(entity);
        } else
        {
            entity.setId(IdGenerator.nextId());
            sql.insert(entity);
        }
    }

    /**
     * isCheckTheSameByPk为真时按主键查询记录是否存在，存在则更新，否则插入；
     * 为假时如果参数实体类主键设置了值，则更新，否则插入
     */
    public <T> void save(BaseEntity entity, boolean autoGenerateId, boolean isCheckTheSameByPk)
    {
        String id = null;
        boolean isUpdate = false;
        // Here the choice rests on whether a row exists, so an entity with a preset id that is not
        // stored yet is inserted, under that id when autoGenerateId is false or under a new id
        // when true.
        if(isCheckTheSameByPk)
        {
            BaseEntity bean = selectById(entity.getClass(),entity.getId());
            if(bean != null)
            {
                isUpdate = true;
            }
        }else{
            // Otherwise the choice matches the single-argument save, since isNoneBlank on one id
            // behaves like isNotBlank.
            id = entity.getId();
            if (StringUtils.isNoneBlank(id)) {
                isUpdate = true;
            }
        }
        if (isUpdate) {
            sql.updateById(entity);
        } else
        {
            // With autoGenerateId false the insert keeps whatever id the entity holds, including
            // none.
            if (autoGenerateId) {
                entity.setId(IdGenerator.nextId());
            }
            sql.insert(entity);

        }
    }

    /**
     * 如果参数实体类主键设置了值，则只更新非空字段，否则插入非空字段
     */
    public <T> void saveSelective(BaseEntity entity) throws Exception {
        // Same key rule as save, but through the template methods that write only non-null
        // properties.
        String id = entity.getId();
        if (StringUtils.isNotBlank(id)) {
            updateSelectiveById(entity);
        } else {
            entity.setId(IdGenerator.nextId());
            insertSelective(entity);
        }
    }

    /**
     * 插入一条记录
     */
    public <T> void insert(BaseEntity entity)
    {
        sql.insert(entity);
    }

    public <T> void insertSelective(BaseEntity entity) throws Exception {
        // Inserts only the entity's non-null properties, the insert counterpart of
        // updateTemplateById.
        sql.insertTemplate(entity);
    }

    /**
     * 根据实体上的主键，将实体的非空字段更新到表中
     */
    public <T> void updateSelectiveById(BaseEntity entity){
        sql.updateTemplateById(entity);
    }

    /**
     * 根据id删除实体
     */
    public <T> void deleteById(Class<T> entityClass, String pk)
    {
        sql.deleteById(entityClass, pk);
    }

    /**
     * 根据statement执行一条sql语句，一般用于执行删除sql，@param params是参数
     */
    public <T> void delete(Class<T> entityClass,Object params, String statement) {
        // Executes the statement through sql.update; scalar params are wrapped under obj as in
        // selectOne, and params must not be null.
        if (isBaseDataType(params.getClass())) {
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("obj", params);
            sql.update(statement, temp);
        } else {
            sql.update(statement, params);
        }
    }

    /**
     * 根据statement执行一条sql语句，一般用于执行更新sql，@param params是参数
     */
    public <T> void updateByStatment(Class<T> entityClass,Object params, String statement) {
        if (isBaseDataType(params.getClass())) {
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("obj", params);
            sql.update(statement, temp);
        } else {
            sql.update(statement, params);
        }
    }

    /**
     * 根据statement查询实体列表，@param params是查询参数
     */
    public <T> List<T> select(Class<T> entityClass,Object params, String statement) {
        // Unlike the other helpers, null params is accepted here and passed to BeetlSQL unchanged.
        if (params != null && isBaseDataType(params.getClass())) {
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("obj", params);
            return sql.select(statement, entityClass, temp);
        } else {
            return sql.select(statement, entityClass, params);
        }
    }


    /**
     * 根据statement查询实体列表，@param params是查询参数, 返回List<Map>
     */
    public List<Map> selectListMap(Class<?> entityClass, Object params, String statement) {
        if (isBaseDataType(params.getClass())) {
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("obj", params);
            return sql.select(statement, Map.class, temp);
        } else {
            return sql.select(statement, Map.class, params);
        }
    }

    /**
     * 根据statement查询一个Integer，@param params是查询参数
     */
    public <T> Integer selectForInt(Class<T> entityClass,Object params, String statement) {
        // Delegates to the Object overload of selectOne with Integer.class, so the obj wrapping
        // and the non-null params rule apply; the Long and String variants below work the same
        // way.
        return this.selectOne(Integer.class, params, statement);
    }

    /**
     * 根据statement查询一个Long，@param params是查询参数
     */
    public <T> Long selectForLong(Class<T> entityClass,Object params, String statement) {
        return this.selectOne(Long.class, params, statement);
    }

    /**
     * 根据statement查询一个String，@param params是查询参数
     */
    public <T> String selectForStr(Class<T> entityClass,Object params, String statement) {
        return this.selectOne(String.class, params, statement);
    }

    /**
     * 根据statement查询一个某实体类对象，@param params是查询参数
     */
    public <T> T selectForObject(Class<T> entityClass,Object params, String statement) {
        return this.selectOne(entityClass,params, statement);
    }

    /**
     * 查询列表，有分页功能
     */
    public <T> Page<T> selectByPage(Class<T> entityClass, Object params, String statement, int pageNumber, int pageSize, Map<String, String> orders) {
        Page<T> page = new Page<T>();
        // pageNumber and pageSize go into a BeetlSQL PageQuery, which after the query also holds
        // the list and the totals copied into the Page below.
        PageQuery<T> pageQuery = new PageQuery();
        pageQuery.setPageNumber(pageNumber);
        pageQuery.setPageSize(pageSize);
        String orderString = getOrderString(orders);
        if (params != null) {
            if (isBaseDataType(params.getClass())) {
                Map<String, Object> temp = new HashMap<String, Object>();
                temp.put("obj", params);
                pageQuery.setParas(temp);
            } else {
                pageQuery.setParas(params);
            }
        } else {
            // A null params becomes an empty map so an orderBy entry can still be attached.
            pageQuery.setParas(new HashMap());
        }
        if (StringUtils.isNoneBlank(orderString)) {
            // A bean cannot take an extra key, so it is moved under _root of a new map with
            // orderBy beside it; for example a bean with orders {name: asc} gives {_root: bean,
            // orderBy: "name asc"}.
            if (!(pageQuery.getParas() instanceof Map)) {// 实体条件：放入_root，BeetlSQL从中取其属性
                Map<String, Object> temp = new HashMap<String, Object>();
                temp.put("_root", params);
                pageQuery.setParas(temp);
            }
            ((Map) pageQuery.getParas()).put("orderBy", orderString);
        }
        // Fills pageQuery's list and totals in place; the Page is built from them only afterwards.
        sql.pageQuery(statement, entityClass, pageQuery);
        page.setPageNumber(pageQuery.getPageNumber());
        page.setPageSize(pageQuery.getPageSize());
        page.setTotalPage(pageQuery.getTotalPage());
        page.setTotalRow(pageQuery.getTotalRow());
        page.addAll(pageQuery.getList());
        return page;
    }

    /**
     * Keeps only keys that start with a letter or underscore and continue with letters, digits,
     * underscores or dots, paired with asc or desc in any case; the untrimmed value is appended,
     * so {t.name: " DESC", "1=1": asc} gives "t.name  DESC". Entries follow the map's iteration
     * order, and a null map or no valid entry gives "".
     */
    private String getOrderString(Map<String, String> orders) {
        String ordersString = "";
        if (orders != null) {
            List<String> orderList = new ArrayList<String>();
            for (String key : orders.keySet()) {
                String value = orders.get(key);
                // 只拼接合法的字段名与asc/desc
                if (StringUtils.isNotBlank(value) && key != null && key.matches("[A-Za-z_][A-Za-z0-9_.]*")
                        && ("asc".equalsIgnoreCase(value.trim()) || "desc".equalsIgnoreCase(value.trim()))) {
                    orderList.add(key + " " + value);
                }
            }
            ordersString = StringUtils.join(orderList, ",");
        }
        return ordersString;
    }

    public <T> Page<T> selectByPage(Class<T> entityClass, Object params, String statement, PageRequestInfo pageRequestInfo) {
        // Unpacks PageRequestInfo, with getCount serving as the page size.
        return selectByPage(entityClass, params, statement, pageRequestInfo.getPageNumber(), pageRequestInfo.getCount(), pageRequestInfo.getSortMap());
    }

    /**
     * 查询列表，有分页功能
     */
    public Page<Map<String, Object>> selectMapByPage(Class<?> entityClass, Object params, String statement, int pageNumber, int pageSize, Map<String, String> orders) {
        Page<Map<String, Object>> page = new Page<Map<String, Object>>();
        PageQuery<Map<String, Object>> pageQuery = new PageQuery();
        pageQuery.setPageNumber(pageNumber);
        pageQuery.setPageSize(pageSize);
        String orderString = getOrderString(orders);
        if (params != null) {
            if (isBaseDataType(params.getClass())) {
                Map<String, Object> temp = new HashMap<String, Object>();
                temp.put("obj", params);
                pageQuery.setParas(temp);
            } else {
                pageQuery.setParas(params);
            }
        } else {
            pageQuery.setParas(new HashMap());
        }
        // When orders yield a fragment, params must be null, a scalar or a Map, since the
        // parameters are cast to Map here to add orderBy.
        if (StringUtils.isNoneBlank(orderString)) {
            ((Map) pageQuery.getParas()).put("orderBy", orderString);
        }
        sql.pageQuery(statement, Map.class, pageQuery);
        page.setPageNumber(pageQuery.getPageNumber());
        page.setPageSize(pageQuery.getPageSize());
        page.setTotalPage(pageQuery.getTotalPage());
        page.setTotalRow(pageQuery.getTotalRow());
        page.addAll(pageQuery.getList());
        return page;
    }

    public Page<Map<String, Object>> selectMapByPage(Class<?> entityClass, Object params, String statement, PageRequestInfo pageRequestInfo) {
        return this.selectMapByPage(entityClass, params, statement, pageRequestInfo.getPageNumber(), pageRequestInfo.getCount(), pageRequestInfo.getSortMap());
    }

    /**
     * 根据模板查询记录结果
     */
    public <T> List<T> selectByTemplate(T t) {
        // Uses the non-null properties of t as equality conditions and returns the matching rows
        // as T.
        return sql.template(t);
    }

    /**
     * 根据模板查询记录数
     */
    public <T> long selectCountByTemplate(T t) {
        return sql.templateCount(t);
    }

    public <T> List<T> executeBySql(Class<T> entityClass,String sqltpl, Object... args) {
        // sqltpl is sent as ready SQL with args bound in order to its ? markers, bypassing named
        // statements; rows are mapped to entityClass.
        return sql.execute(new SQLReady(sqltpl, args), entityClass);
    }

    public int executeUpdateBySql(String sqltpl, Object... args) {
        // Returns the affected row count reported by executeUpdate.
        return sql.executeUpdate(new SQLReady(sqltpl, args));
    }
}
