/*
 * Maps one dictionary row. A dictionary name groups items, and each item has a short code, a
 * display value and a sort number. Hibernate's @Where filter limits entity queries to rows whose
 * has_del is '0'. The unique constraint forbids repeating a name and code under the same hasDel
 * value. Setters return the entity so calls can be chained.
 */
package org.velsavan.modules.commonservice.dic.domain.model.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Where;
import org.velsavan.frame.base.domain.annotation.pojo.Zen_Field;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.BaseModel;
import org.velsavan.modules.commonservice.dic.domain.model.vo.IDic;

/**
 * 字典表
 */
@Entity(name = "zen_dic")
@Where(clause = "has_del='0'")
@Table(uniqueConstraints = {
        @UniqueConstraint(columnNames = {"dicName", "code", "hasDel"})
})
public class Dic extends BaseModel implements IDic {

    //字典名称
    @Column(nullable = false, length = 50)
    @NotNull
    @Size(min = 1, max = 50)
    @Zen_Field("字典名称")
    private String dicName;

    //字典项
    @Column(nullable = false, length = 10)
    @NotNull
    @Size(min = 1, max = 10)
    @Zen_Field("字典项")
    private String code;
    //字典项值
    @Column(nullable = false, length = 50)
    @NotNull
    @Size(min = 1, max = 50)
    @Zen_Field("字典项值")
    private String value;

    //字典项排序
    @Column(nullable = false)
    @NotNull
    @Zen_Field("字典项顺序")
    private int orderNo;

    @Override
    public String getDicName() {
        return dicName;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getValue() {
        return value;
    }

    // getOrderNo is not part of IDic, and the repository sorts a dictionary's rows by this field.
    public int getOrderNo() {
        return orderNo;
    }

    // Each setter stores its argument without checks. The @NotNull and @Size rules apply only when
    // validation runs: a code of 11 characters is accepted here but fails validation and exceeds
    // the 10-character column.
    @Override
    public Dic setDicName(final String dicName) {
        this.dicName = dicName;
        return this;
    }

    @Override
    public Dic setCode(final String code) {
        this.code = code;
        return this;
    }

    @Override
    public Dic setValue(final String value) {
        this.value = value;
        return this;
    }

    public Dic setOrderNo(final int orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
