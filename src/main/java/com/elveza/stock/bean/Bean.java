package com.elveza.stock.bean;

import java.io.Serializable;

/**
 * A code and the name shown for it: a self-stock group (its id and name) in the group lists, or a
 * menu entry (its action and label) in the self-stock menus.
 */
public class Bean implements Serializable {

    private final String code;
    private final String name;

    public Bean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
