/*
 * Manages data dictionaries, their items and the links between items and responsible
 * organizations, using EntityDao named statements for storage and DataDicCache as a read-through
 * cache. Writes save through the DAO and then refresh or evict the affected cache entries. Lookups
 * by id or code try the cache first and fall back to the DAO. Item queries turn a dictionary code
 * into an id when no id is given, treat a blank parent as the root "-1", and narrow to the current
 * user's bureau org when not all orgs are wanted. Comma-separated id strings drive bulk deletes,
 * reordering, export and org assignment.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.DataDicEntity;
import com.rensato.platform.model.DataDicItemEntity;
import com.rensato.platform.model.DataDicItemOrgEntity;
import com.rensato.platform.model.OrgEntity;
import com.rensato.platform.support.cache.DataDicCache;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;
import com.rensato.platform.support.modelExchange.ModelExchangeBean;
import com.rensato.platform.support.modelExchange.ModelExchangeFactory;
import com.rensato.platform.support.security.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 数据字典SERVICE
 * @see DataDicService
 */
@Service("dataDicService")
public class DataDicService {
	
	/**
	 * Save, delete, export and import of dictionaries and items each log an entry through this
	 * logger, labelled with optObj or optObjItem as the operated object.
	 */
	SysLogger logger=SysLoggerFactory.getLogger(DataDicService.class);
	/**操作对象*/
	private static String optObj="数据字典";
	/**
	 * Operated-object label for log entries about dictionary items, as optObj is for whole
	 * dictionaries.
	 */
	private static String optObjItem="字典项";
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private DataDicCache dataDicCache;
	/**
	 * 保存 数据字典 信息
	 * @param dataDic
	 * @return
	 */
	public ResultData saveDataDic(DataDicEntity dataDic){
		//相同判断
		if(StringUtils.isBlank(dataDic.getId())){
			// The duplicate check runs only for new records (blank id), and any matching count
			// above zero rejects the save; an update of an existing dictionary skips it.
			int theSame=entityDao.selectForInt(DataDicEntity.class, dataDic, "platform.dataDic.selectTheSameCount");
			if (theSame>0) {
				return new ResultData(ResultData.FAILURE(), "不可重复");
			}
		}
		// Codes are stored in upper case, so "sex" is saved as "SEX".
		if(StringUtils.isNoneBlank(dataDic.getCode())){//字典代码转大写
			dataDic.setCode(dataDic.getCode().toUpperCase());
		}
		// The stored copy is loaded and evicted before the save, so cache entries built from its
		// old values do not outlive the update; for a new dictionary the id is blank,
		// findDataDicById returns null and nothing is evicted.
		DataDicEntity stored = findDataDicById(dataDic.getId());
		if (stored != null) {
			dataDicCache.removeDataDic(stored);
		}
		entityDao.save(dataDic);
		// The cache is refreshed only after the DAO save, so it holds the values just written.
		dataDicCache.updateDataDic(dataDic);
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null, "添加或保存数据字典信息[id:{0}]", new Object[]{dataDic.getId()});
		return ResultData.SUCCESS();
	}
	
	/**
	 * 保存 数据字典项 信息
	 * @param dataDicItem
	 * @return
	 */
	public ResultData saveDataDicItem(DataDicItemEntity dataDicItem){
		//相同判断
		if(StringUtils.isBlank(dataDicItem.getId())){
			// New items must not match an existing one. A new item then gets the current time in
			// milliseconds as seqNum, so it sorts after items numbered earlier; seqNodes later
			// replaces these with 1..n.
			int theSame = entityDao.selectForInt(DataDicItemEntity.class, dataDicItem, "platform.dataDicItem.selectTheSameCount");
			if (theSame>0) {
				return new ResultData(ResultData.FAILURE(), "不可重复");
			}
			//排序
			dataDicItem.setSeqNum(Calendar.getInstance().getTimeInMillis());
		}
		// A missing share flag is stored as 0 rather than null.
		if(dataDicItem.getIsShare()==null){
			dataDicItem.setIsShare(0);
		}
		entityDao.save(dataDicItem);
		dataDicCache.updateDataDicItem(dataDicItem);
		// Cached item lists are evicted under three parents: the item's own id (its children), its
		// pid (its siblings) and "-1" (the root level), so the next tree query reloads each.
		dataDicCache.removeDataDicItemList(dataDicItem.getDataDicId(), dataDicItem.getId());
		dataDicCache.removeDataDicItemList(dataDicItem.getDataDicId(), dataDicItem.getPid());
		dataDicCache.removeDataDicItemList(dataDicItem.getDataDicId(), "-1");
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObjItem, null, "添加或保存字典项信息[id:{0}]", new Object[]{dataDicItem.getId()});
		return ResultData.SUCCESS();
	}
	
	/**
	 * 查询 数据字典 信息
	 * @param pageRequestInfo
	 * @param searchName
	 * @param searchCode
	 * @param dataDicAttr
	 * @return
	 */
	public List<DataDicEntity> queryDataDics(PageRequestInfo pageRequestInfo, String searchName, String searchCode, String dataDicAttr) {
		Map<String,Object> map = pageRequestInfo.getFilterRuleMap();
		// dataDicAttr is added to the page request's filter rules before the paged select.
		map.put("dataDicAttr",dataDicAttr);
		return entityDao.selectByPage(DataDicEntity.class,map,"platform.dataDic.selectDataDics",pageRequestInfo);
	}
	
	public List<DataDicEntity> queryDataDicWithAttr(String dataDicAttr,String dicCode,String dicName){
		// Unpaged variant of queryDataDics; attribute, code and name go into the same statement as
		// parameters.
		Map<String,Object> map = new HashMap<String,Object>(){{
			put("dataDicAttr",dataDicAttr);
			put("code",dicCode);
			put("name",dicName);
		}};
		
		return entityDao.select(DataDicEntity.class,map,"platform.dataDic.selectDataDics");
	}
	
	/**
	 * 查询 树表格 数据字典项
	 * @param dataDicId
	 * @param pid
	 * @param isGetAllOrg
	 * @return
	 */
	public List<DataDicItemEntity> queryDataDicItemTreeNodes(String dataDicId, String dataDicCode, String pid, Boolean isGetAllOrg) {
		// orgId stays null when all orgs are wanted; otherwise it is the current user's bureau
		// org.
		String orgId=null;
		// A null flag means all orgs.
		isGetAllOrg=isGetAllOrg==null?true:isGetAllOrg;
		if (!isGetAllOrg) {
			orgId=UserUtils.getBureauOrg().getId();
		}
		return queryDataDicItemTreeNodes(dataDicId, dataDicCode, pid, isGetAllOrg, orgId);
	}
	/**
	 * 查询 树表格 数据字典项
	 * @param dataDicId
	 * @param pid
	 * @param isGetAllOrg
	 * @param orgId
	 * @return
	 */
	public List<DataDicItemEntity> queryDataDicItemTreeNodes(String dataDicId, String dataDicCode, String pid, Boolean isGetAllOrg, String orgId) {
		//load children
		pid = StringUtils.defaultIfEmpty(pid, "-1");
		// A null flag means all orgs, so a null caller gets the unfiltered list.
		isGetAllOrg=isGetAllOrg==null?true:isGetAllOrg;
		
		Map<String, Object> params=new HashMap<>();
		params.put("pid", pid);
		params.put("dataDicId", dataDicId);
		params.put("isGetAllOrg", isGetAllOrg);
		if (!isGetAllOrg) {
			// An explicit orgId wins; a blank one falls back to the current user's bureau org.
			params.put("bureauOrgId", StringUtils.isBlank(orgId) ? UserUtils.getBureauOrg().getId() : orgId);
		}
		// A code is used only when no id is given. An unknown code returns null, not an empty
		// list, so callers must check for null.
		if(StringUtils.isNoneBlank(dataDicCode) && StringUtils.isBlank(dataDicId)){
			DataDicEntity dataDicEntity=findDataDicByCode(dataDicCode);
			if(dataDicEntity==null){//查询不到字典 返回空
				return null;
			} else {
				dataDicId=dataDicEntity.getId();
				params.put("dataDicId", dataDicId);
			}
		}
		// Returns one level only: the direct children of pid, or the root items when pid is "-1".
		return entityDao.select(DataDicItemEntity.class, params, "platform.dataDicItem.selectDataDicItemTreeNodes");
	}
	/**
	 * 查询字典项列表
	 * @param dataDicId
	 * @param dataDicCode
	 * @param isGetAllOrg
	 * @return
	 */
	public List<DataDicItemEntity> queryDataDicItems(String dataDicId, String dataDicCode, Boolean isGetAllOrg) {
		// Unlike the tree queries, no pid is set, so this lists the dictionary's items across all
		// levels.
		Map<String, Object> params=new HashMap<>();
		params.put("dataDicId", dataDicId);
		isGetAllOrg=isGetAllOrg==null?true:isGetAllOrg;
		// Same code-to-id resolution as the tree query; an unknown code returns null.
		if(StringUtils.isNoneBlank(dataDicCode) && StringUtils.isBlank(dataDicId)){
			DataDicEntity dataDicEntity=findDataDicByCode(dataDicCode);
			if(dataDicEntity==null){//查询不到字典 返回空
				return null;
			} else{
				dataDicId=dataDicEntity.getId();
				params.put("dataDicId", dataDicId);
			}
		}
		params.put("isGetAllOrg", isGetAllOrg);
		if (!isGetAllOrg) {
			// Narrowing by org here always uses the current user's bureau org.
			params.put("bureauOrgId", UserUtils.getBureauOrg().getId());
		}
		return entityDao.select(DataDicItemEntity.class, params, "platform.dataDicItem.selectDataDicItemList");
	}
	/**
	 * 查询 表格 数据字典项
	 * @param pageRequestInfo
	 * @param dataDicId
	 * @param dataDicCode
	 * @param pid
	 * @param code
	 * @param name
	 * @param dicattr
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<DataDicItemEntity> queryDataDicItemTreeGrid(PageRequestInfo pageRequestInfo,String dataDicId,String dataDicCode, String pid,String code,String name,String dicattr) {
		//load children
		pid = StringUtils.defaultIfEmpty(pid, "-1");
		Map<String, String> params=new HashMap<>();
		params.put("pid", pid);
		if(StringUtils.isNoneBlank(dataDicCode) && StringUtils.isBlank(dataDicId)){
			DataDicEntity dataDicEntity=findDataDicByCode(dataDicCode);
			if(dataDicEntity==null){//查询不到字典 返回空
				return null;
			} else{
				dataDicId=dataDicEntity.getId();
			}
		}
		// A blank id, including when neither id nor code was given, becomes "-1", so the statement
		// always receives a non-empty dictionary id.
		dataDicId=StringUtils.defaultIfEmpty(dataDicId, "-1");
		params.put("dataDicId", dataDicId);
		params.put("code", code);
		params.put("name", name);
		params.put("dicattr", dicattr);
		//当名称或代码，父级设置为空
		if((StringUtils.isNoneBlank(code)||StringUtils.isNoneBlank(name))&&pid.equals("-1")){
			// A root-level search (pid "-1") by code or name sends pid as null instead. Under a
			// non-root pid, the parent filter is kept.
			params.put("pid", null);
		}
		
		return entityDao.selectByPage(DataDicItemEntity.class, params, "platform.dataDicItem.selectDataDicItemTreeGrid",pageRequestInfo);
	}
	
	/**
	 * 删除 数据字典
	 * @param ids
	 */
	public void delDataDics(String ids){
		String[] idList=ids.split(",");
		DataDicEntity dataDic=null;
		for (String id : idList) {
			// The dictionary is read before its row is deleted, because the cache eviction below
			// needs the entity, not just the id.
			dataDic=findDataDicById(id);
			entityDao.deleteById(DataDicEntity.class, id);
			//remove cache
			dataDicCache.removeDataDic(dataDic);
			logger.log(SysLogger.OPTTYPE_DELETE, optObj, null, "删除数据字典信息[id:{0}]", new Object[]{id});
		}
	}
	/**
	 * 删除字典项
	 * @param dataDicId
	 */
	public void delDataDicItemByDataDicId(String dataDicId){
		// One statement removes every item belonging to the dictionary id.
		entityDao.delete(DataDicItemEntity.class,dataDicId,"platform.dataDicItem.delDataDicItemByDataDicId");
		logger.log(SysLogger.OPTTYPE_DELETE, optObjItem, null, "删除字典信息[dataDicId:{0}]", new Object[]{dataDicId});
	}
	/**
	 * 删除 字典项
	 * @param ids
	 */
	public void delDataDicItems(String ids){
		String[] idList=ids.split(",");
		DataDicItemEntity dicItem=null;
		for (String id : idList) {
			// The item is read first for the cache eviction, and its org links are removed before
			// the item row itself.
			dicItem=findDataDicItemById(id);
			delItemOrgByDicItemId(id);
			entityDao.deleteById(DataDicItemEntity.class, id);
			//remove cache
			dataDicCache.removeDataDicItem(dicItem);
			logger.log(SysLogger.OPTTYPE_DELETE, optObjItem, null, "删除字典项信息[id:{0}]", new Object[]{id});
		}
	}
	
	/**
	 * 查找字典项
	 * @param id
	 * @return
	 */
	public DataDicItemEntity findDataDicItemById(String id) {
		// Cache first; on a miss the DAO row is returned, but it is not put into the cache here.
		DataDicItemEntity item=dataDicCache.findDataDicItemById(id);
		if (item==null) {
			item=entityDao.selectById(DataDicItemEntity.class, id);
		}
		return item;
	}
	/**
	 * 查找字典项
	 * @param dataDicCode
	 * @param dataDicItemCode
	 * @return
	 */
	public DataDicItemEntity findDataDicItemByCode(String dataDicCode, String dataDicItemCode) {
		// Searches the full item list (all orgs) for an exact, case-sensitive code match and
		// returns the first hit. It returns null when the dictionary code is unknown or no item
		// matches.
		List<DataDicItemEntity> list=queryDataDicItems(null, dataDicCode, true);
		DataDicItemEntity result = null;
		if (list == null) {
			return result;
		}
		for (DataDicItemEntity item : list) {
			if(item.getCode().equals(dataDicItemCode)) {
				result =  item;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 查找字典项值
	 * @param dataDicCode
	 * @param dataDicItemCode
	 * @return
	 */
	public String findDataDicItemNameByCode(String dataDicCode, String dataDicItemCode) {
		// Same search as findDataDicItemByCode but case-insensitive, returning the item name or ""
		// when the dictionary or item is not found.
		List<DataDicItemEntity> list=queryDataDicItems(null, dataDicCode, true);
		DataDicItemEntity result = null;
		if (list == null) {
			return "";
		}
		for (DataDicItemEntity item : list) {
			if(item.getCode().equalsIgnoreCase(dataDicItemCode)) {
				result =  item;
				break;
			}
		}
		return (result == null)?"":result.getName();
	}
	
	/**
	 * 查找 数据字典
	 * @param id
	 * @return
	 */
	public DataDicEntity findDataDicById(String id) {
		// A blank id returns null without touching cache or DAO.
		if(StringUtils.isBlank(id)){
			return null;
		}
		DataDicEntity dataDic = dataDicCache.findDataDicById(id);
		if(dataDic!=null){
			return dataDic;
		}
		// On a cache miss the DAO row is loaded and then put into the cache for later lookups.
		dataDic = entityDao.selectById(DataDicEntity.class, id);
		//update cache
		dataDicCache.updateDataDic(dataDic);
		return dataDic;
	}
	public EntityDao getEntityDao() {
		return entityDao;
	}
	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}
	/**
	 * 查找 数据字典
	 * @param dataDicCode
	 * @return
	 */
	public DataDicEntity findDataDicByCode(String dataDicCode) {
		// Cache first; a DAO hit is cached, while an unknown code returns null and nothing is
		// cached.
		DataDicEntity dataDic = dataDicCache.findDataDicByCode(dataDicCode);
		if(dataDic!=null){
			return dataDic;
		}
		dataDic= entityDao.selectOne(DataDicEntity.class, dataDicCode, "platform.dataDic.selectByCode");
		if (dataDic!=null) {
			dataDicCache.updateDataDic(dataDic);
		}
		return dataDic;
	}
	/**
	 * 更新序列号
	 * @param pid
	 * @param ids
	 * @return
	 */
	public ResultData seqNodes(String pid,String ids) {
		// The parameter map is reused for every id, with id and seqNum overwritten each pass. The
		// order in ids becomes the sequence, so "c,a,b" under pid P gives c=1, a=2, b=3, each
		// under P.
		Map<String, Object> param=new HashMap<>();
		String[] idList=ids.split(",");
		param.put("pid", pid);
		DataDicItemEntity dataItem=null;
		int i=1;
		for (String id : idList) {
			param.put("id", id);
			param.put("seqNum", i++);
			// Only the first item is loaded and given the new pid, so the single list eviction
			// after the loop targets the list under that parent.
			if (dataItem==null) {
				dataItem=findDataDicItemById(id);
				dataItem.setPid(pid);
			}
			// After each update the row is read back and cached, so cached items carry their new
			// seqNum.
			entityDao.updateByStatment(DataDicItemEntity.class, param, "platform.dataDicItem.updateSeq");
			// 缓存的字典项取新的排序号（编辑表单由此读取）
			dataDicCache.updateDataDicItem(entityDao.selectById(DataDicItemEntity.class, id));
		}
		//清除缓存
		dataDicCache.removeDataDicItemList(dataItem);
		return ResultData.SUCCESS();
	}
	/**
	 * 导出
	 * @param ids
	 * @throws IOException
	 */
	public void export(String ids) throws IOException {
		// Each listed dictionary is exported together with all its items (all orgs) and its
		// item-org links, as one downloadable bundle.
		List<DataDicEntity> entities=new ArrayList<>();
		String[] idList=ids.split(",");
		DataDicEntity entity=null;
		for (String id : idList) {
			entity=findDataDicById(id);
			entity.setDataDicItems(queryDataDicItems(id, null, true));
			entity.setDataDicItemOrgs(queryDataDicItemOrgsByDicid(id));
			entities.add(entity);
		}
		ModelExchangeFactory.createFactory().add(DataDicEntity.class, entities).download();
		logger.log(SysLogger.OPTTYPE_DELETE, optObj, idList, "导出数据字典信息");
	}
	/**
	 * 查询字典数据项责任机构
	 * @param id
	 * @return
	 */
	private List<DataDicItemOrgEntity> queryDataDicItemOrgsByDicid(String id) {
		// Org links for every item of the given dictionary id.
		return entityDao.select(DataDicItemOrgEntity.class, id,"platform.dataDicItemOrg.selectDataDicItemOrgsByDicid");
	}
	/**
	 * 导入
	 * @param file
	 * @throws IOException
	 */
	public void importData(MultipartFile file) throws IOException {
		// The upload is decoded with the platform default charset before parsing.
		String data=new String(file.getBytes());
		List<ModelExchangeBean> exchangeBeans=ModelExchangeFactory.createFactory().parse(data);
		for (ModelExchangeBean exchangeBean : exchangeBeans) {
			List<DataDicEntity> list=exchangeBean.deserialize(DataDicEntity.class);
			for (DataDicEntity dataDic : list) {
				// For each dictionary, the dictionary is saved first, then its items, then its
				// item-org links.
				entityDao.save(dataDic,false,true);
				for(DataDicItemEntity dataDicItem:dataDic.getDataDicItems()){
					entityDao.save(dataDicItem,false, true);
				}
				for (DataDicItemOrgEntity dataDicItemOrg : dataDic.getDataDicItemOrgs()) {
					entityDao.save(dataDicItemOrg,false, true);
				}
			}
		}
		logger.log(SysLogger.OPTTYPE_DELETE, optObj,data, "导入数据字典信息");
	}
	/**
	 * 查询字典 字典项KV(字典链接时使用)
	 * @param dataDicCode
	 * @param isGetAllOrg
	 * @return
	 */
	public Map<String, String> queryDicItemKv(String dataDicCode, boolean isGetAllOrg) {
		// Code-to-name map. If codes repeat, the later item overwrites the earlier one; an unknown
		// dictionary gives an empty map.
		List<DataDicItemEntity> list=queryDataDicItems(null, dataDicCode, isGetAllOrg);
		Map<String, String> kv=new HashMap<>();
		if (list == null) {
			return kv;
		}
		for (DataDicItemEntity item : list) {
			kv.put(item.getCode(), item.getName());
		}
		return kv;
	}
	/**
	 * 查询字典 字典项Name和Code
	 * @param dataDicCode
	 * @param isGetAllOrg
	 * @return
	 */
	public Map<String, String> queryDicItemNameCode(String dataDicCode, boolean isGetAllOrg) {
		// Reverse of queryDicItemKv, mapping name to code; a repeated name keeps the last item's
		// code.
		List<DataDicItemEntity> list=queryDataDicItems(null, dataDicCode, isGetAllOrg);
		Map<String, String> kv=new HashMap<>();
		if (list == null) {
			return kv;
		}
		for (DataDicItemEntity item : list) {
			kv.put(item.getName(), item.getCode());
		}
		return kv;
	}
	/**
	 * 保存字典责任机构
	 * @param ids
	 * @param orgId
	 */
	public void saveDataDicItemOrg(String ids,String orgId){
		// Every listed item is linked to the same org. Existing links are skipped by
		// saveDataDicItemOrg.
		String[] idList=ids.split(",");
		DataDicItemOrgEntity dataDicItemOrg=null;
		for (String id : idList) {
			dataDicItemOrg=new DataDicItemOrgEntity();
			dataDicItemOrg.setDicItemId(id);
			dataDicItemOrg.setOrgId(orgId);
			saveDataDicItemOrg(dataDicItemOrg);
		}
	}
	/**
	 * 清空字典责任机构并保存
	 * @param id
	 * @param orgIds
	 */
	public void saveDataDicItemOrgByOrgIds(String id,String orgIds){
		// Replaces the item's links: all existing ones are removed first, so blank orgIds leaves
		// the item with none.
		delItemOrgByDicItemId(id);
		if (StringUtils.isNoneBlank(orgIds)) {
			String[] orgIdList=orgIds.split(",");
			DataDicItemOrgEntity dataDicItemOrg=null;
			for (String orgId : orgIdList) {
				dataDicItemOrg=new DataDicItemOrgEntity();
				dataDicItemOrg.setDicItemId(id);
				dataDicItemOrg.setOrgId(orgId);
				saveDataDicItemOrg(dataDicItemOrg);
			}
		}
		
	}
	/**
	 * 保存字典责任机构
	 * @param dataDicItemOrg
	 */
	public void saveDataDicItemOrg(DataDicItemOrgEntity dataDicItemOrg){
		// A blank org becomes the current user's bureau org, and the link is inserted only when no
		// matching link exists, so repeated calls do not duplicate it.
		if (StringUtils.isBlank(dataDicItemOrg.getOrgId())) {
			dataDicItemOrg.setOrgId(UserUtils.getBureauOrg().getId());
		}
		int theSameCount=entityDao.selectForInt(DataDicItemOrgEntity.class, dataDicItemOrg, "platform.dataDicItemOrg.selectTheSameCount");
		if (theSameCount<=0) {
			entityDao.save(dataDicItemOrg);
		}
	}
	/**
	 * 根据字典项id删除字典项责任机构
	 * @param dicItemId
	 */
	public void delItemOrgByDicItemId(String dicItemId){
		// Removes every org link of one item.
		entityDao.delete(DataDicItemOrgEntity.class, dicItemId, "platform.dataDicItemOrg.delByDataItemId");
	}
	/**
	 * 根据数据字典id删除字典项责任机构
	 * @param dataDicId
	 */
	public void delItemOrgByDataDicId(String dataDicId){
		// Removes the org links of all items in a dictionary.
		entityDao.delete(DataDicItemOrgEntity.class, dataDicId, "platform.dataDicItemOrg.delByDataDicId");
	}
	/**
	 * 根据机构id删除字典项责任机构
	 * @param orgId
	 */
	public void delItemOrgByOrgId(String orgId){
		// Removes every item link held by one org.
		entityDao.delete(DataDicItemOrgEntity.class, orgId, "platform.dataDicItemOrg.delByOrgId");
	}
	/**
	 * 根据字典项责任机构id删除字典项责任机构
	 * @param ids
	 */
	public void delItemOrgByIds(String ids){
		// Here the ids are link ids, not item ids.
		String[] idList=ids.split(",");
		for (String id : idList) {
			entityDao.deleteById(DataDicItemOrgEntity.class, id);
		}
	}
	/**
	 * 取消字典项责任机构
	 * @param ids
	 */
	public void delItemOrgForOrgByIds(String orgId,String ids){
		// Removes only the given org's links for each listed item, defaulting to the user's bureau
		// org.
		if (StringUtils.isBlank(orgId)) {
			orgId=UserUtils.getBureauOrg().getId();
		}
		String[] idList=ids.split(",");
		// orgId stays fixed while dicItemId is replaced on each pass.
		Map<String, String> map=new HashMap<>();
		map.put("orgId", orgId);
		for (String id : idList) {
			map.put("dicItemId", id);
			entityDao.delete(DataDicItemOrgEntity.class, map, "platform.dataDicItemOrg.delItemOrgForOrgByIds");
		}
	}
	/**
	 * 加载字典项责任机构
	 * @param id
	 * @return
	 */
	public List<OrgEntity> loadItemOrgs(String id) {
		// Orgs linked to the given item id.
		return entityDao.select(OrgEntity.class, id, "platform.org.selectDataDicItemOrgs");
	}
	
	/**
	 * Builds the whole subtree under pid, recursing once per item whose childrenSize is above
	 * zero, so each parent with children costs one more select. The id resolved from the code is
	 * passed down, so deeper calls skip the code lookup. An unknown code returns null.
	 */
	public List<DataDicItemEntity> queryItemTree(String dataDicId, String dataDicCode, String pid) {
		//load children
		pid = StringUtils.defaultIfEmpty(pid, "-1");
		
		Map<String, Object> params=new HashMap<>();
		params.put("pid", pid);
		params.put("dataDicId", dataDicId);
		params.put("isGetAllOrg", true);

		if(StringUtils.isNoneBlank(dataDicCode) && StringUtils.isBlank(dataDicId)){
			DataDicEntity dataDicEntity=findDataDicByCode(dataDicCode);
			if(dataDicEntity==null){//查询不到字典 返回空
				return null;
			} else {
				dataDicId=dataDicEntity.getId();
				params.put("dataDicId", dataDicId);
			}
		}
		// This statement returns one level, the same one queryDataDicItemTreeNodes uses; all orgs
		// are included.
		List<DataDicItemEntity> list = entityDao.select(DataDicItemEntity.class, params, "platform.dataDicItem.selectDataDicItemTreeNodes");
		for (DataDicItemEntity item : list) {
			if (item.getChildrenSize() > 0) {
				item.setChildren(this.queryItemTree(dataDicId, dataDicCode,item.getId()));
			}
		}
		return list;
	}
	
	
	
}
