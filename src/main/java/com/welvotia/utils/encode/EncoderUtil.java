/*
 * Small string helpers: an MD5 hex digest, a random six-digit number, every-other-character
 * extraction, and Base64 encoding and decoding of UTF-8 text. HttpsRequest combines encodeByMD5
 * and getEvenStr to derive its AES key.
 */
package com.welvotia.utils.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

/**
 * 编码工具
 */
public class EncoderUtil {

    /**
     * md5，小写 16 进制（32 位）
     */
    public static String encodeByMD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so byte -1 becomes "ff"; the 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 6 位随机数字串
     */
    public static String ranNumber() {
        // nextInt(900000) yields 0 to 899999, so the result runs from 100000 to 999999 and always
        // has six digits with no leading zero.
        return String.valueOf(100000 + new Random().nextInt(900000));
    }

    /**
     * 取偶数位字符（下标 0,2,4...）
     */
    public static String getEvenStr(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Keeps indexes 0, 2, 4 and so on: "abcdef" gives "ace", and "abcde" also gives "ace".
        for (int i = 0; i < str.length(); i += 2) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 本地账号文件的可逆编码（UTF-8 文本的 Base64）
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * encode 的逆运算，内容无效时返回 ""
     */
    public static String decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // trim removes surrounding whitespace, such as a trailing newline from a file.
            // Malformed input throws IllegalArgumentException, which is turned into "".
            return new String(Base64.decode(str.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
