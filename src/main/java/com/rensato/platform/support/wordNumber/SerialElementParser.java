/*
 * Produces the serial-number part of a word number, with type value 2. The element's reg JSON
 * names a reference type (refer, default 1) and a digit pattern (d, default "0000"), and
 * getReferValue turns the reference type into a value. One counter row is looked up per element id
 * and reference value, so each distinct value counts on its own. parse creates the row at 1 when
 * it is missing, asks the DAO to increment it and formats the serial. loadCurrentSerial reads the
 * same row, resetSerial sets it, and onDelete removes the element's rows.
 */
package com.rensato.platform.support.wordNumber;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.JsonUtils;
import com.rensato.platform.model.WordNumberElementEntity;
import com.rensato.platform.model.WordNumberSerialEntity;
import com.rensato.platform.support.security.UserUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("serialElementParser")
public class SerialElementParser implements WordNumberElementParser {

	public static final String KEY = "SERIAL_PARAM";

	@Autowired
	private EntityDao entityDao;

	public int getTypeVal() {
		return 2;// 流水号严格为2
	}
	/**
	 * 根据reg中的refer（参考值类型）和d（数字格式）生成流水号
	 */
	public String parse(WordNumberElementEntity wordNumberElementEntity, Map<String, String> paramMaps) {
		Map<String, Object> mapJson = JsonUtils.converMapFromJson(wordNumberElementEntity.getReg());
		WordNumberSerialEntity wordNumberSerial = null;
		int refer = 1;// 默认参考值类型：文号
		String pattern = "0000";// 默认数字格式
		Object obj = mapJson.get("refer");
		if (obj != null) {
			String referStr = String.valueOf(obj);
			// A refer value that is not an integer makes Integer.valueOf throw
			// NumberFormatException.
			refer = Integer.valueOf(referStr);
		}
		obj = mapJson.get("d");
		if (obj != null) {
			pattern = String.valueOf(obj);
		}
		String referValue = getReferValue(refer, wordNumberElementEntity, paramMaps);
		// A reference type outside 1 to 7, or refer 7 without SERIAL_PARAM, leaves the value empty
		// or null, so the returned text is a message rather than a serial.
		if (referValue == null || referValue.equals("")) {
			return "生成序列的参考值不存在";
		}
		// Interning makes equal ids share one String object, so calls for the same element in this
		// JVM run the read, insert and increment one at a time.
		synchronized (wordNumberElementEntity.getId().intern()) {// 以文号要素的id作为锁对象
			Map<String, String> temp = new HashMap<String, String>();
			temp.put("wnElementId", wordNumberElementEntity.getId());
			temp.put("referValue", referValue);
			wordNumberSerial = entityDao.selectOne(WordNumberSerialEntity.class, temp,
					"platform.wordNumberSerial.loadSerial");
			if (wordNumberSerial == null) {
				wordNumberSerial = new WordNumberSerialEntity();
				wordNumberSerial.setWnElementId(wordNumberElementEntity.getId());
				wordNumberSerial.setReferValue(referValue);
				wordNumberSerial.setSerial(1L);
				entityDao.save(wordNumberSerial);
			}
			// With pattern "0000", max is 9999; a stored serial of 9999 gives 10000, which is
			// above max, so the message is returned and no increment is issued.
			double max = Math.pow(10, pattern.length()) - 1;
			if (max < wordNumberSerial.getSerial() + 1L) {
				return "序列已用完";
			}
			// 更新序列号
			entityDao.updateByStatment(WordNumberSerialEntity.class, wordNumberSerial,
					"platform.wordNumberSerial.updateSerialAdd");
			// DecimalFormat pads with the pattern's zeros, so serial 7 with "0000" becomes "0007".
			return new DecimalFormat(pattern).format(wordNumberSerial.getSerial());
		}
	}

	public String getTypeName() {
		return "流水号";
	}

	public void prepare(WordNumberElementEntity wordNumberElementEntity) {

	}

	/**
	 * 获取参考值
	 */
	public String getReferValue(int refer, WordNumberElementEntity wordNumberElementEntity, Map<String, String> paramMaps) {
		// Every reference type except 1 and 7 prefers a non-empty parameter and falls back to the
		// current user or the current date. Types 5 and 6 fall back to the year as yyyy and to the
		// year and month as yyyyMM, so a new year or month starts a new counter row at 1.
		String referValue = "";
		if (refer == 1) {// 文号
			referValue = wordNumberElementEntity.getWnId();
		} else if (refer == 2) {// 用户
			if (paramMaps != null) {
				referValue = paramMaps.get("USER_PARAM");
				if (referValue != null && !referValue.equals("")) {
					return referValue;
				}
			}
			referValue = UserUtils.getCurrendUser().getId();
		} else if (refer == 3) {// 组织机构代码
			if (paramMaps != null) {
				referValue = paramMaps.get(OrgElementParser.KEY);// 取出参数
				if (referValue != null && !referValue.equals("")) {
					return referValue;
				}
			}
			referValue = UserUtils.getCurrendUser().getBureauOrg().getCode();// 取出当前登录用户的中的组织机构代码

		} else if (refer == 4) {// 取出REGION_PARAM对应的值
			if (paramMaps != null) {
				referValue = paramMaps.get(RegionElementParser.KEY);// 取出参数
				if (referValue != null && !referValue.equals("")) {
					return referValue;
				}
			}
			referValue = UserUtils.getCurrendUser().getBureauOrg().getAdminDivCode();
		} else if (refer == 5) {// 取出YEAR_PARAM对应的值
			if (paramMaps != null) {
				referValue = paramMaps.get("YEAR_PARAM");// 取出参数
				if (referValue != null && !referValue.equals("")) {
					return referValue;
				}
			}
			referValue = DateFormatUtils.format(Calendar.getInstance(), "yyyy");
		} else if (refer == 6) {// 取出YM_PARAM对应的值
			if (paramMaps != null) {
				referValue = paramMaps.get("YM_PARAM");// 取出参数
				if (referValue != null && !referValue.equals("")) {
					return referValue;
				}
			}
			referValue = DateFormatUtils.format(Calendar.getInstance(), "yyyyMM");
		} else if (refer == 7) {// 取出SERIAL_PARAM对应的值
			if (paramMaps != null) {
				referValue = paramMaps.get(KEY);// 取出参数
			}
		}
		return referValue;
	}

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public void onDelete(WordNumberElementEntity wordNumberElement) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("wnElementId", wordNumberElement.getId());
		// Passes only the element id, so the deleteSerial statement is not limited to one
		// reference value.
		entityDao.delete(WordNumberSerialEntity.class, params, "platform.wordNumberSerial.deleteSerial");
	}

	/**
	 * 加载当前的序列，通过文号要素和参数对象
	 */
	public WordNumberSerialEntity loadCurrentSerial(WordNumberElementEntity wordNumberElement, Map<String, String> paramMaps) {
		Map<String, Object> mapJson = JsonUtils.converMapFromJson(wordNumberElement.getReg());
		int refer = 1;// 默认参考值类型：文号
		Object obj = mapJson.get("refer");
		if (obj != null) {
			String referStr = String.valueOf(obj);
			refer = Integer.valueOf(referStr);
		}
		String referValue = getReferValue(refer, wordNumberElement, paramMaps);
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("wnElementId", wordNumberElement.getId());
		temp.put("referValue", referValue);
		// Reads without the lock that parse takes and creates no row when none exists yet.
		return entityDao.selectOne(WordNumberSerialEntity.class, temp,
				"platform.wordNumberSerial.loadSerial");
	}

	/**
	 * 重置序列号
	 */
	public void resetSerial(WordNumberElementEntity wordNumberElement, long serial, Map<String, String> paramMaps) {
		Map<String, Object> mapJson = JsonUtils.converMapFromJson(wordNumberElement.getReg());
		int refer = 1;// 默认参考值类型：文号
		Object obj = mapJson.get("refer");
		if (obj != null) {
			String referStr = String.valueOf(obj);
			refer = Integer.valueOf(referStr);
		}
		String referValue = getReferValue(refer, wordNumberElement, paramMaps);
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("wnElementId", wordNumberElement.getId());
		temp.put("referValue", referValue);
		temp.put("serial", serial);
		// The reference value is derived exactly as in parse, so the reset targets the row that
		// parse would increment for the same parameters.
		entityDao.updateByStatment(WordNumberSerialEntity.class, temp, "platform.wordNumberSerial.updateSerial");
	}
}
