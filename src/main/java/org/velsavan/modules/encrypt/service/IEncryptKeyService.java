/*
 * Looks up a stored key string by name and type; EncryptService treats null as not configured.
 */
package org.velsavan.modules.encrypt.service;

public interface IEncryptKeyService {
	public String getKey(String key , String keyType);
}
