/*
 * Defines the response contract: a main datas map, a separate extraInfo map, a message and an
 * error code, on top of the success flags. Mutators return the result so calls can be chained.
 */
package org.velsavan.frame.base.domain.obj;

import java.util.Map;

public interface IBaseOutResult extends IBaseResult {
	Map<String, Object> getDatas();

	IBaseOutResult addData(String dataName, Object value);

	IBaseOutResult removeData(String dataName);

	Object getData(String dataName);

	IBaseOutResult addGt(String gtName, Object value);

	IBaseOutResult addMap(Map map);

	String getMsg();

	IBaseOutResult setMsg(String msg);

	String getErrorCode();

	IBaseOutResult setErrorCode(String errorCode);

	Map<String, Object> getExtraInfo();

	IBaseOutResult addExtraData(String dataName, Object value);

	IBaseOutResult removeExtraData(String dataName);

	Object getExtraData(String dataName);
}
