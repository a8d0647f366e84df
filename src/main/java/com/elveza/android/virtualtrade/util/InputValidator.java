package com.elveza.android.virtualtrade.util;

/** Checks a new account's name: letters, digits and Chinese characters only. */
public class InputValidator {
    public static boolean isValidName(String name) {
        return name != null && name.matches("[a-zA-Z0-9\u4e00-\u9fa5]+");
    }
}
