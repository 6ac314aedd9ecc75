/*
 * Spring MVC controller under /wordNumberAct for word-number records and their elements. It
 * returns view names for the index page, the record editor and seven element editors, and
 * delegates grid loads, saves, deletes, lookups and element reordering to WordNumberService. Grid
 * loads bind request parameters onto an entity that serves as the filter, and take paging from
 * PageUtils. Write endpoints catch every exception and return it through AjaxUtils.renderJsonInfo;
 * otherwise they return a SUCCESS result.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.PageUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.WordNumberElementEntity;
import com.rensato.platform.model.WordNumberEntity;
import com.rensato.platform.service.WordNumberService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/wordNumberAct")
public class WordNumberAction {
	
	@Autowired
	private WordNumberService wordNumberService;

	@RequestMapping(value ="/indexView")
	public String indexView( ) {
		return "/platform/wordNumber/index";
	}
	
	@RequestMapping(value ="/editWordNumberView")
	public String editWordNumberView(){
		return "/platform/wordNumber/editWordNumberView";
	}
	
	/**
	 * editEleForType1 through editEleForType7 each return one element editor view and differ only
	 * in the view name.
	 */
	@RequestMapping(value ="/editEleForType1")
	public String editEleForType1(){
		return "/platform/wordNumber/editEleForType1";
	}
	
	@RequestMapping(value ="/editEleForType2")
	public String editEleForType2(){
		return "/platform/wordNumber/editEleForType2";
	}
	
	@RequestMapping(value ="/editEleForType3")
	public String editEleForType3(){
		return "/platform/wordNumber/editEleForType3";
	}
	
	@RequestMapping(value ="/editEleForType4")
	public String editEleForType4(){
		return "/platform/wordNumber/editEleForType4";
	}

	@RequestMapping(value ="/editEleForType5")
	public String editEleForType5(){
		return "/platform/wordNumber/editEleForType5";
	}
	
	@RequestMapping(value ="/editEleForType6")
	public String editEleForType6(){
		return "/platform/wordNumber/editEleForType6";
	}
	
	@RequestMapping(value ="/editEleForType7")
	public String editEleForType7(){
		return "/platform/wordNumber/editEleForType7";
	}
	
	@RequestMapping(value ="/loadWordNumGrid")
	@ResponseBody 
	public Object loadWordNumGrid(WordNumberEntity entity){	
		// Spring binds request parameters by name onto entity, which the service receives whole as
		// the query filter; paging comes from PageUtils.
		List<WordNumberEntity> list = wordNumberService.loadWordNumGrid(PageUtils.getPageRequestInfo(),entity);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping(value ="/loadWordNumEleGrid")
	@ResponseBody 
	public Object loadWordNumEleGrid(WordNumberElementEntity entity){
		List<WordNumberElementEntity> list = wordNumberService.loadWordNumEleGrid(PageUtils.getPageRequestInfo(),entity);
		return PageUtils.getPageResultInfo(list);
	}

	@RequestMapping(value ="/saveWordNumber")
	@ResponseBody	
	public Object saveWordNumber(WordNumberEntity entity){
		try{
			// The entity is bound from form parameters and passed on as is; whether it is inserted
			// or updated is left to the service.
			wordNumberService.saveWordNumber(entity);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping(value ="/delByIds")
	@ResponseBody
	public Object delByIds(String ids){
		try{
			// ids is a comma-separated list. "a,b,c" gives three ids and "a,,b" gives ["a", "",
			// "b"], while a trailing comma adds nothing because String.split drops trailing empty
			// strings. A null ids throws NullPointerException, which the catch passes to
			// renderJsonInfo.
			String[] idArr = ids.split(",");
			wordNumberService.delByIds(idArr);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
			
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping(value ="/delEleByIds")
	@ResponseBody
	public Object delEleByIds(String ids){
		try{
			// Ids are split the same way as in delByIds, but they name elements.
			String[] idArr = ids.split(",");
			wordNumberService.delElementByIds(idArr);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
			
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping(value ="/saveWordNumEle")
	@ResponseBody
	public Object saveWordNumEle(WordNumberElementEntity entity){
		try{
			wordNumberService.saveWordNumberElement(entity);	
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping(value ="/findWordNumberById")
	@ResponseBody
	public WordNumberEntity findWordNumberById(String id){
		// The service's entity is returned directly, with no try/catch, so a failure here is not
		// wrapped by renderJsonInfo.
		return wordNumberService.findWordNumberById(id);
	}
	
	@RequestMapping(value ="/findWordNumberEleById")
	@ResponseBody
	public WordNumberElementEntity findWordNumberEleById(String id){
		return wordNumberService.findWordNumberEleById(id);
	}
	
	@RequestMapping("/sortElements")
	@ResponseBody
	public Object sortElements(WordNumberElementEntity wordNumEle,
			String action) {
		try {
			// action and the fixed third argument 1 are passed through unchanged; this method does
			// no ordering itself.
			wordNumberService.sortElements(wordNumEle, action, 1);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS());
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
}
