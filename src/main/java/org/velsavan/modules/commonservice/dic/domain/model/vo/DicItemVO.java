/*
 * Carries one dictionary item to pages. Jackson writes the code under the key "id" and the label
 * under "text", and the setters can be chained.
 */
package org.velsavan.modules.commonservice.dic.domain.model.vo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 页面使用，数据字典，子项
 */
public class DicItemVO {

    @JsonProperty("id")
    private String code;

    @JsonProperty("text")
    private String text;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public DicItemVO setCode(final String code) {
        this.code = code;
        return this;
    }

    public DicItemVO setText(final String text) {
        this.text = text;
        return this;
    }
}
