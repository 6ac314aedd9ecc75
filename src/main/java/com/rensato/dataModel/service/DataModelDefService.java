/*
 * Manages data model definitions: their records, fields, events and the physical tables built from
 * them. Saving checks that the code is unique, and a new model also gets a default grid query,
 * preset fields and, on request, its table. Building turns the loaded field definitions into a
 * TableModel, creates the table and only then marks the model as built. Deleting drops a built
 * table before removing the event, fields and model record. Export writes fully assembled models;
 * import saves records, then creates or alters tables and clears the model's cache entries.
 */
package com.rensato.dataModel.service;

import com.rensato.core.db.DBMetaDataService;
import com.rensato.core.db.DdlDao;
import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.db.model.ColumnModel;
import com.rensato.core.db.model.TableModel;
import com.rensato.dataModel.cache.DataModelCache;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.support.eventInterceptor.DataEventInterceptor;
import com.rensato.platform.support.modelExchange.ModelExchangeBean;
import com.rensato.platform.support.modelExchange.ModelExchangeFactory;
import com.rensato.queryDef.model.QueryDefEntity;
import com.rensato.queryDef.service.QueryDefService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("dataModelService")
public class DataModelDefService {

	@Autowired
	private EntityDao entityDao;

	@Autowired
	private DdlDao generatorTableDao;

	@Autowired
	private DataModelFieldDefService dataModelFieldDefService;
	
	@Autowired
	private QueryDefService queryDefService;
	
	@Autowired
	private DataEventService dataEventService;
	
	@Autowired
	private DataModelCache dataModelCache;
	
	@Autowired
	private DBMetaDataService dBMetaDataService;
	
	
	public List<DataModelDefEntity> queryDefs(PageRequestInfo pageRequestInfo,String dataModelGroupCode){
		Map<String, Object> map = pageRequestInfo.getFilterRuleMap();
		// The group code is added to the page request's filter map so the paged query sees it
		// under dataModelGroupCode.
		map.put("dataModelGroupCode", dataModelGroupCode);
		return entityDao.selectByPage(DataModelDefEntity.class, map,
				"dataModel.dataModelDef.selectModelDefDefs", pageRequestInfo);
	}

	public void save(DataModelDefEntity entity,boolean saveAndBuild) throws Exception {
		// The uniqueness check runs first; a duplicate code throws at the end of this method
		// before anything is saved.
		boolean isSingle = this.isSingle(entity);
		boolean initPresetField=false;
		boolean isNew=false;
		if (isSingle) {
			// A non-blank id means an update: only the table comment is changed, and only when the
			// table is already built; no column is changed here.
			if (StringUtils.isNoneBlank(entity.getId())){
				DataModelDefEntity oldDataModel = findById(entity.getId());
				if(oldDataModel.getHasBuilt()==1){
					generatorTableDao.updateTableComment(entity.getCode(),entity.getName());
				}
			}else{
				// A new model whose code already names a physical table is rejected before the
				// query, model or fields are saved.
				if(this.dBMetaDataService.isExistTable(entity.getCode())){
					throw new RuntimeException("该表已存在");
				}
				isNew=true;
				initPresetField=true;
				// Each new model gets a grid query with the model's title and code that selects
				// all rows of the table named by the code, saved before the model itself.
				QueryDefEntity queryEntity = new QueryDefEntity();
				queryEntity.setTitle(entity.getName());
				queryEntity.setCode(entity.getCode());
				queryEntity.setSqlStr("select * from "+entity.getCode()+" where 1=1 ");
				queryEntity.setDataModelGroupCode(entity.getDataModelGroupCode());
				queryEntity.setViewType("grid");
				queryDefService.saveQueryDef(queryEntity);				
			}
			entityDao.save(entity);
			// Preset fields are added only after the model row is saved, and only for new models.
			if(initPresetField){
				this.dataModelFieldDefService.initPresetField(entity);
			}
			// Only new models are built here, and only when saveAndBuild is true; updates never
			// build.
			if(isNew&&saveAndBuild){
				this.buildToPhy(entity);
			}
		} else {
			throw new RuntimeException("该数据模型编码已存在");
		}
	}
	
	public void save(DataModelDefEntity entity) throws Exception {
		this.save(entity, false);
	}

	public DataModelDefEntity findById(String id) {
		return entityDao
				.selectById(DataModelDefEntity.class, id);
	}

	/**
	 * True when the count query for entity returns zero or less.
	 */
	private boolean isSingle(DataModelDefEntity entity) {
		int count = this.entityDao.selectForInt(DataModelDefEntity.class,
				entity, "dataModel.dataModelDef.selectTheSameCount");
		if (count <= 0) {
			return true;
		}
		return false;
	}

	public void delDefs(String[] ids) {
		for (String id : ids) {
			delDefById(id);
		}
	}
	
	private void delDefById(String id) {
		// The table is dropped first, while the model record still exists, because the drop step
		// reads the code and build flag from that record.
		delPhyById(id, false);
		delDefInfoById(id);
	}
	
	private void delDefInfoById(String id){
		// Order is event, then fields, then the model row.
		dataEventService.delByDataModelId(id);
		dataModelFieldDefService.delDefByDmId(id);
		entityDao.deleteById(DataModelDefEntity.class, id);
	}
	
	private void delPhyById(String id ,boolean updateHasBuildState){
		DataModelDefEntity dmDef = findById(id);
		// A null build flag counts as not built; after a drop the flag is reset through
		// updateToNoBuild so the model can be built again.
		if(dmDef.getHasBuilt() != null && dmDef.getHasBuilt() ==1){
			generatorTableDao.dropTable(dmDef.getCode());
			entityDao.updateByStatment(DataModelDefEntity.class,id,"dataModel.dataModelDef.updateToNoBuild");
		}
	}

	/**
	 * Removes definitions but leaves any physical table in place.
	 */
	public void delDefInfos(String[] ids) {
		for (String id : ids) {
			delDefInfoById(id);
			dataModelFieldDefService.delDefByDmId(id);
		}
	}

	/**
	 * Drops tables but keeps the definitions.
	 */
	public void delPhyInfos(String[] ids) {
		for (String id : ids) {
			delPhyById(id, true);
		}
	}

	public void buildToPhy(String id) throws Exception {
		DataModelDefEntity dmDef = findById(id);
		if(dmDef.getHasBuilt()==1){//已经生成
			return;
		}
		this.buildToPhy(dmDef);
	}
	
	/**
	 * 生成表
	 * @param dmDef
	 * @throws Exception
	 */
	private void buildToPhy(DataModelDefEntity dmDef) throws Exception {
		if (dmDef.getHasBuilt() == 1) {
			return;
		}
		// Refuses to build over an existing table of the same code, so a model never takes over a
		// table it did not create.
		if(this.dBMetaDataService.isExistTable(dmDef.getCode())){
			throw new RuntimeException("该表已存在");
		}
		// Fields are loaded fresh and attached before conversion, so the table matches the stored
		// field definitions.
		List<DataModelFieldDefEntity> fields = dataModelFieldDefService
				.loadByDmId(dmDef.getId());
		dmDef.setFields(fields);
		List<TableModel> tableModels = convertToTableModel(dmDef);
		for (TableModel tableModel : tableModels) {
			generatorTableDao.createTable(tableModel);
		}
		// The built flag is set only after every createTable call has returned.
		entityDao.updateByStatment(DataModelDefEntity.class,
				dmDef.getId(), "dataModel.dataModelDef.updateHasBuild");
	}

	/**
	 * Produces a single TableModel named by the model code with the model name as comment; for
	 * fields of types varchar, singleRef and subModel it yields two columns, the second as
	 * varchar(50).
	 */
	private List<TableModel> convertToTableModel(DataModelDefEntity dmDef) {
		List<TableModel> tableModels = new ArrayList<TableModel>();
		TableModel tableModel = new TableModel();
		tableModel.setName(dmDef.getCode());
		tableModel.setComment(dmDef.getName());
		tableModels.add(tableModel);
		ColumnModel columnModel;
		for (DataModelFieldDefEntity field : dmDef.getFields()) {
			switch (field.getType()) {
			// These field types have no physical column.
			case "subModel":
			case "multipleRef":
				continue;
			case "singleRef":
				// The clone keeps the cached definition as singleRef while the column is written
				// as varchar(50).
				field = (DataModelFieldDefEntity) field.clone();//不改缓存中的字段定义
				field.setSize(50);
				field.setType("varchar");
				columnModel = convertToFieldModel(field);
				tableModel.addColumnModel(columnModel);
				break;
			default:
				columnModel = convertToFieldModel(field);
				tableModel.addColumnModel(columnModel);
				break;
			}
			
		}
		return tableModels;
	}

	public ColumnModel convertToFieldModel(DataModelFieldDefEntity field) {
		ColumnModel columnModel = new ColumnModel();
		columnModel.setName(field.getCode());
		columnModel.setComment(field.getRemarks());
		columnModel.setColumnType(field.getType());
		// The same size value feeds both the character length and the integer length; scale
		// becomes the decimal length.
		columnModel.setCharLen(field.getSize());
		columnModel.setIntLen(field.getSize());
		columnModel.setDecimalLen(field.getScale());
		columnModel.setDefaultTime(DataModelFieldDefEntity.BOOLEAN_YES.equals(field.getIsDefaultTime()));
		columnModel.setIsPk(DataModelFieldDefEntity.BOOLEAN_YES.equals(field.getIsPrimaryKey()));
		
		// A null or 0 isRequired gives a nullable column; any other value, such as 1, gives NOT
		// NULL.
		columnModel.setIsNull(field.getIsRequired()!=null?field.getIsRequired()==0:true);
		columnModel.setDefaultValue(field.getDefaultValue());
		return columnModel;
	}

	///////////////////////////////////////////数据模型的构造服务/////////////////////////////////////////
	
	public DataModelDefEntity findStrutsByCode(String code) {
		DataModelDefEntity entity = this.findByCode(code);
		this.strutsWrap(entity);
		return entity;
	}
	
	public void strutsWrap(DataModelDefEntity entity){
		//加载字段
		List<DataModelFieldDefEntity> fields = dataModelFieldDefService.loadByDmId(entity.getId());
		// The cache is also loaded for this model id in the same step that the field service reads
		// the fields.
		dataModelCache.loadFieldsByDmid(entity.getId());
		entity.setFields(fields);
		//加载事件
		entity.setDataEvent(dataEventService.findByDataModelId(entity.getId()));
		// The interceptor is resolved from the event just loaded; it is never null.
		DataEventInterceptor dataEventInterceptor = this.dataEventService.parseDataEventInterceptor(entity.getDataEvent());
		entity.setDataEventInterceptor(dataEventInterceptor);
	}

	public DataModelDefEntity findStrutsById(String id) {	
		DataModelDefEntity entity = this.findById(id);
		this.strutsWrap(entity);
		return entity;
	}


	public DataModelDefEntity findByCode(String code) {
		return entityDao.selectOne(
				DataModelDefEntity.class, code, "dataModel.dataModelDef.selectByCode");
	}

	///////////////////////////////////////////构造多表关联的数据模型/////////////////////////////////////////
	
	public DataModelDefEntity buildMultiRelDataModel(
			String dataModelCode, String dataModelName,
			String relDataModelCode, String fieldCode, String fieldName) throws Exception {
		
		// For example, codes order and product with field code items give a model order_items
		// named from both names, in order's group, with product's storage mode.
		DataModelDefEntity dataModel = this.findByCode(dataModelCode);
		DataModelDefEntity relDataModel = this.findByCode(relDataModelCode);
		DataModelDefEntity multiRelDataModel = new DataModelDefEntity();
		multiRelDataModel.setDataModelGroupCode(dataModel.getDataModelGroupCode());
		multiRelDataModel.setCode(dataModelCode+"_"+fieldCode);
		multiRelDataModel.setName(dataModelName+"-"+fieldName);
		multiRelDataModel.setStorageMode(relDataModel.getStorageMode());
		//保存表
		this.save(multiRelDataModel,false);
		
		DataModelFieldDefEntity field = null;
		//构建主键字段
		field = new DataModelFieldDefEntity();
		field.setCode(dataModelCode+"_id");
		field.setName(dataModelCode+" 主键id");
		field.setType("varchar");
		field.setSize(50);
		field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_YES);
		field.setIsPrimaryKey(DataModelFieldDefEntity.BOOLEAN_YES);
		field.setControlType("hidden");
		dataModelFieldDefService.saveField(multiRelDataModel, field);
		//构建关联字段
		field = new DataModelFieldDefEntity();
		field.setCode(relDataModelCode+"_id");
		field.setName(relDataModelCode+" 主键id");
		field.setType("varchar");
		field.setSize(50);
		field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_YES);
		field.setIsPrimaryKey(DataModelFieldDefEntity.BOOLEAN_YES);
		field.setControlType("hidden");
		dataModelFieldDefService.saveField(multiRelDataModel, field);
		
		//生成表
		this.buildToPhy(multiRelDataModel);
		return multiRelDataModel;
	}
	
	///////////////////////////////////////////导出和导入/////////////////////////////////////////

	public void export(String ids) throws IOException {
		List<DataModelDefEntity> list = new ArrayList<DataModelDefEntity>();
		// Ids arrive as one comma-separated string.
		String idList[] = ids.split(",");
		DataModelDefEntity dataModel = null;
		for(String id:idList){
			dataModel = this.findStrutsById(id);
			// Only the interceptor bean is cleared; the event record stays in the exported model.
			dataModel.setDataEventInterceptor(null);
			list.add(dataModel);
		}
		ModelExchangeFactory.createFactory().add(DataModelDefEntity.class, list).download();
	}

	public void importData(MultipartFile file,String dataModelGroupCode) throws Exception {
		// Decoded with the platform default charset.
		String data = new String(file.getBytes());
		List<ModelExchangeBean> exchangeBeans = ModelExchangeFactory
				.createFactory().parse(data);
		ColumnModel columnModel=null;
		for (ModelExchangeBean exchangeBean : exchangeBeans) {
			List<DataModelDefEntity> list = exchangeBean
					.deserialize(DataModelDefEntity.class);
			for (DataModelDefEntity dataModel : list) {
				// The target group replaces the exported one only when it is non-blank.
				if(StringUtils.isNoneBlank(dataModelGroupCode)){
					dataModel.setDataModelGroupCode(dataModelGroupCode);
				}
				entityDao.save(dataModel,false,true);
				if (dataModel.getDataEvent() != null) {
					entityDao.save(dataModel.getDataEvent(),false,true);
				}
				//当是新表的时候、字段生成新表。当物理表已经存在时、判断字段是否已经存在。不存在生成字段，存在更新字段
				if (dBMetaDataService.isExistTable(dataModel.getCode())) {
					generatorTableDao.updateTableComment(dataModel.getCode(),dataModel.getName());
					for (DataModelFieldDefEntity field : dataModel.getFields()) {
						entityDao.save(field,false,true);
						if("subModel".equals(field.getType()) || "multipleRef".equals(field.getType())) continue;//没有物理字段
						columnModel=this.convertToFieldModel(field);
						// Same varchar(50) mapping as at build time, applied to the column only.
						if("singleRef".equals(field.getType())){ columnModel.setColumnType("varchar"); columnModel.setCharLen(50); }//单选引用按varchar(50)
						if(dBMetaDataService.isExistColumn(dataModel.getCode(), field.getCode())){
							generatorTableDao.updateColumn(dataModel.getCode(),field.getCode(), columnModel);
						}else{
							generatorTableDao.addColumn(dataModel.getCode(), columnModel);
						}
					}
				} else {
					for (DataModelFieldDefEntity field : dataModel.getFields()) {
						entityDao.save(field,false,true);
					}
					// When the table is missing and the model is marked built, the flag is reset
					// to 0 so buildToPhy does not return early; unbuilt models stay without a
					// table.
					if (dataModel.getHasBuilt() == 1) {
						dataModel.setHasBuilt(0);
						this.buildToPhy(dataModel);
					}
				}
				// Clears this model's cache entries so later reads reload the imported fields.
				dataModelCache.delByDmid(dataModel.getId());//导入后清除dataModel字段缓存
			}
		}
	}


	

}
