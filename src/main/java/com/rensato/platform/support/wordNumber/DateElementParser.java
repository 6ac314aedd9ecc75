package com.rensato.platform.support.wordNumber;

import com.rensato.platform.model.WordNumberElementEntity;

import java.util.Calendar;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.stereotype.Service;

@Service("dateElementParser")
public class DateElementParser implements WordNumberElementParser{
	
	public int getTypeVal() {
		return 3;//日期严格为3
	}
	
	public String getTypeName() {
		return "日期";
	}
	/**
	 * 日期的写法（格式化），引用第三方类org.apache.commons.lang3.time.DateFormatUtils.format(Calendar.getInstance(), dateStr);
	 * dateStr的写法参照jdk的SimpleDateFormat的写法
	 */
	public String parse(WordNumberElementEntity wordNumberElementEntity,Map<String, String> paramMaps) {
		// Reg holds a date pattern applied to the current time; for example "yyyyMM" gives year
		// and month as six digits. An invalid pattern fails the parse instead of giving null.
		String date = null;
		try {
			date = DateFormatUtils.format(Calendar.getInstance(), wordNumberElementEntity.getReg());
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("日期格式不正确：" + wordNumberElementEntity.getReg(), e);
		}
		return date;
	}

	public void prepare(WordNumberElementEntity wordNumberElementEntity) {
		
	}

	public void onDelete(WordNumberElementEntity wordNumberElement) {
		
	}

}
