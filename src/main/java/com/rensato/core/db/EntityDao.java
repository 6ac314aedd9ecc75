package com.rensato.core.db;

import com.rensato.core.utils.page.Page;

import java.util.List;
import java.util.Map;

public interface EntityDao {

	/**
	 * 根据id获取实体对象
	 * 
	 * @param clazz
	 * @param id
	 * @return
	 */
	public <T> T selectById(Class<T> clazz, String id);
	
	/**
	 * 查询出的有且只有一条返回结果时使用
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @return
	 */
	public <T> T selectOne(Class<T> clazz, Object condition, String statement);
	
	public <T> T selectOne(Class<T> clazz, Map<String, Object> paraMap, String statement);

	/**
	 * 数据库查询返回Map
	 * @param condition
	 * @param statement
	 * @return
	 */
	public Map<String, Object> selectForMap(Object condition, String statement);

	/**
	 * 保存和修改对象
	 * 
	 * @param entity
	 */
	public <T> void save(BaseEntity entity);
	
	/**
	 * 保存和修改对象
	 * 
	 * @param entity
	 * @param autoGenerateId
	 * @param isCheckTheSameByPk
	 */
	public <T> void save(BaseEntity entity, boolean autoGenerateId, boolean isCheckTheSameByPk);

	/**
	 * 保存和修改对象,当某些属性为null和空字符串时忽略插入或更新
	 * 
	 * @param entity
	 * @throws Exception 
	 */
	public <T> void saveSelective(BaseEntity entity) throws Exception;

	/**
	 * 插入实体对象
	 * 
	 * @param entity
	 */
	public <T> void insert(BaseEntity entity);

	/**
	 * 插入实体对象,当某些属性为null和空字符串时忽略插入
	 * 
	 * @param entity
	 * @throws Exception 
	 */
	public <T> void insertSelective(BaseEntity entity) throws Exception;

	/**
	 * 根据Id更新实体对象,只更新不为null和空字符串的属性
	 * 
	 * @param entity
	 */
	public <T> void updateSelectiveById(BaseEntity entity);

	/**
	 * 根据id删除实体对象
	 * 
	 * @param clazz
	 * @param id
	 */
	public <T> void deleteById(Class<T> clazz, String id);

	/**
	 * 根据条件批量删除实体对象
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 */
	public <T> void delete(Class<T> clazz, Object condition, String statement);

	/**
	 * 根据条件批量更新实体对象
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 */
	public <T> void updateByStatment(Class<T> clazz, Object condition, String statement);

	/**
	 * 获取实体列表
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @return
	 */
	public <T> List<T> select(Class<T> clazz, Object condition, String statement);
	
	/**
	 * 根据模板对象查询返回list集合
	 * 
	 * @param template
	 * @return
	 */
	public <T> List<T> selectByTemplate(T template);
	
	
	/**
	 * 根据模板对象获取查询的总条数
	 * 
	 * @param template
	 * @return
	 */
	public <T> long selectCountByTemplate(T template);

	/**
	 * 获取Map列表
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @return
	 */
	public List<Map> selectListMap(Class<?> clazz, Object condition, String statement);

	/**
	 * 获取统计结果值
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @return
	 */
	public <T> Integer selectForInt(Class<T> clazz, Object condition, String statement);

	/**
	 * 获取统计结果值
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @return
	 */
	public <T> Long selectForLong(Class<T> clazz, Object condition, String statement);

	/**
	 * 获取统计结果值
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @return
	 */
	public <T> String selectForStr(Class<T> clazz, Object condition, String statement);

	/**
	 * 获取统计结果值
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @return
	 */
	public <T> Object selectForObject(Class<T> clazz, Object condition, String statement);

	/**
	 * 分页查询
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @param pageNumber
	 * @param pageSize
	 * @param sortMap
	 * @return
	 */
	public <T> Page<T> selectByPage(Class<T> clazz, Object condition, String statement, int pageNumber, int pageSize, Map<String, String> sortMap);
	
	/**
	 * 分页查询
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @param pageRequest
	 * @return
	 */
	public <T> Page<T> selectByPage(Class<T> clazz, Object condition, String statement, PageRequestInfo pageRequest);
	
	/**
	 * 分页查询返回Map
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @param pageNumber
	 * @param pageSize
	 * @param sortMap
	 * @return
	 */
	public Page<Map<String, Object>> selectMapByPage(Class<?> clazz, final Object condition, final String statement, int pageNumber, int pageSize, final Map<String, String> sortMap);

	/**
	 * 分页查询返回Map
	 * 
	 * @param clazz
	 * @param condition
	 * @param statement
	 * @param pageRequest
	 * @return
	 */
	public Page<Map<String, Object>> selectMapByPage(Class<?> clazz, final Object condition, final String statement, PageRequestInfo pageRequest);

	/**
	 * 根据sql语句查询返回对象
	 * 
	 */
	public <T> List<T> executeBySql(Class<T> clazz, String sql, Object... args);

	/**
	 * 执行更新sql;
	 * @param sql
	 * @param args
	 * @return
	 */
	public int executeUpdateBySql(String sql, Object... args);
}
