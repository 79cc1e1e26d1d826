/*
 * Bundles the running CheckResult, the CheckObject being applied and the entity into one argument,
 * which CheckService.check passes to a static check method it invokes reflectively.
 */
package org.velsavan.frame.base.domain.check.obj;

import org.velsavan.frame.base.domain.obj.CheckResult;

public class CheckMethodCallObject<T> {
	private CheckObject co;
	private CheckResult cr;
	private T entity;


	public CheckMethodCallObject(CheckResult cr, CheckObject co, T entity) {
		this.co = co;
		this.cr = cr;
		this.entity = entity;
	}

	public CheckObject getCo() {
		return co;
	}

	/**
	 * Setters return this so calls can be chained, though the return type is the raw class.
	 */
	public CheckMethodCallObject setCo(CheckObject co) {
		this.co = co;
		return this;
	}

	public CheckResult getCr() {
		return cr;
	}

	public CheckMethodCallObject setCr(CheckResult cr) {
		this.cr = cr;
		return this;
	}

	public T getEntity() {
		return entity;
	}

	public CheckMethodCallObject setEntity(T entity) {
		this.entity = entity;
		return this;
	}

}
