/*
 * Static setters and getters persist string values and one boolean flag in a single private
 * SharedPreferences file, so any class can read them without holding a reference. Every accessor
 * goes through getSharedPreference(), which looks the file up from the context returned by
 * AppContextHolder.getContext(), so that holder must return a usable Context before any call.
 * Setters write one key each and call commit(), which writes synchronously on the calling thread.
 * String getters fall back to "unknown" when a key is absent, and the flag getter falls back to
 * false.
 */
package com.elveza.android.fund.util;

import android.content.SharedPreferences;

import com.elveza.android.fund.util.AppContextHolder;

public class FundPreferenceManager {
    /**
     * Name of the preferences file; changing it would orphan every value already written under the
     * old name.
     */
    private static final String PREFERENCE_EASTMONEY = "eastmoney";
    private static final String PREFERENCE_KEY_UTOKEN = "utoken";
    private static final String PREFERENCE_KEY_CTOKEN = "ctoken";
    private static final String PREFERENCE_KEY_USERNAME = "UserName";
    private static final String PREFERENCE_KEY_UID = "UID";
    private static final String PREFERENCE_KEY_EASTMONEYUID = "muid";

    private static final String PREFERENCE_KEY_USERPSWD = "UserPswd";
    private static final String PREFERENCE_KEY_MOBILEPHONE="mobilePhone";
    private static final String PREFERENCE_KEY_NICKNAME="NickName";
    private static final String PREFERENCE_KEY_CERTIFICATENO="CertificateNo";
    private static final String PREFERENCE_KEY_MLOGINNAME="mLoginName";
    private static final String PREFERENCE_KEY_KEY = "Key";
    private static final String PREFERENCE_KEY_TIPS = "Tips";
    private static final String PREFERENCE_KEY_PASSFLAG = "PassFlag";
    private static final String PREFERENCE_KEY_EASTUSERNAME = "EastUserName";
    /**
     * commit() blocks until the write reaches disk, so calling this on the main thread stalls it
     * for that time; its boolean result is discarded.
     */
    public static void setPassFlag(boolean PAssFlag) {
        getSharedPreference().edit().putBoolean(PREFERENCE_KEY_PASSFLAG, PAssFlag).commit();
    }
    /**
     * Reads the same key that setPassFlag writes; before any write it returns false.
     */
    public static boolean  getFassFlag() {
        return getSharedPreference().getBoolean(PREFERENCE_KEY_PASSFLAG,false);
    }
    public static void setEastmoneyUid(String uid) {
        // Passing null to putString removes the key, so setEastmoneyUid(null) makes the getter
        // return "unknown" again; the same holds for every string setter here.
        getSharedPreference().edit().putString(PREFERENCE_KEY_EASTMONEYUID, uid).commit();
    }
    /**
     * Because "unknown" is the absent-key default, a caller cannot tell a stored "unknown" from a
     * value never set; every string getter below shares this rule.
     */
    public static String getEastmoneyUid() {
        return getSharedPreference().getString(PREFERENCE_KEY_EASTMONEYUID, "unknown");
    }
    public static void setcToken(String cToken) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_CTOKEN, cToken).commit();
    }
    public static String getcToken() {
        return getSharedPreference().getString(PREFERENCE_KEY_CTOKEN, "unknown");
    }
    public static void setuToken(String uToken) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_UTOKEN, uToken).commit();
    }
    public static String getuToken() {
        return getSharedPreference().getString(PREFERENCE_KEY_UTOKEN, "unknown");
    }

    public static void setUserName(String mUsrName) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_USERNAME, mUsrName).commit();
    }
    public static String getUserName() {
        return getSharedPreference().getString(PREFERENCE_KEY_USERNAME, "unknown");
    }


    public static void setUserPswd(String mUsrPswd) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_USERPSWD, mUsrPswd).commit();
    }
    public static String getUserPswd() {
        return getSharedPreference().getString(PREFERENCE_KEY_USERPSWD, "unknown");
    }
    public static void setUID(String mUid) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_UID, mUid).commit();
    }
    public static String getUID() {
        return getSharedPreference().getString(PREFERENCE_KEY_UID, "unknown");
    }
    public static void setNickName(String mNickName) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_NICKNAME, mNickName).commit();
    }
    public static String getNickName() {
        return getSharedPreference().getString(PREFERENCE_KEY_NICKNAME, "unknown");
    }

    public static void setCertificateNo(String certificateNo) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_CERTIFICATENO, certificateNo).commit();
    }
    public static String getCertificateNo() {
        return getSharedPreference().getString(PREFERENCE_KEY_CERTIFICATENO, "unknown");
    }
    public static void setMobilePhone(String mobilePhone) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_MOBILEPHONE, mobilePhone).commit();
    }
    public static String getMobilePhone() {
        return getSharedPreference().getString(PREFERENCE_KEY_MOBILEPHONE, "unknown");
    }
    /**
     * The method names carry an m prefix, and the stored key is exactly "mLoginName", so renaming
     * the constant would lose values already saved.
     */
    public static void setmLoginName(String mLoginName) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_MLOGINNAME, mLoginName).commit();
    }
    public static String getmLoginName() {
        return getSharedPreference().getString(PREFERENCE_KEY_MLOGINNAME, "unknown");
    }
    public static void setKey(String mKey) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_KEY, mKey).commit();
    }
    public static String getKey() {
        return getSharedPreference().getString(PREFERENCE_KEY_KEY, "unknown");
    }
    public static void setmTips(String mTips) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_TIPS, mTips).commit();
    }
    public static String getmTips() {
        return getSharedPreference().getString(PREFERENCE_KEY_TIPS, "unknown");
    }
    public static void setEastUserName(String eastUserName) {
        getSharedPreference().edit().putString(PREFERENCE_KEY_EASTUSERNAME, eastUserName).commit();
    }
    public static String getEastUserName() {
        return getSharedPreference().getString(PREFERENCE_KEY_EASTUSERNAME, "unknown");
    }
    /**
     * Mode 0 is Context.MODE_PRIVATE; the lookup runs on every call instead of being cached here,
     * and the platform hands back the same instance for the same file name within the process.
     */
    private static SharedPreferences getSharedPreference() {
        SharedPreferences pf = AppContextHolder.getContext().getSharedPreferences(PREFERENCE_EASTMONEY,0);
        return pf;
    }
}
