/*
 * Manages roles and their links to users, function points and operation rights through EntityDao.
 * Deleting a role removes its three kinds of link before the role row. Export loads each role with
 * its function points and operation rights and hands the list to ModelExchangeFactory for
 * download. Import parses an uploaded file back into roles and saves each one with those links,
 * using FuncPointService for the function points. Writes are logged under optObj.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.FuncPointEntity;
import com.rensato.platform.model.RoleEntity;
import com.rensato.platform.model.RoleFuncPointEntity;
import com.rensato.platform.model.RoleOptAuthEntity;
import com.rensato.platform.model.RoleUserEntity;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;
import com.rensato.platform.support.modelExchange.ModelExchangeBean;
import com.rensato.platform.support.modelExchange.ModelExchangeFactory;
import com.rensato.platform.support.security.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 角色管理服务
 * 
 */
@Service("roleService")
public class RoleService {
	SysLogger logger = SysLoggerFactory.getLogger(RoleService.class);
	/**
	 * 操作对象
	 */
	private static String optObj = "角色";
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private FuncPointService funcPointService;
	@Autowired
	private OptAuthService optAuthService;

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * 根据用户id返回所有相关角色定义
	 * @param userId
	 * @return
	 */
	public List<RoleEntity> getByUserId(String userId) {
		// The user id itself is the statement's parameter object; it is not wrapped in a map.
		return entityDao.select(RoleEntity.class, userId, "platform.role.selectByUserId");
	}

	/**
	 * 返回角色信息，分页
	 * @param pageRequestInfo
	 * @param roleName 角色名称关键字
	 * @param roleKey 角色关键字
	 * @return
	 */
	public List<RoleEntity> queryRoles(PageRequestInfo pageRequestInfo, final String roleName, final String roleKey) {
		// Both keys are always put, so a null name or key reaches the statement as a null value.
		Map<String, Object> map = new HashMap<String, Object>() {
			{
				put("roleName", roleName);
				put("roleKey", roleKey);
			}
		};
		return entityDao.selectByPage(RoleEntity.class, map, "platform.role.selectRoles", pageRequestInfo);
	}

	/**
	 * 返回角色信息，通过用户id过滤
	 * @param pageRequestInfo
	 * @param searchRoleName
	 * @param searchRoleKey
	 * @return
	 */
	public List<RoleEntity> queryRolesInUser(PageRequestInfo pageRequestInfo, String searchRoleName, String searchRoleKey) {
		Map<String, Object> map = pageRequestInfo.getFilterRuleMap();
		// Holders of ROLE_PF_USER see all roles. Anyone else gets a userId filter with the current
		// user's id, put into the map returned by the page request's getFilterRuleMap.
		if (!UserUtils.hasRole("ROLE_PF_USER")) {
			map.put("userId", UserUtils.getCurrendUser().getId());
		}
		return entityDao.selectByPage(RoleEntity.class, map, "platform.role.selectRolesInUser", pageRequestInfo);
	}

	/**
	 * 保存角色信息
	 * @param roleEntity
	 * @return
	 */
	public ResultData saveRole(RoleEntity roleEntity) {
		// Role keys are stored upper-cased, so admin is saved as ADMIN.
		roleEntity.setRoleKey(roleEntity.getRoleKey().toUpperCase());
		entityDao.save(roleEntity);
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null, "添加或更新角色信息[id:{0},roleName:{1}]", roleEntity.getId(),
				roleEntity.getRoleName());
		return ResultData.SUCCESS();
	}

	/**
	 * 根据角色id删除角色
	 * @param ids 要删除的角色id，通过","分隔
	 * @return
	 */
	public ResultData delRole(String ids) {
		// Blank input returns a failure result before anything is deleted.
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE(), "需要删除的数据id不能为空");
		}
		String idList[] = ids.split(",");

		// For each id, the user, function point and operation right links are removed before the
		// role row, and one delete entry is logged per id.
		for (String id : idList) {
			// 删除关联
			delRoleUserRelByRoleId(id);
			delRoleFuncPointRelByRoleId(id);
			delRoleOptAuthRelByRoleId(id);

			entityDao.deleteById(RoleEntity.class, id);
			// 系统日志
			logger.log(SysLogger.OPTTYPE_DELETE, optObj, null, "删除角色信息[id:{0}]", id);
		}
		return ResultData.SUCCESS();
	}

	/**
	 * 根据角色id，删除相应的角色和操作权限关联
	 * @param id
	 */
	public void delRoleOptAuthRelByRoleId(String id) {
		entityDao.delete(RoleOptAuthEntity.class, id, "platform.roleOptAuth.delByRoleId");
	}

	/**
	 * 根据角色id，删除相应的角色和功能点关联
	 * @param id
	 */
	public void delRoleFuncPointRelByRoleId(String id) {
		entityDao.delete(RoleFuncPointEntity.class, id, "platform.roleFuncPoint.delByRoleId");
	}

	/**
	 * 根据角色id，删除相应的角色和用户关联
	 * @param id
	 */
	public void delRoleUserRelByRoleId(String id) {
		entityDao.delete(RoleUserEntity.class, id, "platform.roleUser.deleteByRoleId");
	}

	/**
	 * 根据角色id返回角色信息
	 * @param id
	 * @return roleentity
	 */
	public RoleEntity getRole(String id) {
		return entityDao.selectById(RoleEntity.class, id);
	}

	/**
	 * 根据功能点id，删除相应的角色功能点关联
	 * @param id
	 */
	public void delRelByFuncPointId(String id) {
		// Takes a function point id, not a role id, and removes every role link to that function
		// point.
		entityDao.delete(RoleFuncPointEntity.class, id, "platform.roleFuncPoint.delRelByFuncPointId");
		// 系统日志
		logger.log(SysLogger.OPTTYPE_DELETE, optObj, null, "删除角色与功能点关系[funcPointId:{0}]", id);
	}

	/**
	 * 根据功能点id，删除相应的角色和操作权限关联
	 * @param id
	 */
	public void delOptAuthRelByFuncPointId(String id) {
		// Also keyed by function point id; it clears the operation-right links that roles hold for
		// that function point.
		entityDao.delete(RoleOptAuthEntity.class, id, "platform.roleOptAuth.delOptAuthRelByFuncPointId");
		// 系统日志
		logger.log(SysLogger.OPTTYPE_DELETE, optObj, null, "删除角色与操作权限关系[funcPointId:{0}]", id);
	}

	/**
	 * 导出角色权限
	 * @param ids
	 * @throws IOException
	 */
	public void export(String ids) throws IOException {
		// Each id is loaded with its function points and operation rights, the same two
		// collections saveWithRel walks on import.
		List<RoleEntity> roles = new ArrayList<RoleEntity>();
		String[] idList = ids.split(",");
		for (String id : idList) {
			roles.add(findWithRelBy(id));

		}
		ModelExchangeFactory.createFactory().add(RoleEntity.class, roles).download();
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, idList, "导出角色及其关系");
	}

	/**
	 * 导入角色及其关联
	 * @param file
	 * @throws IOException
	 */
	public void importData(MultipartFile file) throws IOException {
		// new String(byte[]) decodes the upload with the platform default charset.
		String data = new String(file.getBytes());
		// A file may hold several exchange beans; each is deserialized as RoleEntity, and every
		// role is saved with its links.
		List<ModelExchangeBean> exchangeBeans = ModelExchangeFactory.createFactory().parse(data);
		for (ModelExchangeBean exchangeBean : exchangeBeans) {
			List<RoleEntity> roles = exchangeBean.deserialize(RoleEntity.class);
			for (RoleEntity role : roles) {
				saveWithRel(role);
			}
		}
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, data, "导入角色及其关系");
	}

	/**
	 * 保存包含关联的数据(入库之前调用) 1.保存功能点 2.保存功能点与角色的关系 3.保存操作权限与角色关系
	 * @param role
	 */
	private void saveWithRel(RoleEntity role) {
		// 1.保存主表
		entityDao.save(role, false, true);

		// 2.保存功能点及其关系
		for (FuncPointEntity funcPointEntity : role.getFuncPoints()) {
			// The role row is saved first, so role.getId() is available here. Each function point
			// is saved with its own relations through FuncPointService and then linked to the role
			// by setInToRole.
			funcPointService.saveWithRel(funcPointEntity);
			funcPointService.setInToRole(funcPointEntity.getId(), role.getId());
		}
		// 3.保存操作权限关系
		for (RoleOptAuthEntity roleOptAuthEntity : role.getRoleOptAuths()) {
			// Operation-right links are saved as deserialized, with the same save flags as the
			// role.
			entityDao.save(roleOptAuthEntity, false, true);
		}
	}

	/**
	 * 加载默认的角色信息
	 * @return
	 */
	public List<RoleEntity> loadDefaultRoles() {
		// No parameter object is passed; the statement alone selects the default roles.
		return entityDao.select(RoleEntity.class, null, "platform.role.selectDefaultRoles");
	}

	/**
	 * 根据角色id加载角色定义，包含功能点以及权限定义
	 * @param id
	 */
	private RoleEntity findWithRelBy(String id) {
		// Loads the role, then attaches function points from FuncPointService and operation rights
		// from queryRoleOptAuthsByRoleId.
		RoleEntity role = entityDao.selectById(RoleEntity.class, id);
		role.setFuncPoints(funcPointService.loadByRoleId(id));
		role.setRoleOptAuths(queryRoleOptAuthsByRoleId(id));
		return role;

	}

	/**
	 * 通过角色id查询角色操作权限信息
	 * @param id
	 * @return
	 */
	private List<RoleOptAuthEntity> queryRoleOptAuthsByRoleId(String id) {
		return entityDao.select(RoleOptAuthEntity.class, id, "platform.roleOptAuth.selectRoleOptAuthsByRoleId");
	}

}
