/*
 * Saves an uploaded multipart file on local disk under upload/<current date>/ with a unique name
 * and records it in zen_file_upload. uploadFile builds the name, makes sure the folders exist and
 * writes the bytes. It then puts the saved path and original name into the check result and saves
 * a FileUpload row. Outcomes are reported through the check result rather than thrown.
 */
package org.velsavan.modules.fileupload.domain.service;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.frame.vendor.spring.springmvc.common.domain.service.BaseService;
import org.velsavan.modules.fileupload.domain.model.po.FileUpload;
import org.velsavan.modules.fileupload.domain.repository.FileUploadRepository;

//数据库表名：zen_file_upload 

@Service
@Transactional
public class FileUploadService extends BaseService<FileUpload> {
	
	private static final Logger log = LoggerFactory.getLogger(FileUploadService.class);

	/**
	 * If no repository bean exists, dao stays null and the save call fails inside the try. The
	 * upload is then reported as failed after the file has already been written.
	 */
	@Autowired(required=false) private FileUploadRepository dao;
	@Override
	public FileUploadRepository getDao() {
		return dao;
	}
 	 
 
	/**
	 * @param bussType 业务类型
	 */
	public CheckResult uploadFile(IOutResult or, CheckResult cr, MultipartFile file,String bussType) throws TransactionSystemException, CheckResultException {
		BufferedOutputStream stream = null;
		if (!file.isEmpty()) {
			try {
				log.debug(file.getOriginalFilename());
				String basePath = "upload";
				// 去掉原文件名中的路径分隔符，防止写到上传目录之外
				String fileName = UUID.randomUUID() + "_" + String.valueOf(file.getOriginalFilename()).replaceAll("[\\\\/]", "_");
				String folderPath = getFolderPath(basePath);
				String filePath = getFilePath(fileName, folderPath);
				File saveFile = getFile_WantToSave(basePath, folderPath, filePath);
				byte[] bytes = file.getBytes();
				stream = new BufferedOutputStream(new FileOutputStream(saveFile));
				stream.write(bytes);
				// Closing here flushes the buffered bytes before the path is reported as saved.
				stream.close();
				cr.setSuccess(true);
				cr.getOrNewDbs().set("saveFileUrl", saveFile.getPath());
				cr.getOrNewDbs().set("fileName_orig", file.getOriginalFilename());
				
				FileUpload fu = new FileUpload();
				fu.setBussType(bussType);
				fu.setFileName(fileName);
				fu.setFileName_orig(file.getOriginalFilename());
				fu.setFilePath(filePath);
				dao.save(fu);
			} catch (Exception e) {
				cr.setSuccess(false);
				cr.addErrorMsg("上传文件出错！");
			}finally{
				if(stream!=null){
					try {
						stream.close();
					} catch (IOException e) {
						log.error(e.getMessage(), e);
					}
				}
			}
		} else {
			cr.setSuccess(false);
			cr.addErrorMsg("上传文件出错！");
		}
		return cr;
	}
	
	private String getFolderPath(String basePath){
		// LocalDate.toString gives ISO yyyy-MM-dd, so each day gets its own folder.
		return (basePath + "/" + LocalDate.now());
	}
	
	private String getFilePath(String newFileName,String folderPath){
		return folderPath + "/" + newFileName;
	}
	
	/**
	 * mkdir creates only one level, so the base folder must exist before the day folder is made.
	 * Return values are ignored, so a failure shows up only when FileOutputStream opens the file.
	 */
	private File getFile_WantToSave(String basePath,String folderPath,String filePath){
		File baseFolder = new File(basePath);
		if(!baseFolder.exists()){
			baseFolder.mkdir();
		}
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdir();
		}
		File file = new File(filePath);
		return file;
	}
	
}
