/*
 * Encrypts and decrypts text with AES under the transformation below, using the key string's UTF-8
 * bytes directly as the AES key. Both methods catch every exception, print it and return null.
 * encrypt writes unpadded URL-safe Base64 on a single line, and decrypt reads that form back.
 */
package com.welvotia.utils.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口参数加解密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节，
 * 密文为不带填充的 URL 安全 Base64（可直接放进 url 参数）
 */
public class EncryptionUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes in UTF-8; otherwise init throws and null is
            // returned. A null plain or key also ends in null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密失败返回 null
     */
    public static String decrypt(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // Decodes with the URL-safe alphabet that encrypt writes, after trimming surrounding
            // whitespace. A wrong key usually fails the padding check in doFinal, which gives
            // null.
            byte[] data = cipher.doFinal(Base64.decode(cipherText.trim(), Base64.URL_SAFE));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
