/*
 * Maintains operation buttons per function point and ties each button to an operation permission
 * with the same code, creating or rewriting that permission through OptAuthService. Button lists
 * are read through OptBtnCache keyed by function point id, and most write paths clear that entry
 * after the database change so the next loadOptBtns reloads. Button order is kept in indexValue,
 * which new buttons get from the clock and sort rotates among neighbouring rows.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.OptAuthEntity;
import com.rensato.platform.model.OptBtnEntity;
import com.rensato.platform.support.cache.OptBtnCache;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("optBtnService")
public class OptBtnService {
	SysLogger logger = SysLoggerFactory.getLogger(OptBtnService.class);
	
	private static String optObj = "操作按钮";
	
	@Autowired
	private EntityDao entityDao;
	
	@Autowired
	private OptAuthService optAuthService;
	
	@Autowired
	private OptBtnCache optBtnCache;
	
	public OptBtnEntity findById(String id){
		return entityDao.selectById(OptBtnEntity.class, id);
	}
	
	/**
	 * 根据optAuthId 判断是否添加操作权限
	 * optAuthId 为空  则按编码查找操作权限，不存在时创建；否则更新操作权限
	 */
	public void save(OptBtnEntity entity) throws Exception{
		// Stays null when an existing permission is reused, which skips the result check below.
		ResultData saveOptAuthResult = null;
		OptAuthEntity optAuthEntity = null;
		// A blank permission code skips all permission handling and only the button is saved.
		if(StringUtils.isNotBlank(entity.getOptAuthCode())){
			//根据按钮所对应的操作权限编码进行相应操作
			entity.setOptAuthCode(entity.getOptAuthCode().toUpperCase());
			if(StringUtils.isBlank(entity.getOptAuthId())){
				//按编码查找对应的操作权限
				optAuthEntity = optAuthService.getByCode(entity.getOptAuthCode());
				//如果不存在
				if(optAuthEntity == null){
					// A new permission takes the button title as its name and the button's
					// function point.
					optAuthEntity = new OptAuthEntity();
					optAuthEntity.setName(entity.getTitle());
					optAuthEntity.setFuncPointId(entity.getFuncPointId());
					optAuthEntity.setCode(entity.getOptAuthCode());
					// A code already held by another permission makes save return a REPEAT result,
					// which the check below turns into an exception before the button is written.
					saveOptAuthResult = optAuthService.save(optAuthEntity);
				}else{
					entity.setOptAuthId(optAuthEntity.getId());
				}
			}else{
				//重新更新操作权限
				optAuthEntity = new OptAuthEntity();
				// With the id set, save writes over that permission row; its duplicate count still
				// decides whether the write happens.
				optAuthEntity.setId(entity.getOptAuthId());
				optAuthEntity.setName(entity.getTitle());
				optAuthEntity.setFuncPointId(entity.getFuncPointId());
				optAuthEntity.setCode(entity.getOptAuthCode());
				saveOptAuthResult = optAuthService.save(optAuthEntity);
			}
			if(saveOptAuthResult!=null){
				// Any state other than 1 counts as failure; the thrown Exception carries the
				// result description and the button is not saved.
				if(saveOptAuthResult.getState() !=1){
					//保存权限异常
					throw new Exception(saveOptAuthResult.getDesc());
				}else{
					// The id is read from the same entity object that was passed to save.
					entity.setOptAuthId(optAuthEntity.getId());
				}
			}
		}
		
		// Only a new button (blank id) gets an index, the current time in milliseconds; existing
		// buttons keep theirs.
		if(StringUtils.isBlank(entity.getId())){
			entity.setIndexValue(Calendar.getInstance().getTimeInMillis());
		}
		entityDao.save(entity);
		// Cleared after the write so the next loadOptBtns for this function point reads the new
		// list.
		optBtnCache.delOptBtnsByFuncId(entity.getFuncPointId());
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null,"添加或保存操作按钮信息[id:{0},title:{1}]",entity.getId(),entity.getTitle());
	}
	
	/**
	 * 删除操作按钮信息
	 */
	public void delByIds(String ids[],boolean delOptAuth){
		// Holds the last looked-up button after the loop, which decides the cache entry cleared
		// below.
		OptBtnEntity entity = null ;
		
		for(String id : ids){
			entity = findById(id);
			// Logging and permission removal happen only in this branch; with delOptAuth false the
			// buttons are deleted unlogged and their permissions stay.
			if(delOptAuth){
				if(entity!=null && StringUtils.isNotBlank(entity.getOptAuthId())){
					optAuthService.delById(entity.getOptAuthId());
				}
				logger.log(SysLogger.OPTTYPE_DELETE, optObj, null,"删除操作按钮信息[id:{0}]",id);
			}
		    // Runs even when findById found no row for this id.
		    entityDao.deleteById(OptBtnEntity.class, id);
		}
		
		// Only the function point of the last id's button is cleared, and only when that last
		// lookup found a row; cache entries of other function points are not touched.
		if(entity != null){
			optBtnCache.delOptBtnsByFuncId(entity.getFuncPointId());
		}
	}

	/**
	 * 分页查询功能点下的操作按钮
	 */
	public List<OptBtnEntity> queryInFuncPoint(PageRequestInfo pageRequestInfo, String funcPointId) {
		// Null, not an empty list, for a blank function point.
		if(StringUtils.isBlank(funcPointId)){
			return null;
		}
		Map<String, String> map = new HashMap<String,String>();
		map.put("funcPointId", funcPointId);
		return entityDao.selectByPage(OptBtnEntity.class,map, "platform.optBtn.selectByFuncPointId",pageRequestInfo);
	}

	public List<OptBtnEntity> loadOptBtns(String funcPointId) {
		if(StringUtils.isBlank(funcPointId)){
			return null;
		}
		List<OptBtnEntity> list = optBtnCache.getOptBtnsByFuncId(funcPointId);
		// An empty cached list counts as a miss, so a function point with no buttons queries the
		// database on every call and stores the empty result again.
		if(list==null || list.size()<=0){
			Map<String, String> map = new HashMap<String,String>();
			map.put("funcPointId", funcPointId);
			 list = entityDao.select(OptBtnEntity.class,map, "platform.optBtn.selectByFuncPointId");
			 optBtnCache.setOptBtnsByFuncId(funcPointId, list);
		}
		return list;
	}
	
	public void updateIndex(OptBtnEntity optBtn){
		entityDao.updateByStatment(OptBtnEntity.class, optBtn, "platform.optBtn.updateIndex");
		// findById runs after the update to get the function point for the cache key, so the
		// button row must exist.
		optBtnCache.delOptBtnsByFuncId(findById(optBtn.getId()).getFuncPointId());
	}
	
	public void delByFuncPointId(String id){
		entityDao.delete(OptBtnEntity.class, id,"platform.optBtn.delByFuncPointId");
	}

	/**
	 * Rotates index values among the rows returned by selectForSort. A num below 1 becomes 1, so
	 * the page size num+1 is at least 2.
	 */
	public void sort(String id, String index,String action, int num) {
		if(num <=0){
			num = 1;
		}
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", id);
		params.put("action", action);
		params.put("index", index);
		List<OptBtnEntity> list = entityDao.selectByPage(OptBtnEntity.class, params, "platform.optBtn.selectForSort",1,num+1,null);
		//依次轮换排序值后清除对应功能点的按钮缓存
		if(list!=null && list.size() >0){
			Map<String,Object> currentParam = new HashMap<String,Object>();
			// Starting from the last row's index, the first row takes it and each later row takes
			// the previous row's old value; indexes 10, 20, 30 become 30, 10, 20.
			OptBtnEntity entity = list.get(list.size()-1);
			long currentIndex = entity.getIndexValue();

			for(OptBtnEntity target:list){
				// currentParam is reused, and each pass overwrites id and index before its update.
				currentParam.put("id", target.getId());
				currentParam.put("index", currentIndex);
				entityDao.updateByStatment(OptBtnEntity.class, currentParam, "platform.optBtn.updateSort");
				currentIndex = target.getIndexValue();
				
			}
			// The cache key comes from the last row and is cleared once after all updates.
			optBtnCache.delOptBtnsByFuncId(entity.getFuncPointId());
		}
	}
	
}
