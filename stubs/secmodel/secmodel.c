/*
 * Stand-in for the native security module "secmodel" (com.callavel.SecurityModel), which cannot
 * be had here. Only the natives that the Java code calls are present: generateKey, encrypt and
 * decryptWithObjKey. The work is done for real with OpenSSL (libcrypto):
 *
 *  - generateKey(type, bits): a new RSA key pair, returned as {public key (X.509 DER),
 *    private key (PKCS#8 DER)}.
 *  - encrypt(type, timeStamp, publicKey, plain): AES-256-GCM under a key derived from the
 *    instance's uuid (read through getUUID(timeStamp)) and the SHA-256 of the public key.
 *    Layout: "SMS1" | SHA-256(publicKey) (32) | IV (12) | ciphertext | tag (16).
 *  - decryptWithObjKey(type, timeStamp, cryptoText): the plain bytes; only the same uuid opens
 *    them. Another uuid or damaged bytes throw java.lang.SecurityException.
 *
 * The type argument is not used: there is one scheme.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <openssl/evp.h>
#include <openssl/rand.h>
#include <openssl/rsa.h>
#include <openssl/x509.h>

#define MAGIC "SMS1"
#define MAGIC_LEN 4
#define HASH_LEN 32
#define IV_LEN 12
#define TAG_LEN 16

static void throw_security(JNIEnv *env, const char *msg) {
    jclass clz = (*env)->FindClass(env, "java/lang/SecurityException");
    if (clz != NULL) {
        (*env)->ThrowNew(env, clz, msg);
    }
}

static jbyteArray to_java(JNIEnv *env, const unsigned char *data, int len) {
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (arr != NULL) {
        (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    }
    return arr;
}

/* The uuid as the Java side hands it out: this.getUUID(timeStamp); 0 when missing or empty. */
static int get_uuid(JNIEnv *env, jobject self, jlong timeStamp, char *out, size_t out_len) {
    jclass clz = (*env)->GetObjectClass(env, self);
    jmethodID mid = (*env)->GetMethodID(env, clz, "getUUID", "(J)Ljava/lang/String;");
    if (mid == NULL) {
        return 0;
    }
    jstring juuid = (jstring) (*env)->CallObjectMethod(env, self, mid, timeStamp);
    if ((*env)->ExceptionCheck(env) || juuid == NULL) {
        return 0;
    }
    const char *uuid = (*env)->GetStringUTFChars(env, juuid, NULL);
    size_t len = strlen(uuid);
    int ok = len > 0 && len < out_len;
    if (ok) {
        memcpy(out, uuid, len + 1);
    }
    (*env)->ReleaseStringUTFChars(env, juuid, uuid);
    return ok;
}

/* key = SHA-256(uuid || SHA-256(publicKey)) */
static void derive_key(const char *uuid, const unsigned char *puk_hash, unsigned char *key) {
    EVP_MD_CTX *md = EVP_MD_CTX_new();
    unsigned int len = 0;
    EVP_DigestInit_ex(md, EVP_sha256(), NULL);
    EVP_DigestUpdate(md, uuid, strlen(uuid));
    EVP_DigestUpdate(md, puk_hash, HASH_LEN);
    EVP_DigestFinal_ex(md, key, &len);
    EVP_MD_CTX_free(md);
}

JNIEXPORT jobjectArray JNICALL Java_com_callavel_SecurityModel_generateKey(JNIEnv *env, jobject self, jint type, jint bits) {
    EVP_PKEY *pkey = NULL;
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new_id(EVP_PKEY_RSA, NULL);
    if (ctx == NULL || EVP_PKEY_keygen_init(ctx) <= 0 || EVP_PKEY_CTX_set_rsa_keygen_bits(ctx, bits) <= 0
            || EVP_PKEY_keygen(ctx, &pkey) <= 0) {
        EVP_PKEY_CTX_free(ctx);
        throw_security(env, "RSA key generation failed");
        return NULL;
    }
    EVP_PKEY_CTX_free(ctx);

    unsigned char *puk = NULL, *prk = NULL;
    int puk_len = i2d_PUBKEY(pkey, &puk);
    PKCS8_PRIV_KEY_INFO *p8 = EVP_PKEY2PKCS8(pkey);
    int prk_len = p8 == NULL ? -1 : i2d_PKCS8_PRIV_KEY_INFO(p8, &prk);
    jobjectArray result = NULL;
    if (puk_len > 0 && prk_len > 0) {
        jclass byteArrayClass = (*env)->FindClass(env, "[B");
        result = (*env)->NewObjectArray(env, 2, byteArrayClass, NULL);
        (*env)->SetObjectArrayElement(env, result, 0, to_java(env, puk, puk_len));
        (*env)->SetObjectArrayElement(env, result, 1, to_java(env, prk, prk_len));
    } else {
        throw_security(env, "RSA key encoding failed");
    }
    OPENSSL_free(puk);
    OPENSSL_free(prk);
    PKCS8_PRIV_KEY_INFO_free(p8);
    EVP_PKEY_free(pkey);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_callavel_SecurityModel_encrypt(JNIEnv *env, jobject self, jint type, jlong timeStamp,
        jbyteArray publicKey, jbyteArray plain) {
    char uuid[512];
    if (publicKey == NULL || plain == NULL || !get_uuid(env, self, timeStamp, uuid, sizeof(uuid))) {
        throw_security(env, "encrypt: uuid, public key or text missing");
        return NULL;
    }
    jsize puk_len = (*env)->GetArrayLength(env, publicKey);
    jsize plain_len = (*env)->GetArrayLength(env, plain);
    jbyte *puk = (*env)->GetByteArrayElements(env, publicKey, NULL);
    jbyte *in = (*env)->GetByteArrayElements(env, plain, NULL);

    int out_len = MAGIC_LEN + HASH_LEN + IV_LEN + plain_len + TAG_LEN;
    unsigned char *out = malloc(out_len);
    unsigned char key[32];
    memcpy(out, MAGIC, MAGIC_LEN);
    unsigned char *hash = out + MAGIC_LEN, *iv = hash + HASH_LEN, *ct = iv + IV_LEN;
    EVP_Digest(puk, puk_len, hash, NULL, EVP_sha256(), NULL);
    derive_key(uuid, hash, key);

    int ok = RAND_bytes(iv, IV_LEN) == 1, len = 0, fin = 0;
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    ok = ok && EVP_EncryptInit_ex(c, EVP_aes_256_gcm(), NULL, key, iv) == 1
            && EVP_EncryptUpdate(c, ct, &len, (unsigned char *) in, plain_len) == 1
            && EVP_EncryptFinal_ex(c, ct + len, &fin) == 1
            && EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_GET_TAG, TAG_LEN, ct + plain_len) == 1;
    EVP_CIPHER_CTX_free(c);
    (*env)->ReleaseByteArrayElements(env, publicKey, puk, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, plain, in, JNI_ABORT);

    jbyteArray result = NULL;
    if (ok) {
        result = to_java(env, out, out_len);
    } else {
        throw_security(env, "encrypt failed");
    }
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_callavel_SecurityModel_decryptWithObjKey(JNIEnv *env, jobject self, jint type, jlong timeStamp,
        jbyteArray cryptoText) {
    char uuid[512];
    if (cryptoText == NULL || !get_uuid(env, self, timeStamp, uuid, sizeof(uuid))) {
        throw_security(env, "decrypt: uuid or text missing");
        return NULL;
    }
    jsize in_len = (*env)->GetArrayLength(env, cryptoText);
    int ct_len = in_len - MAGIC_LEN - HASH_LEN - IV_LEN - TAG_LEN;
    jbyte *in = (*env)->GetByteArrayElements(env, cryptoText, NULL);
    unsigned char *data = (unsigned char *) in;
    if (ct_len < 0 || memcmp(data, MAGIC, MAGIC_LEN) != 0) {
        (*env)->ReleaseByteArrayElements(env, cryptoText, in, JNI_ABORT);
        throw_security(env, "decrypt: not a secmodel text");
        return NULL;
    }
    unsigned char *hash = data + MAGIC_LEN, *iv = hash + HASH_LEN, *ct = iv + IV_LEN, *tag = ct + ct_len;
    unsigned char key[32];
    derive_key(uuid, hash, key);

    unsigned char *out = malloc(ct_len > 0 ? ct_len : 1);
    int len = 0, fin = 0;
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int ok = EVP_DecryptInit_ex(c, EVP_aes_256_gcm(), NULL, key, iv) == 1
            && EVP_DecryptUpdate(c, out, &len, ct, ct_len) == 1
            && EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_TAG, TAG_LEN, tag) == 1
            && EVP_DecryptFinal_ex(c, out + len, &fin) == 1;
    EVP_CIPHER_CTX_free(c);
    (*env)->ReleaseByteArrayElements(env, cryptoText, in, JNI_ABORT);

    jbyteArray result = NULL;
    if (ok) {
        result = to_java(env, out, ct_len);
    } else {
        throw_security(env, "decrypt failed: wrong uuid or damaged text");
    }
    free(out);
    return result;
}
