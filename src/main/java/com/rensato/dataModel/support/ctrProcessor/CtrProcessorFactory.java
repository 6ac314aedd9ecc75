/*
 * Resolves a control type to a CtrProcessor bean and broadcasts lifecycle hooks to a list of
 * processors. A static map holds control type to Spring bean name, so setProcessor and
 * removeProcessor change the lookup for every caller in the JVM. getProcessor fetches the bean by
 * name through SpringContextHolder and falls back to defaultCtrProcessor. Each notifies method
 * calls one hook on every processor in list order.
 */
package com.rensato.dataModel.support.ctrProcessor;

import com.rensato.core.utils.SpringContextHolder;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CtrProcessorFactory {

	/**
	 * Seeded with three control types. A put for an existing type replaces its bean name.
	 */
	public static Map<String, String> processorBeanMap = new HashMap<String, String>();
	public static final String defaultProcessKey = "defaultCtrProcessor";
	static {
		processorBeanMap.put("fileUpload", "attachCtrProcessor");
		processorBeanMap.put("date", "dateCtrProcessor");
		processorBeanMap.put("dateTime", "dateTimeCtrProcessor");
	}
	
	/**
	 * Registers a new control type or replaces the bean name of an existing one. The bean name
	 * must exist in the Spring context, or getProcessor will fail for that type.
	 */
	public static void setProcessor(String ctrType, String beanName) {
		processorBeanMap.put(ctrType, beanName);
	}
	
	/**
	 * After removal, lookups for this type get the default processor.
	 */
	public static void removeProcessor(String ctrType) {
		processorBeanMap.remove(ctrType);
	}
	
	/**
	 * An empty list does nothing. An exception from one processor stops the loop, so later
	 * processors miss the hook.
	 */
	public static void notifiesBeforeSaveAction(DataModelDefEntity tableDef,
			FormModelData formTable, FormFieldDataMap form, List<CtrProcessor> ctrProcessors) {
		
		for (CtrProcessor ctrProcessor : ctrProcessors) {
			ctrProcessor.beforeSave(tableDef, formTable, form);
		}
	}
	
	public static void notifiesBeforeInsertAction(DataModelDefEntity tableDef,FormModelData formTable, FormFieldDataMap form, List<CtrProcessor> ctrProcessors){
		for(CtrProcessor ctrProcessor : ctrProcessors){
			ctrProcessor.beforeInsert(tableDef, formTable, form);
		}
	}
	
	public static void notifiesBeforeUpdateAction(DataModelDefEntity tableDef,FormModelData formTable, FormFieldDataMap form, List<CtrProcessor> ctrProcessors){
		for(CtrProcessor ctrProcessor : ctrProcessors){
			ctrProcessor.beforeUpdate(tableDef, formTable, form);
		}
	}
	
	
	public static void notifiesAfterInsertAction(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form, List<CtrProcessor> ctrProcessors){
		for(CtrProcessor ctrProcessor : ctrProcessors){
			ctrProcessor.afterInsert(tableDef, formTable, form);
		}
	}
	
	
	
	public static void notifiesAfterUpdateAction(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form, List<CtrProcessor> ctrProcessors){
		for(CtrProcessor ctrProcessor : ctrProcessors){
			ctrProcessor.afterUpdate(tableDef, formTable, form);
		}
	}
	
	
	public static void notifiesAfterSaveAction(DataModelDefEntity tableDef, FormModelData formTable, FormFieldDataMap form, List<CtrProcessor> ctrProcessors) {
		for (CtrProcessor ctrProcessor : ctrProcessors) {
			ctrProcessor.afterSave(tableDef, formTable, form);
		}
	}
	
	
	
	/**
	 * Example: "fileUpload" maps to "attachCtrProcessor". An unknown type such as "text" gives
	 * null, which fails isNoneBlank and returns the defaultCtrProcessor bean. A blank bean name or
	 * a null ctrType also falls back.
	 */
	public static CtrProcessor getProcessor(String ctrType) {
		String key = processorBeanMap.get(ctrType);
		if (StringUtils.isNoneBlank(key)) {
			// attachCtrProcessor is prototype scoped, so each call returns a new instance with its
			// own state. The date, dateTime and default beans have no scope annotation and are
			// shared singletons.
			return SpringContextHolder.getBean(key);
		}
		return SpringContextHolder.getBean(defaultProcessKey);
	}
}
