package org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;
import org.velsavan.frame.base.domain.obj.repository.IBaseRepository;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel;

/**
 * 基本Repository
 */
@NoRepositoryBean
public interface BaseRepository<T extends IBaseModel, ID extends Serializable> extends IBaseRepository<T, ID>, JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

}
