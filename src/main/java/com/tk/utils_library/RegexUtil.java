package com.tk.utils_library;

import java.util.regex.Pattern;

public class RegexUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 是否为邮箱地址
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
