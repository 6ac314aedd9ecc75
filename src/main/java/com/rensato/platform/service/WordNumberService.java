/*
 * Builds number strings from stored elements, each rendered by a parser chosen by the element's
 * integer type. Saving a number replaces all of its elements: the old ones are deleted by number
 * id, and each new one gets a fresh increasing sn and is passed to its parser's prepare hook.
 * parse resolves a key, optionally through an org-specific mapping for the current user's bureau
 * org, loads that key's elements and joins each parser's output. The type-to-parser map and the sn
 * counter are both static, so every instance in the process shares them.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.platform.model.OrgWordNumberEntity;
import com.rensato.platform.model.WordNumberElementEntity;
import com.rensato.platform.model.WordNumberEntity;
import com.rensato.platform.model.WordNumberSerialEntity;
import com.rensato.platform.support.security.UserUtils;
import com.rensato.platform.support.wordNumber.DateElementParser;
import com.rensato.platform.support.wordNumber.OrgElementParser;
import com.rensato.platform.support.wordNumber.RegionElementParser;
import com.rensato.platform.support.wordNumber.SerialElementParser;
import com.rensato.platform.support.wordNumber.UserDefinedElementParser;
import com.rensato.platform.support.wordNumber.WordElementParser;
import com.rensato.platform.support.wordNumber.WordNumberElementParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("wordNumberService")
public class WordNumberService {
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private WordElementParser wordElementParser;
	@Autowired
	private SerialElementParser serialElementParser;
	@Autowired
	private DateElementParser dateElementParser;
	@Autowired
	private RegionElementParser regionElementParser;
	@Autowired
	private OrgElementParser orgElementParser;
	@Autowired
	private UserDefinedElementParser userDefinedElementParser;
	@Autowired
	private OrgWordNumberService orgWordNumberService;
	
	/**
	 * Maps each parser's type value to the parser. It is filled once, on the first call to
	 * getElementParsers, from whichever instance makes that call.
	 */
	private static Map<Integer, WordNumberElementParser> ELEMENTS;

	/**
	 * Last sn handed out in this process. It is held only in memory, so after a restart it starts
	 * again from the current time.
	 */
	private static long lastSn;
	
	/**
	 * Builds the map on first use from the six injected parsers. A parser whose type value repeats
	 * an earlier one replaces it in the map.
	 */
	private synchronized Map<Integer, WordNumberElementParser> getElementParsers(){
		if(ELEMENTS==null){
			ELEMENTS = new HashMap<Integer, WordNumberElementParser>();
			addElement(wordElementParser);
			addElement(serialElementParser);
			addElement(dateElementParser);
			addElement(regionElementParser);
			addElement(orgElementParser);
			addElement(userDefinedElementParser);
		}
		return ELEMENTS;
	}
	
	/**
	 * ELEMENTS must already exist, so this is only called from getElementParsers after the map is
	 * created.
	 */
	private static void addElement(WordNumberElementParser wordNumberElementParser){//注意是静态的
		ELEMENTS.put(wordNumberElementParser.getTypeVal(), wordNumberElementParser);
	}
	
	public void saveWordNumber(WordNumberEntity wordNumber){
		entityDao.save(wordNumber);
	}
	
	/**
	 * Only elements with a blank id get a new sn; saved elements keep theirs. The element's type
	 * must have a registered parser, and prepare runs only after the row is saved.
	 */
	public void saveWordNumberElement(WordNumberElementEntity wordNumberElement){
		if(StringUtils.isBlank(wordNumberElement.getId())){
			synchronized(WordNumberService.class){// 同一毫秒内保存的要素也按保存顺序递增
				// Keeps sn strictly increasing even when two saves fall in the same millisecond.
				// For example, lastSn 1000 and clock 999 give 1001, while lastSn 1000 and clock
				// 2000 give 2000.
				lastSn = Math.max(lastSn + 1, Calendar.getInstance().getTimeInMillis());
				wordNumberElement.setSn(lastSn);
			}
		}
		entityDao.save(wordNumberElement);
		WordNumberElementParser wordNumberElementParser = getElementParsers().get(wordNumberElement.getType());
		wordNumberElementParser.prepare(wordNumberElement);
	}
	
	/**
	 * Clearing each id sends every element through the new-element path. Each element therefore
	 * gets a fresh sn, and the list's order becomes their sn order.
	 */
	public void saveWordNumber(WordNumberEntity wordNumber, List<WordNumberElementEntity> elements){
		// An existing number loses all its old elements before the new list is written; a number
		// without an id has nothing to delete.
		if(wordNumber.getId()!=null){
			entityDao.delete(WordNumberElementEntity.class, wordNumber.getId(), "platform.wordNumberElement.delByWnId");
		}
		entityDao.save(wordNumber);
		for(WordNumberElementEntity element : elements){
			// The id is read after the number is saved, so each element gets whatever id the save
			// left on the entity.
			element.setWnId(wordNumber.getId());
			element.setId(null);
			saveWordNumberElement(element);
		}
	}
	
	/**
	 * byOrg defaults to false and byDef to true. Boolean.valueOf treats anything other than "true"
	 * (in any case) as false, so byOrg="yes" gives false.
	 */
	public String parse(String key,Map<String, String> paramMaps){
		boolean byOrg = false;
		boolean byDef = true;
		// 是否启用组织机构编码，允许有不同的序列，而且序列不会交叉
		String paramValue = null;
		if(paramMaps!=null){
			paramValue = paramMaps.get("byOrg");
			if(paramValue!=null){
				byOrg = Boolean.valueOf(paramValue);
			}
			paramValue = paramMaps.get("byDef");
			if(paramValue!=null){
				byDef = Boolean.valueOf(paramValue);
			}
		}
		// If no mapping exists for the current user's bureau org, the original key is kept when
		// byDef is true. When byDef is false the key becomes null and parse returns the not-found
		// text.
		if(byOrg){//如果启用了组织机构编码
			OrgWordNumberEntity orgWordNumber = orgWordNumberService.getByCode(UserUtils.getCurrendUser().getBureauOrg().getId(), key);
			if(orgWordNumber!=null){//存在自定义序列
				key = orgWordNumber.getWordNumKey();
			}else{//不存在，就随便用一个序列
				if(!byDef){
					key = null;
				}
			}
		}
		StringBuilder result = new StringBuilder();
		// A blank key and a key with no elements return the same fixed text instead of throwing.
		if(StringUtils.isNotBlank(key)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", key);
			List<WordNumberElementEntity> elements = entityDao.select(WordNumberElementEntity.class, params, "platform.wordNumberElement.loadByWnKey");
			if(elements!=null && elements.size()>0){
				for(WordNumberElementEntity element : elements){
					WordNumberElementParser wordNumberElementParser = getElementParsers().get(element.getType());
					// The caller's paramMaps is passed to every parser unchanged, even when it is
					// null.
					result.append(wordNumberElementParser.parse(element, paramMaps));
				}
			}else{
				result.append("该序列不存在");
			}
		}else{
			result.append("该序列不存在");
		}
		return result.toString();
	}

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public WordElementParser getWordElementParser() {
		return wordElementParser;
	}

	public void setWordElementParser(WordElementParser wordElementParser) {
		this.wordElementParser = wordElementParser;
	}

	public SerialElementParser getSerialElementParser() {
		return serialElementParser;
	}

	public void setSerialElementParser(SerialElementParser serialElementParser) {
		this.serialElementParser = serialElementParser;
	}

	public DateElementParser getDateElementParser() {
		return dateElementParser;
	}

	public void setDateElementParser(DateElementParser dateElementParser) {
		this.dateElementParser = dateElementParser;
	}

	public RegionElementParser getRegionElementParser() {
		return regionElementParser;
	}

	public void setRegionElementParser(RegionElementParser regionElementParser) {
		this.regionElementParser = regionElementParser;
	}
	
	public void delByIds(String[] ids){
		for(String id : ids){
			delById(id);
		}
	}
	
	/**
	 * Elements are removed by number id before the number itself. Unlike delElementByIds, this
	 * path calls no parser onDelete hook.
	 */
	public void delById(String id){
		entityDao.delete(WordNumberElementEntity.class, id, "platform.wordNumberElement.delByWnId");
		entityDao.deleteById(WordNumberEntity.class, id);
	}

	public OrgElementParser getOrgElementParser() {
		return orgElementParser;
	}

	public void setOrgElementParser(OrgElementParser orgElementParser) {
		this.orgElementParser = orgElementParser;
	}
	
	/**
	 * Each element row is loaded first so its parser's onDelete can still see it before the row is
	 * deleted.
	 */
	public void delElementByIds(String[] ids){
		for(String id : ids){
			WordNumberElementEntity wordNumberElement = entityDao.selectById(WordNumberElementEntity.class, id);
			WordNumberElementParser wordNumberElementParser = getElementParsers().get(wordNumberElement.getType());
			wordNumberElementParser.onDelete(wordNumberElement);
			entityDao.deleteById(WordNumberElementEntity.class, id);
		}
	}

	/**
	 * Moves an element by rotating sn values over a window of num+1 rows from selectForSort. A num
	 * of zero or less is treated as 1, and fewer than two returned rows changes nothing.
	 */
	public void sortElements(WordNumberElementEntity wordNumberElement,String action, int num) {
		if(num<=0){
			num = 1;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", wordNumberElement.getId());
		params.put("action", action);
		params.put("index", wordNumberElement.getSn());
		params.put("num", num+1);
		List<WordNumberElementEntity> list = entityDao.selectByPage(WordNumberElementEntity.class, params, "platform.wordNumberElement.selectForSort", 1, num+1,null);
		if(list!=null && list.size()>1){
			Map<String, Object> currentParam = new HashMap<String, Object>();
			WordNumberElementEntity element = list.get(list.size()-1);
			long currentIndex = element.getSn();
			// The first row takes the last row's sn, and each later row takes the sn of the row
			// before it. For example, rows with sn A, B and C become C, A and B.
			for(WordNumberElementEntity target : list){
				currentParam.put("id", target.getId());
				currentParam.put("index", currentIndex);
				entityDao.updateByStatment(WordNumberElementEntity.class, currentParam, "platform.wordNumberElement.updateSort");
				currentIndex = target.getSn();
			}
		}
		
	}

	/**
	 * Both serial methods delegate to the serial parser with the caller's params.
	 */
	public WordNumberSerialEntity loadSerial(WordNumberElementEntity wordNumberElement,Map<String, String> paramMaps) {
		return serialElementParser.loadCurrentSerial(wordNumberElement, paramMaps);
	}

	public void resetSerial(WordNumberElementEntity wordNumberElement,long num,Map<String, String> paramMaps) {
		serialElementParser.resetSerial(wordNumberElement, num, paramMaps);
	}

	public UserDefinedElementParser getUserDefinedElementParser() {
		return userDefinedElementParser;
	}

	public void setUserDefinedElementParser(UserDefinedElementParser userDefinedElementParser) {
		this.userDefinedElementParser = userDefinedElementParser;
	}
	
	/**
	 * 加载序列数据
	 */
	public List<WordNumberEntity> loadWordNumGrid(PageRequestInfo pageRequestInfo, WordNumberEntity entity){
		// The entity object serves as the query's filter parameters for the paged select.
		return entityDao.selectByPage(WordNumberEntity.class, entity, "platform.wordNumber.loadWordNumGrid", pageRequestInfo);
	}
	
	public WordNumberEntity findWordNumberById(String id){
		return entityDao.selectById(WordNumberEntity.class, id);
	}
	
	public List<WordNumberElementEntity> loadWordNumEleGrid(PageRequestInfo pageRequestInfo, WordNumberElementEntity entity){
		return entityDao.selectByPage(WordNumberElementEntity.class, entity, "platform.wordNumberElement.loadWordNumEleGrid", pageRequestInfo);
	}
	
	public WordNumberElementEntity findWordNumberEleById(String id){
		return entityDao.selectById(WordNumberElementEntity.class, id);
	}
}
