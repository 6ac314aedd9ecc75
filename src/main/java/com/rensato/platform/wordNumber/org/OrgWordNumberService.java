/*
 * Links an organisation's code to a word number, keyed by org id and code. Saving a link that has
 * no word number first creates a placeholder word number through WordNumberService. Deleting a
 * link also clears its word number data. WordNumberService.parse uses getByCode to swap a
 * requested key for the org's own.
 */
package com.rensaTo.platform.wordNumber.org;

import com.rensaTo.core.dao.EntityDao;
import com.rensaTo.platform.wordNumber.WordNumberEntity;
import com.rensaTo.platform.wordNumber.WordNumberService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("orgWordNumberService")
public class OrgWordNumberService {

    @Autowired
    private EntityDao entityDao;

    /**
     * @return the entityDao
     */
    public EntityDao getEntityDao() {
        return entityDao;
    }

    /**
     * @param entityDao
     *            the entityDao to set
     */
    public void setEntityDao(EntityDao entityDao) {
        this.entityDao = entityDao;
    }

    /*
     * 保存流水号。
     */
    @Autowired
    private WordNumberService wordNumberService;

    /**
     * 保存中关联的流水号。
     * 
     * @param orgWordNumber
     */
    public void saveWordNum(OrgWordNumberEntity orgWordNumber) {
        // With no linked word number, one is created with a random UUID code and a fixed title.
        // The id read back after saving becomes the link.
        if (StringUtils.isBlank(orgWordNumber.getWordNumId())) {
            WordNumberEntity wordNumber = new WordNumberEntity();
            wordNumber.setCode(UUID.randomUUID().toString());
            wordNumber.setTitle("orgWordNumber");
            wordNumberService.saveWordNumber(wordNumber);
            orgWordNumber.setWordNumId(wordNumber.getId());
        }
        entityDao.save(orgWordNumber);
    }

    /**
     * @return the wordNumberService
     */
    public WordNumberService getWordNumberService() {
        return wordNumberService;
    }

    /**
     * @param wordNumberService
     *            the wordNumberService to set
     */
    public void setWordNumberService(WordNumberService wordNumberService) {
        this.wordNumberService = wordNumberService;
    }

    /**
     * @param ids
     */
    public void delByIds(String[] ids) {
        for (String id : ids) {
            delById(id);
        }
    }

    /**
     * @param id
     */
    private void delById(String id) {
        // The named statements for the link's word number elements and word number run before the
        // link row itself is deleted.
        entityDao.delete(OrgWordNumberEntity.class, id, "deleteWordNumEle");
        entityDao.delete(OrgWordNumberEntity.class, id, "deleteWordNum");
        entityDao.deleteById(OrgWordNumberEntity.class, id);
    }

    /**
     * @param currentLoginBureauId
     * @param code
     * @return
     */
    public OrgWordNumberEntity getByCode(String currentLoginBureauId, String code) {
        // Looks up the link by the bureau org id together with the code, returning a single
        // entity.
        Map<String, String> temp = new HashMap<String, String>();
        temp.put("orgId", currentLoginBureauId);
        temp.put("code", code);
        return entityDao.selectOne(OrgWordNumberEntity.class, temp, "selectOrgWordNumberByCode");
    }

}
