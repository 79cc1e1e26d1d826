/*
 * Mapped superclass with audit columns: the creator and last modifier are lazy many-to-one SysUser
 * associations joined on bae002 and bae004, and the creation and modification times are Joda
 * DateTime values in bae003 and bae005. The auditing marks let Spring Data fill these fields when
 * a subclass registers AuditingEntityListener, as BaseModel does. The creator's name is derived
 * from the association for display. @JsonIgnoreProperties keeps Jackson from writing the internals
 * of Hibernate proxies.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;
import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.velsavan.modules.sysmngr.domain.model.po.sysuser.SysUser;

@SuppressWarnings("serial")
@MappedSuperclass
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "fieldHandler"})
public class BBModel_BAE implements IBBModel_BAE {

    // The auditor value that Spring Data auditing supplies is stored here directly, so it has to
    // be a SysUser. With @NotFound IGNORE, an id in bae002 that matches no user yields null
    // instead of an error, and @ForeignKey name none stops Hibernate schema generation from adding
    // a constraint.
    @CreatedBy
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bae002", columnDefinition = "varchar(32)")
    @NotFound(action = NotFoundAction.IGNORE)
    @ForeignKey(name = "none")
    private SysUser bae002;

    // Jadira's PersistentDateTime user type maps the Joda DateTime to a timestamp column.
    @CreatedDate
    @Type(type = "org.jadira.usertype.dateandtime.joda.PersistentDateTime")
    private DateTime bae003;

    @LastModifiedBy
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bae004", columnDefinition = "varchar(32)")
    @NotFound(action = NotFoundAction.IGNORE)
    @ForeignKey(name = "none")
    private SysUser bae004;

    @LastModifiedDate
    @Type(type = "org.jadira.usertype.dateandtime.joda.PersistentDateTime")
    private DateTime bae005;

    @Transient
    private String bae002Name;

    // Computed from the creator association on each call and returns null when no creator is set.
    // Reading the name initializes the lazy proxy, so an entity that is not yet loaded needs an
    // open Hibernate session.
    public String getBae002Name() {
        String bae002Name = null;
        if (bae002 != null) {
            bae002Name = bae002.getName();
        }
        return bae002Name;
    }

    public BBModel_BAE setBae002Name(String bae002Name) {
        this.bae002Name = bae002Name;
        return this;
    }

    @Override
    public SysUser getBae002() {
        return bae002;
    }

    @Override
    public DateTime getBae003() {
        return bae003;
    }

    @Override
    public SysUser getBae004() {
        return bae004;
    }

    @Override
    public DateTime getBae005() {
        return bae005;
    }

    @Override
    public BBModel_BAE setBae002(final SysUser bae002) {
        this.bae002 = bae002;
        return this;
    }

    @Override
    public BBModel_BAE setBae003(final DateTime bae003) {
        this.bae003 = bae003;
        return this;
    }

    @Override
    public BBModel_BAE setBae004(final SysUser bae004) {
        this.bae004 = bae004;
        return this;
    }

    @Override
    public BBModel_BAE setBae005(final DateTime bae005) {
        this.bae005 = bae005;
        return this;
    }

}
