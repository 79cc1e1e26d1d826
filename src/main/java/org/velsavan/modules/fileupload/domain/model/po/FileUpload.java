/*
 * JPA entity for the zen_file_upload table; each row records one stored upload. A row holds its
 * business type, generated stored name, original client name, relative path and an optional
 * description. The @Where clause makes Hibernate-loaded queries skip rows whose has_del column is
 * not '0'. The setters return this so they can be chained.
 */
package org.velsavan.modules.fileupload.domain.model.po;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Where;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.BaseModel;

//数据库表名：zen_file_upload 
//PO 数据库表持久对象
@Entity(name = "zen_file_upload")
@Where(clause="has_del='0'")
public class FileUpload extends BaseModel{

	@Column(nullable=false,length=50) 
	private String bussType;
	
	/**
	 * The stored name: a UUID, an underscore, then the client name with any slash or backslash
	 * replaced.
	 */
	@Column(nullable=false,length=150) 
	private String fileName;
	
	/**
	 * The name exactly as the client sent it, before FileUploadService applies the UUID prefix and
	 * separator replacement.
	 */
	@Column(nullable=false,length=150) 
	private String fileName_orig;
	
	/**
	 * Relative to the working directory, in the form upload/yyyy-MM-dd/<stored name>.
	 */
	@Column(nullable=false,length=255) 
	private String filePath;
	
	@Column(length=255) 
	private String description;

	
	
	public FileUpload setBussType(final String value) {this.bussType=value;    return this;}
	public FileUpload setFileName(final String value) {this.fileName=value;    return this;}
	public FileUpload setFileName_orig(final String value) {this.fileName_orig=value;    return this;}
	public FileUpload setFilePath(final String value) {this.filePath=value;    return this; }
	public FileUpload setDescription(final String value) {this.description=value;    return this; }

	public String getBussType() {  return this.bussType;  } 
	public String getFileName() {  return this.fileName;  } 
	public String getFileName_orig() {    return this.fileName_orig;  } 
	public String getFilePath() {  return this.filePath;  } 
	public String getDescription() {  return this.description;  } 

	
	
}
