/*
 * Holds display settings with package-visible defaults; only enabled, size and mode can be changed
 * from outside the package.
 */
package com.elveza.emlivesdkandroid;

public class DisplayConfig {
    int limit = 5;
    int size = 5;
    int mode = 1;
    int density = 4;
    int spacing = 3;
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
