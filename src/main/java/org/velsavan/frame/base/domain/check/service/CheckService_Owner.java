/*
 * Supplies a default authority check for owner entities, in the signature that method checks take.
 * It calls checkAuthority on the entity and marks the result failed when that returns false or
 * throws. A null entity leaves the result untouched.
 */
package org.velsavan.frame.base.domain.check.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.base.domain.check.obj.CheckMethodCallObject;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel_Owner;

public class CheckService_Owner<T> extends BaseCheckService<T>  {
	private static final Logger log = LoggerFactory.getLogger(CheckService_Owner.class);
	
	public static final String 权限判断 = "权限判断";
	public static final String 权限判断_Msg = "您没有权限进行此操作";

	protected static CheckResult defaultAuthorityCheck(CheckMethodCallObject<IBaseModel_Owner> cmco){
		IBaseModel_Owner ownerEntity = cmco.getEntity();
		CheckResult cr = cmco.getCr();
		CheckObject co = cmco.getCo();
		if (ownerEntity != null) {
			try {
				boolean isPass = ownerEntity.checkAuthority();
				if (!isPass) {
					setFalse_CheckResult(cr, co);
				}
			} catch (Exception e) {
				// An exception counts as a denial, so the error is logged and the check still
				// fails.
				log.error(e.getMessage(), e);
				setFalse_CheckResult(cr, co);
			}
		}
		return cr;
	}
}
