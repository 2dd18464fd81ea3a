/*
 * Instance wrapper around EncryptionUtil's encrypt and decrypt. Both return null on failure, for
 * example when the key is not 16, 24 or 32 bytes.
 */
package com.welvotia.utils.encode;

/**
 * 本地存储用的 AES 加解密（16 位密钥），算法同 EncryptionUtil
 */
public class AesUtil {

    public String getEncString(String plain, String key) {
        return EncryptionUtil.encrypt(plain, key);
    }

    public String getDesString(String cipherText, String key) {
        return EncryptionUtil.decrypt(cipherText, key);
    }
}
