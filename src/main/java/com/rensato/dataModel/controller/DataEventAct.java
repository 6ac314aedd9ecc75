/*
 * Exposes a data model's data event under /dataEventAct: finding it by data model id, deleting it
 * and saving it, each delegated to DataEventService. Find returns the entity directly as the
 * response body. Delete and save return a success result or, on any exception, the exception
 * rendered by AjaxUtils.
 */
package com.rensato.dataModel.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.dataModel.model.DataEventEntity;
import com.rensato.dataModel.service.DataEventService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dataEventAct")
public class DataEventAct {
    @Autowired
    private DataEventService dataEventService;

    @RequestMapping("/findByDataModelId")
    @ResponseBody
    public DataEventEntity findByDataModelId(String dataModelId) {
        return dataEventService.findByDataModelId(dataModelId);
    }

    @RequestMapping("/delByDataModelId")
    @ResponseBody
    public Object delByDataModelId(String dataModelId) {
        try {

            dataEventService.delByDataModelId(dataModelId);
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/save")
    @ResponseBody
    public Object save(DataEventEntity optEvent) {
        try {
            dataEventService.save(optEvent);
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }


}
