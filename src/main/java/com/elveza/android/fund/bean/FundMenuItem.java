package com.elveza.android.fund.bean;

import java.io.Serializable;

/** One entry of the trade home's top menu: its title and icon. */
public class FundMenuItem implements Serializable {
    private final String name;
    private final Integer iconRes;

    public FundMenuItem(String name, Integer iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public Integer getIconRes() {
        return iconRes;
    }
}
