package com.elveza.android.minute;

import java.io.Serializable;

/**
 * One indicator a minute-chart category offers, kept in its category's indexMap under its name.
 */
public class QuotaItemData implements Serializable {
    public String name;

    public QuotaItemData(String name) {
        this.name = name;
    }
}
