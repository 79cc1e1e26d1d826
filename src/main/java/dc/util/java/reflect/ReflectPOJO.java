/*
 * Copies property values from one object to another through getters and setters. It walks the
 * source's class and each superclass below Object, and for every declared field calls ReflectOper
 * to get from the source and set on the target. Names come from the source's fields. When the
 * source has no getter, null is passed to the target's setter.
 */
package dc.util.java.reflect;

import dc.util.java.reflect.dict.POJOMethod_Enum;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReflectPOJO {

	private final static Logger log = LoggerFactory.getLogger(ReflectPOJO.class);
	
	/**
	 * 利用反射与内省执行方法，递归将 一个POJO 的 所有属性赋值到 另一个POJO上
	 * @param srcObj
	 * @param toObj
	 * @throws Exception
	 */
	public static void setValueToPOJO(
			Object srcObj,
			Object toObj
			) throws Exception {
		
		if (srcObj != null) {

			Class classz = srcObj.getClass();
			
			// The loop stops once Object is reached, so Object itself is never scanned.
			do {
				setValueToPOJO_By_Class(classz,srcObj,toObj);
				classz = classz.getSuperclass();
			} while (!classz.equals(Object.class));
		}

	}
	
	/**
	 * 根据 class 设置值
	 * @param classz
	 * @param srcObj
	 * @param toObj
	 * @throws Exception
	 */
	private static void setValueToPOJO_By_Class(
			Class classz,
			Object srcObj,
			Object toObj) throws Exception {
		Field[] fields = classz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			
			// getDeclaredFields also returns static fields, so they are copied if accessors exist.
			Object value = ReflectOper.doPOJOMethod(
					srcObj,
					field.getName(), 
					null, 
					POJOMethod_Enum.get,
					true);
			

			ReflectOper.doPOJOMethod(
					toObj, 
					field.getName(),
					value, 
					POJOMethod_Enum.set,
					true);
		}
	}
}
