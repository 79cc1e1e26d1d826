/*
 * Declares read and chainable write accessors for an entry's name, code and value.
 */
package org.velsavan.modules.commonservice.dic.domain.model.vo;

/**
 * 字典表
 */
public interface IDic {


    String getDicName();

    IDic setDicName(final String dicName);

    String getCode();

    IDic setCode(final String code);

    String getValue();

    IDic setValue(final String value);

}
