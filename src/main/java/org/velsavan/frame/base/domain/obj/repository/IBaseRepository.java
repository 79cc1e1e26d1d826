package org.velsavan.frame.base.domain.obj.repository;

import java.io.Serializable;
import java.util.List;

import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel_Owner;

/**
 * Repository contract for models of type T keyed by ID. Every write takes a CheckResult and
 * returns one, and may throw CheckResultException instead. The _Owner variants take any
 * IBaseModel_Owner rather than T. The overloads differ only in whether a BaseRepositoryCheck or a
 * batch size is passed; the overloads without them leave those choices to the implementation.
 */
public interface IBaseRepository<T extends IBaseModel, ID extends Serializable>
{	
	/**
	 * 保存对象
	 * @param obj
	 */
	CheckResult save(CheckResult cr, final T obj) throws CheckResultException;
	/**
	 * 保存对象
	 * @param obj
	 */
	CheckResult save_Owner(CheckResult cr, final IBaseModel_Owner obj) throws CheckResultException;
	/**
	 * 保存对象
	 * @param obj
	 * @param check
	 * @return
	 */
	CheckResult save_Owner(CheckResult cr, final IBaseModel_Owner obj, BaseRepositoryCheck check) throws CheckResultException;
	
	/**
	 * 删除对象
	 * @param obj
	 */
	CheckResult delete(CheckResult cr, final T obj) throws CheckResultException;
	/**
	 * 删除对象
	 * @param obj
	 * @param check
	 * @return
	 */
	CheckResult delete(CheckResult cr, final T obj, BaseRepositoryCheck check) throws CheckResultException;
	/**
	 * 删除对象
	 */
	CheckResult delete(CheckResult cr, final String id) throws CheckResultException;
	/**
	 * 删除对象
	 * @param obj
	 */
	CheckResult delete_Owner(CheckResult cr, final IBaseModel_Owner obj) throws CheckResultException;
	/**
	 * 删除对象
	 * @param obj
	 * @param check
	 * @return
	 * @throws CheckResultException
	 */
	CheckResult delete_Owner(CheckResult cr, final IBaseModel_Owner obj, BaseRepositoryCheck check) throws CheckResultException;
	
	/**
	 * 持久化从表数据
	 * @param entities
	 */
	CheckResult save_batch_detached(CheckResult cr, final List<T> entities) throws CheckResultException;
	/**
	 * 持久化从表数据
	 * @param entities
	 * @param check
	 * @return
	 */
	CheckResult save_batch_detached(CheckResult cr, final List<T> entities, BaseRepositoryCheck check) throws CheckResultException;
	/**
	 * 持久化从表数据
	 * @param entities
	 * @param check
	 * @return
	 */
	CheckResult save_batch_detached(CheckResult cr, List<T> entities, BaseRepositoryCheck check, final int batchSize) throws CheckResultException;
	
	/**
	 * 使模型脱离持久化上下文
	 */
	void detach(T model);
}
