/*
 * Plain value object carrying an uploaded file's id, original file name, upload time and uploader.
 * All four are strings, and unlike FileUpload it has no persistence mapping. It is filled through
 * the constructor, and its setters return this for chaining.
 */
package org.velsavan.modules.fileupload.domain.model.vo;

public class ProtocolDataFileUploadVO {
	private String id;//上传文件id
	private String filename_orig;//原文件名
	/**
	 * Kept as a string; this class imposes no format.
	 */
	private String uploadTime;//上传时间
	private String uploadUser;//上传用户
	
	/**
	 * Arguments are id, original name, time, user. All four are strings, so swapped arguments
	 * still compile.
	 */
	public ProtocolDataFileUploadVO(
			String id,
			String filename_orig, 
			String uploadTime,
			String uploadUser) {
		this.filename_orig = filename_orig;
		this.id = id;
		this.uploadTime = uploadTime;
		this.uploadUser = uploadUser;
	}

	public String getFilename_orig() {
		return filename_orig;
	}

	public ProtocolDataFileUploadVO setFilename_orig(String filename_orig) {
		this.filename_orig = filename_orig;
		return this;
	}

	public String getId() {
		return id;
	}

	public ProtocolDataFileUploadVO setId(String id) {
		this.id = id;
		return this;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public ProtocolDataFileUploadVO setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
		return this;
	}

	public String getUploadUser() {
		return uploadUser;
	}

	public ProtocolDataFileUploadVO setUploadUser(String uploadUser) {
		this.uploadUser = uploadUser;
		return this;
	} 
	
}
