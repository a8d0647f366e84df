package com.elveza.android.porfolio.util;

/**
 * A column (a ranking) that can be added to the tabs: its key and its name.
 */
public class ColumnItem {

    private final String key;
    private final String name;

    public ColumnItem(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
