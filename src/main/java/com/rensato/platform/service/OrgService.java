/*
 * Manages organization records and their extension attributes through EntityDao, reading tree
 * nodes, single nodes and id lists with named statements and writing or deleting rows. Saving a
 * new organization also writes an SSZZJG extension attribute that points either at the
 * organization itself or at its parent. getBureauOrg later reads that attribute back to find the
 * owning unit. Deleting an organization first detaches or deletes its users through UserService,
 * then removes its extension attributes before the organization row. Writes are recorded in the
 * system log under the optObj label.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.PropertyUtil;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.OrgEntity;
import com.rensato.platform.model.OrgExtAttrEntity;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 机构服务类
 */
@Service("orgService") 
public class OrgService {
	/**
	 * Shared logger; saveOrg and delById record their operation here with optObj as the object
	 * label.
	 */
	SysLogger logger = SysLoggerFactory.getLogger(OrgService.class);
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private UserService userService;
	/**
	 * 操作对象
	 */
	private static String optObj="组织机构";
	/**
	 * 根据节点父id查接点列表-树形结构
	 * @param pid 节点父id
	 * @return List
	 */
	public List<OrgEntity> queryOrgTreeNodes(String pid) {
		// Only the parent id goes into the parameter map; which children come back, and in what
		// order, is left to the selectOrgTreeNodes statement.
		Map<String,String> params = new HashMap<String,String>();
		params.put("pid", pid);
		return entityDao.select(OrgEntity.class,
				params, "platform.org.selectOrgTreeNodes");
	}

	/**
	 * 根据节点id查询节点
	 * @param id 节点id
	 * @return OrgEntity
	 */
	public OrgEntity findOrgTreeNodeById(String id) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("id", id);
		return entityDao.selectOne(OrgEntity.class,
				params, "platform.org.selectOrgTreeNodeById");
	}
	
	/**
	 * Loads the bare organization and skips the extension-attribute query.
	 */
	public OrgEntity findOrgById(String id){
		return findOrgById(id,false);
	}
	
	/**
	 * 根据id加载机构信息
	 * @param id 机构id
	 * @param needLoadExtAttr 是否需要加载扩展数据
	 * @return 
	 */
	public OrgEntity findOrgById(String id,boolean needLoadExtAttr){
		OrgEntity org=entityDao.selectById(OrgEntity.class, id);
		// Extension attributes are fetched only when the organization exists and the caller asked
		// for them; an unknown id returns null without a second query.
		if(org!=null && needLoadExtAttr){
			Map<String ,List<OrgExtAttrEntity>> orgExtAttrs=findOrgExtAttrsMap(id);
			org.setOrgExtAttrMap(orgExtAttrs);
		}
		return org;
	}
	/**
	 * 返回组织机构根据扩展编码分组的扩展属性集合
	 * @param id 组织机构id
	 * @return
	 */
	public Map<String ,List<OrgExtAttrEntity>> findOrgExtAttrsMap(String id ){
		// Groups attributes by extCode and keeps load order inside each list; with no attributes
		// the result is an empty map, never null. Rows with codes SSZZJG, X, SSZZJG give two keys,
		// and SSZZJG holds two entries.
		Map<String ,List<OrgExtAttrEntity>> map=new HashMap<String, List<OrgExtAttrEntity>>();
		List<OrgExtAttrEntity> orgExtAttrs=loadOrgExtAttrs(id);
		if(orgExtAttrs!=null && orgExtAttrs.size()>0){//处理扩展属性为数组提高取数效率和易用性
			for(OrgExtAttrEntity extAttr:orgExtAttrs){
				List<OrgExtAttrEntity> attrs=map.get(extAttr.getExtCode());
				if(attrs==null){//如果不存在，则先分配
					attrs=new ArrayList<OrgExtAttrEntity>();
					map.put(extAttr.getExtCode(), attrs);
				}
				attrs.add(extAttr);
			}
		}
		return map;
	}
	/**
	 * @return the entityDao
	 */
	public EntityDao getEntityDao() {
		return entityDao;
	}

	/**
	 * @param entityDao the entityDao to set
	 */
	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * 保存组织机构信息
	 * @param orgEntity 机构信息
	 * @return 成功
	 */
	public ResultData saveOrg(OrgEntity orgEntity) {
		// A blank id marks a new organization: it gets the current time in milliseconds as its
		// sequence number and, after saving, its SSZZJG attribute. Updates keep their seqNum and
		// write no attribute.
		boolean needSetBureau=false;
		if(StringUtils.isBlank(orgEntity.getId())){
			orgEntity.setSeqNum(Calendar.getInstance().getTimeInMillis());
			needSetBureau=true;
		}
		entityDao.save(orgEntity);
		// Runs after the save, so the attribute's attrVal and orgId take orgEntity.getId() as it
		// stands after saving.
		if(needSetBureau){//设置扩展属性：所属组织机构
			String bureauDic=getBureauDic();
			OrgExtAttrEntity orgExtAttr=new OrgExtAttrEntity();
			// Matching is exact on each comma-separated entry, with no trimming. With the default
			// UNITS,CITY,ORG, an orgType of CITY points the attribute at the organization itself.
			// A dictionary written as UNITS, CITY would hold " CITY" and would not match.
			if(orgEntity.getPid().equals("-1") || ( StringUtils.isNoneBlank(bureauDic)&& Arrays.asList(bureauDic.split(",")).contains(orgEntity.getOrgType()))){//根节点或属于单位字典类型时，所属组织机构为自身
				orgExtAttr.setAttrType(OrgExtAttrEntity.ATTR_TYPE_ORG);
				orgExtAttr.setAttrVal(orgEntity.getId());
				orgExtAttr.setAttrViewName(orgEntity.getName());
				orgExtAttr.setExtCode("SSZZJG");
				orgExtAttr.setOrgId(orgEntity.getId());
			}else{
				// Otherwise the owning organization is the direct parent, whatever that parent's
				// own type is, and the attribute stores the parent's id and name.
				OrgEntity pOrg=findOrgById(orgEntity.getPid());//设置父类为所属组织机构
				orgExtAttr.setAttrType(OrgExtAttrEntity.ATTR_TYPE_ORG);
				orgExtAttr.setAttrVal(pOrg.getId());
				orgExtAttr.setAttrViewName(pOrg.getName());
				orgExtAttr.setExtCode("SSZZJG");
				orgExtAttr.setOrgId(orgEntity.getId());
			}
			entityDao.save(orgExtAttr);
		}
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null, "添加或更新组织机构信息[id:{0},orgName:{1}]",orgEntity.getId(),orgEntity.getName());
		return ResultData.SUCCESS();
	}
	/**
	 * 获取定义的单位组织机构字典项值，表示归属单位。格式为 A,B,C 等字典编码，通过定义SSZZJG扩展属性
	 * @return
	 */
	public static String getBureauDic(){
		// Returns the comma-separated orgType codes that count as units, with UNITS,CITY,ORG
		// passed as the default value.
		return PropertyUtil.getPropertyValue("platform.bureau.dataDic", "UNITS,CITY,ORG");
	}
	/**
	 * 删除组织机构
	 * @param ids 要删除的组织机构的id，可以用","分隔为多个
	 * @return 
	 */
	public ResultData delOrg(String ids) {
		// A blank argument returns a failure result before anything is deleted.
		if(StringUtils.isBlank(ids)){
			return new ResultData(ResultData.FAILURE(),"需要删除的数据id不能为空");
		}
		String[] idList=ids.split(",");
		for(String id:idList){
			// An id of -1, the value saveOrg treats as a root's parent id, is skipped. Every other
			// id is deleted together with its subordinates, while its users are only detached, not
			// deleted.
			if(!id.equals("-1"))
				delById(id,false,true);
		}
		return ResultData.SUCCESS();
	}

	/**
	 * 根据机构id删除人员组织机构信息，如果是有下属，一并删除
	 * @param id
	 * @param isDelUser 是否删除用户信息
	 * @param isDelSub 是否删除下属机构
	 * @return
	 */
	public ResultData delById(String id, boolean isDelUser, boolean isDelSub) {
		// With isDelUser, users are deleted through UserService and isDelSub is passed on;
		// otherwise their links to this organization are removed, with null as the second
		// argument.
		if (isDelUser) {
			userService.delByOrgId(id, isDelSub);
		} else {
			// 解除用户与机构的关系
			userService.removeUserOrg(id, null);
		}
		// 删除机构下所有扩展属性
		Map<String, Object> params = new HashMap<String, Object>() {
			{
				// The anonymous map subclass captures id and isDelSub, and both delete statements
				// receive the same map.
				put("orgId", id);
				put("isDelSub", isDelSub);
			}
		};
		// Extension attributes are deleted first, before the organization rows they belong to.
		entityDao.delete(OrgExtAttrEntity.class, params, "platform.orgExtAttr.delByOrgId");
		entityDao.delete(OrgEntity.class, params, "platform.org.delById");
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null, "删除组织机构信息[id:{0}]",id);
		return ResultData.SUCCESS();
	}

	/**
	 * @return the userService
	 */
	public UserService getUserService() {
		return userService;
	}

	/**
	 * @param userService the userService to set
	 */
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * 
	 * @param pid 父节点id
	 * @param ids 子节点id,通过","分隔
	 * @return
	 */
	public ResultData seqNodes(String pid, String ids) {
		// One map is reused: each iteration overwrites id and seqNum before the update, while pid
		// stays fixed. For ids a,b,c the updates set a=1, b=2, c=3.
		Map<String,Object> param=new HashMap<String, Object>();
		String[] idList=ids.split(",");
		param.put("pid", pid);
		int i=1;
		for(String id:idList){
			param.put("id", id);
			param.put("seqNum", i++);
			entityDao.updateByStatment(OrgEntity.class,
					param, "platform.org.updateSeq");
		}
		return ResultData.SUCCESS();
	}
	
	/**
	 * 加载用户的所属机构定义（包括附属机构），无顺序要求。
	 * @param userId 用户id
	 * @return
	 */
	public List<OrgEntity> loadUserOrgs(String userId){
		Map<String,String > params=new HashMap<String, String>();
		params.put("userId", userId);
		return entityDao.select(OrgEntity.class, params, "platform.org.selectOrgsByUserId");
	}
	
	/**
	 * 获取机构所属单位
	 * @param org
	 * @return
	 */
	public OrgEntity getBureauOrg(OrgEntity org){
		 if(org!=null){
			// Only the first SSZZJG attribute is used. If its orgId equals its attrVal, saveOrg
			// wrote it for a root or unit-type organization, so the organization is its own unit.
			// Otherwise the referenced organization is loaded once, without its own attributes.
			// With no attribute the organization itself is returned, and null input gives null.
			List<OrgExtAttrEntity> attrs= org.getOrgExtAttrMap().get("SSZZJG");
			if(attrs!=null && attrs.size()>0){
				OrgExtAttrEntity orgExt= attrs.get(0);
				if(orgExt.getOrgId().equals(orgExt.getAttrVal()))
					return org;
				else
					return findOrgById(orgExt.getAttrVal());
			}else{
				return org;
			}
		}else{
			 return null;
		}
	}
	/**
	 * 获取机构所属单位
	 * @param orgId
	 * @return
	 */
	public OrgEntity getBureauOrg(String orgId){
		// Loads with extension attributes so that the SSZZJG lookup has a map to read.
		return getBureauOrg(findOrgById(orgId,true));
	}
	/**
	 * 保存扩展属性信息
	 * @param orgExtAttr 扩展对象属性
	 */
	public void saveOrgExtAttr(OrgExtAttrEntity orgExtAttr) {
		entityDao.save(orgExtAttr);
	}
	/**
	 * 加载指定机构的所有扩展属性
	 * @param orgId
	 * @return
	 */
	public List<OrgExtAttrEntity> loadOrgExtAttrs(String orgId){
		return loadOrgExtAttrs(orgId,null);
	}
	/**
	 * 根据组织机构id，扩展编码获取机构在扩展编码下的扩展属性
	 * @param orgId
	 * @param extCode
	 * @return
	 */
	public List<OrgExtAttrEntity> loadOrgExtAttrs(String orgId,String extCode){
		Map<String,Object >params=new HashMap<String,Object>();
		params.put("orgId", orgId);
		params.put("extCode", extCode);
		// extCode may be null, as the one-argument overload passes it, and the map carries it to
		// selectByOrgId unchanged.
		return entityDao.select(OrgExtAttrEntity.class, params, "platform.orgExtAttr.selectByOrgId");
	}
	/**
	 * 通过code获取数据库中存在的记录
	 * @param code
	 * @return
	 */
	public OrgEntity findByCode(String code) {
		// Queries by example with only code set, and returns the first match or null when none
		// matches.
		OrgEntity template=new OrgEntity();
		template.setCode(code);
		List<OrgEntity> orgs=entityDao.selectByTemplate(template);
		if(orgs!=null && orgs.size()>0){
			return orgs.get(0);
		}else
			return null;
	}
	/**
	 * 根据组织机构id和扩展类型获取类型的一个属性
	 * @param orgId
	 * @param extCode
	 * @return
	 */
	public OrgExtAttrEntity loadOneOrgExtAttr(String orgId, String extCode) {
		// Returns the first attribute for the code, or null when the list is empty or null.
		List<OrgExtAttrEntity> list=loadOrgExtAttrs(orgId,extCode);
		if(list!=null && list.size()>0){
			return  list.get(0);
		}else{
			return null;
		}
	}
	/**
	 * 删除多个扩展属性
	 * @param ids
	 */
	public void delOrgExtAttrs(String[] ids) {
		// Each id is deleted by a separate call.
		for(String id:ids)
			entityDao.deleteById(OrgExtAttrEntity.class, id);
	}
	
	
	/**
	 * 根据多个id查询机构（多行多列）
	 * @param ids	机构id
	 * @return
	 */
	public List<OrgEntity> queryByIds(String ids) {
		// Splits on commas and passes the array as idList; a blank argument returns null rather
		// than an empty list.
		if(StringUtils.isNoneBlank(ids)){
			String[] idList=ids.split(",");
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("idList", idList);
			return entityDao.select(OrgEntity.class,  map, "platform.org.selectByIds");
		}
		return null;
	}
}
