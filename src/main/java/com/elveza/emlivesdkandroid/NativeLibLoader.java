package com.elveza.emlivesdkandroid;

/**
 * Whether the SDK's native library has been loaded in this process; the player and pushers load
 * it once and set this.
 */
public class NativeLibLoader {
    public static boolean loaded = false;
}
