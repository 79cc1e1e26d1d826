/*
 * Runs a security check before every method annotated with Zen_AppSecurity. The pointcut binds the
 * annotation, and the advice passes it, with the method's arguments, to an optional
 * IAppSecurityService. A result that is not successful becomes an AppException with code
 * ERR_SYS00201, so the annotated method does not run.
 */
package org.velsavan.modules.securitycheck.aspect;

import app.frame.exception.AppException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.modules.securitycheck.annotation.Zen_AppSecurity;
import org.velsavan.modules.securitycheck.service.IAppSecurityService;

@Aspect
@Component
public class ZenAppSecurityAspect {
	
	/**
	 * Optional bean; when none is registered, every annotated call goes through with no check.
	 */
	@Autowired(required=false)
	private IAppSecurityService appSecurityService;
	
	@Pointcut("@annotation(appSecurity)")
	public void serviceAppSecurity(Zen_AppSecurity appSecurity) {
	}
		
	@Before(value = "serviceAppSecurity(appSecurity)", argNames="joinPoint,appSecurity")
	public void doBefore(JoinPoint joinPoint, Zen_AppSecurity appSecurity) throws AppException {
		if (appSecurityService !=null) {
			IOutResult or = appSecurityService.check(appSecurity, joinPoint.getArgs());
			if (!or.isSuccess()) {
				AppException ae = new AppException();
				ae.setErrcode("ERR_SYS00201");
				// Uses a fixed message when the service gives none, and attaches the whole result
				// to the exception.
				ae.setErrmess(or.getMsg() == null?"无权进行该操作！":or.getMsg());
				ae.setOutResult(or);
				throw ae;
			}
		}
	}

}
