/*
 * Mapped superclass for soft-deletable entities with a generated string id, built on BBModel_BAE
 * so the creator and modifier columns are inherited. The class-level @Where makes Hibernate load
 * only rows whose has_del is '0'. AuditingEntityListener fills the inherited @CreatedBy,
 * @CreatedDate, @LastModifiedBy and @LastModifiedDate fields when an entity is persisted and
 * updated. Setters return this for chaining.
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
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel.BBModel_BAE;

@SuppressWarnings("serial")
@MappedSuperclass
@Where(clause = "has_del='0'")
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "fieldHandler"})
@EntityListeners(AuditingEntityListener.class)
public class BaseModel extends BBModel_BAE implements IBaseModel {

	// Hibernate's uuid strategy produces a 32-character hex string, which fits the size limit of
	// 32.
	@Id
	@GenericGenerator(name = "hibernate-uuid", strategy = "uuid")
	@GeneratedValue(generator = "hibernate-uuid")
	@Size(max = 32)
	private String id;

	// Defaults to "0", so a newly created row passes the @Where filter; any other stored value
	// hides the row from loads.
	@Size(max = 32)
	@Column(nullable = false)
	private String hasDel = "0";

	// Transient, so the flag lives only on the in-memory object and is false again after a reload.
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
	public BaseModel setId(final String id) {
		this.id = id;
		return this;
	}

	@Override
	public BaseModel setHasDel(final String hasDel) {
		this.hasDel = hasDel;
		return this;
	}

	@Override
	public BaseModel setWantRealDelete(final boolean wantRealDelete) {
		this.wantRealDelete = wantRealDelete;
		return this;
	}

}
