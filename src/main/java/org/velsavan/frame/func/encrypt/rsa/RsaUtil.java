/*
 * Handles RSA with standard Java key encodings: Base64 X.509 public and PKCS#8 private strings
 * become keys, which are used with RSA/ECB/PKCS1Padding for encryption and with SHA256WithRSA/PSS
 * for signatures. Base64 ciphertext can be decoded with an inline private key string or with a key
 * read from a keystore file, chosen by which KeyStoreOpt fields are set. generationKey wraps a
 * fresh pair and its Base64 strings in AsymmetricKey, and main uses it to write key files.
 * InitBouncyCastleProvider.init runs once when the class loads, before any of these methods.
 */
package org.velsavan.frame.func.encrypt.rsa;

import java.io.File;
import java.io.FileInputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.func.encrypt.asymmetric.AsymmetricKey;
import org.velsavan.frame.func.encrypt.bouncycastleprovider.InitBouncyCastleProvider;
import org.velsavan.frame.global.Config;

public class RsaUtil {
	private static final Logger log = LoggerFactory.getLogger(RsaUtil.class);
	private static final String Type = "RSA";
	private static final String EncryptType = "RSA/ECB/PKCS1Padding";
	private static final String SignType = "SHA256WithRSA/PSS";
	static {
		InitBouncyCastleProvider.init();
	}
	/**
	 * First tries up to 100 2048-bit pairs and writes the first whose Base64 private key has
	 * exactly 1628 characters to aaa.prk. It then creates a separate pair, logs it, and optionally
	 * writes it as selected by args[0].
	 */
	public static void main(String[] args) throws Exception {
		
		for (int i = 0; i < 100; i++) {
			AsymmetricKey key = generationKey(2048);
			if(key.getPrivateKey().length()==1628) {
				log.info("私钥：{}",key.getPrivateKey());
				FileUtils.writeByteArrayToFile(new File("aaa.prk"), key.getKeyPair().getPrivate().getEncoded());
				break;
			}
		}
		
		
		AsymmetricKey key = generationKey(2048);
		log.info("公钥：{}",key.getPublicKey());
		log.info("私钥：{}",key.getPrivateKey());
		// args[0] picks writePuk, writePrk or writePukPrk, and args[1] is the output path;
		// writePukPrk also needs args[2] for the private key file. Files hold the raw getEncoded
		// bytes, not Base64.
		if(args!=null && args.length>=2 && args[0]!=null && args[1]!=null) {
			switch (args[0]) {
			case "writePuk":
				FileUtils.writeByteArrayToFile(new File(args[1]), key.getKeyPair().getPublic().getEncoded());
				break;
			case "writePrk":
				FileUtils.writeByteArrayToFile(new File(args[1]), key.getKeyPair().getPrivate().getEncoded());
				break;
			case "writePukPrk":
				if(args.length>=3&&args[2]!=null) {
					FileUtils.writeByteArrayToFile(new File(args[1]), key.getKeyPair().getPublic().getEncoded());
					FileUtils.writeByteArrayToFile(new File(args[2]), key.getKeyPair().getPrivate().getEncoded());
				}
				break;
			default:
				break;
			}
		}
	}

	/* ---------------------------------以下为cipher方法----------------------------------------------- */
	private static String decode(Cipher cipher, String encodePwd) {
		// A null cipher, as getCipher returns on failure, yields null; padding or block-size
		// errors are logged and also give null.
		if (cipher != null) {
			byte[] bs = Base64.decodeBase64(encodePwd);
			try {
				return new String(cipher.doFinal(bs), Config.Charset_UTF8);
			} catch (IllegalBlockSizeException | BadPaddingException e) {
				log.error(e.getMessage(),e);
			}
		}
		return null;
	}

	public static String decode(KeyStoreOpt opt, String encodePwd) {
		// A non-empty inline prk takes priority and is read as Base64 PKCS#8; otherwise the
		// keystore settings in opt are used.
		if (opt.getPrk() != null && !"".equals(opt.getPrk())) {
			// 采用prk解密
			byte[] bs = Base64.decodeBase64(encodePwd);
			try {
				return new String(decrypt(bs, getPrivateKey(opt.getPrk())), Config.Charset_UTF8);
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}
		} else {
			return decode(getCipher(opt), encodePwd);
		}
		return null;
	}

	public static Cipher getCipher(KeyStoreOpt opt) {
		// 采用keystore
		KeyStore keyStore = null;
		// try-with-resources closes the keystore file whether loading succeeds or fails.
		try (FileInputStream in = new FileInputStream(opt.getPrkFileUrl())) {
			keyStore = KeyStore.getInstance(opt.getKsType());
			keyStore.load(in, opt.getPassword().toCharArray());
			Cipher cipher = Cipher.getInstance(opt.getCpType());
			// The same password opens the store and the key under alias, so both must share it.
			cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(opt.getAlias(), opt.getPassword().toCharArray()));
			return cipher;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Any failure, such as a missing file or wrong password, is logged and turned into
			// null, which decode then passes on.
			return null;
		}
	}
	
	/* ---------------------------------以下为公用方法----------------------------------------------- */
	/**
	 * 获取公钥
	 * 
	 * @param publicKey 公钥字符串
	 * @throws Exception
	 */
	public static PublicKey getPublicKey(String publicKey) throws Exception {
		// The decoded bytes must be an X.509 SubjectPublicKeyInfo, the form PublicKey.getEncoded
		// produces.
		byte[] keyBytes = Base64.decodeBase64(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(Type);
		return keyFactory.generatePublic(keySpec);
	}

	/**
	 * 获取私钥
	 * 
	 * @param privateKey 私钥字符串
	 * @throws Exception
	 */
	public static PrivateKey getPrivateKey(String privateKey) throws Exception {
		// The decoded bytes must be PKCS#8, as PrivateKey.getEncoded produces; PKCS#1 bytes from
		// CreateSecrtePKCS1Key are not accepted here.
		byte[] keyBytes = Base64.decodeBase64(privateKey);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(Type);
		return keyFactory.generatePrivate(keySpec);
	}

	public static KeyPair getKeyPair(String publicKey, String privateKey) throws Exception {
		PublicKey puk = getPublicKey(publicKey);
		PrivateKey prk = getPrivateKey(privateKey);
		return new KeyPair(puk, prk);
	}

	/* ---------------------------------以下为加密方法----------------------------------------------- */
	/**
	 * 加密
	 * 
	 * @param content 内容
	 * @param key     公钥或私钥（非对称加密）
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] content, Key key) throws Exception {
		// A new Cipher is created on each call, so no cipher state is shared between callers. With
		// PKCS#1 padding the content may be at most the key size in bytes minus 11; for a 2048-bit
		// key that is 256 - 11 = 245 bytes.
		Cipher cipher = Cipher.getInstance(EncryptType);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(content);
	}

	public static String encryptStr(byte[] content, Key key) throws Exception {
		return Base64.encodeBase64String(encrypt(content, key));
	}

	/* ---------------------------------以下为解密方法----------------------------------------------- */
	/**
	 * 解密
	 * 
	 * @param content 内容
	 * @param key     公钥或私钥（非对称加密）
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] content, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance(EncryptType);
		// Content must be one ciphertext block made with the other key of the pair and the same
		// padding.
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(content);
	}

	/**
	 * Returns raw bytes; callers convert them to text themselves.
	 */
	public static byte[] decryptStr(String msg, Key key) throws Exception {
		return decrypt(Base64.decodeBase64(msg), key);
	}

	/**
	 * 获取密钥对
	 * 
	 * @param keyLength 长度
	 * @return
	 * @throws Exception
	 */
	public static KeyPair genKeyPair(int keyLength) throws Exception {
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(Type);
		keyPairGenerator.initialize(keyLength);
		return keyPairGenerator.generateKeyPair();
	}

	public static AsymmetricKey generationKey() throws Exception {
		// Defaults to 1024-bit keys, smaller than the 2048 used by main and CreateSecrtePKCS1Key.
		return generationKey(1024);
	}
	/**
	 * 生成密钥对及其Base64编码的公钥、私钥字符串
	 * @param keyLength
	 * @return
	 * @throws Exception
	 */
	public static AsymmetricKey generationKey(int keyLength)throws Exception {
		AsymmetricKey key = new AsymmetricKey();
		KeyPair keyPair = genKeyPair(keyLength);
		// The pair and both Base64 strings describe the same keys, so callers may use either form.
		key.setKeyPair(keyPair);
		PublicKey publicKey = keyPair.getPublic();
		key.setPublicKey(new String(Base64.encodeBase64(publicKey.getEncoded()), Config.Charset_UTF8));
		PrivateKey privateKey = keyPair.getPrivate();
		key.setPrivateKey(new String(Base64.encodeBase64(privateKey.getEncoded()), Config.Charset_UTF8));
		return key;
	}

	/**
	 * 私钥加签
	 * 
	 * @param data       待加签数据
	 * @param privateKey 密钥
	 * @return
	 * @throws Exception
	 */
	public static String sign(String data, PrivateKey privateKey) throws Exception {
		// The key is re-encoded to PKCS#8 and rebuilt through KeyFactory, which turns a key from
		// any provider into one produced by the RSA factory.
		byte[] keyBytes = privateKey.getEncoded();
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(Type);
		PrivateKey key = keyFactory.generatePrivate(keySpec);
		// SHA256WithRSA/PSS must be offered by a registered provider, or getInstance throws
		// NoSuchAlgorithmException.
		Signature signature = Signature.getInstance(SignType);
		signature.initSign(key);
		// data.getBytes uses the platform default charset, so signing and verifying hosts need the
		// same default for non-ASCII text.
		signature.update(data.getBytes());
		return new String(Base64.encodeBase64(signature.sign()),Config.Charset_UTF8);
	}

	/**
	 * 公钥验签
	 * 
	 * @param srcData   加签数据
	 * @param publicKey 公钥
	 * @param sign      待校验的签字
	 * @return 验签结果
	 */
	public static boolean verify(String srcData, PublicKey publicKey, String sign) {
		try {
			byte[] keyBytes = publicKey.getEncoded();
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(Type);
			PublicKey key = keyFactory.generatePublic(keySpec);
			Signature signature = Signature.getInstance(SignType);
			signature.initVerify(key);
			signature.update(srcData.getBytes());
			// The signature string is Base64-decoded before checking; the listed exceptions return
			// false, while others, such as one from a null argument, propagate.
			return signature.verify(Base64.decodeBase64(sign.getBytes()));
		} catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException | InvalidKeySpecException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Options for decode: prk holds an inline Base64 PKCS#8 key; otherwise prkFileUrl, ksType (JKS
	 * by default), password, alias and cpType (plain RSA by default) locate and use a keystore
	 * key. Setters return this so calls can be chained.
	 */
	public static class KeyStoreOpt {
		private String ksType = "JKS";
		private String prkFileUrl;
		private String pukFileUrl;
		private String prk;
		private String puk;
		private String password;
		private String cpType = Type;
		private String alias;

		public String getKsType() {
			return ksType;
		}

		public String getPrkFileUrl() {
			return prkFileUrl;
		}

		public String getPukFileUrl() {
			return pukFileUrl;
		}

		public String getPrk() {
			return prk;
		}

		public String getPuk() {
			return puk;
		}

		public String getPassword() {
			return password;
		}

		public String getCpType() {
			return cpType;
		}

		public String getAlias() {
			return alias;
		}

		public KeyStoreOpt setKsType(final String ksType) {
			this.ksType = ksType;
			return this;
		}

		public KeyStoreOpt setPrkFileUrl(final String prkFileUrl) {
			this.prkFileUrl = prkFileUrl;
			return this;
		}

		public KeyStoreOpt setPukFileUrl(final String pukFileUrl) {
			this.pukFileUrl = pukFileUrl;
			return this;
		}

		public KeyStoreOpt setPrk(final String prk) {
			this.prk = prk;
			return this;
		}

		public KeyStoreOpt setPuk(final String puk) {
			this.puk = puk;
			return this;
		}

		public KeyStoreOpt setPassword(final String password) {
			this.password = password;
			return this;
		}

		public KeyStoreOpt setCpType(final String cpType) {
			this.cpType = cpType;
			return this;
		}

		public KeyStoreOpt setAlias(final String alias) {
			this.alias = alias;
			return this;
		}
	}
}
