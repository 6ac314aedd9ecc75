/*
 * Manages numbering sequences: a word number owns ordered elements, and each element's type
 * selects a parser that renders its piece of the final string. Saving an element stamps it with a
 * rising sort number and then lets its parser prepare it. parse resolves the key, optionally
 * through an org mapping, loads the key's elements and joins each parser's output in query order.
 * The parser map and the last sort number are static, so all instances share them. The org service
 * and this service hold references to each other.
 */
package com.rensaTo.platform.wordNumber;

import com.rensaTo.core.dao.EntityDao;
import com.rensaTo.core.dao.PageRequestInfo;
import com.rensaTo.platform.security.UserUtils;
import com.rensaTo.platform.wordNumber.org.OrgWordNumberEntity;
import com.rensaTo.platform.wordNumber.org.OrgWordNumberService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流水号服务管理 TODO 要增加权限控制
 * 
 */
@Service("wordNumberService")
public class WordNumberService {

    /**
     * Parsers keyed by each parser's getTypeVal(). Because the map is static, every instance of
     * this service uses the same one, filled once on first use.
     */
    private static Map<Integer, WordNumberElementParser> ELEMENTS;

    /**
     * Last sort number handed out. It is static and only changed under the class lock, so numbers
     * stay strictly increasing within one JVM.
     */
    private static long lastSn;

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
     *元素流水号与其他元素需要区别开
     * 
     * @return
     */
    private synchronized Map<Integer, WordNumberElementParser> getElementParsers() {
        // The map is built lazily under the method's lock because the parsers it holds are
        // injected fields. If two parsers report the same type value, the later put replaces the
        // earlier.
        if (ELEMENTS == null) {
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
     * @param parser
     */
    private static void addElement(WordNumberElementParser parser) {
        ELEMENTS.put(parser.getTypeVal(), parser);
    }

    /**
     * 保存流水号
     * 
     * @param wordNumber
     */
    public void saveWordNumber(WordNumberEntity wordNumber) {
        entityDao.save(wordNumber);
    }

    /**
     * 保存流水号元素
     * 
     * @param wordNumberElement
     */
    public void saveWordNumberElement(WordNumberElementEntity wordNumberElement) {
        // Only new elements, meaning a blank id, get a sort number. Re-saving an existing element
        // keeps its place in the order.
        if (StringUtils.isBlank(wordNumberElement.getId())) {
            synchronized (WordNumberService.class) {// 同一毫秒内保存的要素也按保存顺序递增
                // The sort number is the current millisecond time unless that would not exceed the
                // last one. For example, with lastSn 1700 and the clock at 1700 the result is
                // 1701; with the clock at 1750 it is 1750.
                lastSn = Math.max(lastSn + 1, Calendar.getInstance().getTimeInMillis());
                wordNumberElement.setSn(lastSn);
            }
        }
        entityDao.save(wordNumberElement);
        // prepare runs only after the row is saved, so the parser acts on an element that already
        // exists in storage.
        WordNumberElementParser parser = getElementParsers().get(wordNumberElement.getType());
        parser.prepare(wordNumberElement);
    }

    /**
     * 保存流水号及其元素
     * 
     * @param wordNumber
     * @param elements
     */
    public void saveWordNumber(WordNumberEntity wordNumber, List<WordNumberElementEntity> elements) {
        // For an existing word number, all current elements are deleted first, so the given list
        // fully replaces them rather than adding to them.
        if (wordNumber.getId() != null) {
            //先删除以前的版本。
            entityDao.delete(WordNumberElementEntity.class, wordNumber.getId(), "delByWnId");
        }
        entityDao.save(wordNumber);
        for (WordNumberElementEntity element : elements) {
            element.setWnId(wordNumber.getId());
            // Clearing the id makes each element new again, so saveWordNumberElement gives the
            // elements fresh, increasing sort numbers in list order.
            element.setId(null);
            saveWordNumberElement(element);
        }
    }

    /**
     * 解析流水号
     * 
     * @param key
     * @param paramMaps
     * @return
     */
    public String parse(String key, Map<String, String> paramMaps) {
        // byOrg defaults to false and byDef to true. Boolean.valueOf treats any value other than
        // "true", ignoring case, as false.
        boolean byOrg = false;
        boolean byDef = true;
        String refKey = null;
        if (paramMaps != null) {
            String s = paramMaps.get("byOrg");
            if (s != null) {
                byOrg = Boolean.valueOf(s);
            }
            s = paramMaps.get("byDef");
            if (s != null) {
                byDef = Boolean.valueOf(s);
            }
        }
        // With byOrg, key is taken as a code for the current user's bureau org. A match replaces
        // key with the mapped word number key. With no match, byDef true keeps the original key,
        // and false sets it to null, which produces the not-found text.
        if (byOrg) {
            //TODO 通过上下文来获取机构信息，判断是否使用默认的处理，还是取默认的。
            OrgWordNumberEntity orgWordNumber = orgWordNumberService.getByCode(UserUtils
                    .getCurrendUser().getBureauOrg().getId(), key);
            if (orgWordNumber != null) {
                key = orgWordNumber.getWordNumKey();
            } else {
                if (byDef) {
                    //获取。
                } else {
                    //获取不到。
                    key = null;
                }
            }
        }
        StringBuilder str = new StringBuilder();
        // A blank key, or a key with no elements, returns the fixed not-found message instead of
        // an empty string or an exception.
        if (StringUtils.isNotBlank(key)) {
            Map<String, String> temp = new HashMap();
            temp.put("key", key);
            List<WordNumberElementEntity> elements = entityDao.select(
                    WordNumberElementEntity.class, temp, "loadByWnKey");
            if (elements != null && elements.size() > 0) {
                // Parser outputs are appended in the order the query returns the elements, and the
                // whole paramMaps goes to every parser.
                for (WordNumberElementEntity element : elements) {
                    WordNumberElementParser parser = getElementParsers().get(element
                            .getType());
                    str.append(parser.parse(element, paramMaps));
                }
            } else {
                str.append("该序列不存在");
            }
        } else {
            str.append("该序列不存在");
        }
        return str.toString();
    }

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

    /**
     * @return the wordElementParser
     */
    public WordElementParser getWordElementParser() {
        return wordElementParser;
    }

    /**
     * @param wordElementParser
     *            the wordElementParser to set
     */
    public void setWordElementParser(WordElementParser wordElementParser) {
        this.wordElementParser = wordElementParser;
    }

    /**
     * @return the serialElementParser
     */
    public SerialElementParser getSerialElementParser() {
        return serialElementParser;
    }

    /**
     * @param serialElementParser
     *            the serialElementParser to set
     */
    public void setSerialElementParser(SerialElementParser serialElementParser) {
        this.serialElementParser = serialElementParser;
    }

    /**
     * @return the dateElementParser
     */
    public DateElementParser getDateElementParser() {
        return dateElementParser;
    }

    /**
     * @param dateElementParser
     *            the dateElementParser to set
     */
    public void setDateElementParser(DateElementParser dateElementParser) {
        this.dateElementParser = dateElementParser;
    }

    /**
     * @return the regionElementParser
     */
    public RegionElementParser getRegionElementParser() {
        return regionElementParser;
    }

    /**
     * @param regionElementParser
     *            the regionElementParser to set
     */
    public void setRegionElementParser(RegionElementParser regionElementParser) {
        this.regionElementParser = regionElementParser;
    }

    /**
     * 删除
     * 
     * @param ids
     */
    public void delByIds(String[] ids) {
        for (String id : ids) {
            delById(id);
        }
    }

    /**
     * 删除
     * 
     * @param id
     */
    public void delById(String id) {
        // Here id is the word number's id. Its elements are removed with the by-word-number
        // statement before the word number row itself.
        entityDao.delete(WordNumberElementEntity.class, id, "delByWnId");
        entityDao.deleteById(WordNumberEntity.class, id);
    }

    /**
     * @return the orgElementParser
     */
    public OrgElementParser getOrgElementParser() {
        return orgElementParser;
    }

    /**
     * @param orgElementParser
     *            the orgElementParser to set
     */
    public void setOrgElementParser(OrgElementParser orgElementParser) {
        this.orgElementParser = orgElementParser;
    }

    /**
     * 删除流水号元素
     * 
     * @param ids
     */
    public void delElementByIds(String[] ids) {
        for (String id : ids) {
            WordNumberElementEntity wordNumberElement = entityDao.selectById(
                    WordNumberElementEntity.class, id);
            //删除相关的信息。
            WordNumberElementParser parser = getElementParsers().get(wordNumberElement.getType());
            // onDelete is called while the element row still exists, so the parser can clear its
            // related data before the row is removed.
            parser.onDelete(wordNumberElement);
            entityDao.deleteById(WordNumberElementEntity.class, id);
        }

    }

    /**
     * 
     * @param wordNumberElement
     * @param action
     * @param num
     */
    public void sortElements(WordNumberElementEntity wordNumberElement, String action,
            int num) {
        // num is how far to move. Zero or less becomes 1, so the page asks for at least two rows.
        if (num <= 0) {
            num = 1;
        }
        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put("id", wordNumberElement.getId());
        temp.put("action", action);
        temp.put("index", wordNumberElement.getSn());
        // selectForSort is driven by this element's id, the action and its sn. The page size of
        // num + 1 matches the num entry passed in.
        temp.put("num", num + 1);

        List<WordNumberElementEntity> list = entityDao.selectByPage(
                WordNumberElementEntity.class, temp, "selectForSort", 0, num + 1, null);
        // Fewer than two rows leaves nothing to exchange, so the order is left unchanged.
        if (list != null && list.size() > 1) {
            Map<String, Object> currentParam = new HashMap<String, Object>();
            //作向下循环。
            WordNumberElementEntity element = list.get(list.size() - 1);
            long currentIndex = element.getSn();
            for (WordNumberElementEntity target : list) {
                currentParam.put("id", target.getId());
                currentParam.put("index", currentIndex);
                entityDao.updateByStatment(WordNumberElementEntity.class, currentParam,
                        "updateSort");
                currentIndex = target.getSn();
            }
        }
    }

    /**
     * 取序列流水号 TODO 流水号可能有机构的概念
     */
    public WordNumberSerialEntity loadSerial(WordNumberElementEntity wordNumberElement,
            Map<String, String> paramMaps) {
        // Serial state lives in the serial parser, so both serial operations delegate to it.
        return serialElementParser.loadCurrentSerial(wordNumberElement, paramMaps);
    }

    /**
     * 处理对流水号流的重置。
     */
    public void resetSerial(WordNumberElementEntity wordNumberElement, long serial,
            Map<String, String> paramMaps) {
        serialElementParser.resetSerial(wordNumberElement, serial, paramMaps);
    }

    /**
     * @return the userDefinedElementParser
     */
    public UserDefinedElementParser getUserDefinedElementParser() {
        return userDefinedElementParser;
    }

    /**
     * @param userDefinedElementParser
     *            the userDefinedElementParser to set
     */
    public void setUserDefinedElementParser(
            UserDefinedElementParser userDefinedElementParser) {
        this.userDefinedElementParser = userDefinedElementParser;
    }

    /**
     * @param pageRequestInfo
     * @param entity
     */
    public List<WordNumberEntity> loadWordNumGrid(PageRequestInfo pageRequestInfo,
            WordNumberEntity entity) {
        // Paged list of word numbers, filtered by the given entity through the loadWordNumGrid
        // statement.
        return this.entityDao.selectByPage(WordNumberEntity.class, entity,
                "loadWordNumGrid", pageRequestInfo);
    }

    public WordNumberEntity findWordNumberById(String id) {
        return this.entityDao.selectById(WordNumberEntity.class, id);
    }

    public List<WordNumberElementEntity> loadWordNumEleGrid(PageRequestInfo pageRequestInfo,
            WordNumberElementEntity entity) {
        // Paged list of elements, filtered by the given entity through the loadWordNumEleGrid
        // statement.
        return this.entityDao.selectByPage(WordNumberElementEntity.class, entity,
                "loadWordNumEleGrid", pageRequestInfo);
    }

    public WordNumberElementEntity findWordNumberEleById(String id) {
        return this.entityDao.selectById(WordNumberElementEntity.class, id);
    }

}
