package com.tk.global_times.utils;

/**
 * The password rule the account screens state: at least 8 characters from three of the four
 * groups upper case letters, lower case letters, digits and special characters.
 */
public class PasswordUtils {

    public static boolean validatePassword(String password) {
        if (password == null || password.length() < 8) {
            return false;
        }
        boolean upper = false, lower = false, digit = false, special = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                special = true;
            }
        }
        int groups = (upper ? 1 : 0) + (lower ? 1 : 0) + (digit ? 1 : 0) + (special ? 1 : 0);
        return groups >= 3;
    }
}
