/*
 * Fills in RSA key material at startup and returns the public key as bytes. After injection,
 * initPukPrk takes the key store options from the application properties, or a new empty set if
 * there are none. For a private key, or a public key with neither string nor file set, it asks the
 * optional key service. getRsaPuk later reads those same options, so it sees whatever initPukPrk
 * stored.
 */
package org.velsavan.modules.encrypt.service;

import java.io.File;
import java.io.IOException;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.velsavan.frame.func.encrypt.rsa.RsaUtil;
import org.velsavan.frame.global.AppProperty;

@Component
public class EncryptService {

	private static final Logger log = LoggerFactory.getLogger(EncryptService.class);
	
	/**
	 * Lookup names passed to IEncryptKeyService.getKey, paired with the key types "prk" and "puk".
	 */
	public static final String EncryptKey_RSA_PRK = "rsa_prk";
	public static final String EncryptKey_RSA_PUK = "rsa_puk";
	
	@Autowired private AppProperty ap;
	/**
	 * Optional: when no bean implements IEncryptKeyService this stays null, and only keys already
	 * in the properties are used.
	 */
	@Autowired(required=false) private IEncryptKeyService encryptKeyService;
	
	@PostConstruct
	public void initPukPrk() {
		// Without properties or a security section there is nothing to fill in, so key loading is
		// skipped.
		if(ap==null || ap.getSecurity()==null){
			return;
		}
		
		RsaUtil.KeyStoreOpt keyStoreOpt = null;
		if(ap.getSecurity().getKeyStoreOpt() != null){
			keyStoreOpt = ap.getSecurity().getKeyStoreOpt();
		}else{
			keyStoreOpt = new RsaUtil.KeyStoreOpt();
		}
		
		boolean blnDeal = false;
		if(keyStoreOpt.getPrk() == null){
			if(encryptKeyService != null){
				String key = encryptKeyService.getKey(EncryptKey_RSA_PRK, "prk");
				if(key != null){
					keyStoreOpt.setPrk(key);
					blnDeal = true;
				}else{
					log.warn("RSA PRK 未在DB中配置");
				}
			}
		}
		
		if(keyStoreOpt.getPuk() == null && keyStoreOpt.getPukFileUrl() == null){ //puk的文件和字串，任意有一个即可;文件的优先
			if(encryptKeyService != null){
				String key = encryptKeyService.getKey(EncryptKey_RSA_PUK, "puk");
				if(key != null){
					keyStoreOpt.setPuk(key);
					blnDeal = true;
				}else{
					log.warn("RSA PUK 未在DB中配置");
				}
			}
		}
		
		// When the options came from the properties, the setters above already changed that same
		// instance. This write matters for a newly created object, which is stored only if at
		// least one key was fetched.
		if(blnDeal){
			ap.getSecurity().setKeyStoreOpt(keyStoreOpt);
		}
	}
	
	private static byte[] rsaPuk = null;
	/**
	 * 文件和字串 同时存在时，优先用文件
	 */
	public byte[] getRsaPuk() {
		if(rsaPuk != null){
			return rsaPuk;
		}
		
		if(ap==null || ap.getSecurity()==null ||ap.getSecurity().getKeyStoreOpt()==null){
			return null;
		}
		
		if(ap.getSecurity().getKeyStoreOpt().getPukFileUrl()!=null){
			String fileUrl = ap.getSecurity().getKeyStoreOpt().getPukFileUrl();
			// A set but empty path returns null without reading anything.
			if(fileUrl==null || "".equals(fileUrl)) return null;
			try {
				// The file's raw bytes are returned unchanged. A read failure is logged and falls
				// through to the final return null.
				return FileUtils.readFileToByteArray(new File(fileUrl));
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}else if(ap.getSecurity().getKeyStoreOpt().getPuk()!=null){
			if(ap.getSecurity().getKeyStoreOpt().getPuk()==null || "".equals(ap.getSecurity().getKeyStoreOpt().getPuk())) return null;
			// The string is converted with the platform default charset.
			return ap.getSecurity().getKeyStoreOpt().getPuk().getBytes();
		}
		
		return null;
	}

}
