package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.rensato.WebTestBase;
import com.rensato.platform.model.OrgWordNumberEntity;
import com.rensato.platform.service.OrgWordNumberService;
import com.rensato.platform.service.WordNumberService;
import com.rensato.platform.support.security.Principal;

/** The generator's rules: WordNumberService.parse through the element parsers, serials and org rules. */
public class WordNumberServiceTest extends WebTestBase {

	private static final String YEAR = DateFormatUtils.format(Calendar.getInstance(), "yyyy");


	@Autowired
	private WordNumberService wordNumberService;

	@Autowired
	private OrgWordNumberService orgWordNumberService;

	@Autowired
	private SecurityManager securityManager;

	@Test
	public void eachElementTypeInOrder() throws Exception {
		rule("GEN_TYPES", "1:文", "3:yyyy", "4:", "5:", "6:{\"key\":\"K\"}");
		assertEquals("文" + YEAR + "330100ORGXkv", parse("GEN_TYPES", "REGION_PARAM", "330100", "ORG_PARAM", "ORGX", "K", "kv"));
		rule("GEN_ORG", "5:");
		assertEquals("ROOT", asAdmin(() -> parse("GEN_ORG", "key", "GEN_ORG"))); // the admin's bureau org code
		assertEquals("该序列不存在", parse("GEN_NONE"));
	}

	@Test
	public void serialIncreasesUntilItRunsOut() throws Exception {
		String e = rule("GEN_SERIAL", "1:S", "2:{\"d\":\"00\"}")[1];
		assertEquals("S01", parse("GEN_SERIAL"));
		assertEquals("S02", parse("GEN_SERIAL"));
		wordNumberService.resetSerial(wordNumberService.findWordNumberEleById(e), 100, null);
		assertEquals("S序列已用完", parse("GEN_SERIAL"));
	}

	@Test
	public void serialCountsPerReferenceValue() throws Exception {
		rule("GEN_YEAR", "2:{\"refer\":5,\"d\":\"0000\"}");
		assertEquals("0001", parse("GEN_YEAR", "YEAR_PARAM", "2001"));
		assertEquals("0002", parse("GEN_YEAR", "YEAR_PARAM", "2001"));
		assertEquals("0001", parse("GEN_YEAR", "YEAR_PARAM", "2002"));
		rule("GEN_REF7", "2:{\"refer\":7}");
		assertEquals("生成序列的参考值不存在", parse("GEN_REF7"));
	}

	@Test
	public void orgRuleOfTheSameCodeTakesPrecedence() throws Exception {
		rule("GEN_BYORG", "1:GLOBAL");
		OrgWordNumberEntity own = new OrgWordNumberEntity();
		own.setOrgId("ORG_ROOT");
		own.setCode("GEN_BYORG");
		orgWordNumberService.saveWordNum(own);
		element(own.getWordNumId(), "1:OWN", 1);
		assertEquals("OWN", asAdmin(() -> parse("GEN_BYORG", "byOrg", "true")));
		assertEquals("GLOBAL", asAdmin(() -> parse("GEN_BYORG")));
		rule("GEN_NOORG", "1:DEF");
		assertEquals("DEF", asAdmin(() -> parse("GEN_NOORG", "byOrg", "true")));
		assertEquals("该序列不存在", asAdmin(() -> parse("GEN_NOORG", "byOrg", "true", "byDef", "false")));
	}

	@Test
	public void projectCodeRuleNumbersProjects() throws Exception {
		String first = parse("PROJECT_CODE", "XMLB", "A", "CYLB", "B");
		assertTrue(first, first.matches("AB" + YEAR + "\\d{4}"));
		assertNotEquals(first, parse("PROJECT_CODE", "XMLB", "A", "CYLB", "B"));
	}

	/** a rule with elements "type:reg" in order; the element ids */
	private String[] rule(String code, String... elements) {
		jdbc.update("insert into PF_WORDNUMBER (ID, CODE, TITLE) values (?, ?, ?)", "WN_" + code, code, code);
		String[] ids = new String[elements.length];
		for (int i = 0; i < elements.length; i++) {
			ids[i] = element("WN_" + code, elements[i], i);
		}
		return ids;
	}

	private String element(String wnId, String typeReg, int sn) {
		String id = wnId + "_" + sn;
		jdbc.update("insert into PF_WORDNUMBERELEMENT (ID, WNID, TYPE, REG, SN) values (?, ?, ?, ?, ?)", id, wnId,
				Integer.valueOf(typeReg.substring(0, 1)), typeReg.substring(2), sn);
		return id;
	}

	private String parse(String key, String... params) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return wordNumberService.parse(key, map);
	}

	/** runs as the logged-in admin (its cached user holds the bureau org) */
	private <T> T asAdmin(Callable<T> call) throws Exception {
		Subject subject = new Subject.Builder(securityManager)
				.principals(new SimplePrincipalCollection(new Principal("1", "admin", "admin"), "test")).buildSubject();
		return subject.execute(call);
	}
}
