/*
 * Writes, reads, deletes and reorders rows of data models whose columns are described by field
 * definitions loaded by model code. The submit method drives every write: it walks the model's
 * field definitions to build a column map, checks for duplicate values and stamps the audit
 * columns. It then runs the control processors and the model's event interceptor around one mapper
 * insert or update. Multiple-reference and sub-model fields are written afterwards by recursive
 * submit calls. Reads let each field definition convert its stored value, and deletes and
 * reordering go through the mapper or named entity DAO statements.
 */
package com.rensato.dataModel.service;

import com.rensato.core.db.BaseEntity;
import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.IdGenerator;
import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.model.FormDataEntity;
import com.rensato.dataModel.model.FormDataVo;
import com.rensato.dataModel.model.FormFieldDataMap;
import com.rensato.dataModel.model.FormModelData;
import com.rensato.dataModel.support.FormDataMapper;
import com.rensato.dataModel.support.ctrProcessor.CtrProcessor;
import com.rensato.dataModel.support.ctrProcessor.CtrProcessorFactory;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;
import com.rensato.dataModel.support.fieldTypeParser.FieldTypeParser;
import com.rensato.dataModel.support.fieldTypeParser.FieldTypeParserFactory;
import com.rensato.platform.model.UserEntity;
import com.rensato.platform.support.security.UserUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formDataService")
public class FormDataService {
	
	static Logger logger = LoggerFactory.getLogger(FormDataService.class);
	
	@Autowired
	private DataModelDefService dataModelDefService;
	
	@Autowired
	private FormDataMapper formDataMapper;
	
	@Autowired
	private DataModelFieldDefService dataModelFieldDefService;
	
	@Autowired
	private EntityDao entityDao;
	
	/**
	 * Each model entry parsed from the JSON is submitted with on-demand mode on, so only the
	 * fields present in that entry are written.
	 */
	public void submit(String jsonData) {
		FormDataVo datas = parseJsonStr(jsonData);
		for (FormModelData formModelData : datas.getDatas()){
			submit(formModelData,true);
		}
	}
	
	/**
	 * Passing false makes submit process every field of the model, including those the map does
	 * not contain.
	 */
	public FormFieldDataMap save(String tableName, Map<String, Object> map) {
		FormModelData data = new FormModelData(tableName, map);
		return submit(data, false);
	}
	
	public FormFieldDataMap update(String tableName, Map<String, Object> map){
		FormModelData data = new FormModelData(tableName, map);
		return submit(data, true);
	}
	
	public FormFieldDataMap update(BaseEntity entity){
		FormModelData data = entityToFormModelData(entity);
		return submit(data,true);
	}
	
	private FormModelData entityToFormModelData(BaseEntity entity){
		return new FormModelData();
	}
	
	/**
	 * Whether the row is inserted or updated depends only on the ID field. The isUpdateOnDemand
	 * flag only decides whether field definitions missing from the data are skipped.
	 */
	public FormFieldDataMap submit(FormModelData data, boolean isUpdateOnDemand){
		DataModelDefEntity dataModelDef = dataModelDefService.findStrutsByCode(data.getCode());
		
		//eventhandler
		DataEventInterceptor dataEventInterceptor = dataModelDef.getDataEventInterceptor();
		FormFieldDataMap formDataMap = new FormFieldDataMap(); 
		List<DataModelFieldDefEntity> multipleRefFields = new ArrayList<DataModelFieldDefEntity>();
		List<DataModelFieldDefEntity> subModelFields = new ArrayList<DataModelFieldDefEntity>();
		
		boolean isUpdate = false;
		Object fieldValue = null;
		
		FormFieldDataMap formDataMapForCheck = new FormFieldDataMap();
		
		List<CtrProcessor> ctrProcessors = new ArrayList<CtrProcessor>();
		
		// A blank or absent ID means insert with a newly generated id; any other value updates the
		// row with that primary key.
		String id = data.getStrField("ID", null);
		if(StringUtils.isBlank(id)){
			isUpdate = false;
		}else{
			isUpdate = true;
		}
		
		// In on-demand mode a field absent from the data contributes no column, so the existing
		// column value is left unchanged on update.
		for (DataModelFieldDefEntity fieldDef : dataModelDef.getFields()){
			if(isUpdateOnDemand){
				if(!data.containsKey(fieldDef.getCode())) continue;
			}
			switch (fieldDef.getType()) {
			// The continue statements here skip the duplicate-value check below; these fields are
			// handled only after the main row is saved.
			case "multipleRef":
				multipleRefFields.add(fieldDef);
				continue;// 没有物理字段，不参与重复校验
			case "subModel":
				subModelFields.add(fieldDef);
				continue;
			case "singleRef":
				// fieldValue is shared across iterations, so it is reset to keep a previous
				// field's value out of the duplicate check.
				fieldValue = null;
				// A single reference may arrive as a plain id string or as a map carrying an "id"
				// entry; both are stored as varchar. If it is neither, no column is added, yet a
				// flagged field still enters the duplicate check with null.
				if(data.isStrField(fieldDef.getCode())) {
					String refId = data.getStrField(fieldDef.getCode(),null);
					formDataMap.add(fieldDef.getCode(), refId, "varchar");
					fieldValue = refId;
				}else{
					Map<String,Object> fieldDataMap = data.getMapField(fieldDef.getCode(),null);
					if(fieldDataMap != null) {
						String refId = (String) fieldDataMap.get("id");
						formDataMap.add(fieldDef.getCode(), refId, "varchar");
						fieldValue = refId;
					}
				}
				break;
			default:
				// The raw string goes through the control-type processor first and then the
				// field-type parser. Processors that take part in saving are kept so that they
				// receive the before and after notifications below.
				CtrProcessor ctrProcessor = CtrProcessorFactory.getProcessor(fieldDef.getControlType());
				fieldValue = ctrProcessor.getFieldVal(fieldDef, data.getStrField(fieldDef.getCode()));
				FieldTypeParser fieldTypeParser = FieldTypeParserFactory.getParser(fieldDef.getType());
				fieldValue = fieldTypeParser.writeParse(fieldValue, fieldDef, dataModelDef, entityDao);
				formDataMap.add(fieldDef.getCode(), fieldValue, fieldDef.getType());
				if(ctrProcessor.isPartInSaveProcess()) {
					ctrProcessors.add(ctrProcessor);
				}
				break;
			}
			if(DataModelFieldDefEntity.BOOLEAN_YES.equals(fieldDef.getCheckDuplicate())){
				formDataMapForCheck.add(fieldDef.getCode(), fieldValue, fieldDef.getType());
			}
		}
		
		// On insert the id is still null here, because a new id is only generated further down.
		if(formDataMapForCheck.size() > 0){
			boolean isExist = checkDuplicate(dataModelDef.getCode(), id, formDataMapForCheck);
			if(isExist) throw new RuntimeException("该数据已存在");
		}
		UserEntity user = UserUtils.getCurrendUser();
		if(isUpdate){
			// An update drops the owner columns so the creating user, org and department stay as
			// first saved.
			formDataMap.remove("DATAUSERID").remove("DATAORGID").remove("DATADEPTID");
		}else{
			// The new id is written back into the data so that the relation and sub-model writes
			// below, and the caller, can see it.
			id = IdGenerator.nextId();
			data.putField("ID", id);
			formDataMap.add("ID", id, "varchar");
			if(user != null){
				formDataMap.add("DATAUSERID",user.getId());
				if(user.getBureauOrg() != null)
					formDataMap.add("DATAORGID",user.getBureauOrg().getId());
				if(user.getCurrentOrg() != null)
					formDataMap.add("DATADEPTID",user.getCurrentOrg().getId());
			}
			// The current time in milliseconds gives each new tree node an SN larger than those of
			// nodes created earlier, so it sorts last.
			if(dataModelDef.getIsTree() != null && dataModelDef.getIsTree() == 1){
				//给树节点排序字段赋新值；
				formDataMap.add("SN",String.valueOf(Calendar.getInstance().getTimeInMillis()));
			}
		}
		// The modification time and modifying user are stamped on both inserts and updates.
		Date modTime = Calendar.getInstance().getTime();
		formDataMap.add("MODTIME", modTime, "dateTime");
		if(user != null){
			formDataMap.add("MODUSERID",user.getId());
			if(user.getBureauOrg() != null)
				formDataMap.add("MODORGID",user.getBureauOrg().getId());
			if(user.getCurrentOrg() != null)
				formDataMap.add("MODDEPTID",user.getCurrentOrg().getId());
		}
		formDataMap.remove("CREATETIME");//默认值不更新
		
		// In each phase the processors are notified before the interceptor, and a false return
		// from the interceptor vetoes the rest. When beforeSave vetoes, nothing is written and no
		// relations are processed, but the built map is still returned.
		CtrProcessorFactory.notifiesBeforeSaveAction(dataModelDef, data, formDataMap, ctrProcessors);
		if(dataEventInterceptor.beforeSave(dataModelDef, data, formDataMap)){
			if(isUpdate){
				CtrProcessorFactory.notifiesBeforeUpdateAction(dataModelDef, data, formDataMap, ctrProcessors);
				// If beforeUpdate or beforeAdd vetoes, only the row write is skipped; the
				// after-save notification and the relation and sub-model writes still run.
				if(dataEventInterceptor.beforeUpdate(dataModelDef, data, formDataMap)){
					formDataMapper.updateByPrimaryKey(dataModelDef.getCode(),formDataMap.getDatas());
					CtrProcessorFactory.notifiesAfterUpdateAction(dataModelDef, data, formDataMap, ctrProcessors);
					dataEventInterceptor.afterUpdate(dataModelDef, data, formDataMap);
				}
			}else{
				CtrProcessorFactory.notifiesBeforeInsertAction(dataModelDef, data, formDataMap, ctrProcessors);
				if(dataEventInterceptor.beforeAdd(dataModelDef, data, formDataMap)){
					formDataMapper.insert(dataModelDef.getCode(), formDataMap.getDatas());
					CtrProcessorFactory.notifiesAfterInsertAction(dataModelDef, data, formDataMap, ctrProcessors);
					dataEventInterceptor.afterAdd(dataModelDef, data, formDataMap);
				}
			}
			CtrProcessorFactory.notifiesAfterSaveAction(dataModelDef, data, formDataMap, ctrProcessors);
			// Each referenced id becomes a row in the middle table holding both keys. Afterwards,
			// links for this record whose id is no longer listed are deleted. For example,
			// existing links A and B with submitted B and C insert C, keep B and delete A. A field
			// missing from the data skips this whole step.
			for(DataModelFieldDefEntity fieldDef : multipleRefFields){
				List<Object> currentDataIds = new ArrayList<Object>();
				List<Map<String,Object>> fieldDataListMap = data.getListMapField(fieldDef.getCode(),null);
				if(fieldDataListMap == null) continue;
				for(Map<String,Object> fieldDataMap : fieldDataListMap){
					FormModelData multipleRefFormModelData = new FormModelData(fieldDef.getMultiRelDataModelCode());
					multipleRefFormModelData.putField(dataModelDef.getCode()+"_ID", id);//表名_ID
					multipleRefFormModelData.putField(fieldDef.getRelDataModelCode()+"_ID", fieldDataMap.get("id"));

					currentDataIds.add(fieldDataMap.get("id"));
					
					FormFieldDataMap refFormDataMapForCheck = new FormFieldDataMap();
					refFormDataMapForCheck.add(dataModelDef.getCode() + "_ID", id, "varchar");//表名_ID
					refFormDataMapForCheck.add(fieldDef.getRelDataModelCode() + "_ID", fieldDataMap.get("id"), "varchar");//被支持数据_ID
					// A null id makes the count consider every middle-table row, so an existing
					// pair is never inserted twice.
					boolean isExist = checkDuplicate(multipleRefFormModelData.getCode(), null, refFormDataMapForCheck);
					if(!isExist){
						// The middle-table data has no ID, so this recursive call always takes the
						// insert path with a fresh id.
						submit(multipleRefFormModelData,true);
					}
				}
				/**
				 * 删除多余的数据；
				 */
					Map<String,Object> currentData = new HashMap<String,Object>();
					currentData.put("dataModelCodeIdField", dataModelDef.getCode() + "_ID");//表名_ID
					currentData.put("relDataModelCodeIdField", fieldDef.getRelDataModelCode() + "_ID");//被支持数据_ID
					currentData.put("dataModelCodeIdFieldVal",id);//业务主键
					currentData.put("relIds", currentDataIds);//被关联的数据ID
					currentData.put("multiRelDataModelCode", fieldDef.getMultiRelDataModelCode());//中间表
					entityDao.delete(FormDataEntity.class, currentData, "dataModel.formData.delMultiRelRedundantData");
			}
			// Each child map gets its foreign-key field set to the parent id and is submitted on
			// its own, so the child's own ID decides insert or update. Children left out of the
			// list are not removed.
			for(DataModelFieldDefEntity fieldDef : subModelFields){
				List<Map<String,Object>> fieldDataListMap = data.getListMapField(fieldDef.getCode(),null);
				if(fieldDataListMap == null) continue;
				for(Map<String,Object> fieldDataMap : fieldDataListMap){
					FormModelData refFormModelData = new FormModelData(fieldDef.getRelDataModelCode());
					refFormModelData.putField(fieldDataMap);
					refFormModelData.putField(fieldDef.getRelDataModelFieldCode(),id);
					submit(refFormModelData,true);
				}
				
			}
			dataEventInterceptor.afterSave(dataModelDef, data, formDataMap);
		}
		return formDataMap;
	}
	/**
	 * @return 已存在-true,不存在-false
	 */
	private boolean checkDuplicate(String dataModelCode, String id, FormFieldDataMap checkFields) {
		// A null id is passed through as is; the count is true as soon as one matching row is
		// found.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", id);
		params.put("dataModelCode", dataModelCode);
		params.put("checkFields", checkFields.getDatas());
		int theSameCount = entityDao.selectForInt(FormDataEntity.class, params, "dataModel.formData.selectTheSameCount");
		if(theSameCount>0) return true; //判断同名排除自己后的记录总数
		return false;
	}

	
	private FormDataVo parseJsonStr(String jsonStr) {
		logger.debug("解析JSON:"+jsonStr);
		FormDataVo datas = JsonUtils.converObjectFromJson(jsonStr, FormDataVo.class);	
		// init must run on the deserialized object before its model entries are read.
		datas.init();
		return datas;
	}
	
	/**
	 * Returns null when the model or the row is not found. The row is wrapped case-insensitively
	 * before parsing, so each field definition finds its column whatever case the mapper returned.
	 */
	public Map<String,Object> findById(String code, String id){
		DataModelDefEntity dataModel = dataModelDefService.findByCode(code);
		if(dataModel != null){
			List<DataModelFieldDefEntity> fields = dataModelFieldDefService.loadByDmCodeForList(code);
			Map<String,Object> result = formDataMapper.selectById(code, id);
			if(result != null){
				result = new CaseInsensitiveMap(result);//大小写不敏感
				for(DataModelFieldDefEntity field : fields){
					field.parse(result, dataModel, entityDao);
				}
				return new CaseInsensitiveMap(result);
			}
		}
		return null;
	}
	
	public FormModelData findByIdToFormModelData(String code,String id){
		// When no row is found, the FormModelData is built with a null field map.
		Map<String,Object> fieldMap = findById(code, id);
		return new FormModelData(code, fieldMap);
	}
	
	public void delByIds(String tableName,String[] ids) throws Exception{
		if(StringUtils.isBlank(tableName)){
			throw new Exception("请提供参数：表名(tableName)");
		}
		if(ids == null || ids.length <= 0 ){
			throw new Exception("参数ids，不能为空");
		}
		// Ids are deleted one at a time, so a failure on one stops the ones after it while earlier
		// deletes remain.
		for(String id : ids){
			delById(tableName, id);
		}
	}
	
	private void delById(String tableName,String id) throws Exception{
		if(StringUtils.isBlank(tableName)){
			throw new Exception("请提供参数：表名(tableName)");
		}
		if(StringUtils.isBlank(id)){
			throw new Exception("参数id，不能为空");
		}
		DataModelDefEntity dataModel = dataModelDefService.findStrutsByCode(tableName);
		// An unknown model code is skipped silently, and the interceptor's beforeDelete can veto
		// the delete of a single id.
		if(dataModel != null){
			DataEventInterceptor interceptor = dataModel.getDataEventInterceptor();
			if(interceptor.beforeDelete(tableName, id)){
				formDataMapper.deleteById(tableName, id);
				interceptor.afterDelete(tableName, id);
			}
		}
	}	
	
	/**
	 * num is raised to at least 1, and up to num+1 rows are read from the sort query. Their sort
	 * values are then rotated: the first row takes the last row's value and every other row takes
	 * the value of the row before it. For example, SN 10, 20, 30 become 30, 10, 20.
	 */
	public void setSort(String code,String id,String index,String sortField,String refField,String action,int num){
		num = (num <= 0) ? 1:num;
		sortField = StringUtils.defaultIfBlank(sortField, "SN");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", id);
		params.put("action", action);
		params.put("index",index);
		params.put("code",code);
		params.put("sortField", sortField);// 需要调整排序字段
		params.put("refField", refField);// 参照排序条件字段
		List<Map<String, Object>> list = entityDao.selectMapByPage(FormDataEntity.class, params, "dataModel.formData.selectForSort", 1, num+1, null);
		if(list != null && list.size() > 0){
			Map<String, Object> currentParam = new HashMap<String, Object>();
			Map<String, Object> lastRow = list.get(list.size()-1);
			String currentIndex = String.valueOf(lastRow.get(sortField));
			for(Map<String, Object> target : list){
				// The same parameter map is reused for each row; every key is overwritten before
				// each update.
				currentParam.put("id", target.get("id"));
				currentParam.put("code",code);
				currentParam.put("sortField", sortField);// 需要调整排序字段
				currentParam.put("sn", currentIndex);
				entityDao.updateByStatment(FormDataEntity.class, currentParam, "dataModel.formData.updateSort");
				currentIndex = String.valueOf(target.get(sortField));
			}
		}
		
	}
	/**
	 * 重新排序；
	 * @param code 数据模型CODE
	 * @param pid 当前父节点；
	 * @param ids 当前节点集合
	 */
	public ResultData seqTreeNodes(String code,String pid,String ids){
		// The comma-separated ids are numbered in order under the given parent, so "a,b,c" gets SN
		// 1, 2 and 3. An unknown code updates nothing but still reports success.
		DataModelDefEntity dataModel = dataModelDefService.findByCode(code);
		if(dataModel != null){
			Map<String,Object> param = new HashMap<String,Object>();
			String[] idList = ids.split(",");
			param.put("pid", pid);
			int sn = 1;
			for(String id : idList){
				param.put("id", id);
				param.put("code", code);
				param.put("sn", sn++);
				entityDao.updateByStatment(FormDataEntity.class, param, "dataModel.formData.updateTreeSeq");
			}
		}
		return ResultData.SUCCESS();
	}
}
