/*
 * Serves dictionary lookups and dictionary cache eviction over HTTP under /Service/Dic, passing
 * the work to the injected dictionary service. Each handler wraps its work in an anonymous
 * IControllRunner given to the inherited runController, which supplies the output and check result
 * objects that the runner fills in.
 */
package org.velsavan.modules.commonservice.dic.usercontext;

import app.frame.vendor.spring.springmvc.common.usercontext.BaseController_Web;
import app.frame.vendor.spring.springmvc.common.usercontext.IControllRunner;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.velsavan.frame.base.domain.context.UserContext;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.IBaseResult;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.modules.commonservice.dic.domain.service.IDicService;

@RestController 
@RequestMapping("/Service/Dic")
public class DicController extends BaseController_Web{
	
	@Autowired private IDicService dicService;
	
	@Override
	public UserContext createUserContext() {
		return new UserContext().setName("dic");
	}
	
	@RequestMapping("/getDic")
	public IBaseResult getDic(HttpServletRequest request,@RequestBody Map map) throws Exception{
		return runController(new IControllRunner() {
			@Override
			public void run(IOutResult or, CheckResult cr) throws CheckResultException {
				// A null body or an absent "dic" entry marks the result unsuccessful with a
				// message instead of throwing, and the service is not called.
				if(map==null || map.get("dic")==null){
					or.setSuccess(false);
					or.setMsg("参数错误：dicName为空");
				}else{
					// The whole request map goes to the service along with the dictionary name, so
					// other body entries reach it too. The returned entries are merged into the
					// output through addMap.
					Map map_dic = dicService.getDic(map.get("dic").toString(), map);
					or.addMap(map_dic);
				}
			}
 		});
	}

	@RequestMapping("/removeDicFromCache")
	public IBaseResult removeDicFromCache(HttpServletRequest request, @RequestBody Map map) throws Exception{
		// The name is read before the runner is built so the anonymous class can capture it as an
		// effectively final local. A missing "dicName" becomes the empty string.
		String dicName = map.get("dicName")==null ? "" : map.get("dicName").toString();
		return runController(new IControllRunner() {
			@Override
			public void run(IOutResult or, CheckResult cr) throws CheckResultException {
				dicService.removeDicFromCache(dicName);
			}
		});
	}
	
 
}
