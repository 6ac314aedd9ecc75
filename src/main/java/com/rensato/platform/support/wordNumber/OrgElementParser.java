/*
 * Supplies the organization-code part of a word number, with type value 5. A non-empty ORG_PARAM
 * in the parameters is returned as is; otherwise the code of the current user's bureau
 * organization is used.
 */
package com.rensato.platform.support.wordNumber;

import com.rensato.platform.model.WordNumberElementEntity;
import com.rensato.platform.support.security.UserUtils;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("orgElementParser")
public class OrgElementParser implements WordNumberElementParser{
	/**
	 * SerialElementParser also reads this key when its reference type is the organization code.
	 */
	public static final String KEY = "ORG_PARAM";
	public String getTypeName() {
		return "组织机构代码";
	}

	public int getTypeVal() {
		return 5;//机构代码严格为5
	}

	public String parse(WordNumberElementEntity wordNumberElementEntity,Map<String, String> paramMaps) {
		String result = null;
		// A non-empty ORG_PARAM wins; otherwise the logged-in user's organization code is used.
		if(paramMaps != null){//取出参数
			result = paramMaps.get(KEY);
			if(result != null && !result.equals("")){
				return result;
			}
		}
		//没有通用参数时取出当前登录用户的中的组织机构代码
		result = UserUtils.getCurrendUser().getBureauOrg().getCode();
		return result;
		
	}

	public void prepare(WordNumberElementEntity wordNumberElementEntity) {
		
	}

	public void onDelete(WordNumberElementEntity wordNumberElement) {
		
	}

}
