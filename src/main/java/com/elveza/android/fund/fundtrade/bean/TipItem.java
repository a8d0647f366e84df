package com.elveza.android.fund.fundtrade.bean;

/** One tip of the page's tip banner: its HTML text. */
public class TipItem {
    private final String content;

    public TipItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
