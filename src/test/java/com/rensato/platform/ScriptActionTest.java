/*
 * Runs Groovy source through parseGroovyScript as admin. The script sees a map and the current
 * user, and the last expression's value comes back in obj; a script that does not parse answers
 * success false.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;

public class ScriptActionTest extends WebTestBase {

	@Test
	public void scriptRunsWithTheCurrentUserAndReturnsItsResult() throws Exception {
		// 40 + 2 is stored under n and read back as map.n, then joined to admin's loginName:
		// admin:42.
		JSONObject res = json(call("/scriptAction/parseGroovyScript", "script", "map.put('n', 40 + 2); user.loginName + ':' + map.n"));
		assertEquals("admin:42", res.getString("obj"));
	}

	@Test
	public void brokenScriptAnswersFailure() throws Exception {
		assertFalse(json(call("/scriptAction/parseGroovyScript", "script", "1 +")).getBooleanValue("success"));
	}
}
