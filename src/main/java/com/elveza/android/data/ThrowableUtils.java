package com.elveza.android.data;

/**
 * 异常描述
 */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /**
     * "null" for no throwable, otherwise its class name and message.
     */
    public static String describe(Throwable t) {
        if (t == null) return "null";
        return t.getClass().getName() + ": " + t.getMessage();
    }
}
