/*
 * Transactional service that looks up key text by name and type through the repository. Rows
 * marked deleted are excluded by the entity's @Where clause, so they count as missing.
 */
package org.velsavan.frame.base.domain.encryptkey.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.velsavan.frame.base.domain.encryptkey.po.EncryptKey;
import org.velsavan.frame.base.domain.encryptkey.repository.EncryptKeyRepository;
import org.velsavan.modules.encrypt.service.IEncryptKeyService;

@Service
@Transactional
public class EncryptKeyService implements IEncryptKeyService {

	@Autowired
	private EncryptKeyRepository dao;

	public EncryptKeyRepository getDao() {
		return dao;
	}

	@Override
	public String getKey(final String keyName,final String keyType) {
		final EncryptKey encryptKey = dao.findOneByKeyNameAndKeyType(keyName, keyType);
		if(encryptKey!=null) {
			return encryptKey.getKeyTxt();
		}
		// Callers receive null for a missing key, not an exception.
		return null;
	}
}
