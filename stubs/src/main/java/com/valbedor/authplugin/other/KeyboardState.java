// Stand-in for the bank-card auth plug-in's KeyboardState (com.valbedor.authplugin.other):
// whether the PIN keyboard shows.
package com.valbedor.authplugin.other;

public class KeyboardState {
    public static boolean isShowing = false;
}
