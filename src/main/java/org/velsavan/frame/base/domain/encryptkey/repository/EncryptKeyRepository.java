/*
 * Spring Data repository for EncryptKey with String ids; findOneByKeyNameAndKeyType is derived
 * from its name and returns null when no row matches. Spring Data raises an exception if more than
 * one row matches.
 */
package org.velsavan.frame.base.domain.encryptkey.repository;

import org.velsavan.frame.base.domain.encryptkey.po.EncryptKey;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepository;

public interface EncryptKeyRepository extends BaseRepository<EncryptKey, String> {

	EncryptKey findOneByKeyNameAndKeyType(String keyName, String keyType);

}
