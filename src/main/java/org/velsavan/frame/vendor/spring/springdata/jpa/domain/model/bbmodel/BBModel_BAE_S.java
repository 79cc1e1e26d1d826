/*
 * Mapped superclass with audit columns stored as plain values: the creator and last modifier ids
 * as strings in bae002 and bae004, and the creation and modification times as Joda DateTime values
 * in bae003 and bae005. Spring Data auditing fills them through the auditing marks when the entity
 * registers AuditingEntityListener, as BaseModel_S does. The creator SysUser is not mapped;
 * getBae002 looks it up by id through SysUserRepository on each call, and getBae002Name builds on
 * that lookup.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;
import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.velsavan.frame.api.Spring;
import org.velsavan.modules.sysmngr.domain.dao.sysuser.SysUserRepository;
import org.velsavan.modules.sysmngr.domain.model.po.sysuser.SysUser;

@SuppressWarnings("serial")
@MappedSuperclass
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "fieldHandler"})
public class BBModel_BAE_S implements IBBModel_BAE_S {

    // Mapped to column bae002 under a different field name, so the auditor value Spring Data
    // supplies must be a String id of at most 32 characters.
    @CreatedBy
    @Column(name = "bae002")
    @Size(min = 0, max = 32)
    private String bae002Id;

    @CreatedDate
    @Type(type = "org.jadira.usertype.dateandtime.joda.PersistentDateTime")
    private DateTime bae003;

    @LastModifiedBy
    @Column
    @Size(min = 0, max = 32)
    private String bae004;

    @LastModifiedDate
    @Type(type = "org.jadira.usertype.dateandtime.joda.PersistentDateTime")
    private DateTime bae005;

    @Transient
    private String bae002Name;

    @Transient
    private String bae002Obj;

    // Costs one repository lookup per call through getBae002, and returns null when no creator id
    // is set or no user has that id.
    @Override
    public String getBae002Name() {
        String bae002Name = null;
        SysUser bae002 = getBae002();
        if (bae002 != null) {
            bae002Name = bae002.getName();
        }
        return bae002Name;
    }

    @Override
    public BBModel_BAE_S setBae002Name(String bae002Name) {
        this.bae002Name = bae002Name;
        return this;
    }

    // Obtains the SysUserRepository bean through Spring.getBean and looks the user up by id,
    // turning an empty Optional into null. A null id skips the lookup entirely. Any other id needs
    // the Spring context to be running.
    @Override
    public SysUser getBae002() {
        SysUser bae002 = null;
        if (bae002Id != null) {
            bae002 = Spring.getBean(SysUserRepository.class).findById(bae002Id).orElse(null);
        }
        return bae002;
    }

    // Stores only the user's id. A null argument leaves the current bae002Id unchanged rather than
    // clearing it.
    @Override
    public BBModel_BAE_S setBae002(SysUser bae002) {
        if (bae002 != null) {
            bae002Id = bae002.getId();
        }
        return this;
    }

    @Override
    public String getBae002Id() {
        return bae002Id;
    }

    @Override
    public DateTime getBae003() {
        return bae003;
    }

    @Override
    public String getBae004() {
        return bae004;
    }

    @Override
    public DateTime getBae005() {
        return bae005;
    }

    public String getBae002Obj() {
        return bae002Obj;
    }

    @Override
    public BBModel_BAE_S setBae002Id(final String bae002Id) {
        this.bae002Id = bae002Id;
        return this;
    }

    @Override
    public BBModel_BAE_S setBae003(final DateTime bae003) {
        this.bae003 = bae003;
        return this;
    }

    @Override
    public BBModel_BAE_S setBae004(final String bae004) {
        this.bae004 = bae004;
        return this;
    }

    @Override
    public BBModel_BAE_S setBae005(final DateTime bae005) {
        this.bae005 = bae005;
        return this;
    }

    public BBModel_BAE_S setBae002Obj(final String bae002Obj) {
        this.bae002Obj = bae002Obj;
        return this;
    }

}
