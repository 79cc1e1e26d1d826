/*
 * Holds the verified license in a static field and hands out its typed feature values. Loading
 * runs once in the static initializer. reloadLicense decodes the public key, builds the license
 * from the decrypted file and keeps it only if its signature checks against that key. Any failure
 * there logs an error and ends the process. The typed getters all go through get, which also ends
 * the process when a required feature is missing or reading fails.
 */
package org.velsavan.frame.vendor.lic;

import java.io.IOException;
import java.util.Date;

import javax0.license3j.Feature;
import javax0.license3j.License;
import javax0.license3j.io.IOFormat;
import javax0.license3j.io.LicenseReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Base64Utils;
import org.velsavan.frame.func.encrypt.custom.HySecurityUtil;
import org.velsavan.frame.global.Global;

/**
 * License读取工具类
 */
public class LicenseReadUtil {
	
	private final static Logger log    = LoggerFactory.getLogger(LicenseReadUtil.class);
	
	/**
	 * Stays null when the gate in reloadLicense is false; get would then throw
	 * NullPointerException, which its catch turns into a logged exit.
	 */
	private static License license = null;
	private static byte[] puk     = null;
	
	////////////////////////////////////////////////////////////////
	// 静态类初始化
	////////////////////////////////////////////////////////////////
	static {
		// Runs when the class is first used, for example on LicenseCheck's first getString call.
		reloadLicense();
	}
	public static void reloadLicense() {
		if(Global.checkLicense||(Global.ap.getLicense()!=null && Global.ap.getLicense().isCheckDevState())) {
			try {
				//
				// 读取公钥文件
				//
				puk = Base64Utils.decodeFromString(HySecurityUtil.hyDecryptFile("cred/licensePuk.cred"));
				
				License tmp = License.Create.from(HySecurityUtil.hyDecryptFile("cred/license.cred"));
				
				// isOK verifies the signature against puk; only a passing license replaces the
				// field and Global.license, so callers never see an unverified one.
				if(tmp.isOK(puk)) {
					license = tmp;
					//
					// 赋值给系统用
					//
					Global.license = license;
				}else {
					log.error("{}:{}","ERR_SYS00901","授权验证失败！");
					System.exit(0);
				}
			} catch (Exception e) { 
				log.error("{}:{}","ERR_SYS00901","授权验证失败！");
				System.exit(0); 
			}
		}
	}
	
	
	
	public static void main(String args[]) throws Exception{
		
	}
	
	////////////////////////////////////////////////////////////////
	// 读取License
	////////////////////////////////////////////////////////////////
	private static License read(String fileName,IOFormat format) {
		License returnLicense = null;
		try (LicenseReader reader = new LicenseReader(fileName)) {
			License license = reader.read(format);
			if(license.isOK(puk)) {
				returnLicense = license;
			}
		} catch (IOException e) {
        }
		if(returnLicense==null) {
			System.exit(0);
		}
		return returnLicense;
	}
	
	
	////////////////////////////////////////////////////////////////
	// 获取License指定字段属性值
	////////////////////////////////////////////////////////////////
	public static String  getString(String key)	{return (String)get(key,false,String.class);}
	/**
	 * The single-argument getters treat the feature as required, so a missing key ends the
	 * process.
	 */
	public static Integer getInt(String key) 	{return (Integer)get(key,false,Integer.class);}
	public static Long    getLong(String key) 	{return (Long)get(key,false,Long.class);}
	public static Double  getDouble(String key) {return (Double)get(key,false,Double.class);}
	public static Date    getDate(String key) 	{return (Date)get(key,false,Date.class);}
	
	public static String  getString(String key,boolean isAllowNotExist) 	{return (String)get(key,isAllowNotExist,String.class);}
	public static Integer getInt(String key,boolean isAllowNotExist) 		{return (Integer)get(key,isAllowNotExist,Integer.class);}
	public static Long    getLong(String key,boolean isAllowNotExist) 		{return (Long)get(key,isAllowNotExist,Long.class);}
	public static Double  getDouble(String key,boolean isAllowNotExist) 	{return (Double)get(key,isAllowNotExist,Double.class);}
	public static Date    getDate(String key,boolean isAllowNotExist) 		{return (Date)get(key,isAllowNotExist,Date.class);}
	
	/**
	 * clz picks the matching Feature accessor and any class not listed gives null. With
	 * isAllowNotExist true, a missing key returns null instead of exiting.
	 */
	public static Object get(String key,boolean isAllowNotExist,Class clz) {
		try {
			Feature f = license.get(key);
			if(f==null) {
				if(isAllowNotExist) {
					return null;
				}else {
					System.exit(0);
					return null;
				}
			}
			if     (clz==String.class)  return f.getString();
			else if(clz==Integer.class) return f.getInt();
			else if(clz==Double.class)  return f.getDouble();
			else if(clz==Long.class)    return f.getLong();
			else if(clz==Date.class)    return f.getDate();
			else return null;
		}catch(Exception e) {
			log.error("{}:{}","ERR_SYS00901","授权验证失败！");
			System.exit(0);
			return null;
		}
	}
}
