/*
 * Manages operation permission records and their links to roles through EntityDao, addressing
 * named mapped statements. Codes are upper-cased before saving, lookup and filtering, so one code
 * is always handled in one case. Linking methods check for an existing role-permission pair before
 * inserting, and each new link also calls funcPointService.setInToRole with the permission's
 * function point. Deleting permissions removes the role-permission rows before the permission
 * rows, and most writes are logged through SysLogger under the label in optObj.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.OptAuthEntity;
import com.rensato.platform.model.RoleEntity;
import com.rensato.platform.model.RoleOptAuthEntity;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("optAuthService")
public class OptAuthService {
	SysLogger logger = SysLoggerFactory.getLogger(OptAuthService.class);

	/**
	 * Label passed as the log object on every logger.log call in this class.
	 */
	private static String optObj = "操作权限";

	@Autowired
	private EntityDao entityDao;
	
	@Autowired
	private RoleService roleService;
	
	@Autowired
	private FuncPointService funcPointService;
	
	public OptAuthEntity getById(String id) {
		return entityDao.selectById(OptAuthEntity.class, id);
	}
	
	public OptAuthEntity getByCode(String code){
		// Matches the case that save stores, so a lookup with "ab01" finds the row saved as
		// "AB01".
		code = code.toUpperCase();
		return entityDao.selectOne(OptAuthEntity.class, code, "platform.optAuth.selectByCode");
	}
	
	public List<OptAuthEntity> loadByFuncPointId(String funcPointId) {
		Map<String, String> map = new HashMap<String,String>();
		map.put("funcPointId", funcPointId);
		return entityDao.select(OptAuthEntity.class, map,"platform.optAuth.selectByFuncPointId");
	}

	public ResultData save(OptAuthEntity optAuthEntity) {
		// Upper-cased before the duplicate count so the check and the stored value use the same
		// case.
		optAuthEntity.setCode(optAuthEntity.getCode().toUpperCase());
		int count = entityDao.selectForInt(OptAuthEntity.class, optAuthEntity,
				"platform.optAuth.selectTheSameCount");
		// Any matching row rejects the save with a REPEAT result and nothing is written;
		// OptBtnService.save turns that result into an exception.
		if (count <= 0) {
			entityDao.save(optAuthEntity);
			logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null,"添加或修改操作权限信息[id:{0},name:{1}]",optAuthEntity.getId(),optAuthEntity.getName());
			return ResultData.SUCCESS();
		}
		return new ResultData(ResultData.REPEAT(), "该数据已存在");
	}

	/**
	 * Links each comma-separated permission id to one role; split drops trailing empty pieces, so
	 * "a,b," gives two ids. A pair already present is skipped, and for each new pair the
	 * permission's function point is also linked to the role, which needs the permission row to
	 * exist.
	 */
	public ResultData setInRole(String ids, String roleId) {
		String[] idList = ids.split(",");
		for (String id : idList) {
			RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
			roleOptAuthEntity.setRoleId(roleId);
			roleOptAuthEntity.setOptAuthId(id);
			int count = entityDao.selectForInt(RoleOptAuthEntity.class,
					roleOptAuthEntity, "platform.roleOptAuth.selectTheSameCount");
			if (count <= 0) {
				entityDao.save(roleOptAuthEntity);
				OptAuthEntity optAuth = getById(id);
				funcPointService.setInToRole(optAuth.getFuncPointId(), roleId);
			}
		}
		return ResultData.SUCCESS();
	}
	
	
	/**
	 * Same linking as setInRole with the roles varying instead: one permission id and
	 * comma-separated role ids, and each new pair is logged.
	 */
	public ResultData setInRoles(String id, String roleIds) {
		String[] roleIdList = roleIds.split(",");
		for (String roleId : roleIdList) {
			RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
			roleOptAuthEntity.setRoleId(roleId);
			roleOptAuthEntity.setOptAuthId(id);
			int count = entityDao.selectForInt(RoleOptAuthEntity.class,
					roleOptAuthEntity, "platform.roleOptAuth.selectTheSameCount");
			if (count <= 0) {
				entityDao.save(roleOptAuthEntity);
				logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null,"保存角色与操作权限关系信息[roleId:{0},optAuthId:{1}]",roleId,id);
				OptAuthEntity optAuth = getById(id);
				funcPointService.setInToRole(optAuth.getFuncPointId(), roleId);
			}
		}
		return ResultData.SUCCESS();
	}
	
	/**
	 * Replaces the role set of one permission. With a non-blank list it first runs
	 * removeNotInTheRoles with the role array and permission id, then inserts only the pairs the
	 * duplicate count does not find, so pairs already present are left untouched. A null or blank
	 * roleIds deletes every link of the permission instead.
	 */
	public ResultData setRoles(String id,String roleIds) {
		// With one argument isNoneBlank is true only for a non-null string that has non-whitespace
		// content.
		if (StringUtils.isNoneBlank(roleIds)) {
			String[] roleIdList = roleIds.split(",");
			
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("roleIdList", roleIdList);
			params.put("optAuthId", id);
			// Runs before the insert loop, so the rows that loop adds are not affected by this
			// delete.
			entityDao.delete(RoleOptAuthEntity.class, params,"platform.roleOptAuth.removeNotInTheRoles");
			
			for (String roleId : roleIdList) {
				RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
				roleOptAuthEntity.setRoleId(roleId);
				roleOptAuthEntity.setOptAuthId(id);
				int count = entityDao.selectForInt(RoleOptAuthEntity.class,roleOptAuthEntity, "platform.roleOptAuth.selectTheSameCount");
				if (count <= 0) {
					entityDao.save(roleOptAuthEntity);
					logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null,"保存角色与操作权限关系信息[roleId:{0},optAuthId:{1}]",roleId,id);
					OptAuthEntity optAuth = getById(id);
					funcPointService.setInToRole(optAuth.getFuncPointId(), roleId);
				}
			}
		}
		else {
			entityDao.delete(RoleOptAuthEntity.class, id,"platform.roleOptAuth.deleteByOptAuthId");
		}
		return ResultData.SUCCESS();
	}

	/**
	 * Deletes one link row per comma-separated permission id for the given role and logs each;
	 * function point links made when linking are left in place.
	 */
	public ResultData removeFromRole(String ids, String roleId) {
		String[] idList = ids.split(",");
		for (String id : idList) {
			RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
			roleOptAuthEntity.setRoleId(roleId);
			roleOptAuthEntity.setOptAuthId(id);
			entityDao.delete(RoleOptAuthEntity.class, roleOptAuthEntity,
					"platform.roleOptAuth.deleteFromRole");
			
			logger.log(SysLogger.OPTTYPE_DELETE, optObj, null,"删除角色与操作权限关系信息[roleId:{0},optAuthId:{1}]",roleId,id);
		}
		return ResultData.SUCCESS();
	}
	
	/**
	 * Removes the role's links in one statement filtered by role and function point, logged once.
	 */
	public ResultData removeFromRoleByFuncPointId(String roleId, String funcPointId) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("roleId", roleId);
		params.put("funcPointId", funcPointId);
		entityDao.delete(RoleOptAuthEntity.class, params,"platform.roleOptAuth.deleteFromRoleByFuncPointId");
		logger.log(SysLogger.OPTTYPE_DELETE, optObj, null,"删除角色与操作权限关系信息[roleId:{0},funcPointId:{1}]",roleId,funcPointId);
		return ResultData.SUCCESS();
	}

	/**
	 * Each comma-separated id goes through delById; success is returned once every call has
	 * returned.
	 */
	public ResultData delete(String ids) {
		String[] idList = ids.split(",");
		for (String id : idList) {
			delById(id);
		}
		return ResultData.SUCCESS();
	}

	public void delById(String id) {
		// Link rows go first, then the permission row itself.
		entityDao.delete(RoleOptAuthEntity.class, id,"platform.roleOptAuth.deleteByOptAuthId");
		entityDao.deleteById(OptAuthEntity.class, id);
		logger.log(SysLogger.OPTTYPE_DELETE,optObj,null,"删除操作权限及其关系信息[id:{0}]",id);
	}

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * Returns null, not an empty list, when funcPointId is blank. Code is upper-cased only when
	 * non-blank, so a null or blank code reaches the query unchanged; name is passed as given.
	 */
	public List<OptAuthEntity> queryInFuncPoint(PageRequestInfo pageRequestInfo,String name,String code,String funcPointId) {
		if(StringUtils.isBlank(funcPointId)){
			return null;
		}
		Map<String, String> map = new HashMap<String,String>();
		map.put("name", name);
		if(StringUtils.isNoneBlank(code)){
			code = code.toUpperCase();
		}
		map.put("code", code);
		map.put("funcPointId", funcPointId);
		return entityDao.selectByPage(OptAuthEntity.class,map, "platform.optAuth.selectByFuncPointId",pageRequestInfo);
	}
	
	/**
	 * Unpaged query filtered by both function point and role.
	 */
	public List<OptAuthEntity> loadAuthsByFuntcPointInRole(String funcPointId,String roleId){
		Map<String, String> map = new HashMap<String,String>();
		map.put("funcPointId", funcPointId);
		map.put("roleId", roleId);
		return entityDao.select(OptAuthEntity.class, map,"platform.optAuth.selectAuthsByFuntPointInRole");
	}

	public List<RoleEntity> loadRoles(String id) {
		return entityDao.select(RoleEntity.class,id,"platform.role.selectByOptAuth");
	}

	public void delByFuncPointId(String id) {
		// Role relations for the function point are removed through roleService before the
		// permission rows of that function point are deleted.
		roleService.delOptAuthRelByFuncPointId(id);
		entityDao.delete(OptAuthEntity.class, id,"platform.optAuth.delByFuncPointId");
	}
	
}
