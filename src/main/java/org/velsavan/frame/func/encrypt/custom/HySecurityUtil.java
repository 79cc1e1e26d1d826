/*
 * Wraps a string in a self-contained encrypted blob and unwraps it, either as a raw file or as
 * URL-safe Base64 in an INI file. encryptAllInOneBytes encrypts the text with SecurityModel under
 * a fresh random keyInfo. It then appends that keyInfo, Jasypt-encrypted with the ciphertext's
 * SHA-256 signature as password and XORed with a fixed key. decryptAllInOneBytes reverses these
 * steps, so the blob alone is enough to decrypt. main hands its arguments to deal, which picks the
 * file to write.
 */
package org.velsavan.frame.func.encrypt.custom;

import com.callavel.SecurityModel;

import dc.util.java.convert.ConvertTypeUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Base64Utils;
import org.velsavan.frame.func.encrypt.custom.dic.HySecurityType;
import org.velsavan.frame.func.encrypt.jasypt.JasyptUtil;
import org.velsavan.frame.func.encrypt.sha256.SHA256Utils;
import org.velsavan.frame.func.encrypt.xor.XorUtil;
import org.velsavan.frame.global.Config;
import org.velsavan.frame.util.file.ini.IniFileUtil;
import org.velsavan.frame.util.java.ByteUtil;
import org.velsavan.modules.login.util.PWUtil;

public class HySecurityUtil 
{
	private static final Logger log = LoggerFactory.getLogger(HySecurityUtil.class);
	
	public static void main(String[] args) throws Exception 
	{
		deal(args);
	}
	
	public static boolean deal(String[] args) throws Exception
	{
		// args[0] is not read; args[1] picks the mode and args[2] is the output path. For example,
		// {x, "string", "out.bin", "hello"} has length 4, passes the check and writes "hello". Any
		// other shape prints the error and returns false.
		if(args != null && args.length>2)
		{
			if("client".equals(args[1]) && args.length>4)
			{
				// Client mode takes the user name from args[3] and the password from args[4],
				// passed through PWUtil.encodePw_Md5. If args[5] equals "true", ignoring case, a
				// UUID keyInfo is used; otherwise a random 20-character one.
				if(args.length>5 && args[5]!=null && args[5].equalsIgnoreCase("true"))
				{
					createSecurityFile_client(args[2], HySecurityType.common,  args[3], PWUtil.encodePw_Md5(args[4]));
					return true;
				}
				else
				{
					createSecurityFile_client(args[2], HySecurityType.os,  args[3], PWUtil.encodePw_Md5(args[4]));
					return true;
				}
			}
			else if("userpassword".equals(args[1]) && args.length>4)
			{
				// User and password are joined with the U+001F separator into one encrypted
				// string.
				createSecurityFile(args[2], HySecurityType.common,  args[3]+'\u001F'+args[4]);
				return true;
			}
			else if("string".equals(args[1]) && args.length>3)
			{
				createSecurityFile(args[2], HySecurityType.common,  args[3]);
				return true;
			}
		}
		System.out.println("ERR_SYS03001:运行参数有误！");
		return false;
	}
	
	
	private static void createSecurityFile_client(String fileUrl, HySecurityType type, String name, String pwd) throws IOException 
	{
		// A new keyInfo is made for each file; it travels inside the blob.
		final String keyInfo = getKeyInfoByType(type);
		final byte[] bytes = encryptAllInOneBytes(keyInfo, pwd);
		final String encryptPwd = Base64Utils.encodeToUrlSafeString(bytes);
		LinkedHashMap<String, LinkedHashMap<String,String>> datas = new LinkedHashMap<>();
		datas.put("Identity", new LinkedHashMap<>());
		datas.get("Identity").put("Username", name);
		datas.get("Identity").put("EncryptedPass", encryptPwd);
		IniFileUtil.write(fileUrl, datas);
	}
	
	private static String getKeyInfoByType(HySecurityType type)
	{
		String keyInfo = null;
		switch (type) 
		{
			case common:
				keyInfo = UUID.randomUUID().toString();
				break;
			case os:
				// 20 个可打印 ASCII 字符，使用安全随机数
				keyInfo = RandomStringUtils.random(20, 32, 127, false, false, null, new SecureRandom());
				break;
			// Any other type returns null.
			default:
				break;
		}
		return keyInfo;
	}
	
	public static void createSecurityFile(final String fileUrl, final HySecurityType type, final String txt) 
	{
		createSecurityFile(fileUrl, getKeyInfoByType(type), txt);
	}
	
	public static void createSecurityFile(final String fileUrl, final String keyInfo, final String txt) 
	{
		createSecurityFile(fileUrl, keyInfo, null, txt);
	}
	
	public static void createSecurityFile(final String fileUrl, final HySecurityType type, final byte[] publicKey, final String txt) 
	{
		final String keyInfo = getKeyInfoByType(type);
		createSecurityFile(fileUrl, keyInfo, publicKey, txt);
	}
	
	public static void createSecurityFile(final String fileUrl, final String keyInfo, final byte[] publicKey, final String txt) 
	{
		// A null result, when no public key was obtained, writes no file.
		final byte[] bytes = encryptAllInOneBytes(keyInfo, publicKey, txt);
		if(bytes != null) 
		{
			try 
			{
				FileUtils.writeByteArrayToFile(new File(fileUrl), bytes, false);
			} 
			catch (IOException e) 
			{
				log.error(e.getMessage(), e);
				throw new UncheckedIOException(e);
			}
		}
	}
	
	public static byte[] encryptAllInOneBytes(final String keyInfo, final String txt) 
	{
		return encryptAllInOneBytes(keyInfo, null, txt);
	}
	
	public static byte[] encryptAllInOneBytes(final String keyInfo,  byte[] publicKeyByte, final String txt) 
	{
		byte[] finalBytes = null;
		if(publicKeyByte == null) 
		{
			// 生成公钥和私钥
			final Map<String, byte[]> map_key = SecurityModel.getKey(0, 2048);
			publicKeyByte = map_key.get("puk");
		}
		if(publicKeyByte != null) 
		{
			// 结构：密文长度(4 字节) + 密文 + 异或后的加密 keyInfo
			List<byte[]> list = new ArrayList<>();
			final byte[] bytes = SecurityModel.encryptString(keyInfo, 0, publicKeyByte, txt);
			// The four-byte length prefix lets the reader split the ciphertext from the key tail.
			// For example, 256 ciphertext bytes give prefix 256, and the tail starts at offset
			// 260.
			final byte[] lengthBytes = ConvertTypeUtil.intToByteArray(bytes.length);
			list.add(lengthBytes);
			// 通过加密字符串获取与该加密串对应的 sha256 字符串
			final String password = SHA256Utils.sign(bytes);
			list.add(bytes);
			final byte[] tmpBytes = JasyptUtil.simpEncrypt(password, keyInfo).getBytes();
			list.add(XorUtil.xorEncode("zen", tmpBytes));
			finalBytes = ByteUtil.mergerBytes(list);
		}
		return finalBytes;
	}
	
	public static String hyDecryptFile(String url) 
	{
		byte[] bytes = null;
		try 
		{
			bytes = FileUtils.readFileToByteArray(new File(url));
		} 
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
		}
		// On a read failure, bytes stay null after logging, so null is returned.
		return decryptAllInOneBytes(bytes);
	}
	
	public static String hyDecryptFile_clientFile(String url) throws IOException 
	{
		String sectionName = "Identity";
		String encryptedPassKey = "EncryptedPass".toLowerCase();
		// Keys are read ignoring case and looked up in lower case. The section name must match
		// "Identity" exactly, as createSecurityFile_client writes it.
		LinkedHashMap<String, LinkedHashMap<String,String>> datas = IniFileUtil.read(url, new IniFileUtil.ReadOption().setKeyCaseSensitive(false).setSectionCaseSensitive(true));
		return decryptAllInOneBytes(Base64Utils.decodeFromUrlSafeString(datas.get(sectionName).get(encryptedPassKey)));
	}

	public static String decryptAllInOneBytes(byte[] bytes) 
	{
		final int index = 4;
		int length;
		if(bytes!=null)
		{
			byte[] lengthBytes = new byte[index];
			System.arraycopy(bytes, 0, lengthBytes, 0, index);
			// For a 300-byte blob with length 256, the ciphertext is bytes 4 to 259 and the
			// 40-byte tail starts at 260.
			length = ConvertTypeUtil.byteArrayToInt(lengthBytes);
			
			byte[] encryptTxtBytes = new byte[length];
			System.arraycopy(bytes, index, encryptTxtBytes, 0, length);
			
			byte[] keyInfoEncryptBytes = new byte[bytes.length- index - length];
			System.arraycopy(bytes, index+length,  keyInfoEncryptBytes, 0, bytes.length-index-length);
			
			// The tail goes back through xorEncode with the same key used when encrypting. keyInfo
			// is then decrypted with the signature recomputed from the ciphertext.
			keyInfoEncryptBytes = XorUtil.xorEncode("zen", keyInfoEncryptBytes);
			final String password = SHA256Utils.sign(encryptTxtBytes);
			final String keyInfo = JasyptUtil.simpDecrypt(password,  new String(keyInfoEncryptBytes, Config.Charset_UTF8));
			
			return SecurityModel.decryptString(keyInfo, 0, encryptTxtBytes);
		}
		else
			return null;
	}
}
