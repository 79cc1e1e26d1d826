/*
 * Serves two endpoints under /Service/AppModule, each of which reads a JSON request body and
 * passes an anonymous runner to the inherited runController; each runner's run method writes named
 * entries into the IOutResult it is given. getModules_ShowMenu gathers start-up data for a client:
 * the current time, the login password level, the menu module names from AppModuleManager, the
 * upload size limit and, when a public key is configured, a masked copy of the RSA public key
 * together with its mask. getTime returns only the current time in epoch milliseconds.
 */
package app.frame.appmodule.usercontext;

import app.frame.appmodule.common.AppModuleManager;
import app.frame.vendor.spring.springmvc.common.usercontext.BaseController_Web;
import app.frame.vendor.spring.springmvc.common.usercontext.IControllRunner;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.velsavan.frame.base.domain.context.UserContext;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.IBaseResult;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.frame.func.encrypt.xor.XorUtil;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.Global;
import org.velsavan.frame.util.java.NumberUtil;
import org.velsavan.frame.util.web.UploadFileUtil;
import org.velsavan.modules.encrypt.service.EncryptService;

@RestController
@RequestMapping(value = "/Service/AppModule")
public class AppModuleController extends BaseController_Web {
	private final static Logger log = LoggerFactory.getLogger(AppModuleController.class);

	@Autowired
	private AppProperty ap;
	@Autowired
	private EncryptService encryptService;

	@Override
	public UserContext createUserContext() {
		return new UserContext().setName("AppModule");
	}


	@RequestMapping("/getModules_ShowMenu")
	public IBaseResult getModules_ShowMenu(HttpServletRequest request, @RequestBody Map map) throws Exception {
		return runController(new IControllRunner() {
			@Override
			public void run(IOutResult or, CheckResult cr) throws CheckResultException {
				// The warning entry is added only while the flag is true, so clients find it
				// absent rather than false otherwise.
				if (Global.isLicenseExpiredDate_EarlyWarning)
					or.addData("isLicenseExpiredDate_EarlyWarning", Global.isLicenseExpiredDate_EarlyWarning);
				//时间
				or.addData("time", new Date().getTime());
				or.addData("loginPasswordLevel", ap.getSecurity().getLoginPasswordLevel());
				or.addData("list", AppModuleManager.getModules_ShowMenu());
				// 获取上传文件的大小
				long size = UploadFileUtil.getMaxFileSize();
				// A value of -1 from getMaxFileSize means no limit is known, and
				// uploadFileMaxSizeStr is then left out entirely.
				if (size != -1) {
					String s = NumberUtil.getSizeString(size);
					or.addData("uploadFileMaxSizeStr", s);
				}
				// Each step of the chain is checked, so a missing security or key-store section
				// just skips the key entries.
				if (ap != null && ap.getSecurity() != null && ap.getSecurity().getKeyStoreOpt() != null) {
					String fileUrl = ap.getSecurity().getKeyStoreOpt().getPukFileUrl();
					String puk = ap.getSecurity().getKeyStoreOpt().getPuk();
					// A non-empty key-file location or a non-empty inline key counts as
					// configured; both being null or empty skips this block.
					if ((fileUrl != null && !"".equals(fileUrl)) || (puk != null && !"".equals(puk))) {
						try {
							// The mask is the decimal text of a random int, which may be negative,
							// for example "-123"; it is sent under r next to the Base64 of the
							// masked key bytes.
							String key = "" + new SecureRandom().nextInt();
							byte[] bytes = encryptService.getRsaPuk();
							or.addData("puk", Base64.encodeBase64String(XorUtil.xorEncode(key, bytes)));
							or.addData("r", key);
						} catch (Exception e) {
							log.error(e.getMessage(), e);
						}
					}
				}
			}
		});
	}


	/**
	 * Cross-origin calls with credentials are allowed here, so pages from other origins can send
	 * their cookies.
	 */
	@CrossOrigin(allowCredentials = "true")
	@RequestMapping("/getTime")
	public IBaseResult getTime(HttpServletRequest request, @RequestBody Map map) throws Exception {
		return runController(new IControllRunner() {
			@Override
			public void run(IOutResult or, CheckResult cr) throws CheckResultException {
				//时间
				or.addData("time", new Date().getTime());
			}
		});
	}
}
