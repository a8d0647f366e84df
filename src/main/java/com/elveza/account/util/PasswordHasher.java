package com.elveza.account.util;

import java.security.MessageDigest;

/**
 * The password form the passport keeps: the MD5 of the password's UTF-8 bytes in hex (upper case
 * when asked). The user's saved password is compared in this form (User.isSaveMd5Pswd).
 */
public class PasswordHasher {

    public static String md5(String password, boolean upperCase) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return password;
        }
    }
}
