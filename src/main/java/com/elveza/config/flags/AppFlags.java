package com.elveza.config.flags;

/**
 * Flags of the app's run that several pages share.
 */
public class AppFlags {

    /**
     * True while the user's own update check (not the automatic one) is being answered.
     */
    public static boolean isManualCheck = false;
}
