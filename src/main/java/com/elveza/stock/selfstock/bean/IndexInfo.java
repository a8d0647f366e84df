package com.elveza.stock.selfstock.bean;

import java.io.Serializable;

/**
 * An index that the self-stock table can show above the list: its code, its name, and whether
 * the display-index setting screen has it selected.
 */
public class IndexInfo implements Serializable {
    private String code;
    private String name;
    private boolean selected;

    public IndexInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
