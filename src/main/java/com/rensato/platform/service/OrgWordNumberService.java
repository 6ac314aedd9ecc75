/*
 * Saves and deletes organization word-number records and looks one up by organization and code. A
 * record saved without a word number id first gets a new WordNumberEntity through
 * WordNumberService. Deletion clears related rows through two named statements before it removes
 * the record itself.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.platform.model.OrgWordNumberEntity;
import com.rensato.platform.model.WordNumberEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 组织机构字号管理服务类
 * 
 */
@Service("orgWordNumberService")
public class OrgWordNumberService {

	@Autowired
	private EntityDao entityDao;

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * @return the wordNumberService
	 */
	public WordNumberService getWordNumberService() {
		return wordNumberService;
	}

	/**
	 * @param wordNumberService the wordNumberService to set
	 */
	public void setWordNumberService(WordNumberService wordNumberService) {
		this.wordNumberService = wordNumberService;
	}

	@Autowired
	private WordNumberService wordNumberService;

	public void saveWordNum(OrgWordNumberEntity orgWordNumber) {
		// A blank wordNumId means no word number exists yet. One is created with a random UUID
		// code and the title orgWordNumber, and the id it holds after saving is linked to the
		// record before the record is saved.
		if (StringUtils.isBlank(orgWordNumber.getWordNumId())) {
			// 首先添加字号数据
			WordNumberEntity wordNumber = new WordNumberEntity();
			wordNumber.setCode(UUID.randomUUID().toString());
			wordNumber.setTitle("orgWordNumber");
			wordNumberService.saveWordNumber(wordNumber);
			orgWordNumber.setWordNumId(wordNumber.getId());
		}
		entityDao.save(orgWordNumber);
	}

	public void delByIds(String[] ids) {
		for (String id : ids) {
			delById(id);
		}
	}

	private void delById(String id) {
		// Both statements receive the record id, and the record row itself is deleted last, after
		// them.
		entityDao.delete(OrgWordNumberEntity.class, id, "platform.orgWordNumber.deleteWordNumEle");
		entityDao.delete(OrgWordNumberEntity.class, id, "platform.orgWordNumber.deleteWordNum");
		entityDao.deleteById(OrgWordNumberEntity.class, id);
	}

	/**
	 * 根据组织机构id和字号编码返回数据
	 * @param currentLoginBureauId
	 * @param code
	 * @return
	 */
	public OrgWordNumberEntity getByCode(String currentLoginBureauId, String code) {
		// The first argument is matched as orgId, next to the word-number code.
		Map<String,String> params=new HashMap<String,String>();
		params.put("orgId", currentLoginBureauId);
		params.put("code", code);
		return entityDao.selectOne(OrgWordNumberEntity.class,
				params, "platform.orgWordNumber.selectOrgWordNumberByCode");
	}
}
