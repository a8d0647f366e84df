/*
 * Plain Serializable holder for one product-table row, filled field by field through its setters.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;

/** A row of the home's product table: a group header (name, colour, id, tip) or one of its rows (ten cells and the id to open). */
public class ComplexProductItem implements Serializable {
    /**
     * Selects which group of fields the row uses. It defaults to false, so an item counts as a
     * data row unless setHeader(true) is called.
     */
    private boolean header;
    /**
     * Kept as text and never parsed here, so a malformed colour only fails where it is applied.
     */
    private String itemBgColor;
    /**
     * An int that stays 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private int itemId;
    private String itemName;
    private String itemTip;
    private String jumpId;
    /**
     * The ten cells are separate fields rather than an array, so another column needs its own
     * field and setter. Because no serialVersionUID is declared, such a change also alters the
     * class's default serialized form.
     */
    private String value0;
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String value5;
    private String value6;
    private String value7;
    private String value8;
    private String value9;

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setItemBgColor(String itemBgColor) {
        this.itemBgColor = itemBgColor;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemTip(String itemTip) {
        this.itemTip = itemTip;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }

    public void setValue0(String value0) {
        this.value0 = value0;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    public void setValue6(String value6) {
        this.value6 = value6;
    }

    public void setValue7(String value7) {
        this.value7 = value7;
    }

    public void setValue8(String value8) {
        this.value8 = value8;
    }

    public void setValue9(String value9) {
        this.value9 = value9;
    }
}
