/*
 * Java front end to a native library named "secmodel", which is loaded when the class is first
 * initialized. The native methods are private. Callers use the static helpers, each of which
 * builds a throwaway instance carrying the given uuid, calls one native routine and logs start and
 * end. Encryption passes the current time in milliseconds and a public key. Decryption passes the
 * current time and the cipher text, with no key argument. Strings are converted with the platform
 * default charset, so the encrypting and decrypting sides must share it.
 */
package com.callavel;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 与本地库交互模块
public class SecurityModel {
    private final static Logger log = LoggerFactory.getLogger(SecurityModel.class);

    /**
     * Set by the constructor from the helpers' uuid argument; getUUID returns it.
     */
    public String uuid;

    static {
        // If the library cannot be found, UnsatisfiedLinkError propagates on first use of the
        // class, and later uses fail with NoClassDefFoundError.
        System.loadLibrary("secmodel");
    }

    public SecurityModel() {
    }

    public SecurityModel(String uuid) {
        this.uuid = uuid;
    }

    /**
     * getKey reads element 0 as the public key and element 1 as the private key.
     */
    private native Object[] generateKey(int type, int bits);

    private native byte[] symEncrypt(int type, byte[] key, byte[] iv, byte[] data);

    private native byte[] symDecrypt(int type, byte[] key, byte[] iv, byte[] data);

    private native byte[] asymEncrypt(int type, byte[] publicKey, byte[] data);

    private native byte[] asymDecrypt(int type, byte[] privateKey, byte[] data);

    private native byte[] sign(int type, byte[] privateKey, byte[] data, byte[] signature);

    private native int verify(int type, byte[] publicKey, byte[] data, byte[] signature, byte[] extra);

    private native byte[] encrypt(int type, long timeStamp, byte[] publicKey, byte[] plain);

    private native byte[] decryptWithObjKey(int type, long timeStamp, byte[] cryptoText);

    private native byte[] decryptWithPriKey(int type, byte[] privateKey, byte[] cryptoText);

    /**
     * 获取密钥
     *
     * @param type 密钥类型
     * @param bits 密匙位数
     * @return
     */
    public static Map<String, byte[]> getKey(int type, int bits) {
        Map<String, byte[]> keyMap = new HashMap<>();
        log.info("getKey-start");
        SecurityModel sec = new SecurityModel(null);
        Object[] keys = sec.generateKey(type, bits);
        // Callers must use the keys "puk" and "prk". A result with fewer than two elements, or
        // with non-byte[] elements, throws here.
        keyMap.put("puk", (byte[]) keys[0]);
        keyMap.put("prk", (byte[]) keys[1]);
        log.info("getKey-end");
        return keyMap;
    }

    /**
     * 加密字符串
     *
     * @param uuid           uuid
     * @param type           密钥类型
     * @param publicKey      公钥
     * @param pwdString      字符串（明文）
     * @return
     */
    public static byte[] encryptString(String uuid, int type, byte[] publicKey, String pwdString) {
        log.info("encryptString-start");
        SecurityModel sec = new SecurityModel(uuid);
        // getBytes uses the platform default charset, and decryptString decodes with the same
        // default. A null pwdString throws NullPointerException.
        byte[] plain = pwdString.getBytes();
        byte[] cipher = sec.encrypt(type, System.currentTimeMillis(), publicKey, plain);
        log.info("encryptString-end");
        return cipher;
    }

    /**
     * 解密文本
     *
     * @param uuid        uuid
     * @param type        密钥类型
     * @param cryptoText  密文
     * @return 明文
     */
    public static String decryptString(String uuid, int type, byte[] cryptoText) {
        log.info("decryptString-start");
        SecurityModel sec = new SecurityModel(uuid);
        byte[] pwdBytes = sec.decryptWithObjKey(type, System.currentTimeMillis(), cryptoText);
        // If the native call returns null, new String throws NullPointerException.
        String pwd = new String(pwdBytes);
        log.info("decryptString-end");
        return pwd;
    }

    /**
     * 加密文件
     *
     * @param uuid          uuid
     * @param type          密钥类型
     * @param publicKey     公钥
     * @param file          文件（转为byte类型）
     * @return
     */
    public static byte[] encryptFile(String uuid, int type, byte[] publicKey, byte[] file) {
        log.info("encryptFile-start");
        SecurityModel sec = new SecurityModel(uuid);
        // The same native routine as encryptString, but the bytes are passed through unchanged.
        byte[] cipher = sec.encrypt(type, System.currentTimeMillis(), publicKey, file);
        log.info("encryptFile-end");
        return cipher;
    }

    /**
     * 解密文件
     *
     * @param uuid        uuid
     * @param type        密钥类型
     * @param cryptoText  密文
     * @return            文件（byte类型）
     */
    public static byte[] decryptFile(String uuid, int type, byte[] cryptoText) {
        log.info("decryptFile-start");
        SecurityModel sec = new SecurityModel(uuid);
        byte[] fileBytes = sec.decryptWithObjKey(type, System.currentTimeMillis(), cryptoText);
        log.info("decryptFile-end");
        return fileBytes;
    }

    /**
     * 获取uuid
     *
     * @param timeStamp 毫秒
     * @return
     */
    public String getUUID(long timeStamp) {
        // A timestamp less than 1000 ms old is accepted. For example, with now at 10500, a
        // timeStamp of 9600 gives 900 and returns uuid, while 9400 gives 1100 and returns the
        // empty string. A future timestamp gives a negative difference and also passes.
        if (System.currentTimeMillis() - timeStamp < 1000) {
            //请求时间距离当前时间小于1秒,请求有效，返回uuid
            return uuid;
        }

        return "";
    }
}
