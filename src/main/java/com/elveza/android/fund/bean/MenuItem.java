package com.elveza.android.fund.bean;

import java.io.Serializable;

/** One entry of the trade home's top menu: its title and icon. */
public class MenuItem implements Serializable {
    private final String name;
    private final int iconRes;

    public MenuItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
