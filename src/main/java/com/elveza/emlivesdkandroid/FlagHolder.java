/*
 * Keeps one process-wide switch, off by default, shared through a static field.
 */
package com.elveza.emlivesdkandroid;

public class FlagHolder {

    public static boolean enabled = false;

    private static FlagHolder instance = new FlagHolder();

    private FlagHolder() {
    }
}
