package com.elveza.account.util;

import com.elveza.android.util.StringUtil;

/**
 * The phone-number (active code) login's numbers: the location (calling code) number and the
 * phone number, and the password form the passport takes.
 */
public class ActiveCodeUtils {

    /** The calling code of mainland China, the default location. */
    public static final String DEFAULT_LOCATION_NO = "86";

    /**
     * The location number to use: the stored one; without one, the default when the account is
     * a mainland mobile number (11 digits starting with 1); else "".
     */
    public static String resolveLocationNo(String locationNo, String account) {
        if (StringUtil.isNotBlank(locationNo)) {
            return locationNo;
        }
        if (account != null && account.matches("1\\d{10}")) {
            return DEFAULT_LOCATION_NO;
        }
        return "";
    }

    /** The phone number of an account with a location number: the account when it is all digits. */
    public static String buildPhotoNo(String account, String locationNo) {
        if (StringUtil.isBlank(account) || StringUtil.isBlank(locationNo) || !account.matches("\\d+")) {
            return "";
        }
        return account;
    }

    /** The location number for display: digits only, the default when there are none. */
    public static String formatLocationNo(String locationNo) {
        String digits = locationNo == null ? "" : locationNo.replaceAll("\\D", "");
        return digits.length() == 0 ? DEFAULT_LOCATION_NO : digits;
    }

    /** The password as the passport takes it (see PasswordHasher). */
    public static String encryptPassword(String password, boolean upperCase) {
        return PasswordHasher.md5(password, upperCase);
    }
}
