/*
 * Accessor contract for the association-based audit fields, with chained setters. Both user
 * accessors and the modification time are @JsonIgnore, so bae003 is the only audit field in JSON,
 * written as a yyyy-MM-dd string that drops the time of day.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import org.joda.time.DateTime;
import org.velsavan.modules.sysmngr.domain.model.po.sysuser.SysUser;

public interface IBBModel_BAE {

    @JsonIgnore
    SysUser getBae002();

    @JsonIgnore
    IBBModel_BAE setBae002(SysUser bae002);

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    DateTime getBae003();

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    IBBModel_BAE setBae003(DateTime bae003);

    @JsonIgnore
    SysUser getBae004();

    @JsonIgnore
    IBBModel_BAE setBae004(SysUser bae004);

    @JsonIgnore
    DateTime getBae005();

    @JsonIgnore
    IBBModel_BAE setBae005(DateTime bae005);

}
