/*
 * Supplies a caller-defined part of a word number, with type value 6. The reg JSON names a
 * parameter under key, and that parameter's value is returned.
 */
package com.rensato.platform.support.wordNumber;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.JsonUtils;
import com.rensato.platform.model.WordNumberElementEntity;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userDefinedElementParser")
public class UserDefinedElementParser implements WordNumberElementParser {

	@Autowired
	private EntityDao entityDao;

	public int getTypeVal() {
		return 6;// 自定义参数严格为6
	}

	public String getTypeName() {
		return "自定义标识";
	}

	public void onDelete(WordNumberElementEntity wordNumberElement) {

	}
	/**
	 * 自定义标识：reg中的key指定参数名，然后到map通用参数中取出对应的值
	 */
	public String parse(WordNumberElementEntity wordNumberElementEntity, Map<String, String> paramMaps) {
		Map<String, Object> mapJson = JsonUtils.converMapFromJson(wordNumberElementEntity.getReg());
		Object obj = mapJson.get("key");
		// Returns null when reg has no key, when no parameters were given or when the named
		// parameter is absent; for reg {"key":"DEPT"} and DEPT=HR the result is HR.
		if (obj != null && paramMaps != null) {
			String referStr = String.valueOf(obj);
			return paramMaps.get(referStr);
		}
		return null;
	}

	public void prepare(WordNumberElementEntity wordNumberElementEntity) {
	}

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}
}
