/*
 * Accessor contract for the id-based audit fields of BBModel_BAE_S, with chained setters. JSON
 * leaves out the user object, both ids and the modification time. The creator's name is marked
 * with @JsonView, so Jackson writes it only when no view is active or when Views.Bae002Name or a
 * subtype of it is active.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;

import org.joda.time.DateTime;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.json.Views;
import org.velsavan.modules.sysmngr.domain.model.po.sysuser.SysUser;

public interface IBBModel_BAE_S {

    /**
     * 数据库表中只存bae002的id
     */
    @JsonIgnore
    SysUser getBae002();

    @JsonIgnore
    IBBModel_BAE_S setBae002(SysUser bae002);

    /**
     * 数据库表中只存bae002的id
     */
    @JsonIgnore
    String getBae002Id();

    @JsonIgnore
    IBBModel_BAE_S setBae002Id(String bae002Id);

    /* 配合上述两个函数使用，用于向前端传递bae002Name */
    @JsonView(Views.Bae002Name.class)
    String getBae002Name();

    @JsonIgnore
    IBBModel_BAE_S setBae002Name(String bae002Name);

    /**
     * Written as a yyyy-MM-dd string, so the time of day is not present in the JSON.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    DateTime getBae003();

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    IBBModel_BAE_S setBae003(DateTime bae003);

    @JsonIgnore
    String getBae004();

    @JsonIgnore
    IBBModel_BAE_S setBae004(String bae004);

    @JsonIgnore
    DateTime getBae005();

    @JsonIgnore
    IBBModel_BAE_S setBae005(DateTime bae005);

}
