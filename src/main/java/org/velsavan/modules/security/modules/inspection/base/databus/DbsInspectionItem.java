package org.velsavan.modules.security.modules.inspection.base.databus;

/**
 * 安全检查的数据总线
 * ClassName: DbsInspectionItem <br/>
 *
 */
public enum DbsInspectionItem {

	/** http的会话  */
	session,
	
	/** 登录的用户  */
	loginUser;
	
}
