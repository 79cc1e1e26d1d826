/*
 * Generates 2048-bit RSA key pairs, converts them to raw PKCS#1 DER encodings, and encrypts or
 * decrypts Base64 text with those PKCS#1 bytes. initPKCS1Key fills a map under PUBLIC_KEY and
 * PRIVATE_KEY, and getPublicKey and getPrivateKey read those entries back. Each cipher method
 * parses the PKCS#1 structure with Bouncy Castle, rebuilds a JCA key from modulus and exponent,
 * and runs a fresh Cipher. Bytes given to these methods must be PKCS#1, not the X.509 or PKCS#8
 * form that Java's getEncoded returns.
 */
package org.velsavan.frame.func.encrypt.rsa;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.global.Config;

public class CreateSecrtePKCS1Key {
	private static final Logger log = LoggerFactory.getLogger(CreateSecrtePKCS1Key.class);

	public static final String KEY_ALGORITHM = "RSA";
	public static final int KEY_SIZE = 2048;
	public static final String PUBLIC_KEY = "RSAPublicKey";
	public static final String PRIVATE_KEY = "RSAPrivateKey";

	/**
	 * Returns null when the map has no public entry, as for a map not built by initPKCS1Key.
	 */
	public static byte[] getPublicKey(Map<String, byte[]> keyMap) throws Exception {
		byte[] key = keyMap.get(PUBLIC_KEY);
		return key;
	}

	public static byte[] getPrivateKey(Map<String, byte[]> keyMap) throws Exception {
		byte[] key = keyMap.get(PRIVATE_KEY);
		return key;
	}

	public static Map<String, byte[]> initPKCS1Key() throws Exception {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		keyPairGen.initialize(KEY_SIZE);
		KeyPair keyPair = keyPairGen.generateKeyPair();

		// Both keys are stored as PKCS#1 bytes, the form the cipher methods below expect.
		byte[] publicKeyPKCS1 = publicKeyPKCS1(keyPair.getPublic());
		byte[] privateKeyPKCS1 = privateKeyPKCS1(keyPair.getPrivate());

		Map<String, byte[]> keyMap = new HashMap<>(2);
		keyMap.put(PUBLIC_KEY, publicKeyPKCS1);
		keyMap.put(PRIVATE_KEY, privateKeyPKCS1);
		return keyMap;
	}

	public static byte[] publicKeyPKCS1(PublicKey publicKey) throws Exception {
		byte[] publicBytes = publicKey.getEncoded();
		// getEncoded yields an X.509 SubjectPublicKeyInfo; parsePublicKey unwraps the inner
		// RSAPublicKey sequence of modulus and public exponent.
		SubjectPublicKeyInfo publicInfo = SubjectPublicKeyInfo.getInstance(publicBytes);
		ASN1Primitive publicPrimitive = publicInfo.parsePublicKey();
		byte[] publicKeyPKCS1 = publicPrimitive.getEncoded();
		return publicKeyPKCS1;
	}

	public static byte[] privateKeyPKCS1(PrivateKey privateKey) throws Exception {
		byte[] privateBytes = privateKey.getEncoded();
		// getEncoded yields a PKCS#8 PrivateKeyInfo; parsePrivateKey extracts the wrapped PKCS#1
		// RSAPrivateKey structure.
		PrivateKeyInfo privateInfo = PrivateKeyInfo.getInstance(privateBytes);
		ASN1Primitive privatePrimitive = privateInfo.parsePrivateKey().toASN1Primitive();
		byte[] privateKeyPKCS1 = privatePrimitive.getEncoded();
		return privateKeyPKCS1;
	}

	public static String publicEncrypt(String str, byte[] publicKey) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		// The bare "RSA" transformation uses the provider's default mode and padding, which the
		// decrypting side must match.
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		RSAPublicKey asn1PubKey = RSAPublicKey.getInstance(publicKey);
		// Modulus and public exponent are enough to rebuild the JCA public key.
		RSAPublicKeySpec rsaPubKeySpec = new RSAPublicKeySpec(asn1PubKey.getModulus(), asn1PubKey.getPublicExponent());
		PublicKey pubKey = keyFactory.generatePublic(rsaPubKeySpec);
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		// Input is encoded as UTF-8 and must fit in one RSA block; the ciphertext is returned as
		// Base64.
		byte[] result = cipher.doFinal(str.getBytes(Config.Charset_UTF8));
		return Base64.encodeBase64String(result);
	}

	public static String privateEncrypt(String str, byte[] privateKey) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		RSAPrivateKey asn1PrivKey = RSAPrivateKey.getInstance(privateKey);
		// Only modulus and private exponent are used, so the rebuilt key carries no CRT
		// parameters.
		RSAPrivateKeySpec rsaPrivKeySpec = new RSAPrivateKeySpec(asn1PrivKey.getModulus(),
				asn1PrivKey.getPrivateExponent());
		PrivateKey privKey = keyFactory.generatePrivate(rsaPrivKeySpec);
		// Encrypting with the private key pairs with publicDecrypt on the other side.
		cipher.init(Cipher.ENCRYPT_MODE, privKey);
		byte[] result = cipher.doFinal(str.getBytes(Config.Charset_UTF8));
		return Base64.encodeBase64String(result);
	}

	public static String publicDecrypt(String str, byte[] publicKey) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		RSAPublicKey asn1PubKey = RSAPublicKey.getInstance(publicKey);
		RSAPublicKeySpec rsaPubKeySpec = new RSAPublicKeySpec(asn1PubKey.getModulus(), asn1PubKey.getPublicExponent());
		PublicKey pubKey = keyFactory.generatePublic(rsaPubKeySpec);
		cipher.init(Cipher.DECRYPT_MODE, pubKey);
		// Expects Base64 ciphertext as privateEncrypt produces it, and decodes the plaintext as
		// UTF-8.
		byte[] result = cipher.doFinal(Base64.decodeBase64(str));
		return new String(result, Config.Charset_UTF8);
	}

	public static String privateDecrypt(String str, byte[] privateKey) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		RSAPrivateKey asn1PrivKey = RSAPrivateKey.getInstance(privateKey);
		RSAPrivateKeySpec rsaPrivKeySpec = new RSAPrivateKeySpec(asn1PrivKey.getModulus(),
				asn1PrivKey.getPrivateExponent());
		PrivateKey privKey = keyFactory.generatePrivate(rsaPrivKeySpec);
		// Reverses publicEncrypt: Base64 ciphertext goes in and UTF-8 text comes out.
		cipher.init(Cipher.DECRYPT_MODE, privKey);
		byte[] result = cipher.doFinal(Base64.decodeBase64(str));
		return new String(result, Config.Charset_UTF8);
	}

	public static String encodeBase64String(byte[] key) {
		return Base64.encodeBase64String(key);
	}

	public static byte[] decodeBase64(String key) {
		return Base64.decodeBase64(key);
	}

}
