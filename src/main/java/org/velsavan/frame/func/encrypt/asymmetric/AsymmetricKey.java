/*
 * Holds a KeyPair together with string forms of a public and a private key. The three are set
 * independently through chained setters, so nothing here keeps them consistent.
 */
package org.velsavan.frame.func.encrypt.asymmetric;

import java.security.KeyPair;

public class AsymmetricKey 
{
	private KeyPair keyPair;
	private String publicKey;
	private String privateKey;
	
	public KeyPair getKeyPair() 
	{
		return keyPair;
	}
	
	public String getPublicKey()
	{
		return publicKey;
	}
	
	public String getPrivateKey() 
	{
		return privateKey;
	}
	
	public AsymmetricKey setKeyPair(KeyPair keyPair)
	{
		this.keyPair = keyPair;
		return this;
	}
	
	public AsymmetricKey setPublicKey(String publicKey)
	{
		this.publicKey = publicKey;
		return this;
	}
	
	public AsymmetricKey setPrivateKey(String privateKey)
	{
		this.privateKey = privateKey;
		return this;
	}
}
