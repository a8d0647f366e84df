package com.elveza.android.berlin;

/**
 * The display mode the next page opens in (set before starting a detail page).
 */
public class ScreenSize {
    private static int mode;

    public static void setMode(int mode) {
        ScreenSize.mode = mode;
    }
}
