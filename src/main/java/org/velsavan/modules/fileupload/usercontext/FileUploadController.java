/*
 * Serves the /fileupload endpoint: a GET returns a plain text hint, and a POST hands the uploaded
 * multipart part to FileUploadService inside the inherited runController flow. That flow supplies
 * the IOutResult and CheckResult the service fills, and its return value is what the caller
 * receives.
 */
package org.velsavan.modules.fileupload.usercontext;

import app.frame.vendor.spring.springmvc.common.usercontext.BaseController;
import app.frame.vendor.spring.springmvc.common.usercontext.IControllRunner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.velsavan.frame.base.domain.context.UserContext;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.IBaseResult;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.modules.fileupload.domain.service.FileUploadService;

@RestController
public class FileUploadController extends BaseController {

	@Autowired
	private FileUploadService fileUploadService;

	/**
	 * Supplies a user context named FileUpload; a fresh instance is built on every call.
	 */
	@Override
	public UserContext createUserContext() {
		return new UserContext().setName("FileUpload");
	}

	@RequestMapping(value = "/fileupload", method = RequestMethod.GET)
	@ResponseBody
	public String provideUploadInfo() {
		return "You can upload a file by posting to this same URL.";
	}

	/**
	 * The "file" part is mandatory, so Spring rejects a POST without it before this method runs,
	 * while "name" may be absent.
	 */
	@RequestMapping(value = "/fileupload", method = RequestMethod.POST)
	public IBaseResult handleFileUpload(@RequestParam(required = false, value = "name") String name,
			@RequestParam("file") final MultipartFile file) throws Exception {

		return this.runController(new IControllRunner() {

			@Override
			public void run(IOutResult outResult, CheckResult checkResult)
					throws TransactionSystemException, CheckResultException {

				// The service writes its outcome into outResult and checkResult, and may throw the
				// exceptions run declares; the fixed Chinese label is passed along with the file.
				fileUploadService.uploadFile(outResult, checkResult, file, "文件上传");

			}
		});

	}

}
