/*
 * Supplies literal text in a word number, with type value 1. The element's reg is returned
 * unchanged without consulting parameters or the user, and prepare and onDelete do nothing.
 */
package com.rensato.platform.support.wordNumber;

import com.rensato.platform.model.WordNumberElementEntity;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("wordElementParser")
public class WordElementParser implements WordNumberElementParser {

	public int getTypeVal() {
		return 1;// 文字类型严格为1
	}
	/**
	 * 字符串就是本身的字符串，比如：公司、党委
	 */
	public String parse(WordNumberElementEntity wordNumberElementEntity,Map<String, String> paramMaps) {
		return wordNumberElementEntity.getReg();
	}

	public String getTypeName() {
		return "字符";
	}

	public void prepare(WordNumberElementEntity wordNumberElementEntity) {
		
	}

	public void onDelete(WordNumberElementEntity wordNumberElement) {
		
	}

}
