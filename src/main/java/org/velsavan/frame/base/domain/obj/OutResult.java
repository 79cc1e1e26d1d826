/*
 * Builds the response sent to the front end: payload values go into datas, framework values into
 * extraInfo, and errorCode and msg describe failures. addGlt hands values to OutResultUtil when
 * that class loads, otherwise to OutResultUtil_Web. Both of those write straight into the
 * protected datas map.
 */
package org.velsavan.frame.base.domain.obj;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@ApiModel(value = "前端结果返回对象")
public class OutResult extends BaseResult implements IOutResult {
	/**
	 * Suffix for the companion key that holds paging details, so addGlt with the name list also
	 * stores list_$Property.
	 */
	public final static String Glt_Property = "_$Property";
	@ApiModelProperty(value = "错误代码")
	protected String errorCode;
	@ApiModelProperty(value = "错误信息")
	protected String msg;
	@JsonProperty(value = "datas")
	@ApiModelProperty(value = "数据对象")
	protected Map<String, Object> datas = new HashMap<String, Object>();
	@JsonProperty(value = "extraInfo")
	@ApiModelProperty(value = "额外数据，一般为特殊数据或框架数据")
	protected Map<String, Object> extraInfo = new HashMap<String, Object>();

	// get和set区域-------------------------------
	@Override
	public Map<String, Object> getDatas() {
		return datas;
	}

	public OutResult setDatas(Map<String, Object> datas) {
		this.datas = datas;
		return this;
	}

	/**
	 * Same effect as addData: a plain put into datas that replaces any value already under that
	 * name.
	 */
	@Override
	public OutResult addGt(String gtName, Object value) {
		datas.put(gtName, value);
		return this;
	}

	@Override
	public OutResult addData(String dataName, Object value) {
		datas.put(dataName, value);
		return this;
	}

	@Override
	public OutResult removeData(String dataName) {
		datas.remove(dataName);
		return this;
	}

	@Override
	public Object getData(String dataName) {
		return datas.get(dataName);
	}

	@Override
	public OutResult addMap(Map map) {
		datas.putAll(map);
		return this;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public OutResult setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public IBaseOutResult setErrorCode(String errorCode) {
		this.errorCode = errorCode;
		return this;
	}

	@Override
	public OutResult addGlt(String gltName, Object value) {
		// 优先使用OutResultUtil，不存在时退回OutResultUtil_Web
		Class<?> utilClazz = null;
		// The class lookup runs on every call; nothing caches the result.
		try {
			utilClazz = Class.forName("org.velsavan.frame.base.domain.obj.OutResultUtil");
		} catch (ClassNotFoundException e) {
			try {
				utilClazz = Class.forName("org.velsavan.frame.base.domain.obj.OutResultUtil_Web");
			} catch (ClassNotFoundException e1) {
				// If neither class loads, utilClazz stays null and the call below ends in
				// UnsupportedOperationException.
				e1.printStackTrace();
			}
		}
		try {
			// Looks up the static addGlt(OutResult, String, Object) and invokes it with a null
			// receiver. Any failure, including an exception thrown inside the utility, is rethrown
			// wrapped as UnsupportedOperationException.
			Method method = utilClazz.getMethod("addGlt", OutResult.class, String.class, Object.class);
			return (OutResult) method.invoke(null, this, gltName, value);
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		}
	}

	@Override
	public Map<String, Object> getExtraInfo() {
		return extraInfo;
	}

	public OutResult setExtraInfo(Map<String, Object> extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	@Override
	public Object getExtraData(String dataName) {
		return extraInfo.get(dataName);
	}

	@Override
	public OutResult addExtraData(String dataName, Object value) {
		extraInfo.put(dataName, value);
		return this;
	}

	@Override
	public OutResult removeExtraData(String dataName) {
		extraInfo.remove(dataName);
		return this;
	}

	@Override
	public String toString() {
		return "OutResult(errorCode=" + this.getErrorCode() + ", msg=" + this.getMsg() + ", datas=" + this.getDatas()
				+ ", extraInfo=" + this.getExtraInfo() + ")";
	}
}
