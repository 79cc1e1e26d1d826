/*
 * Shared static helpers for checks: a registry of constraint messages keyed by id, a DAO-count
 * uniqueness test, and helpers that mark a CheckResult failed. A failure always sets success to
 * false and appends the CheckObject to the result's fail list.
 */
package org.velsavan.frame.base.domain.check.service;

import com.esotericsoftware.reflectasm.MethodAccess;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.vendor.func.reflect.reflectasm.ReflectASMCache;
import org.velsavan.frame.vendor.spring.util.AopTargetUtil;

@Service
public class BaseCheckService<T> {
	
	private static final Logger log = LoggerFactory.getLogger(BaseCheckService.class);
	
	/**
	 * Static HashMap shared by all instances and subclasses; a second registration with the same
	 * id replaces the earlier entry.
	 */
	protected static final Map<String, Constraint> map_Constraint = new HashMap<>();
	
	public static String addConstraint(String id, String msg) {
		Constraint c = new Constraint(id,msg);
		map_Constraint.put(id, c);
		return c.id;
	}
	
	public static String getConstraintMsg(String constraintId) {
		// Throws NullPointerException when no constraint is registered under the id.
		return map_Constraint.get(constraintId).msg;
	}
	
	/**
	 * Counts rows with the same value through a DAO method named by convention. A non-empty id
	 * calls countBy<Field>AndIdNot to exclude the record itself, e.g. field Code on update calls
	 * countByCodeAndIdNot(value, id); otherwise it calls countBy<Field>. Any count above zero
	 * fails the check. Exceptions, such as a missing method or a non-Long result, are only logged,
	 * so the check passes.
	 */
	protected static void checkResult_Unique(CheckResult cr, CheckObject co, Object dao, String fieldName_Capitalize, Object fieldValue, String id) {
		try {
			AopTargetUtil.getTarget(dao);
			
			MethodAccess access = ReflectASMCache.getMethodAccess(dao.getClass());
			if (id != null && !id.equals("")) {
				Long count = (Long)access.invoke(dao, "countBy" + fieldName_Capitalize + "AndIdNot", fieldValue, id);
				if (count > 0) {
					cr.setSuccess(false);
					cr.getCoFailList().add(co);
				}
			} else {
				Long count = (Long)access.invoke(dao, "countBy" + fieldName_Capitalize, fieldValue);
				if (count > 0) {
					cr.setSuccess(false);
					cr.getCoFailList().add(co);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	public static class Constraint {
		public String id;
		public String msg;


		public Constraint(String id, String msg) {
			this.id = id;
			this.msg = msg;
		}
	}
	
	public static void setFalse_CheckResult(CheckResult cr, CheckObject co) {
		setFalse_CheckResult(cr, co, null);
	}
	
	/**
	 * Overwrites the CheckObject's default template only when one is given; the two-argument
	 * overload keeps the existing template.
	 */
	public static void setFalse_CheckResult(CheckResult cr, CheckObject co, String template) {
		if (template != null) {
			co.setMsgTemplate_default(template);
		}
		cr.setSuccess(false);
		cr.getCoFailList().add(co);
	}
}
