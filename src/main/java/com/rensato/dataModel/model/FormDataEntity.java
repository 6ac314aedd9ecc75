package com.rensato.dataModel.model;

/**
 * 表单数据：只作为 EntityDao 调用 dataModel.formData.* 语句时的类参数，没有对应的表
 */
public class FormDataEntity {

}
