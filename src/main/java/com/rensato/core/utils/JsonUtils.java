/*
 * Wraps fastjson to turn objects into JSON text and to parse JSON back into typed objects, maps or
 * lists. When serializing, it can leave out fields whose fastjson labels match the given filters.
 */
package com.rensato.core.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.Labels;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

/**
 * json工具类<br>
 */
public class JsonUtils {
	
	public static String converJsonStr(Object obj, String[] filters) {
		// A null filter array becomes an empty one, so that Labels.excludes gets an array and
		// excludes nothing.
		filters = filters == null ? new String[0] : filters;
		
		// With circular reference detection off, an object reached twice is written in full each
		// time instead of as a $ref.
		return JSON.toJSONString(obj,Labels.excludes(filters),SerializerFeature.DisableCircularReferenceDetect);
	}

	/**
	 * 将List转成json字符串
	 * @param obj
	 * @param filters
	 * @return
	 */
	public static String converJsonList(Object obj, String[] filters) {
		return converJsonStr(obj, filters);
	}

	
	public static <T> T converObjectFromJson(String json,Class<T> entityClass){
		return JSON.parseObject(json,entityClass);
	}
	
	public static Map<String, Object> converMapFromJson(String jsonStr) {
		return JSON.parseObject(jsonStr, Map.class);
	}
	/**
	 * 将字符串转换成对象的list
	 * @param entityClass
	 * @param jsons
	 * @return
	 */
	public static <T> List<T> converListFromJson(Class<T> entityClass, String jsons) {
		return JSON.parseArray(jsons, entityClass);
	}
}
