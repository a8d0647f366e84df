/*
 * Builds login tokens and time strings: encryptToken MD5-hashes the guid, appends "_" and the uid,
 * then DES-encrypts that through native code, which the static block loads when the class first
 * initializes.
 */
package com.elveza.android.util.ndk.crypt;

import com.elveza.android.decode.MD5;

import java.text.SimpleDateFormat;

public class LoginCrypt {

    public static String currentTimeSeconds(){
            // Keeps the first 10 digits of the 13-digit millisecond count, which gives whole epoch
            // seconds as a string.
            return (System.currentTimeMillis()+"").substring(0, 10);
    }

    public static String formatTimestamp(String timeseconds){
        String sformat = "yyyy-MM-dd";
        // Seconds are scaled back to milliseconds for Date; non-numeric input throws
        // NumberFormatException.
        java.util.Date date=new java.util.Date(Long.parseLong(timeseconds)*1000L);
        return new SimpleDateFormat(sformat).format(date);
    }

    public static String encryptToken(String guid, String uid){
        return DESEncrypt("YOUR_LOGIN_DES_KEY", MD5.toMD5(guid)+"_"+uid);
    }
    public native static String DESEncrypt(String key, String data);
    public native static String DESDecrypt(String key, String data);

    static {
          System.loadLibrary("login_crypt_20160204");
    }
}
