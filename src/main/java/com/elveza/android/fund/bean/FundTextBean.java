/*
 * Mutable holder for a single text value, null until set.
 */
package com.elveza.android.fund.bean;

public class FundTextBean {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
