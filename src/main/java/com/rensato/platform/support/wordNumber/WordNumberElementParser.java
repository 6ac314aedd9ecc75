/*
 * Contract for each kind of word-number element, identified by its type value, that turns an
 * element and the caller's parameters into one piece of text.
 */
package com.rensato.platform.support.wordNumber;

import com.rensato.platform.model.WordNumberElementEntity;

import java.util.Map;

/**
 * 文号要素解析接口（6大要素）
 */
public interface WordNumberElementParser {

	int getTypeVal(); // 返回类型

	String getTypeName(); // 返回类型名称

	String parse(WordNumberElementEntity wordNumberElementEntity,Map<String, String> paramMaps); // 解析

	void prepare(WordNumberElementEntity wordNumberElementEntity); // 新增时的判断检查

	void onDelete(WordNumberElementEntity wordNumberElement);// 文号要素被删除时的处理

}
