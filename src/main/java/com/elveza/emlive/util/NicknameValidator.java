package com.elveza.emlive.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks a nickname typed on the sign-up pages against the nickname rule: 2 to 16 characters.
 */
public class NicknameValidator {
    static final String NICKNAME_RULE = "^[\\s\\S]{2,16}$";

    /** True when the whole text matches regex; a null text matches nothing. */
    public static boolean matches(String text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }

    /** True when the nickname keeps regex, or the nickname rule when regex is empty. */
    public static boolean isValid(String nickname, String regex) {
        return matches(nickname, TextUtils.isEmpty(regex) ? NICKNAME_RULE : regex);
    }
}
