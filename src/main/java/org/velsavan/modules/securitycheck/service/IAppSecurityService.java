/*
 * The contract the security aspect calls with the method's annotation and arguments; a result that
 * is not successful blocks the call.
 */
package org.velsavan.modules.securitycheck.service;

import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.modules.securitycheck.annotation.Zen_AppSecurity;

/**
 * 业务方法的安全接口 
 *
 */
public interface IAppSecurityService {

	public IOutResult check(Zen_AppSecurity appSecurity,Object[] args);
	
}
