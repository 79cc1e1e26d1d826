/*
 * Runs Bean Validation on an object and gathers the violations into a BeanValidationResult, keyed
 * by readable labels rather than raw property paths. Labels come from getMsgForMap, which asks the
 * Api.POJO registry for a field's display name and falls back to the field name itself. For nested
 * paths such as "a.b.c", the getMsgByFeildName overloads walk the segments, resolving each
 * segment's class from the live value (or its declared type when the value is null), and join the
 * labels with ValidMsgBreak.
 */
package org.velsavan.frame.base.domain.databasecheck.util;

import dc.util.java.reflect.ReflectOper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.groups.Default;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindingResult;
import org.velsavan.frame.api.Api;
import org.velsavan.frame.base.domain.databasecheck.obj.BeanValidationResult;

/**
 * java实体Bean验证使用的工具类
 */
public class BeanValidationUtils {
	private static final Logger log = LoggerFactory.getLogger(BeanValidationUtils.class);

	/**进行Bean内部验证的分隔符*/
	public static final String ValidMsgBreak = "-";

	/**
	 * Built once and shared by all calls.
	 */
	private static Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

	/**
	 * 验证某个实体内的项目
	 * @param obj
	 * @return
	 */
	public static <T> BeanValidationResult validatePojo(final T obj) {
		// Validates against the Default group only.
		return validatePojo(obj,Default.class);
	}

	/**
	 * 验证某个实体内的项目
	 * @param obj 验证项目
	 * @param groups 设置验证组(当用到多个时，表示某组的基本验证时或统一的验证时)
	 * @return
	 */
	public static <T> BeanValidationResult validatePojo(final T obj, final Class<?>... groups) {
		final BeanValidationResult result = new BeanValidationResult();
		// A fresh result is returned each call; with no violations hasErrors stays false and
		// errorMap stays null.
		final Set<ConstraintViolation<T>> set = validator.validate(obj, groups);
		if(CollectionUtils.isNotEmpty(set)) {
			result.setHasErrors(true);

			// Keys are labels, so two violations on the same label keep only whichever the set
			// yields last.
			final Map<String, String> errorMsg = new HashMap<>();
			for (final ConstraintViolation<T> cv : set) {
				//对当前组进行名称转换
				errorMsg.put(getMsgByFeildName(cv.getRootBean(), cv.getPropertyPath().toString()), cv.getMessage());
			}
			result.setErrorMap(errorMsg);
		}
		return result;
	}

	/**
	 * 验证某个实体内的项目
	 * @param obj 验证项目
	 * @param propertyName 验证的子值
	 * @return
	 */
	private static <T> BeanValidationResult validateProperty(final T obj, final String propertyName) {
		final BeanValidationResult result = new BeanValidationResult();
		final Set<ConstraintViolation<T>> set = validator.validateProperty(obj, propertyName);
		if(CollectionUtils.isNotEmpty(set)) {
			result.setHasErrors(true);

			final Map<String, String> errorMsg = new HashMap<>();
			for (final ConstraintViolation<T> cv : set) {
				//对当前组进行名称转换
				errorMsg.put(getMsgByFeildName(cv.getRootBean(), cv.getPropertyPath().toString()), cv.getMessage());
			}
			result.setErrorMap(errorMsg);
		}
		return result;
	}

	/**
	 * 取得POJO里面表示属性名+属性描述的表字段名称(处理属性名为a.b.c的情况)
	 * @param obj
	 * @param strFieldName
	 * @return
	 */
	public static String getMsgByFeildName(final Object obj, final String strFieldName) {
		String returnStr="";
		// Example: "address.city" splits into ["address","city"]; the label of address on the root
		// class is appended with "-", then the label of city on the address value's class, giving
		// "Address-City".
		if (strFieldName.contains(".")){
			final String[] fields = strFieldName.split("\\.");
			Class curClz = obj.getClass();
			String curFieldName = "";
			final StringBuilder tmpStr = new StringBuilder();
			Object parentObj = obj;

			for(int i=0; i<fields.length;i++){
				final String field = fields[i];
				final String msg = getMsgForMap(curClz, field);

				// Only non-final segments are descended into; the last one just contributes its
				// label.
				if (i < fields.length - 1){
					try {
						final Object curObject = ReflectOper.getFieldValue(parentObj, field);
						if(curObject!=null) {
							curClz = curObject.getClass();
						}else {
							curClz = ReflectOper.getFieldType(parentObj, curFieldName);
						}

						// An empty label adds no separator, so no stray "-" appears.
						if (!msg.equals("")){
							tmpStr.append(msg).append(ValidMsgBreak);
						}
						parentObj = curObject;
					} catch (final Exception e) {
						log.error("基础校验出错",e);
					}
				}else{
					tmpStr.append(msg);
				}
			}
			returnStr = tmpStr.toString();
		}else{
			// Flat names need no traversal: the label is looked up on the object's own class.
			returnStr = getMsgForMap(obj.getClass(),strFieldName);
		}

		return returnStr;
	}

	/**
	 * 取得POJO里面表示属性名+属性描述的表字段名称(处理属性名为a.b.c的情况)
	 * @param br
	 * @param strFieldName
	 * @return
	 */
	public static String getMsgByFeildName(final BindingResult br,final String strFieldName) {
		String returnStr="";
		if (strFieldName.contains(".")){
			final String[] fields = strFieldName.split("\\.");
			Class curClz = br.getTarget().getClass();
			String curFieldName = "";
			final StringBuilder tmpStr = new StringBuilder();

			for(int i=0; i<fields.length;i++){
				final String field = fields[i];
				final String msg = getMsgForMap(curClz, field);

				if (i < fields.length - 1){
					// curFieldName accumulates the dotted path ("a", then "a.b") because
					// BindingResult resolves nested values from the target's root.
					if (i == 0){
						curFieldName = field;
					}else{
						curFieldName = curFieldName + "."+field;
					}
					final Object curObject = br.getFieldValue(curFieldName);
					if(curObject!=null) {
						curClz = curObject.getClass();
					}else {
						// When the nested value is null, its declared type still lets the next
						// segment's label be found.
						curClz = br.getFieldType(curFieldName);
					}

					if (!msg.equals("")){
						tmpStr.append(msg).append(ValidMsgBreak);
					}
				}else{
					tmpStr.append(msg);
				}
			}
			returnStr = tmpStr.toString();
		}else{
			returnStr = getMsgForMap(br.getTarget().getClass(),strFieldName);
		}

		return returnStr;
	}

	/**
	 * The result is never null: when the class is unregistered or the registry has no name for the
	 * field, the raw field name is returned.
	 */
	public static String getMsgForMap(final Class curClz,final String field){
		if(Api.POJO.get(curClz)!=null) {
			final String tmp = Api.POJO.get(curClz).getFieldNameByString(field);
			if(tmp!=null) {
				return tmp;
			}
		}
		return field;
	}

}
