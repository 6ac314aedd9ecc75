/*
 * Handles attachment upload, replacement, download, listing and deletion under /attachmentAction,
 * delegating each to AttachmentService. Upload and save build an AttachmentEntity from the
 * multipart file's size, content type and original name plus the storage parameters, then hand it
 * and the file to the service. Those two write their result as HTML through
 * AjaxUtils.writeHtmlInfo rather than returning a body, so they return void, as does download,
 * which leaves the response to the service. The delete endpoints turn the service's ResultData, or
 * any exception, into JSON.
 */
package com.rensato.platform.controller;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.model.AttachmentEntity;
import com.rensato.platform.service.AttachmentService;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/attachmentAction")
public class AttachmentAction {

	/**
	 * Shared static logger; it is used only for the debug lines describing incoming files.
	 */
	static Logger logger = LoggerFactory.getLogger(AttachmentAction.class);
			
	@Autowired
	private AttachmentService attachmentService;
	
	/**
	 * 单独上传
	 *
	 * @param storageType
	 * @param storageAddress
	 * @param attSetId
	 * @param filedata
	 * @throws Exception 
	 */
	@RequestMapping("/upload")
	@ResponseBody
	public void upload(int storageType, String storageAddress,
			String attSetId,@RequestParam("filedata") MultipartFile filedata) throws Exception {
		// These log lines sit outside the try, and their string concatenation runs even when debug
		// logging is off. storageType is a primitive int, so a request without it fails in
		// Spring's argument binding before this method runs.
		logger.debug("文件长度: " + filedata.getSize());
		logger.debug("文件类型: " + filedata.getContentType());
		logger.debug("文件名称: " + filedata.getName());
		logger.debug("文件原名: " + filedata.getOriginalFilename());
		logger.debug("存储类型: " + storageType);
		try{
			AttachmentEntity attachmentEntity = new AttachmentEntity();
			attachmentEntity.setFileSize(filedata.getSize());
			attachmentEntity.setContentType(filedata.getContentType());
			attachmentEntity.setOriginalFileName(filedata.getOriginalFilename());
			attachmentEntity.setStorageType(storageType);
			attachmentEntity.setStorageAddress(storageAddress);
			attachmentEntity.setAttSetId(attSetId);
			// The service receives both the metadata entity and the raw file; on success the same
			// entity is sent back, including any fields the service filled in.
			attachmentService.upload(attachmentEntity, filedata);
			AjaxUtils.writeHtmlInfo(true, null, attachmentEntity,null);
		}catch(Exception ex){
			ex.printStackTrace();
			// Only the exception message reaches the client; the stack trace goes to standard
			// error.
			AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null,null);
		}
	}
	
	@RequestMapping("/save")
	@ResponseBody
	public void save(String id, int storageType, String storageAddress,
			String attSetId,@RequestParam("filedata") MultipartFile filedata) throws Exception {
		logger.debug("文件ID: " + id);
		logger.debug("文件长度: " + filedata.getSize());
		logger.debug("文件类型: " + filedata.getContentType());
		logger.debug("文件名称: " + filedata.getName());
		logger.debug("文件原名: " + filedata.getOriginalFilename());
		logger.debug("存储类型: " + storageType);
		try{
			AttachmentEntity attachmentEntity = new AttachmentEntity();
			// Identical to upload except that the request's id is set on the entity before the
			// same service upload call.
			attachmentEntity.setId(id);
			attachmentEntity.setFileSize(filedata.getSize());
			attachmentEntity.setContentType(filedata.getContentType());
			attachmentEntity.setOriginalFileName(filedata.getOriginalFilename());
			attachmentEntity.setStorageType(storageType);
			attachmentEntity.setStorageAddress(storageAddress);
			attachmentEntity.setAttSetId(attSetId);
			attachmentService.upload(attachmentEntity, filedata);
			AjaxUtils.writeHtmlInfo(true, null, attachmentEntity,null);
		}catch(Exception ex){
			ex.printStackTrace();
			AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null,null);
		}
	}

	@RequestMapping("/download")
	@ResponseBody
	public void download(String id) throws IOException {
		// Nothing is returned here; any response content comes from the service, and an
		// IOException propagates to Spring.
		this.attachmentService.download(id);
	}
	
	/**
	 * 通过附件组ID加载附件列表
	 *
	 * @param setId
	 * @return
	 */
	@RequestMapping("/loadByAttSetId")
	@ResponseBody
	public List<AttachmentEntity> loadByAttSetId(String setId) {
		return this.attachmentService.loadByAttSetId(setId);
	}
	
	/**
	 * 删除附件
	 *
	 * @param id
	 * @return
	 */
	@RequestMapping("/deleteAtt")
	@ResponseBody
	public Object deleteAtt(String id){
		try{
			// The service's own ResultData is passed through, so its success flag and message
			// decide the reply; exceptions become a JSON error instead.
			ResultData result = this.attachmentService.deleteAtt(id);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 根据附件组ID删除附件
	 *
	 * @param attSetId
	 * @return
	 */
	@RequestMapping("/deleteByAttSetId")
	@ResponseBody
	public Object deleteByAttSetId(String attSetId){
		try{
			// Same pattern as deleteAtt, keyed by the attachment set id instead of a single
			// attachment id.
			ResultData result = this.attachmentService.deleteByAttSetId(attSetId);
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * Getter and setter let the service be supplied without relying on field injection.
	 */
	public AttachmentService getAttachmentService() {
		return attachmentService;
	}

	public void setAttachmentService(AttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}
}
