/*
 * Tests upload, replacement, download, listing and deletion of attachments for storage types 1 and
 * 2. It also checks that type-2 files land under the redirected upload path and that disallowed
 * extensions are refused. The upload path property is swapped before each test and restored after
 * it, so the change made through PropertyUtil does not last beyond the test.
 */
package com.rensato.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rensato.WebTestBase;
import com.rensato.core.utils.PropertyUtil;

public class AttachmentActionTest extends WebTestBase {

	/**
	 * Property key that holds the directory for file-stored attachments.
	 */
	private static final String PATH_PROP = "platform.upload.limitedFilePath";
	/**
	 * Value saved before each test so that restorePath can put it back.
	 */
	private String configuredPath;

	/** files of the tests go under target/ rather than under the webapp folder the test context serves */
	@Before
	public void uploadUnderTarget() throws Exception {
		configuredPath = PropertyUtil.getPropertyValue(PATH_PROP, null);
		// The path is resolved against the served webapp folder, and the check at the file test
		// proves it ends up under target/test-upload.
		PropertyUtil.getProperties().setProperty(PATH_PROP, "/../../../target/test-upload");
	}

	@After
	public void restorePath() throws Exception {
		PropertyUtil.getProperties().setProperty(PATH_PROP, configuredPath);
	}

	/**
	 * Sends the file in part filedata with params read as name/value pairs, as admin, and parses
	 * the JSON reply; a trailing param without a value is skipped by the loop bound.
	 */
	private JSONObject upload(String url, String name, String text, String... params) throws Exception {
		MockMultipartHttpServletRequestBuilder b = multipart(url)
				.file(new MockMultipartFile("filedata", name, "text/plain", text.getBytes(StandardCharsets.UTF_8)));
		for (int i = 0; i + 1 < params.length; i += 2) {
			b.param(params[i], params[i + 1]);
		}
		return json(mvc.perform(b.cookie(admin)).andReturn().getResponse().getContentAsString());
	}

	/**
	 * The body is decoded as UTF-8 so that the non-ASCII file content compares equal.
	 */
	private String download(String id) throws Exception {
		return mvc.perform(as(admin, "/attachmentAction/download", "id", id)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	/**
	 * One attachment set per storage type keeps the listings of the two runs apart.
	 */
	private void uploadReplaceDownloadDelete(String storageType) throws Exception {
		String set = "T_SET_" + storageType;
		JSONObject res = upload("/attachmentAction/upload", "说明.txt", "第一版", "storageType", storageType, "attSetId", set);
		assertTrue(res.toString(), res.getBooleanValue("success"));
		String id = res.getJSONObject("obj").getString("id");
		assertEquals("第一版", download(id));
		// save with the same id replaces the content, while the listing still shows the first
		// upload's originalFileName.
		res = upload("/attachmentAction/save", "新.txt", "第二版", "id", id, "storageType", storageType, "attSetId", set);
		assertTrue(res.toString(), res.getBooleanValue("success"));
		assertEquals("第二版", download(id));
		assertEquals("说明.txt", JSON.parseArray(call("/attachmentAction/loadByAttSetId", "setId", set)).getJSONObject(0).getString("originalFileName"));
		assertTrue(json(call("/attachmentAction/deleteAtt", "id", id)).getBooleanValue("success"));
		// After deleteAtt, the set lists as an empty JSON array.
		assertEquals("[]", call("/attachmentAction/loadByAttSetId", "setId", set));
	}

	@Test
	public void databaseStoredFile() throws Exception {
		uploadReplaceDownloadDelete("1");
	}

	@Test
	public void fileStoredFileLiesUnderTheConfiguredPath() throws Exception {
		JSONObject att = upload("/attachmentAction/upload", "a.txt", "内容", "storageType", "2", "attSetId", "T_SET_FILE").getJSONObject("obj");
		// storageAddress is mapped through the same servlet context, so the canonical-path check
		// shows the file really lies under the redirected folder.
		File file = new File(wac.getServletContext().getRealPath(att.getString("storageAddress")));
		assertTrue(file.getCanonicalPath().startsWith(new File("target/test-upload").getCanonicalPath()));
		assertTrue(file.isFile());
		uploadReplaceDownloadDelete("2");
		// deleteByAttSetId removes the stored file from disk as well as its row.
		assertTrue(json(call("/attachmentAction/deleteByAttSetId", "attSetId", "T_SET_FILE")).getBooleanValue("success"));
		assertFalse(file.exists());
	}

	@Test
	public void fileTypeNotAllowedIsRefused() throws Exception {
		// An exe name is refused with a message, and nothing is recorded in the set.
		JSONObject res = upload("/attachmentAction/upload", "run.exe", "MZ", "storageType", "1", "attSetId", "T_SET_EXE");
		assertFalse(res.getBooleanValue("success"));
		assertEquals("不允许上传该类型的文件!", res.getString("msg"));
		assertEquals("[]", call("/attachmentAction/loadByAttSetId", "setId", "T_SET_EXE"));
		// a fragment of an allowed type (doc, docx) is not that type
		assertFalse(upload("/attachmentAction/upload", "notes.do", "x", "storageType", "1", "attSetId", "T_SET_EXE").getBooleanValue("success"));
	}
}
