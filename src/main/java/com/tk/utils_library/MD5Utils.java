package com.tk.utils_library;

/**
 * 字符串MD5，同MD5.getMd5：UTF-8、32位小写
 */
public class MD5Utils {

    public static String stringToMD5(String plainText) {
        return MD5.getMd5(plainText);
    }
}
