/*
 * Handles requests for a data model's field definitions under /dataModelFieldDefAct: the edit
 * view, saving, lookup, listing by data model, a paged query, deletion, sequence-number update and
 * reordering. Each action delegates to DataModelFieldDefService. Writing actions return a success
 * result or the caught exception through AjaxUtils, and most of them also log the exception.
 */
package com.rensato.dataModel.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.dataModel.model.DataModelFieldDefEntity;
import com.rensato.dataModel.service.DataModelFieldDefService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dataModelFieldDefAct")
public class DataModelFieldDefAct {
    static Logger logger = LoggerFactory.getLogger(DataModelFieldDefAct.class);

    @Autowired
    private DataModelFieldDefService dataModelFieldDefService;

    /*------------------------uiview----------------------------*/
    @RequestMapping("/editView")
    public String editView() {
        return "/dataModel/dataModelDef/FieldEdit";
    }

    @RequestMapping("/saveDef")
    @ResponseBody
    public Object saveDef(DataModelFieldDefEntity field) {
        try {
            dataModelFieldDefService.saveField(field);
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/findById")
    @ResponseBody
    public DataModelFieldDefEntity findById(String id) {
        return dataModelFieldDefService.findById(id);
    }

    @RequestMapping("/loadForList")
    @ResponseBody
    public Object loadByDmidForList(DataModelFieldDefEntity field) {
        // Only the dataModelId of the bound entity is used, and the list comes back whole, without
        // paging.
        return dataModelFieldDefService.loadByDmId(field.getDataModelId());
    }


    @RequestMapping("/query")
    @ResponseBody
    public Object query(DataModelFieldDefEntity field) {
        // The bound entity carries the filter values, and paging comes from the current request
        // through PageUtils.
        List<DataModelFieldDefEntity> list = dataModelFieldDefService.query(PageUtils.getPageRequestInfo(), field);
        return PageUtils.getPageResultInfo(list);
    }

    @RequestMapping("/delByIds")
    @ResponseBody
    public Object delByIds(String ids) {
        try {
            // ids is comma-separated; a missing ids fails inside the try and comes back as an
            // error result.
            dataModelFieldDefService.delByIds(ids.split(","));
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    //更新某个字段的序号
    @RequestMapping("/updateSn")
    @ResponseBody
    public Object updateSn(DataModelFieldDefEntity field) {
        try {
            dataModelFieldDefService.updateSn(field);
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/sort")
    @ResponseBody
    public Object sort(String id, String index, String action) {
        try {
            // id, index and action are passed as sent, with a fixed last argument of 1; unlike the
            // other writes, a failure here is returned without logging.
            dataModelFieldDefService.sort(id, index, action, 1);
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
}
