/*
 * Abstract CRUD service: a subclass supplies the repository through getDao and each method
 * forwards to it. The class-level annotation runs every public call in a transaction.
 */
package org.velsavan.frame.vendor.spring.springmvc.common.domain.service;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepository;

@Service
@Transactional
public abstract class BaseService<T extends IBaseModel> {

    /**
     * Called once per operation, so it must return a non-null repository on each call.
     */
    public abstract BaseRepository<T,String> getDao();

    public List<T> queryList() {
        return getDao().findAll();
    }

    public Page<T> queryList(Pageable pageable) {
        return getDao().findAll(pageable);
    }

    public T get(String id) {
        return getDao().getOne(id);
    }

    /**
     * 根据主键id, 删除 实体类T
     *
     * @param id 实体的 主键id
     */
    public void delete(CheckResult cr, String id) throws CheckResultException {
        // The CheckResult goes to the repository as given, and a CheckResultException it throws
        // reaches the caller unchanged.
        getDao().delete(cr, id);
    }


    public void save(CheckResult cr, T t) throws CheckResultException {
        getDao().save(cr, t);
    }

}
