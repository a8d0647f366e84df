/*
 * Defines named int constants, each equal to its numeric suffix. Because it is an interface, every
 * field is implicitly public, static and final, so any class can read the constants or implement
 * the interface to use the bare names.
 */
package com.elveza.server.kaihu.code;

public abstract interface ErrorCode
{
    /**
     * The codes come in bands by leading digits: 100xx, 110xx, 120xx, 130xx, 140xx, 220xx and
     * 300xx. Within 100xx some numbers, such as 10009, 10011, 10018, 10020 and 10033, have no
     * constant, so code must not loop over a continuous range.
     */
    public static final int ERROR_CODE_10031 = 10031;
    public static final int ERROR_CODE_10032 = 10032;

    public static final int ERROR_CODE_10034 = 10034;
    public static final int ERROR_CODE_10035 = 10035;
    public static final int ERROR_CODE_10036 = 10036;
    public static final int ERROR_CODE_10037 = 10037;
    public static final int ERROR_CODE_10038 = 10038;
    public static final int ERROR_CODE_10039 = 10039;
    public static final int ERROR_CODE_10040 = 10040;
    public static final int ERROR_CODE_10041 = 10041;
    public static final int ERROR_CODE_10042 = 10042;
    public static final int ERROR_CODE_10043 = 10043;
    public static final int ERROR_CODE_10044 = 10044;
    public static final int ERROR_CODE_10045 = 10045;
    public static final int ERROR_CODE_10046 = 10046;
    public static final int ERROR_CODE_10047 = 10047;
    public static final int ERROR_CODE_10048 = 10048;
    /**
     * The 120xx, 130xx and 140xx bands hold exactly two codes each, ending in 1 and 2.
     */
    public static final int ERROR_CODE_12001 = 12001;
    public static final int ERROR_CODE_12002 = 12002;
    public static final int ERROR_CODE_13001 = 13001;
    public static final int ERROR_CODE_13002 = 13002;
    public static final int ERROR_CODE_14001 = 14001;
    public static final int ERROR_CODE_14002 = 14002;
    public static final int ERROR_CODE_11000 = 11000;
    public static final int ERROR_CODE_11001 = 11001;
    public static final int ERROR_CODE_11002 = 11002;
    /**
     * 10001 sits among the 110xx constants; declaration order is not numeric, so look a code up by
     * its value, not by its position.
     */
    public static final int ERROR_CODE_10001 = 10001;
    public static final int ERROR_CODE_11003 = 11003;
    public static final int ERROR_CODE_11004 = 11004;
    public static final int ERROR_CODE_11005 = 11005;

    /**
     * The 220xx band runs without gaps from 22001 to 22007.
     */
    public static final int ERROR_CODE_22001 = 22001;
    public static final int ERROR_CODE_22002 = 22002;
    public static final int ERROR_CODE_22003 = 22003;
    public static final int ERROR_CODE_22004 = 22004;
    public static final int ERROR_CODE_22005 = 22005;
    public static final int ERROR_CODE_22006 = 22006;
    public static final int ERROR_CODE_22007 = 22007;


    /**
     * Only three codes, 30001 to 30003, exist in the 300xx band.
     */
    public static final int ERROR_CODE_30001 = 30001;
    public static final int ERROR_CODE_30002 = 30002;
    public static final int ERROR_CODE_30003 = 30003;

    public static final int ERROR_CODE_10002 = 10002;
    public static final int ERROR_CODE_10003 = 10003;
    public static final int ERROR_CODE_10004 = 10004;
    public static final int ERROR_CODE_10005 = 10005;
    public static final int ERROR_CODE_10006 = 10006;
    public static final int ERROR_CODE_10007 = 10007;
    public static final int ERROR_CODE_10008 = 10008;

    public static final int ERROR_CODE_10010 = 10010;
    public static final int ERROR_CODE_10012 = 10012;
    public static final int ERROR_CODE_10013 = 10013;
    public static final int ERROR_CODE_10014 = 10014;
    public static final int ERROR_CODE_10015 = 10015;
    public static final int ERROR_CODE_10016 = 10016;
    public static final int ERROR_CODE_10017 = 10017;

    public static final int ERROR_CODE_10019 = 10019;

    public static final int ERROR_CODE_10021 = 10021;
    public static final int ERROR_CODE_10022 = 10022;
    public static final int ERROR_CODE_10023 = 10023;
    public static final int ERROR_CODE_10024 = 10024;
    public static final int ERROR_CODE_10025 = 10025;
    public static final int ERROR_CODE_10026 = 10026;
    public static final int ERROR_CODE_10027 = 10027;

    public static final int ERROR_CODE_10028 = 10028;
    public static final int ERROR_CODE_10029 = 10029;
    public static final int ERROR_CODE_10030 = 10030;
}
