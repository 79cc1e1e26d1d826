package org.velsavan.modules.security.modules.inspection.base.dic;

/**
 * 安全检查类型
 * ClassName: InspectionType <br/>
 *
 */
public enum InspectionType {

	/** 用户登录检查  */
	用户登录检查;

}
