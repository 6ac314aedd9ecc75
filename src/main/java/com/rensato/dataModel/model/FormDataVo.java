/*
 * Root object that the submitted JSON is mapped onto, with one entry per data model row.
 */
package com.rensato.dataModel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * FormDataService.submit(String) 的 JSON 根：{"datas":[{"code":"DM_X","fields":{...}}, ...]}
 */
public class FormDataVo {
	private List<FormModelData> datas;

	public List<FormModelData> getDatas() {
		return datas;
	}

	public void setDatas(List<FormModelData> datas) {
		this.datas = datas;
	}

	/**
	 * JSON without "datas" leaves the list null; call this before iterating to get an empty list
	 * instead.
	 */
	public void init() {
		if (datas == null) {
			datas = new ArrayList<FormModelData>();
		}
	}
}
