package com.elveza.android.pm;

/**
 * Provides utility methods for Logcat log tags.
 */
public class LogTagUtil {

    /**
     * Generates a predefined log tag.
     *
     * @return The log tag
     */
    public static String getLogTag(Class<?> cl) {
        // For example, NotificationService gives "Androidpn_NotificationService".
        return "Androidpn_" + cl.getSimpleName();
    }

}
