/*
 * Mapped superclass for soft-deletable entities with a generated string id, built on
 * BBModel_BAE_S, where the creator is kept as a bare id column instead of a SysUser association.
 * The class-level @Where makes Hibernate load only rows whose has_del is '0'.
 * AuditingEntityListener fills the inherited audit fields on persist and update, and setters
 * return this for chaining.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Where;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel.BBModel_BAE_S;

@SuppressWarnings("serial")
@MappedSuperclass
@Where(clause = "has_del='0'")
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "fieldHandler"})
@EntityListeners(AuditingEntityListener.class)
public class BaseModel_S extends BBModel_BAE_S implements IBaseModel {

	// Hibernate's uuid strategy produces a 32-character hex string, which fits the size limit of
	// 32.
	@Id
	@GenericGenerator(name = "hibernate-uuid", strategy = "uuid")
	@GeneratedValue(generator = "hibernate-uuid")
	@Size(max = 32)
	private String id;

	// Defaults to "0", so a new row passes the @Where filter; storing any other value hides the
	// row from loads.
	@Size(max = 32)
	@Column(nullable = false)
	private String hasDel = "0";

	@Transient
	private boolean wantRealDelete;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getHasDel() {
		return hasDel;
	}

	@Override
	public boolean isWantRealDelete() {
		return wantRealDelete;
	}

	@Override
	public BaseModel_S setId(final String id) {
		this.id = id;
		return this;
	}

	@Override
	public BaseModel_S setHasDel(final String hasDel) {
		this.hasDel = hasDel;
		return this;
	}

	@Override
	public BaseModel_S setWantRealDelete(final boolean wantRealDelete) {
		this.wantRealDelete = wantRealDelete;
		return this;
	}

}
