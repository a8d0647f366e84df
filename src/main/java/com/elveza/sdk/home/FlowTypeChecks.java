/*
 * Static predicates that each compare an info-type code with one fixed value by equality; they
 * hold no state, need no instance, and each returns true for exactly one code.
 */
package com.elveza.sdk.home;

public class FlowTypeChecks {
    public static boolean isType1200(int type) {
        return type == 1200;
    }

    public static boolean isType1800(int type) {
        return type == 1800;
    }

    public static boolean isType1401(int type) {
        return type == 1401;
    }

    public static boolean isType1402(int type) {
        return type == 1402;
    }

    public static boolean isType1403(int type) {
        return type == 1403;
    }

    public static boolean isType2001(int type) {
        return type == 2001;
    }

    public static boolean isType2002(int type) {
        return type == 2002;
    }

    public static boolean isType2005(int type) {
        return type == 2005;
    }
}
