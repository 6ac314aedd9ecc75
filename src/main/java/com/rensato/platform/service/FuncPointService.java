/*
 * Manages function points, the permission targets that roles are granted. It offers paged queries,
 * saving and deleting, and linking points to roles through relation rows. It also exports a point
 * with its operation auths and buttons and imports it back. Deletion and role removal go through
 * RoleService, OptAuthService and OptBtnService before this class's own rows change. Every save or
 * delete writes a SysLogger entry after the database call returns. Batch methods take ids as one
 * comma-separated string and handle each id in order.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.db.PageRequestInfo;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.FuncPointEntity;
import com.rensato.platform.model.OptAuthEntity;
import com.rensato.platform.model.OptBtnEntity;
import com.rensato.platform.model.RoleFuncPointEntity;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;
import com.rensato.platform.support.modelExchange.ModelExchangeBean;
import com.rensato.platform.support.modelExchange.ModelExchangeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("funcPointService")
public class FuncPointService {
	SysLogger logger = SysLoggerFactory.getLogger(FuncPointService.class);
	/**
	 * Fixed label passed as the operated-object argument of every log call in this class;
	 * MenuService passes the same label.
	 */
	private static String optObj = "菜单";

	@Autowired
	private EntityDao entityDao;

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public List<FuncPointEntity> queryFuncPoints(PageRequestInfo pageRequestInfo, String searchName, String searchUrl) {
		Map<String, Object> map = pageRequestInfo.getFilterRuleMap();
		// Filters come only from the page request's filter rule map, which goes with the page
		// request to the named paged statement.
		return entityDao.selectByPage(FuncPointEntity.class, map, "platform.funcPoint.selectFuncPoints",
				pageRequestInfo);
	}
	
	/**
	 * 本处服务层没有添加系统标识
	 * @param funcPointEntity
	 * @return
	 */
	public ResultData saveFuncPoint(FuncPointEntity funcPointEntity) {
		entityDao.save(funcPointEntity);
		// The id is read after save returns, so the log records whatever id the entity holds at
		// that point.
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null, "添加或保存功能点信息[id:{0}]", new Object[] { funcPointEntity.getId() });
		return ResultData.SUCCESS();
	}
	
	public ResultData delFuncPoint(String ids) {
		// A blank id string returns a failure result before any database call.
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE(), "需要删除的数据id不能为空");
		}
		// For example "a,b" yields two ids, each fully cascaded and deleted before the next is
		// started.
		String[] idList = ids.split(",");
		for(String id:idList){
			// Role relations, operation auths and buttons that refer to this id are removed before
			// the function point row itself.
			roleService.delRelByFuncPointId(id);
			optAuthService.delByFuncPointId(id);
			optBtnService.delByFuncPointId(id);
			entityDao.deleteById(FuncPointEntity.class, id);
			logger.log(SysLogger.OPTTYPE_DELETE, optObj, null, "删除功能点信息[id:{0}]", new Object[] { id });
		}
		return ResultData.SUCCESS();
	}

	public FuncPointEntity getFuncPoint(String id) {
		return entityDao.selectById(FuncPointEntity.class, id);
	}

	/**
	 * 查询角色已授予的功能点，并加载该角色下各功能点的授权操作
	 * 
	 * @param roleId
	 * @return List<FuncPointEntity>
	 */
	public List<FuncPointEntity> queryFuncPointsInRole(PageRequestInfo pageRequestInfo, String searchFuncPointName,
			String roleId) {
		// A blank roleId returns null rather than an empty list, so callers must check for null.
		if (StringUtils.isBlank(roleId)) {
			return null;
		}
		// Only roleId is passed as a filter here; the page request supplies just the paging.
		Map<String, Object> map = new HashMap<String, Object>() {
			{
				put("roleId", roleId);
			}
		};

		List<FuncPointEntity> funcPoints = entityDao.selectByPage(FuncPointEntity.class, map, "platform.funcPoint.selectFuncPointsInRole",
				pageRequestInfo);
		// One extra query runs for each point on the page, attaching only the operation auths this
		// role holds for that point.
		for (FuncPointEntity funcPoint : funcPoints) {
			funcPoint.setOptAuths(optAuthService.loadAuthsByFuntcPointInRole(funcPoint.getId(), roleId));
		}
		return funcPoints;
	}
	
	/**
	 * 本处服务层没有添加系统标识
	 * 查询角色未授予的功能点
	 * 
	 * @param roleId
	 * @return
	 */
	public List<FuncPointEntity> queryFuncPointsNotInRole(PageRequestInfo pageRequestInfo, String searchFuncPointName,
			String roleId) {
		if (StringUtils.isBlank(roleId)) {
			return null;
		}
		// roleId is added to the page's filter rules, so this query combines them, unlike the role
		// query above.
		Map<String, Object> map = pageRequestInfo.getFilterRuleMap();
		map.put("roleId", roleId);
		return entityDao.selectByPage(FuncPointEntity.class, map, "platform.funcPoint.selectFuncPointsNotInRole",
				pageRequestInfo);
	}

	/**
	 * 更新角色功能点关系表
	 * 
	 * @param ids
	 * @param roleId
	 * @return
	 */
	public ResultData setInToRole(String ids, String roleId) {
		String idList[] = ids.split(",");
		RoleFuncPointEntity roleFuncPointEntity = null;
		for (String id : idList) {
			roleFuncPointEntity = new RoleFuncPointEntity();
			roleFuncPointEntity.setFuncPointId(id);
			roleFuncPointEntity.setRoleId(roleId);

			// Counts existing relation rows with the same point and role pair; for "f1,f2" where
			// f1 is already linked, only f2 is saved and logged, so repeated calls add no
			// duplicate rows.
			int count = entityDao.selectForInt(RoleFuncPointEntity.class, roleFuncPointEntity,
					"platform.roleFuncPoint.selectTheSameCount");
			if (count > 0) {
				continue;
			}

			entityDao.save(roleFuncPointEntity);
			logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null, "保存功能点与角色关系信息[id:{0},roleId:{1}]",
					new Object[] { id, roleId });
		}
		return ResultData.SUCCESS();
	}

	public ResultData removeFromRole(String ids, String roleId) {
		String idList[] = ids.split(",");
		RoleFuncPointEntity roleFuncPointEntity = null;
		for (String id : idList) {
			// 先移除该角色下 与该功能点相关的 授权操作
			optAuthService.removeFromRoleByFuncPointId(roleId, id);

			// A fresh relation object per id serves as the delete criteria: the point id plus the
			// role id.
			roleFuncPointEntity = new RoleFuncPointEntity();
			roleFuncPointEntity.setFuncPointId(id);
			roleFuncPointEntity.setRoleId(roleId);
			entityDao.delete(RoleFuncPointEntity.class, roleFuncPointEntity, "platform.roleFuncPoint.removeFromRole");

			logger.log(SysLogger.OPTTYPE_DELETE, optObj, null, "删除功能点与角色关系信息[id:{0},roleId:{1}]",
					new Object[] { id, roleId });
		}
		return ResultData.SUCCESS();
	}

	public OptAuthService getOptAuthService() {
		return optAuthService;
	}

	public void setOptAuthService(OptAuthService optAuthService) {
		this.optAuthService = optAuthService;
	}

	/**
	 * Collaborators used to cascade deletes and to load the buttons and operation auths attached
	 * to a point.
	 */
	@Autowired
	private RoleService roleService;

	@Autowired
	private OptBtnService optBtnService;

	@Autowired
	private OptAuthService optAuthService;

	/**
	 * 本处服务层没有添加系统标识
	 * 根据功能点id和用户id查询是否该功能点是否拥有操作权
	 * 
	 * @param id
	 * @param userId
	 * @return
	 */
	public boolean isAuthorized(String id, String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userId", userId);
		// True only when the count query returns a positive number; zero gives false.
		int size = entityDao.selectForInt(FuncPointEntity.class, params, "platform.funcPoint.selectIsAuthorized");
		if (size > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 导出功能点以及关系 id 功能点id
	 * 
	 * @throws IOException
	 */
	public void export(String ids) throws IOException {
		List<FuncPointEntity> funcPointList = new ArrayList<FuncPointEntity>();
		String idList[] = ids.split(",");
		for (String id : idList) {
			// Each id costs three queries: the point, its buttons and its operation auths.
			funcPointList.add(findWithRelById(id));
		}
		// All loaded points go out in one exchange under the FuncPointEntity type, and the
		// download is triggered from the factory.
		ModelExchangeFactory.createFactory().add(FuncPointEntity.class, funcPointList).download();

		// The id array itself is logged as the operation data.
		logger.log(SysLogger.OPTTYPE_TRANSFER, optObj, idList, "导出功能点及其关系信息");
	}

	/**
	 * 根据功能点ID查询出本身实体以及操作权和按钮权信息
	 * 
	 * @param id
	 */
	public FuncPointEntity findWithRelById(String id) {
		FuncPointEntity funcPoint = getFuncPoint(id);
		// Buttons and operation auths load by point id alone, not filtered by role.
		funcPoint.setOptBtns(optBtnService.loadOptBtns(id));
		funcPoint.setOptAuths(optAuthService.loadByFuncPointId(id));

		return funcPoint;
	}

	public void importData(MultipartFile file) throws IOException {
		// The bytes are decoded with the JVM's default charset.
		String data = new String(file.getBytes());
		List<ModelExchangeBean> exchangeBeans = ModelExchangeFactory.createFactory().parse(data);
		for (ModelExchangeBean exchangeBean : exchangeBeans) {
			// A parsed file may hold several beans; each one is deserialized as a list of function
			// points, and every point is saved with its relations.
			List<FuncPointEntity> list = exchangeBean.deserialize(FuncPointEntity.class);
			for (FuncPointEntity funcPoint : list) {
				saveWithRel(funcPoint);
			}
		}
		// The whole imported text is logged as the operation data.
		logger.log(SysLogger.OPTTYPE_TRANSFER, optObj, data, "导入功能点及其关系信息");
	}

	/**
	 * 本处服务层没有添加系统标识
	 * 保存一个功能点和他的关系信息：新增功能点；新增操作权；新增按钮权
	 * 
	 * @param funcPoint
	 */
	public void saveWithRel(FuncPointEntity funcPoint) {
		// The point is saved first, then each operation auth, then each button, all through the
		// same three-argument save call.
		entityDao.save(funcPoint, false, true);

		for (OptAuthEntity optAuth : funcPoint.getOptAuths()) {
			entityDao.save(optAuth, false, true);
		}

		for (OptBtnEntity optBtn : funcPoint.getOptBtns()) {
			entityDao.save(optBtn, false, true);
		}
	}

	/**
	 * 加载角色拥有的功能点列表
	 * 
	 * @param roleId
	 * @return
	 */
	public List<FuncPointEntity> loadByRoleId(String roleId) {
		Map<String, Object> map = new HashMap<String, Object>() {
			{
				put("roleId", roleId);
			}
		};
		// Uses the same statement as the role query above, but unpaged, so every point granted to
		// the role is returned.
		List<FuncPointEntity> funcPoints = entityDao.select(FuncPointEntity.class, map,
				"platform.funcPoint.selectFuncPointsInRole");
		// Unlike the paged role query, this attaches all buttons and all operation auths of each
		// point, at two extra queries per point.
		funcPoints.stream().forEach(funcPoint -> {
			funcPoint.setOptBtns(optBtnService.loadOptBtns(funcPoint.getId()));
			funcPoint.setOptAuths(optAuthService.loadByFuncPointId(funcPoint.getId()));
		});
		return funcPoints;
	}
	

}
