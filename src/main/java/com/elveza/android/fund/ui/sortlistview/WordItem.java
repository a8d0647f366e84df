package com.elveza.android.fund.ui.sortlistview;

/**
 * One rare character of the rare-character list: the character, its pinyin and the capital letter
 * of the group it is listed under.
 */
public class WordItem {
    private String text = "";
    private String pinyin = "";
    private String firstLetter = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
