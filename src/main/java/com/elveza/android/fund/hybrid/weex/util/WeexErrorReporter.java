package com.elveza.android.fund.hybrid.weex.util;

/**
 * Checks of the weex screens that report a broken precondition by throwing the exception the
 * caller built for it.
 */
public class WeexErrorReporter {

    /** Throws error when value is null. */
    public static void checkNotNull(Object value, RuntimeException error) {
        if (value == null) {
            throw error;
        }
    }
}
