/*
 * Turns a list of validation message strings into a display string (getMsg) or into a result
 * object of type T (getResult).
 */
package org.velsavan.frame.base.domain.databasecheck.service;

import java.util.List;

/**
 * 数据库校验结果生成类
 *
 */
public interface IDataBaseCheckResultCreator<T> {

	public T getResult(List<String> list);

	public String getMsg(List<String> list);
}
