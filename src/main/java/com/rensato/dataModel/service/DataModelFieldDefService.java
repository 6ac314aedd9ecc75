/*
 * Manages the field definitions of a data model and, once a model's table has been built, keeps
 * the physical columns of that table in step with them. Field lists are read through
 * DataModelCache, falling back to the database, and every write path here that goes through the
 * one-argument save, delete, updateSn or sort evicts the model's cached list afterwards. The
 * two-argument saveField does the real work: it checks uniqueness, stamps new fields, picks a
 * column definition by field type and issues add, update or drop DDL through DdlDao before saving
 * the row. initPresetField uses that overload to create the standard ID and audit fields, plus
 * flow and tree fields when the model asks for them.
 */
package com.rensato.dataModel.service;

import com.rensato.core.db.DBMetaDataService;
import com.rensato.core.db.DdlDao;
import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.db.model.ColumnModel;
import com.rensato.dataModel.cache.DataModelCache;
import com.rensato.dataModel.model.DataModelDefEntity;
import com.rensato.dataModel.model.DataModelFieldDefEntity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据模型字段服务
 */
@Service("dataModelFieldDefService")
public class DataModelFieldDefService {

    /**
     * Reads and writes field definition rows, mostly through named statements under
     * dataModel.dataModelFieldDef.
     */
    @Autowired
    private EntityDao entityDao;

    @Autowired
    private DataModelDefService dataModelDefService;

    /**
     * Runs the add, update and drop column DDL against the table named by the data model's code.
     */
    @Autowired
    private DdlDao generatorTableDao;

    /**
     * Holds each model's field list keyed by model id; the methods below evict it after writes.
     */
    @Autowired
    private DataModelCache dataModelCache;

    /**
     * Used only to ask whether a column already exists in the built table.
     */
    @Autowired
    private DBMetaDataService dBMetaDataService;

    /**
     * 根据数据模型id加载字段
     * @param dataModelId
     * @return
     */
    public List<DataModelFieldDefEntity> loadByDmId(String dataModelId) {
        //先从缓存加载，缓存为空时查询数据库
        List<DataModelFieldDefEntity> fields = dataModelCache.loadFieldsByDmid(dataModelId);
        // An empty cached list counts as a miss, so a model with no fields reaches the database on
        // every call and re-caches the empty result.
        if(fields == null || fields.size()<=0) {
            Map<String, Object> map = new HashMap<String, Object>() {{
                put("dataModelId", dataModelId);
            }};
            fields = entityDao.select(DataModelFieldDefEntity.class,map, "dataModel.dataModelFieldDef.selectFieldDefs");
            dataModelCache.setFieldsByDmid(dataModelId,fields);
        }
        return fields;
    }

    /**
     * 保存字段
     * @param field
     * @throws Exception
     */
    public void saveField(DataModelFieldDefEntity field) throws Exception {
        // A blank model id is rejected before any lookup, since the target model is resolved from
        // it.
        if(StringUtils.isBlank(field.getDataModelId())) {
            throw new RuntimeException("未指定数据模型");
        }
        DataModelDefEntity dataModel = dataModelDefService.findById(field.getDataModelId());
        saveField(dataModel, field);
        // The two-argument overload never touches the cache, so the eviction happens here, after
        // the save has succeeded.
        dataModelCache.delFieldsByDmid(field.getDataModelId());
    }
    /**
     * 保存字段，数据模型已构建时同步物理字段
     * @param dataModel
     * @param field
     * @throws Exception
     */
    public void saveField(DataModelDefEntity dataModel,DataModelFieldDefEntity field) throws Exception {
        // Uniqueness is decided by a count query before anything else; a field that fails it is
        // never saved or synced and ends in the exception at the bottom.
        boolean isSingle = isSingle(field);
        boolean isNew = true,isInTable = false,isUpdateColumn = false;
        if(isSingle) {
            field.setDataModelId(dataModel.getId());
            // A non-blank id marks an edit; only new fields receive an sn, taken from the current
            // time in milliseconds.
            if(StringUtils.isNoneBlank(field.getId())) {
                isNew = false;
            }else {
                field.setSn(Calendar.getInstance().getTimeInMillis());
            }
            // Remarks default to the display name when left blank.
            if(StringUtils.isBlank(field.getRemarks())) {
                field.setRemarks(field.getName());
            }
            /*
            若此数据模型已构建，则需要修改同步数据库
            */
            if(dataModel.getHasBuilt().intValue() == 1) {
                // Stays null for subModel and multipleRef fields, which own no column, so the sync
                // step below is skipped for them.
                ColumnModel columnModel = null;
                DataModelFieldDefEntity oldField = null;
                if(isNew) {
                    // For a new field the column is only ever added or, if one with that name
                    // already exists, updated; isUpdateColumn stays false on this path.
                    switch(field.getType()) {
                        case "subModel":
                            //子表字段不需要创建字段
                            break;
                        case "multipleRef":
                            //多选引用通过关联数据模型保存，不创建物理字段
                            if(StringUtils.isBlank(field.getMultiRelDataModelCode())){
                                // The relation model is built only while the code is still blank,
                                // so saving the same multipleRef field again reuses the relation
                                // model already recorded.
                                DataModelDefEntity multiRelDataModel = dataModelDefService.buildMultiRelDataModel(
                                    dataModel.getCode(), dataModel.getName(), field.getRelDataModelCode(),
                                    field.getCode(), field.getName());
                                field.setMultiRelDataModelCode(multiRelDataModel.getCode());
                            }
                            break;
                        case "singleRef":
                            //单选引用按varchar(50)建字段
                            DataModelFieldDefEntity cloneField = (DataModelFieldDefEntity)field.clone();
                            cloneField.setSize(50);
                            cloneField.setType("varchar");
                            columnModel = dataModelDefService.convertToFieldModel(cloneField);
                            break;
                        default:
                            columnModel = dataModelDefService.convertToFieldModel(field);
                            break;
                    }
                }else {
                    // The stored version is read to learn whether a column already existed under
                    // the old type and old code.
                    oldField = findById(field.getId());
                    // Only an old type that owned a column allows an in-place update; for example,
                    // a field changed from multipleRef to varchar has no old column, so the sync
                    // below checks for the column by name and adds it if absent.
                    switch(oldField.getType()) {
                        case "subModel":
                            isUpdateColumn = false;
                            break;
                        case "multipleRef":
                            isUpdateColumn = false;
                            break;
                        default:
                            isUpdateColumn = true;
                            break;
                    }
                    // The new type decides the column definition the same way as for new fields.
                    switch(field.getType()) {
                        case "subModel":
                            //子表字段不需要创建字段
                            break;
                        case "multipleRef":
                            //多选引用通过关联数据模型保存，不创建物理字段
                            if(StringUtils.isBlank(field.getMultiRelDataModelCode())){
                                DataModelDefEntity multiRelDataModel = dataModelDefService.buildMultiRelDataModel(
                                    dataModel.getCode(), dataModel.getName(), field.getRelDataModelCode(),
                                    field.getCode(), field.getName());
                                field.setMultiRelDataModelCode(multiRelDataModel.getCode());
                            }
                            break;
                        case "singleRef":
                            //单选引用按varchar(50)建字段
                            DataModelFieldDefEntity cloneField = (DataModelFieldDefEntity)field.clone();
                            cloneField.setSize(50);
                            cloneField.setType("varchar");
                            columnModel = dataModelDefService.convertToFieldModel(cloneField);
                            break;
                        default:
                            columnModel = dataModelDefService.convertToFieldModel(field);
                            break;
                    }
                }
                /*
                若需同步创建字段，则执行同步动作
                 */
                if(columnModel != null){
                    // Updating from the old code lets an edit rename the column, for example from
                    // NAME to TITLE, in one statement.
                    if(isUpdateColumn) {
                        generatorTableDao.updateColumn(dataModel.getCode(),oldField.getCode() ,columnModel);
                    }else {
                        // Without a reusable old column, an existing column of the same name is
                        // updated rather than added twice.
                        if(dBMetaDataService.isExistColumn(dataModel.getCode(),columnModel.getName())) {
                            generatorTableDao.updateColumn(dataModel.getCode(),field.getCode() ,columnModel);
                        }else {
                            generatorTableDao.addColumn(dataModel.getCode(), columnModel);
                        }
                    }
                }
            }
            // The definition row is saved only after any DDL has run, so a failing DDL call leaves
            // the row unsaved.
            entityDao.save(field);
        }else {
            throw new RuntimeException("该字段已存在");
        }
    }

    public DataModelFieldDefEntity findById(String id) {
        return entityDao.selectById(DataModelFieldDefEntity.class, id);
    }

    /**
     * 判断字段是否在此数据模型中唯一
     * @param field
     * @return
     */
    private boolean isSingle(DataModelFieldDefEntity field) {
        // Zero matches from the statement means the field counts as unique; any positive count
        // means a duplicate.
        int theSame = entityDao.selectForInt(DataModelFieldDefEntity.class, field, "dataModel.dataModelFieldDef.selectTheSameCount");
        if(theSame <= 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 初始化预置字段
     * @param dataModel
     * @throws Exception
     */
    public void initPresetField(DataModelDefEntity dataModel) throws Exception {
        // A fresh entity is built for each preset so no id or value from the previous save carries
        // into the next one, which would otherwise make saveField treat it as an edit.
        DataModelFieldDefEntity field = new DataModelFieldDefEntity();
        field.setCode("ID");
        field.setName("主键id");
        field.setType("varchar");
        field.setSize(50);
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_YES);
        field.setIsPrimaryKey(DataModelFieldDefEntity.BOOLEAN_YES);
        field.setControlType("hidden");
        saveField(dataModel, field);
        //插入datauserid
        field = new DataModelFieldDefEntity();
        field.setCode("DATAUSERID");
        field.setName("当前用户id");
        field.setSize(50);
        field.setType("varchar");
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
        field.setControlType("hidden");
        saveField(dataModel, field);
        //插入dataorgid
        field = new DataModelFieldDefEntity();
        field.setCode("DATAORGID");
        field.setName("当前所属组织机构id");
        field.setSize(50);
        field.setType("varchar");
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
        field.setControlType("hidden");
        saveField(dataModel, field);
        //插入datadeptid
        field = new DataModelFieldDefEntity();
        field.setCode("DATADEPTID");
        field.setName("当前所属部门id");
        field.setSize(50);
        field.setType("varchar");
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
        field.setControlType("hidden");
        saveField(dataModel, field);
        //插入createTime 设置为系统时间
        field = new DataModelFieldDefEntity();
        field.setCode("CREATETIME");
        field.setName("当前创建时间");
        // Date-time presets set no size and mark themselves as defaulting to the current time.
        field.setType("dateTime");
        field.setIsDefaultTime(DataModelFieldDefEntity.BOOLEAN_YES);
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
        field.setControlType("hidden");
        saveField(dataModel, field);
        //插入moduserid
        field = new DataModelFieldDefEntity();
        field.setCode("MODUSERID");
        field.setName("修改记录的用户id");
        field.setSize(50);
        field.setType("varchar");
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
        field.setControlType("hidden");
        saveField(dataModel, field);
        //插入modorgid
        field = new DataModelFieldDefEntity();
        field.setCode("MODORGID");
        field.setName("修改记录的组织id");
        field.setSize(50);
        field.setType("varchar");
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
        field.setControlType("hidden");
        saveField(dataModel, field);
        //插入moddeptid
        field = new DataModelFieldDefEntity();
        field.setCode("MODDEPTID");
        field.setName("修改记录的部门id");
        field.setSize(50);
        field.setType("varchar");
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
        field.setControlType("hidden");
        saveField(dataModel, field);
        //插入modTime 设置为系统时间
        field = new DataModelFieldDefEntity();
        field.setCode("MODTIME");
        field.setName("记录修改时间");
        field.setType("dateTime");
        field.setIsDefaultTime(DataModelFieldDefEntity.BOOLEAN_YES);
        field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
        field.setControlType("hidden");
        saveField(dataModel, field);
        // A null flag is treated the same as zero, so flow fields are added only when the flag is
        // exactly 1.
        if(dataModel.getIsFlow()!=null && dataModel.getIsFlow() == 1 ) {
            //创建flowRunId
            field = new DataModelFieldDefEntity();
            field.setCode("FLOWRUNID");
            field.setName("流程运行时id");
            field.setSize(50);
            field.setType("varchar");
            field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
            field.setControlType("hidden");
            saveField(dataModel, field);
            //创建flowDefId
            field = new DataModelFieldDefEntity();
            field.setCode("FLOWDEFID");
            field.setName("流程定义id");
            field.setSize(50);
            field.setType("varchar");
            field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
            field.setControlType("hidden");
            saveField(dataModel, field);
        }
        // Tree models also get a required parent id and a numeric SN column of size 32.
        if(dataModel.getIsTree()!=null && dataModel.getIsTree() == 1 ) {
            field = new DataModelFieldDefEntity();
            field.setCode("PID");
            field.setName("父id");
            field.setType("varchar");
            field.setSize(50);
            field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_YES);
            field.setControlType("hidden");
            saveField(dataModel, field);
            field = new DataModelFieldDefEntity();
            field.setCode("SN");
            field.setName("序号");
            field.setType("number");
            field.setSize(32);
            field.setIsRequired(DataModelFieldDefEntity.BOOLEAN_NO);
            field.setControlType("hidden");
            saveField(dataModel, field);
        }
    }

    /**
     * 根据数据模型id删除字段
     * @param id
     */
    public void delDefByDmId(String id) {
        // Removes every field row of the model through one statement; neither columns nor cache
        // are touched here.
        entityDao.delete(DataModelFieldDefEntity.class, id, "dataModel.dataModelFieldDef.delDefByDmId");
    }

    /**
     * Runs the same statement as loadByDmId with the caller's filter rules plus the model id,
     * paged and without the cache.
     */
    public List<DataModelFieldDefEntity> query(PageRequestInfo pageRequestInfo,DataModelFieldDefEntity field) {
        Map<String, Object> map = pageRequestInfo.getFilterRuleMap();
        map.put("dataModelId", field.getDataModelId());
        return entityDao.selectByPage(DataModelFieldDefEntity.class, map, "dataModel.dataModelFieldDef.selectFieldDefs", pageRequestInfo);
    }

    /**
     * An exception from one id stops the loop, and ids after it are left untouched.
     */
    public void delByIds(String[] ids) throws Exception {
        for(String id : ids) {
            delById(id);
        }
    }

    public void delById(String id) throws Exception {
        // The field and its model are both loaded first, because the drop needs the model's table
        // code and the field's column code.
        DataModelFieldDefEntity field = findById(id);
        DataModelDefEntity model = dataModelDefService.findById(field.getDataModelId());
        // The column is dropped before the definition row is deleted. subModel and multipleRef fields
        // never have a column, so only the definition row is removed for them.
        if(model.getHasBuilt() == 1) {
            if(!field.getType().equals("subModel") && !field.getType().equals("multipleRef")) {
                generatorTableDao.dropColumn(model.getCode(), field.getCode());
            }
        }
        entityDao.deleteById(DataModelFieldDefEntity.class, id);
        dataModelCache.delByDmid(field.getDataModelId());
    }

    /**
     * The field is reloaded by id after the update to find its model id for the cache eviction.
     */
    public void updateSn(DataModelFieldDefEntity field) {
        entityDao.updateByStatment(DataModelFieldDefEntity.class, field, "dataModel.dataModelFieldDef.updateSn");
        dataModelCache.delFieldsByDmid(findById(field.getId()).getDataModelId());
    }

    public List<DataModelFieldDefEntity> loadByDmCodeForList(String code){
        return entityDao.select(DataModelFieldDefEntity.class,
                code, "dataModel.dataModelFieldDef.selectByDmCodeForMap");
    }
    /**
     * Keys are field codes in a case-insensitive map, so a lookup by "id" or "ID" finds the same
     * definition; codes that differ only in case keep the last one listed.
     */
    public Map<String,DataModelFieldDefEntity> loadByDmCodeForMap(String code){
        List<DataModelFieldDefEntity> list = entityDao.select(DataModelFieldDefEntity.class,
                code, "dataModel.dataModelFieldDef.selectByDmCodeForMap");
        Map<String, DataModelFieldDefEntity> map = new CaseInsensitiveMap();
        for(DataModelFieldDefEntity fieldDef : list) {map.put(fieldDef.getCode(),fieldDef);}
        return map;
    }

    /**
     * 字段排序
     * @param id
     * @param index
     * @param action
     * @param num
     */
    public void sort(String id,String index,String action,int num) {
        // A count of zero or less is treated as 1, so at least two rows are fetched and rotated.
        if(num<=0) {
            num = 1;
        }
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("id", id);
        params.put("action", action);
        params.put("index", index);
        // Fetches the first page with num+1 rows; the statement picks and orders them from id,
        // action and index.
        List<DataModelFieldDefEntity> list = entityDao.selectByPage(DataModelFieldDefEntity.class,
                params,"dataModel.dataModelFieldDef.selectForSort",1,num+1,null);
        if(list !=null && list.size()>0) {
            Map<String, Object> currentParam = new HashMap<String, Object>();
            // Rotation starts from the last row's sn: with sns 10, 20, 30 the rows get 30, 10 and
            // 20, so the first row takes the last position and the others shift by one.
            DataModelFieldDefEntity lastField = list.get(list.size()-1);
            long currentIndex = lastField.getSn();
            for(DataModelFieldDefEntity target : list) {
                // The same parameter map is reused, and both keys are overwritten on each pass.
                currentParam.put("id", target.getId());
                currentParam.put("index", currentIndex);
                entityDao.updateByStatment(DataModelFieldDefEntity.class, currentParam, "dataModel.dataModelFieldDef.updateSort");
                currentIndex = target.getSn();
            }
            // All rotated rows come from one query, so the last row's model id is used to evict
            // the cached list.
            dataModelCache.delFieldsByDmid(lastField.getDataModelId());
        }
    }
}
