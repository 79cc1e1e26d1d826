/*
 * Reads and writes object properties by reflection, either through get/set methods named after a
 * field or directly on fields. doPOJOMethod builds the accessor name from the enum name plus the
 * capitalized field name. dealReflect then looks up the field and method on a class and, when
 * allowed, retries on superclasses after a missing field or method. On set, the value is converted
 * to the field's declared type by ConvertTypeUtil when the classes differ. A property not found in
 * the searched hierarchy is logged and yields null instead of an exception.
 */
package dc.util.java.reflect;

import dc.util.java.convert.ConvertTypeUtil;
import dc.util.java.reflect.dict.POJOMethod_Enum;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POJO反射
 * 
 */
public class ReflectOper {

	private final static Logger log = LoggerFactory.getLogger(ReflectOper.class);	
	
	/**
	 * 执行 POJO  调用的方法
	 * @param obj 目标POJO
	 * @param strField 目标POJO的属性
	 * @param value 赋值（只有方法设置是用用）
	 * @param pojoMethod 要执行的方法
	 * @return
	 * @throws Exception
	 */
	public static Object doPOJOMethod(
			Object obj,
			String strField,
			Object value,
			POJOMethod_Enum pojoMethod)
					throws Exception {
		return doPOJOMethod(
				obj,
				strField, 
				value, 
				pojoMethod,
				true);
	}
	
	/**
	 * 执行 POJO  调用的方法
	 * @param obj 目标POJO
	 * @param strField 目标POJO的属性
	 * @param value 赋值（只有方法设置是用用）
	 * @param pojoMethod 要执行的方法
	 * @param blnDeepIntoSuperClass 如果属性不存在，是否到父类查找
	 * @return
	 * @throws Exception
	 */
	public static Object doPOJOMethod(
			Object obj,
			String strField,
			Object value,
			POJOMethod_Enum pojoMethod,
			boolean blnDeepIntoSuperClass) 
					throws Exception {
		Class classType = obj.getClass();
		
		// For example, field "userName" with get gives "getUserName". An empty field name makes
		// substring throw StringIndexOutOfBoundsException.
		String firstLetter = strField.substring(0,1).toUpperCase();
		String methodName= pojoMethod.name() + firstLetter + strField.substring(1);
		
		return dealReflect(obj, classType, strField, value, pojoMethod, methodName, blnDeepIntoSuperClass);
	}
	
	/**
	 * 利用反射执行 POJO 的 get/set 方法，找不到时可递归到父类查找
	 * @param obj
	 * @param classType
	 * @param strField
	 * @param value
	 * @param pojoMethod
	 * @param methodName
	 * @param blnDeepIntoSuperClass
	 * @return
	 * @throws Exception
	 */
	private static Object dealReflect(
			Object obj,
			Class classType,
			String strField,
			Object value,
			POJOMethod_Enum pojoMethod,
			String methodName,
			boolean blnDeepIntoSuperClass
			) throws Exception{

		Method method; 
		Field field = null;

		try {
			if (pojoMethod == POJOMethod_Enum.set) {
				// The setter is looked up by the field's declared type in the same class that
				// declares the field. A setter with another parameter type is therefore not found,
				// and neither is one whose field lives in a different class.
				field = classType.getDeclaredField(strField);
				method= classType.getDeclaredMethod(methodName, field.getType());
				// This lets non-public setters be invoked.
				method.setAccessible(true);
				
				if (value != null) {
					// The comparison is exact, so a primitive field such as int never matches an
					// Integer value, and such values always go through ConvertTypeUtil. Subclasses
					// of the field type are converted too.
					if (field.getType() != value.getClass()) {
						//必须要转换为 目标对象
						value = ConvertTypeUtil.convert(value, field.getType());
					}
				}
				
				// A null value is passed unconverted. For a primitive parameter, invoke then
				// throws IllegalArgumentException, which is handled below.
				method.invoke(obj, value);
			} else if (pojoMethod == POJOMethod_Enum.get) {
				// A get needs no backing field, so any no-argument method with the built name is
				// found.
				method= classType.getDeclaredMethod(methodName);
				method.setAccessible(true);
				// Only the get branch returns from here; a successful set falls through to null at
				// the end.
				return method.invoke(obj);
			} else {
				throw new Exception("无法识别的POJO方法：" + pojoMethod.name());
			}
		} catch (IllegalArgumentException e) {

			// field is non-null only on the set path, so a get failure is rethrown without this
			// log.
			if (field != null) {
				Class classz = field.getType();
				log.error("【Error】反射："  
						+ obj.getClass().getName() + "类中字段类型不匹配，字段名： "
						+ strField
						+ ", 要求类型："+ (classz!=null? classz.getName() : "") 
						+ ", 传入类型："+ (value!=null? value.getClass().getName() : "") + "   "
						);
			}

			throw e;
		} catch (NoSuchFieldException   e) {
			// The same field and method name are retried on the superclass. The search ends at
			// Object, whose superclass is null, and logs and returns null.
			if (blnDeepIntoSuperClass) {
				if (classType.getSuperclass() != null) {
					return dealReflect(
							obj,
							classType.getSuperclass(),
							strField,
							value,
							pojoMethod,
							methodName,
							blnDeepIntoSuperClass
							);
				} else {
					log.info(
							"【Info】反射：" + obj.getClass().getName() + "类中不存在方法 "
									+ methodName);
				}
			} else {
				log.info(
						"【Info】反射：" + obj.getClass().getName() + "类中不存在方法 "
								+ methodName);
			}
		} catch (NoSuchMethodException e) {
			// A setter or getter missing here is searched again on the superclass, with the same
			// stop at Object.
			if (blnDeepIntoSuperClass) {
				if (classType.getSuperclass() != null) {
					return dealReflect(
							obj,
							classType.getSuperclass(),
							strField,
							value,
							pojoMethod,
							methodName,
							blnDeepIntoSuperClass
							);
				} else {
					log.info(
							"【Info】反射：" + obj.getClass().getName() + "类中不存在字段 "
									+ strField);
				}
			} else {
				log.info(
						"【Info】反射：" + obj.getClass().getName() + "类中不存在字段 "
								+ strField);
			}
		}

		return null;	
	}
	
	/**
	 * 获取字段类型
	 * @param obj
	 * @param strField
	 * @return
	 * @throws Exception
	 */
	public static Class getFieldType(Object obj, String strField) throws Exception{
		// Only the object's own class is searched, so an inherited field throws
		// NoSuchFieldException, unlike getFieldValue.
		Class classType = obj.getClass();
		Field field = classType.getDeclaredField(strField);
		
		return field.getType();
	}
	
	/**
	 * 获取字段值
	 * @param obj
	 * @param strField
	 * @return
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	public static Object getFieldValue(Object obj, String strField) throws Exception {
		Class classz = obj.getClass();
		return _getFieldValue(classz,obj,strField);
	}
	private static Object _getFieldValue(
			Class classz,
			Object obj,
			String strField) throws NoSuchFieldException, IllegalAccessException {
		try {
			Field field = classz.getDeclaredField(strField);
			// This allows private fields to be read.
			field.setAccessible(true);
			return field.get(obj);
		} catch (NoSuchFieldException e) {
			// The search goes up the hierarchy. Past Object the superclass is null, and the last
			// NoSuchFieldException is rethrown.
			if (classz.getSuperclass() != null) {
				return _getFieldValue(classz.getSuperclass(), obj, strField);
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * 设置字段值
	 * @param obj
	 * @param strField
	 * @param value
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	public static void setFieldValue(
			Object obj,String strField, Object value
			) throws Exception {
		Class classz = obj.getClass();
		// Only the object's own class is searched. The setter is bypassed and no type conversion
		// happens, so a mismatched value throws IllegalArgumentException.
		Field field = classz.getDeclaredField(strField);
		field.setAccessible(true);
		field.set(obj, value);
	}

}
