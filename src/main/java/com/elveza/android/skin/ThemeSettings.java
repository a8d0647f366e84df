package com.elveza.android.skin;

/**
 * Theme switches of the running app (not persisted): whether the user may switch to the black
 * skin. The test settings screen (ConfigureActivity) flips it.
 */
public class ThemeSettings {
    public static boolean blackSkinSwitchable = false;
}
