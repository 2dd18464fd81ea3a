/*
 * Text helpers: every-other-character extraction, delegated to EncoderUtil, and matchStr, which
 * returns whatever follows the first regex match.
 */
package com.welvotia.utils.verify;

import com.welvotia.utils.encode.EncoderUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 取偶数位字符，同 EncoderUtil.getEvenStr
     */
    public static String getEvenStr(String str) {
        return EncoderUtil.getEvenStr(str);
    }

    /**
     * 返回 text 中第一处匹配 regex 之后的文字（去掉首尾空白），没有匹配返回 ""
     */
    public static String matchStr(String regex, String text) {
        if (text == null) {
            return "";
        }
        // The pattern is compiled on each call. For regex "code:" and text "Your code: 1234 ", the
        // match ends after the colon and the trimmed remainder is "1234".
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (matcher.find()) {
            return text.substring(matcher.end()).trim();
        }
        return "";
    }
}
