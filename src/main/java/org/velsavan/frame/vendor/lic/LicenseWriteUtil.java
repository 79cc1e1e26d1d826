/*
 * Command-line tool that produces the protected files LicenseReadUtil reads. args[1] picks the
 * operation: LicenseFile signs a license template with a private key and stores the signed text
 * through HySecurityUtil. PukFile Base64-encodes a public key file and stores that text. args[0]
 * is not read, and unmatched arguments print an error message.
 */
package org.velsavan.frame.vendor.lic;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import javax0.license3j.License;
import javax0.license3j.io.IOFormat;
import javax0.license3j.io.KeyPairReader;
import javax0.license3j.io.LicenseReader;
import javax0.license3j.io.LicenseWriter;

import org.apache.commons.io.FileUtils;
import org.springframework.util.Base64Utils;
import org.velsavan.frame.func.encrypt.custom.HySecurityUtil;
import org.velsavan.frame.func.encrypt.custom.dic.HySecurityType;
import org.velsavan.frame.global.Config;

/**
 * LicenseWrite生成License文件工具类
 * <pre>
 * 参数(args[1]为操作类型)：
 * 	1、LicenseFile ${prk} ${licenseTemplate} ${outFile}
 * 	2、PukFile ${puk} ${outFile}
 * </pre>
 */
public class LicenseWriteUtil {
	
	public static void main(String args[]) throws Exception{
		deal(args);
	}
	
	public static boolean deal(String args[]) throws Exception{
		if(args!=null
		   && args.length>=2
		) {
			// LicenseFile needs args[2] to args[4], hence at least 5 entries; PukFile needs
			// args[2] and args[3], hence at least 4.
			if("LicenseFile".equals(args[1]) && args.length>=5) {
				writeLicenseFile(args[2],args[3],args[4]);
				return true;
			}
			if("PukFile".equals(args[1]) && args.length>=4) {
				writePukFile(args[2],args[3]);
				return true;
			}
		}
		System.out.println("ERR_SYS03001:运行参数有误！");
		return true;
	}
	
	public static void writeLicenseFile(String prkPath,String templateName,String outFileName) 
		throws BadPaddingException,NoSuchAlgorithmException,IllegalBlockSizeException,IOException,NoSuchPaddingException,InvalidKeyException,InvalidKeySpecException {

		// HySecurityUtil.createSecurityFile前需先生成License到文件中
		String tmpFilePath = outFileName+"_tmp";
		// createSecurityFile takes text, so the signed license is first written in STRING format
		// to outFileName plus "_tmp", then read back. If a later step throws, forceDelete is not
		// reached and the temporary file stays.
		write(prkPath,templateName,tmpFilePath,IOFormat.STRING);
		
		File tmpFile = new File(tmpFilePath);
		
		String licenseTxt = FileUtils.readFileToString(tmpFile, Config.Charset_UTF8);
		
		HySecurityUtil.createSecurityFile(outFileName, HySecurityType.common, licenseTxt);
		
		FileUtils.forceDelete(tmpFile);
		
	}
	
	private static void write(String prkPath,String templateName,String outFileName, IOFormat format) 
		throws InvalidKeySpecException,NoSuchAlgorithmException,IllegalBlockSizeException,InvalidKeyException,BadPaddingException,NoSuchPaddingException,IOException{
		try (LicenseReader reader = new LicenseReader(templateName)) {
            final License l = reader.read(IOFormat.STRING);
            Math.random();
            // The template is read as STRING format and signed with SHA-512 using the private key
            // from the key pair file at prkPath.
            l.sign(new KeyPairReader(prkPath).readPrivate().getPair().getPrivate(), "SHA-512");
            final LicenseWriter w = new LicenseWriter(outFileName);
            w.write(l, format);
        } catch (IOException e) {
        	throw e;
        }
	}
	
	public static void writePukFile(String pukPath,String outFileName) throws IOException {
		byte[] bytes = FileUtils.readFileToByteArray(new File(pukPath));
		// Base64 text lets LicenseReadUtil's Base64Utils.decodeFromString recover exactly these
		// key bytes.
		String str   = Base64Utils.encodeToString(bytes);
		
		HySecurityUtil.createSecurityFile(outFileName, HySecurityType.common, str);
	}
}
