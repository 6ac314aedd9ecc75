/*
 * Spring service for administrative division records that hands persistence to EntityDao by entity
 * class, id or named SQL statement. save fills in a missing pinyin from the name before writing,
 * and save and delete each write an operation log entry through SysLogger. queryTreeNode can find
 * the parent by code through findByCode. seqNodes rewrites sibling order from a comma-separated id
 * list.
 */
package com.rensato.platform.service;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.AdminDivEntity;
import com.rensato.platform.support.log.SysLogger;
import com.rensato.platform.support.log.SysLoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/***********************************************************************
 * <pre>
 * OA系统 - 系统框架
 * Class: AdminDivService
 * 行政区划 服务类
 * </pre>
 ***********************************************************************/
@Service("adminDivService")
public class AdminDivService {
	SysLogger logger = SysLoggerFactory.getLogger(AdminDivService.class);

	/**
	 * 操作对象
	 */
	private static String optObj = "行政区划";
	@Autowired
	private EntityDao entityDao;

	/**
	 * 保存行政区划
	 * <p/>
	 * 拼音为空时根据名称生成拼音。
	 */
	public void save(AdminDivEntity entity) {
		if (StringUtils.isBlank(entity.getPinyin())) {
			// Converts the whole name with no separator and no tone marks, so the pinyin is one
			// unbroken run of letters.
			entity.setPinyin(PinyinHelper.convertToPinyinString(entity.getName(), "", PinyinFormat.WITHOUT_TONE));
		}
		entityDao.save(entity);
		logger.log(SysLogger.OPTTYPE_TRANSACTION, optObj, null, "添加或保存行政区划信息[id:{0}]", new Object[] { entity.getId() });
	}

	/**
	 * 查询行政区划
	 * 
	 * @param id
	 * @return
	 */
	public AdminDivEntity findById(String id) {
		return entityDao.selectById(AdminDivEntity.class, id);
	}
	
	/**
	 * 根据code查询行政区划信息
	 * @param code
	 * @return
	 */
	public AdminDivEntity findByCode(String code){
		return entityDao.selectOne(AdminDivEntity.class, code, "platform.adminDiv.selectByCode");
	}

	/**
	 * 查询下级节点行政区划
	 * 
	 * @param pid
	 * @return
	 */
	public List<AdminDivEntity> queryTreeNode(String pid,String pcode) {
		AdminDivEntity adminDiv;
		// A blank pid or "-1" together with a non-blank pcode means the parent is looked up by
		// code; otherwise the given pid is used and pcode is ignored.
		if((StringUtils.isBlank(pid)||pid.equals("-1"))&&StringUtils.isNoneBlank(pcode)){
			adminDiv = findByCode(pcode);
			// An unknown code leaves pid null, and that null is passed to the statement as it is.
			pid = adminDiv == null ? null : adminDiv.getId();// 编码不存在时没有下级
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", pid);
		return entityDao.select(AdminDivEntity.class, params, "platform.adminDiv.selectTreeNode");
	}

	/**
	 * 删除行政区划
	 * 
	 * @param id
	 */
	public void delById(String id) {
		entityDao.deleteById(AdminDivEntity.class, id);
		logger.log(SysLogger.OPTTYPE_DELETE, optObj, null, "删除行政区划信息[id:{0}]", new Object[] { id });
	}

	/**
	 * 删除指定的行政区划
	 * 
	 * @param ids
	 */
	public void delByIds(String[] ids) {
		for (String id : ids) {
			// Each id goes through delById, so each deletion writes its own log entry.
			delById(id);
		}
	}

	/**
	 * 节点同级顺序排序
	 * 
	 * @param ids
	 * @return
	 */
	public ResultData seqNodes(String pid, String ids) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Positions start at 1: pid "p" with ids "a,b,c" runs the update three times with seqNum
		// 1, 2 and 3; the map is reused, so only id and seqNum change between runs.
		String[] idList = ids.split(",");
		param.put("pid", pid);
		int i = 1;
		for (String id : idList) {
			param.put("id", id);
			param.put("seqNum", i++);
			entityDao.updateByStatment(AdminDivEntity.class, param, "platform.adminDiv.updateSeq");
		}
		return ResultData.SUCCESS();
	}

	public List<AdminDivEntity> queryByCodes(String codes) {
		if (StringUtils.isNoneBlank(codes)) {
			String[] codeList = codes.split(",");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("codeList", codeList);
			return entityDao.select(AdminDivEntity.class, map, "platform.adminDiv.selectByCodes");
		}
		// A blank codes string returns null, not an empty list.
		return null;
	}

}
