/*
 * JPA entity for table zen_encrypt_key, holding key text by name and type. The @Where clause
 * limits every entity query to rows whose has_del is '0', so rows marked deleted are never
 * returned. Setters return this, so values can be chained when building an instance.
 */
package org.velsavan.frame.base.domain.encryptkey.po;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Where;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.BaseModel;

@Entity(name = "zen_encrypt_key")
@Where(clause = "has_del='0'")
public class EncryptKey extends BaseModel {

	/**钥匙名*/
	@Column(length = 30)
	private String keyName;

	/**钥匙类型*/
	@Column(length = 30)
	private String keyType;

	/**密钥文本*/
	@Column(length = 1800)
	private String keyTxt;

	public EncryptKey setKeyName(final String keyName) {
		this.keyName = keyName;
		return this;
	}

	public EncryptKey setKeyType(final String keyType) {
		this.keyType = keyType;
		return this;
	}

	public EncryptKey setKeyTxt(final String keyTxt) {
		this.keyTxt = keyTxt;
		return this;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getKeyType() {
		return keyType;
	}

	public String getKeyTxt() {
		return keyTxt;
	}

}
