/*
 * Runs the registered checks for an entity before it is saved or deleted. saveCheck works out the
 * operation kind, fetches the matching CheckObjects from Domain and passes each through check.
 * check either runs a DAO uniqueness count or reflectively calls a static check method with a
 * CheckMethodCallObject. Every step shares and returns one CheckResult, so failures accumulate
 * across checks.
 */
package org.velsavan.frame.base.domain.check.service;

import com.esotericsoftware.reflectasm.MethodAccess;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.velsavan.frame.api.Domain;
import org.velsavan.frame.api.Domain_DB;
import org.velsavan.frame.base.domain.check.dic.CheckType;
import org.velsavan.frame.base.domain.check.dic.DomainOperType;
import org.velsavan.frame.base.domain.check.obj.CheckMethodCallObject;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.vendor.func.reflect.reflectasm.ReflectASMCache;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel;

@Service
public class CheckService<T> extends BaseCheckService<T>  {
	private static final Logger log = LoggerFactory.getLogger(CheckService.class);
	
	public static CheckResult saveCheck(CheckResult cr, IBaseModel entity, boolean blnDelete) {
		ReflectASMCache.getMethodAccess(entity.getClass());
		Class entityClz = entity.getClass();
		if (Domain.getCheck(entityClz) != null) {
			DomainOperType dot = null;
			// Delete takes priority over the id; otherwise a non-null id means update and a null
			// id means insert.
			if (blnDelete) {
				dot = DomainOperType.delete;
			} else {
				if (entity.getId() != null) {
					dot = DomainOperType.update;
				} else {
					dot = DomainOperType.insert;
				}
			}
			// The result is threaded through each call, so the CheckResult built by the first
			// check collects the failures of all later ones.
			List<CheckObject> list = Domain.getCheckList(entityClz, dot);
			for (CheckObject co : list) {
				cr = check(cr, co, entity);
			}
		}
		
		return cr;
	}

	public static CheckResult check(CheckResult cr, CheckObject co, IBaseModel entity) {
		// Creates a result lazily so callers may pass null.
		if (cr == null) {
			cr = new CheckResult();
		}
		
		entity.getClass();
		if (co != null) {
			if (co.getType() == CheckType.unique) {
				MethodAccess access = ReflectASMCache.getMethodAccess(co.getClz());
				// A unique check with a null or empty field name is skipped without marking any
				// failure.
				if (co.getFieldName() != null && !co.getFieldName().equals("")) {
					String fieldName_Capitalize = StringUtils.capitalize(co.getFieldName());
					// Reads the value through its getter, e.g. field code calls getCode on the
					// entity.
					Object fieldValue = access.invoke(entity, "get" + fieldName_Capitalize);
					// Passing the entity id makes an update exclude its own row from the count.
					checkUnique(cr, co, fieldValue, entity.getId());
				}
			} else if (co.getType() == CheckType.method) {
				try {
					if (co.getMethed() != null) {
						CheckMethodCallObject cmco = new CheckMethodCallObject(cr, co, entity);
						// Called with a null target, so the method must be static and take a
						// single CheckMethodCallObject. If it throws, the error is only logged and
						// cr is left as the method left it.
						co.getMethed().invoke(null, cmco);
					}
				} catch (IllegalAccessException | InvocationTargetException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		
		return cr;
	}
	
	public static void checkUnique(CheckResult cr, CheckObject co, Object fieldValue, String id) {
		// Gets the DAO registered in Domain_DB for the check's class and hands the capitalized
		// field name to the shared count logic.
		Object dao = Domain_DB.getDao(co.getClz());
		String fieldName_Capitalize = StringUtils.capitalize(co.getFieldName());
		checkResult_Unique(cr, co, dao, fieldName_Capitalize, fieldValue, id);
	}
	
}
