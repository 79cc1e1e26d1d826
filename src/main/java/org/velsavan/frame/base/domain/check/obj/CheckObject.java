/*
 * Describes one check to run on an entity class: its id, target class, kind, the field name for
 * unique checks, the Method for method checks, and message data. CheckService.check reads the
 * type, clz, field name and method to decide what to run. A failing check is appended to the
 * CheckResult's fail list, so its message fields travel with the result.
 */
package org.velsavan.frame.base.domain.check.obj;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.velsavan.frame.base.domain.check.dic.CheckType;
import org.velsavan.frame.base.domain.context.UserContext;

public class CheckObject {
	private String id;
	/**
	 * Class used to get the MethodAccess for the field getter and to look up the DAO for unique
	 * checks.
	 */
	private Class clz;
	private CheckType type;
	/**
	 * Uncapitalized property name; the check capitalizes it to build method names, e.g. code
	 * becomes getCode and countByCode.
	 */
	private String fieldName;

	/**
	 * 方法类型才需要
	 */
	private Method methed;
	/**
	 * 系统默认预警模板
	 */
	private String msgTemplate_default;
	/**
	 * 系统默认拼接好的预警
	 */
	private String msg_default;
	/**
	 * 用户上下文提示模板
	 */
	private Map<UserContext, String> mapContextMsgTemplate = new HashMap<>();
	/**
	 * 预警模板中替换值的数据
	 */
	private Map<String, Object> msgParamMap = new HashMap<>();

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Map<UserContext, String> getMapContextMsgTemplate() {
		return mapContextMsgTemplate;
	}

	/**
	 * Replaces the map instance instead of copying its entries; the default is an empty HashMap.
	 */
	public CheckObject setMapContextMsgTemplate(Map<UserContext, String> mapContextMsgTemplate) {
		this.mapContextMsgTemplate = mapContextMsgTemplate;
		return this;
	}

	public Method getMethed() {
		return methed;
	}

	public void setMethed(Method methed) {
		this.methed = methed;
	}

	public CheckType getType() {
		return type;
	}

	public void setType(CheckType type) {
		this.type = type;
	}

	public Map<String, Object> getMsgParamMap() {
		return msgParamMap;
	}

	public void setMsgParamMap(Map<String, Object> msgParamMap) {
		this.msgParamMap = msgParamMap;
	}

	public String getMsgTemplate_default() {
		return msgTemplate_default;
	}

	public void setMsgTemplate_default(String msgTemplate_default) {
		this.msgTemplate_default = msgTemplate_default;
	}

	public String getMsg_default() {
		return msg_default;
	}

	public CheckObject setMsg_default(String msg_default) {
		this.msg_default = msg_default;
		return this;
	}

	public Class getClz() {
		return clz;
	}

	/**
	 * Uses the raw Class type, so no generic bound ties it to the entity.
	 */
	public CheckObject setClz(Class clz) {
		this.clz = clz;
		return this;
	}

	public String getId() {
		return id;
	}

	public CheckObject setId(String id) {
		this.id = id;
		return this;
	}
}
