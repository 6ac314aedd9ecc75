/*
 * Supplies the administrative-division part of a word number, with type value 4. A non-empty
 * REGION_PARAM is returned unchanged; otherwise the division code of the current user's bureau
 * organization is used.
 */
package com.rensato.platform.support.wordNumber;

import com.rensato.platform.model.WordNumberElementEntity;
import com.rensato.platform.support.security.UserUtils;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("regionElementParser")
public class RegionElementParser implements WordNumberElementParser {
	/**
	 * SerialElementParser reads this same key for its region reference type, so both use the same
	 * parameter name.
	 */
	public static final String KEY = "REGION_PARAM";

	public int getTypeVal() {
		return 4;// 行政区划严格为4
	}

	public String parse(WordNumberElementEntity wordNumberElementEntity,
			Map<String, String> paramMaps) {
		String result = null;
		// A non-empty REGION_PARAM wins; otherwise the current user's organization division code.
		if (paramMaps != null) {
			result = paramMaps.get(KEY);// 取出参数
			if (result != null && !result.equals("")) {
				return result;
			}
		} // 没有通用参数时取出当前登录用户所属机构的行政区划代码
		result = UserUtils.getCurrendUser().getBureauOrg().getAdminDivCode();
		return result;
	}

	public String getTypeName() {
		return "行政区划";
	}

	public void prepare(WordNumberElementEntity wordNumberElementEntity) {

	}

	public void onDelete(WordNumberElementEntity wordNumberElement) {

	}
}
