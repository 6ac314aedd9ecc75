/*
 * Spring service that stores uploaded attachments either as byte rows in the database or as files
 * under a web directory, chosen by each entity's storage type. It later streams attachments back
 * or deletes them. upload checks the extension, reads the bytes and records their MD5, then sends
 * a new or existing attachment to a database or file writer; download and delete choose their path
 * by the same type. File paths are resolved through the servlet context, and new files must land
 * under getLimitedFilePath. Attachments are grouped by attSetId for loading, committing and
 * deleting them as a batch.
 */
package com.rensato.platform.service;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.FileTypeFilter;
import com.rensato.core.utils.PropertyUtil;
import com.rensato.core.utils.RequestUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.AttachmentByteEntity;
import com.rensato.platform.model.AttachmentEntity;
import com.rensato.platform.support.AttachmentStorageType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/***********************************************************************
 * <pre>
 * OA系统 - 系统框架
 * Class: AttachmentService
 * 附件相关服务
 * 主要提供附件上传、下载、删除等功能
 * 存储类型：1 数据库，2 文件
 * </pre>
 ***********************************************************************/
@Service("attachmentService")
public class AttachmentService {

	/**
	 * 上传文件存放所在项目目录的相对路径
	 */
	private static final String defaultLimitedFilePath = "/upload";
	/**
	 * store到文件中存放的资源前缀，用于统一管理
	 */
	private static final String limitedFilePathProp = "platform.upload.limitedFilePath";

	/**
	 * 获取统一文件路径
	 * 
	 * @return
	 */
	public String getLimitedFilePath() {
		return PropertyUtil.getPropertyValue(limitedFilePathProp, defaultLimitedFilePath);
	}

	/**
	 * InputStream convert to byte[]
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public byte[] inputStreamToBytes(InputStream is) throws IOException {
		byte[] result = null;
		try {
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
			int readCount = 0;
			// Each read asks for at most 100 bytes into the 1024-byte buffer; the loop ends when
			// read returns 0 or -1.
			while ((readCount = is.read(buff, 0, 100)) > 0) {
				swapStream.write(buff, 0, readCount);
			}
			result = swapStream.toByteArray(); // result为转换之后的结果
			return result;
		} catch (IOException ex) {
			throw ex;
		} finally {
			// The stream passed in is always closed here, including the multipart stream that
			// upload passes in.
			if (is != null)
				is.close();
		}
	}

	public String inputStreamToString(InputStream in) throws IOException {
		// Uses the IOUtils conversion with the default charset and leaves the stream open for the
		// caller.
		return IOUtils.toString(in);
	}

	/**
	 * 上传附件
	 * 
	 * @param attachmentEntity
	 * @param filedata
	 * @throws IOException
	 */
	public void upload(AttachmentEntity attachmentEntity,
			MultipartFile filedata) throws IOException, Exception {
		// The extension check runs before any bytes are read, so a rejected type never reaches
		// storage.
		if (!FileTypeFilter.filter(getFileExt(attachmentEntity
				.getOriginalFileName()))) {
			throw new Exception("不允许上传该类型的文件!");
		}
		byte[] bytes = inputStreamToBytes(filedata.getInputStream());
		setFileMd5(attachmentEntity, bytes);
		// A non-blank id means an update: the name, storage address and type are copied from the
		// saved row, so the new bytes replace the old content in place.
		if (StringUtils.isNoneBlank(attachmentEntity.getId())) {// 更新
			AttachmentEntity oldAtt = findById(attachmentEntity.getId());
			// 下面seter属于不能更改的属性
			attachmentEntity
					.setOriginalFileName(oldAtt.getOriginalFileName());
			attachmentEntity.setStorageAddress(oldAtt.getStorageAddress());
			attachmentEntity.setStorageType(oldAtt.getStorageType());
			uploadForUpdate(attachmentEntity, bytes);
		} else {// 新增
			// A new attachment without a set id gets a fresh UUID as its own set.
			if (StringUtils.isBlank(attachmentEntity.getAttSetId())) {
				attachmentEntity.setAttSetId(UUID.randomUUID().toString());
			}
			upload(attachmentEntity, bytes);
		}
	}

	private void uploadForUpdate(AttachmentEntity attachmentEntity, byte[] bytes)
			throws Exception {
		// Storage types other than DATABASE and FILE fall through, so nothing is saved.
		switch (attachmentEntity.getStorageType()) {
		case AttachmentStorageType.DATABASE:
			updateAttachToDB(attachmentEntity, bytes);
			break;
		case AttachmentStorageType.FILE:
			updateAttachToFile(attachmentEntity, bytes);
			break;
		default:
			break;
		}
	}

	private void upload(AttachmentEntity attachmentEntity, byte[] bytes)
			throws Exception {
		switch (attachmentEntity.getStorageType()) {
		case AttachmentStorageType.DATABASE:
			uploadAttachToDB(attachmentEntity, bytes);
			break;
		case AttachmentStorageType.FILE:
			uploadAttachToFile(attachmentEntity, bytes);
			break;
		default:
			break;
		}
	}

	private String fileRename(AttachmentEntity attachment) {
		String originalFileName = attachment.getOriginalFileName();
		String fileExt = getFileExt(originalFileName);
		// Example: "report.pdf" becomes 32 hex characters from a UUID with its dashes removed,
		// plus ".pdf", so the stored name never reuses the user's file name.
		return UUID.randomUUID().toString().replace("-", "") + "." + fileExt;
	}

	/**
	 * 获取文件后缀名
	 * 
	 * @param fileName
	 * @return
	 */
	public String getFileExt(String fileName) {
		// Takes the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot gives
		// the whole name because lastIndexOf returns -1.
		return fileName.substring(fileName.lastIndexOf('.') + 1);
	}

	/**
	 * 获取文件MD5码
	 * <p/>
	 * 
	 * @param bytes
	 * @return
	 */
	private String getFileMd5(byte[] bytes) {
		return DigestUtils.md5Hex(bytes);
	}

	private void setFileMd5(AttachmentEntity attachment, byte[] bytes) {
		String md5 = getFileMd5(bytes);
		if (md5 != null) {
			attachment.setMd5(md5);
		}
	}

	private void uploadAttachToDB(AttachmentEntity attachment, byte[] bytes) {
		// The fixed storage address marks the row as stored in the database; the byte row is then
		// linked to it by the attachment's id.
		attachment.setStorageAddress("rensato_PF_ATTACHMENT_BYTE");
		entityDao.save(attachment);
		AttachmentByteEntity attachByte = new AttachmentByteEntity();
		attachByte.setAttachId(attachment.getId());
		attachByte.setData(bytes);
		entityDao.save(attachByte);
	}

	/**
	 * 附件保存到磁盘
	 * <p/>
	 * 
	 * @param attachment
	 * @param bytes
	 * @throws Exception
	 */
	private void uploadAttachToFile(AttachmentEntity attachment, byte[] bytes)
			throws Exception {
		String randomName = fileRename(attachment);
		// The path is the limited path, the entity's storage address, a yyyyMM folder for the
		// current month, then the random name; getStorageAddress first sets a blank storage
		// address to "/upload".
		String storageAddress = getStorageAddress(attachment) + randomName;
		String path = RequestUtils.getServletContext().getRealPath(storageAddress);
		File savefile = new File(path);
		// The check runs before anything is saved, so a path outside the limit leaves neither a
		// row nor a file.
		if (!isInLimitedFilePath(savefile)) {
			throw new Exception("附件存储路径不正确!");
		}
		// The web-relative address is saved instead of the real disk path, so later reads resolve
		// it again through the servlet context.
		attachment.setStorageAddress(storageAddress);
		entityDao.save(attachment);
		if (!savefile.getParentFile().exists()) {
			savefile.getParentFile().mkdirs();
		}
		FileUtils.writeByteArrayToFile(savefile, bytes);
	}

	/**
	 * 判断文件是否位于统一文件路径之下
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	private boolean isInLimitedFilePath(File file) throws IOException {
		// getRealPath returns null when the path cannot be mapped to disk, and that case counts as
		// outside the limit.
		String basePath = RequestUtils.getServletContext().getRealPath(getLimitedFilePath());
		if (basePath == null) {
			return false;
		}
		File baseDir = new File(basePath).getCanonicalFile();
		File target = file.getCanonicalFile();
		// Canonical forms resolve ".." and links, and Path.startsWith compares whole name
		// segments, so "/upload2/x" is not inside "/upload".
		return target.toPath().startsWith(baseDir.toPath());
	}

	private void updateAttachToDB(AttachmentEntity attachment, byte[] bytes) {
		attachment.setStorageAddress("rensato_PF_ATTACHMENT_BYTE");
		entityDao.save(attachment);
		// Reuses the byte row found by attachment id, so the old data is overwritten instead of a
		// second row being added.
		AttachmentByteEntity attachByte = entityDao.selectOne(
				AttachmentByteEntity.class, attachment.getId(),
				"platform.attachmentByte.selectBaseByAttId");
		attachByte.setData(bytes);
		entityDao.save(attachByte);
	}

	private void updateAttachToFile(AttachmentEntity attachment, byte[] bytes)
			throws Exception {
		// The saved address is reused, so the new content replaces the file at the same path.
		entityDao.save(attachment);
		String path = RequestUtils.getServletContext()
				.getRealPath(attachment.getStorageAddress());
		File savefile = new File(path);
		if (!savefile.getParentFile().exists()) {
			savefile.getParentFile().mkdirs();
		}
		// 先删除，再上传
		FileUtils.deleteQuietly(savefile);
		FileUtils.writeByteArrayToFile(savefile, bytes);
	}

	private String getStorageAddress(AttachmentEntity attachment) {
		String date = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance()
				.getTime());
		if (StringUtils.isBlank(attachment.getStorageAddress())) {
			attachment.setStorageAddress(defaultLimitedFilePath);
		}
		// Example: with limited path "/upload" and a blank address, the result is
		// "/upload/upload/" followed by the yyyyMM folder and a slash.
		return getLimitedFilePath() + attachment.getStorageAddress() + "/" + date + "/";
	}

	@Autowired
	private EntityDao entityDao;

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public void download(String id) throws IOException {
		AttachmentEntity att = findById(id);
		// An unknown storage type writes nothing to the response.
		switch (att.getStorageType()) {
		case AttachmentStorageType.DATABASE:
			downloadAttachFromDB(att);
			break;
		case AttachmentStorageType.FILE:
			downloadAttachFromFile(att);
			break;
		default:
			break;
		}
	}

	public AttachmentEntity findById(String id) {
		return entityDao.selectById(AttachmentEntity.class, id);
	}

	private void downloadAttachFromDB(AttachmentEntity att) throws IOException {
		AttachmentByteEntity attByte = entityDao.selectOne(
				AttachmentByteEntity.class, att.getId(), "platform.attachmentByte.selectBaseByAttId");
		InputStream in = new ByteArrayInputStream(attByte.getData());
		download(in, att.getOriginalFileName());
	}

	private void downloadAttachFromFile(AttachmentEntity att)
			throws IOException {
		String storageAddress = att.getStorageAddress();
		File file = new File(
				RequestUtils.getServletContext().getRealPath(storageAddress));

		// A missing file writes nothing to the response and raises no error.
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			download(in, att.getOriginalFileName());
		}
	}

	/**
	 * 通过流的方式下载
	 * <p/>
	 * 
	 * @param in
	 * @param originalFileName
	 * @throws IOException
	 */
	public void download(InputStream in, String originalFileName)
			throws IOException {
		HttpServletResponse response = RequestUtils.getServletResponse();
		OutputStream out = null;
		try {
			// reset clears headers and any buffered output before the download headers are set.
			response.reset();
			response.setContentType("application/octet-stream;charset=UTF-8;");
			// URLEncoder turns spaces into "+", so a name such as "a b.txt" arrives as "a+b.txt".
			response.setHeader("Content-Disposition", "attachment;filename="
					+ URLEncoder.encode(originalFileName, "UTF-8"));
			int i = -1;
			out = response.getOutputStream();
			while ((i = in.read()) != -1) {
				out.write(i);
			}
		} catch (IOException ex) {
			throw ex;
		} finally {
			// The nested finally closes the input even when flushing or closing the output throws.
			try {
				out.flush();
				out.close();
			} finally {
				in.close();
			}
		}
	}

	/**
	 * 得到所有该集合下的附件
	 * 
	 * @param setId
	 * @return
	 */
	public List<AttachmentEntity> loadByAttSetId(String setId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("attSetId", setId);
		return entityDao.select(AttachmentEntity.class, params,
				"platform.attachment.selectByAttSetId");
	}

	/**
	 * 转为正式附件
	 * <p/>
	 * 
	 * @param ids
	 */
	public void commitAtts(String[] ids) {
		Map<String, String> params = new HashMap<String, String>();
		for (String id : ids) {
			params.put("id", id);
			entityDao.updateByStatment(AttachmentEntity.class, params,
					"platform.attachment.updateAttTempState");
		}
	}

	/**
	 * 转为正式附件
	 * <p/>
	 * 
	 * @param attSetId
	 */
	public void commitByAttSetId(String attSetId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("attSetId", attSetId);
		entityDao.updateByStatment(AttachmentEntity.class, params,
				"platform.attachment.updateTempStateByAttSetId");
	}

	public ResultData deleteAtt(String id) {
		AttachmentEntity att = findById(id);
		deleteAtt(att);
		return ResultData.SUCCESS();
	}

	private void deleteAtt(AttachmentEntity att) {
		switch (att.getStorageType()) {
		case AttachmentStorageType.DATABASE:
			delFromDB(att);
			break;
		case AttachmentStorageType.FILE:
			delFromFile(att);
			break;
		default:
			break;
		}
	}

	private void delFromFile(AttachmentEntity att) {
		String storageAddress = att.getStorageAddress();
		File file = new File(
				RequestUtils.getServletContext().getRealPath(storageAddress));
		if (file.exists()) {
			// The file is removed before the row, and a missing file does not stop the row from
			// being deleted.
			FileUtils.deleteQuietly(file);
		}
		entityDao.deleteById(AttachmentEntity.class, att.getId());
	}

	private void delFromDB(AttachmentEntity att) {
		// The byte row is removed through a named statement keyed by attachment id, then the
		// attachment row is removed by id.
		entityDao.delete(AttachmentEntity.class, att.getId(),
				"platform.attachment.deleteByteByAttId");
		entityDao.deleteById(AttachmentEntity.class, att.getId());
	}

	public ResultData deleteByAttSetId(String attSetId) {
		List<AttachmentEntity> list = loadByAttSetId(attSetId);
		// Each attachment in the set is deleted according to its own storage type; an empty set
		// deletes nothing.
		for (AttachmentEntity att : list) {
			deleteAtt(att);
		}
		return ResultData.SUCCESS();
	}

}// end of class
