/*
 * Caches the DB column name for each pojo Field so lookups avoid repeated reflection.
 */
package org.velsavan.frame.base.domain.obj;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储Pojo的中间对象，主要用作metadata级别的数据的提前处理 一般都存储在pojo静态域变量对应
 */
public class PojoObject {
	/**
	 * 用于存储对应pojo的域字段的DB字段名，可以减轻后续运行时反射的压力
	 */
	private Map<Field, String> fieldNameMap = new HashMap<Field, String>();

	/**
	 * Scans every entry comparing the field's simple name and returns null when none matches. If
	 * two fields share a name, which one wins depends on HashMap iteration order.
	 */
	public String getFieldNameByString(String name) {
		for (Map.Entry<Field, String> entry : fieldNameMap.entrySet()) {
			if (entry.getKey().getName().equals(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	public Map<Field, String> getFieldNameMap() {
		return fieldNameMap;
	}

	public PojoObject setFieldNameMap(final Map<Field, String> fieldNameMap) {
		this.fieldNameMap = fieldNameMap;
		return this;
	}

}
