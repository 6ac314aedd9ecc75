/*
 * Gathers entity lists into ModelExchangeBean entries and exports them as a JSON file. add
 * serializes each list, wraps it with its class's canonical name and returns the factory so calls
 * chain; download then converts all entries to JSON, encodes it as UTF-8 and passes it to the
 * attachment service under a fixed prefix plus a yyyyMMdd-HHmmss timestamp. parse turns such JSON
 * back into beans without touching exchangeBeans.
 */
package com.rensato.platform.support.modelExchange;

import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.SpringContextHolder;
import com.rensato.platform.service.AttachmentService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.oschina.j2cache.util.SerializationUtils;

import org.apache.commons.lang3.time.DateFormatUtils;

public class ModelExchangeFactory {
	public List<ModelExchangeBean> exchangeBeans = new ArrayList<ModelExchangeBean>();
	/**
	 * Private, so createFactory gives each export its own empty entry list.
	 */
	private ModelExchangeFactory() {
	}
	
	public static ModelExchangeFactory createFactory(){
		return new ModelExchangeFactory();
	}
	
	public List<ModelExchangeBean> parse(String datas) throws IOException{
		return JsonUtils.converListFromJson(ModelExchangeBean.class, datas);
	}
	
	public <T> ModelExchangeFactory add(Class<T> entityClass,List<T> beans) throws IOException{
		ModelExchangeBean bean=new ModelExchangeBean(entityClass.getCanonicalName(),SerializationUtils.serialize(beans));
		exchangeBeans.add(bean);
		return this;
	}
	
	public void download() throws IOException{
		AttachmentService attachmentService = SpringContextHolder.getBean("attachmentService");
		String json = JsonUtils.converJsonList(exchangeBeans,null);
		InputStream in = new ByteArrayInputStream(json.getBytes("UTF-8"));
		attachmentService.download(in, "数据导出"+DateFormatUtils.format(Calendar.getInstance(), "yyyyMMdd-HHmmss")+".json");
	}
}
