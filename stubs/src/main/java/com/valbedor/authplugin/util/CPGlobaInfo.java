// Stand-in for the bank-card auth plug-in's CPGlobaInfo (com.valbedor.authplugin.util): the
// plug-in's request state, filled from the merchant's auth XML (AuthXmlParser) and read by DebitCardAuth.
package com.valbedor.authplugin.util;

public class CPGlobaInfo {

    public static String merchantSysId = "";
    public static String sessionId = "";
    public static String transCode = "";
    public static String authType = "";
    public static String smsFlag = "";
    public static String cardAuthFlag = "";
    public static String pinKey = "";
    public static String cardNo = "";
    public static String cardType = "";
    public static String idType = "";
    public static String idName = "";
    public static String idNo = "";
    /** null: the merchant gave no phone (the phone zone hides); "": the user types one. */
    public static String phoneNo = null;
    public static String phoneModel = "";
    public static String osVersion = "";
    public static String deviceId = "";

    /** Clears the state of an earlier request. */
    public static void init() {
        merchantSysId = "";
        sessionId = "";
        transCode = "";
        authType = "";
        smsFlag = "";
        cardAuthFlag = "";
        pinKey = "";
        cardNo = "";
        cardType = "";
        idType = "";
        idName = "";
        idNo = "";
        phoneNo = null;
    }
}
