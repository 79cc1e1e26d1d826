package org.velsavan.modules.fileupload.domain.repository;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepository;
import org.velsavan.modules.fileupload.domain.model.po.FileUpload;

//数据库表名：zen_file_upload 

public interface FileUploadRepository extends BaseRepository<FileUpload,String> {

}
