/*
 * Adds a persisted owner string and a non-persisted owner flag to the soft-delete base entity,
 * implementing the owner accessors of IBaseModel_Owner with setters that return this. The class is
 * abstract, so each concrete entity still has to supply getCurOwner, autoSetOwner and
 * checkAuthority.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@SuppressWarnings("serial")
@MappedSuperclass
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "fieldHandler"})
public abstract class ABaseModel_Owner extends BaseModel implements IBaseModel_Owner {

    // Required at three levels: a NOT NULL column, bean validation not-null, and a length of 1 to
    // 32, so an empty string fails validation.
    @Column(nullable = false)
    @Size(min = 1, max = 32)
    @NotNull
    private String owner;

    // Not mapped to a column, so its value is not stored and it starts false on every entity
    // loaded from the database.
    @Transient
    private boolean blnOwner;

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public boolean isBlnOwner() {
        return blnOwner;
    }

    @Override
    public ABaseModel_Owner setOwner(final String owner) {
        this.owner = owner;
        return this;
    }

    @Override
    public ABaseModel_Owner setBlnOwner(final boolean blnOwner) {
        this.blnOwner = blnOwner;
        return this;
    }

}
