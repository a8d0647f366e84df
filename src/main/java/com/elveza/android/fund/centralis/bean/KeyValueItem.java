package com.elveza.android.fund.centralis.bean;

/**
 * One entry of a choice list: the text shown (key), the value sent for it, and whether it is the
 * chosen one (enabled), which the list shows with a check mark.
 */
public class KeyValueItem {
    private String key;
    private String value;
    private boolean enabled;

    public KeyValueItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
