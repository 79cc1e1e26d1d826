package org.velsavan.modules.login.domain.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.modules.security.modules.identifyingcode.domain.model.vo.IIdentifyingCodeVO;

/**
 * 登录用接口<br>
 */
public interface ILoginService {

	/**
	 * 用户登录判断
	 * 
	 * @param checkResult
	 * @param request
	 * @param httpSession
	 * @param clientType
	 * @param userId
	 * @param identifyingCodeVO
	 * @return
	 * @throws Exception
	 */
	CheckResult login(CheckResult checkResult, HttpServletRequest request, HttpSession httpSession, String clientType,
			String userId, IIdentifyingCodeVO identifyingCodeVO) throws Exception;

	/**
	 * 用户登出
	 * 
	 * @param outResult
	 * @param checkResult
	 * @param request
	 * @param httpSession
	 * @return
	 * @throws Exception
	 */
	CheckResult logout(IOutResult outResult, CheckResult checkResult, HttpServletRequest request,
			HttpSession httpSession) throws Exception;

}
