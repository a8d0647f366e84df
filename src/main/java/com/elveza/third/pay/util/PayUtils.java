package com.elveza.third.pay.util;

/**
 * Helpers of the WeChat payment: the recharge service sends the WeChat app and partner ids
 * encrypted with a key of the app's, which this build does not have, so decrypt gives nothing and
 * a WeChat payment cannot start (it ends unpaid).
 */
public class PayUtils {

    public static String decrypt(String encrypted) {
        return null;
    }
}
