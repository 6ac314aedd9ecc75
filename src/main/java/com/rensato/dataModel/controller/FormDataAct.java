/*
 * Exposes form data operations over HTTP, each passing request parameters straight to
 * FormDataService. Every endpoint except findById turns any exception into an error JSON through
 * AjaxUtils instead of letting it escape.
 */
package com.rensato.dataModel.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.dataModel.service.FormDataService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单数据：表单模板页提交、读取、删除、排序数据模型表中的数据
 */
@Controller
@RequestMapping("/formDataAct")
public class FormDataAct {
    @Autowired
    private FormDataService formDataService;

    //datas为Base64编码的表单JSON：{"datas":[{"code":"DM_X","fields":{...}}]}
    @RequestMapping("/submit")
    @ResponseBody
    public Object submit(String datas) {
        try {
            // The payload is Base64 text, and decoding it and reading the bytes as UTF-8 restores
            // the JSON. Invalid Base64 ends up in the catch like any service failure.
            formDataService.submit(new String(Base64Utils.decodeFromString(datas), "UTF-8"));
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/findById")
    @ResponseBody
    public Map<String, Object> findById(String code, String id) {
        // There is no try here, so an exception goes to Spring's own error handling.
        return formDataService.findById(code, id);
    }

    @RequestMapping("/delByIds")
    @ResponseBody
    public Object delByIds(String code, String ids) {
        try {
            // Ids are comma-separated. A null ids string throws inside the try and is reported as
            // an error, and split drops trailing empty items such as the one in "a,b,".
            formDataService.delByIds(code, ids.split(","));
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/setSort")
    @ResponseBody
    public Object setSort(String code, String id, String index, String sortField, String refField, String action) {
        try {
            // The last argument is fixed for this endpoint.
            formDataService.setSort(code, id, index, sortField, refField, action, 1);
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/seqTreeNodes")
    @ResponseBody
    public Object seqTreeNodes(String code, String pid, String ids) {
        try {
            // The service result is wrapped as the response payload.
            return AjaxUtils.renderJsonInfo(formDataService.seqTreeNodes(code, pid, ids));
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
}
