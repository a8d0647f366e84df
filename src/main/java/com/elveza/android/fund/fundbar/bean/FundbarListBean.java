/*
 * Serializable list entry of a fund bar, built by cutting one article chunk into fields with a
 * small tag scanner. The constructor fills each text field through tag, which returns the trimmed
 * text after the field's opening tag, or "" when that tag is absent. The selected flag starts
 * false and is the only field with a setter.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundbarListBean implements Serializable {
    private boolean selected;
    private String answer;
    private String author;
    private String click;
    private String code;
    private String id;
    private String topicBar;

    private String title;

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAuthor() {
        return author;
    }

    public String getClick() {
        return click;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getTopicBar() {
        return topicBar;
    }

    /** One "<Article>" chunk of the bar's list: each field sits between its own tags. */
    public FundbarListBean(String article) {
        title = tag(article, "title");
        id = tag(article, "id");
        code = tag(article, "code");
        topicBar = tag(article, "topicbar");
        author = tag(article, "author");
        click = tag(article, "click");
        answer = tag(article, "answer");
    }

    private static String tag(String text, String name) {
        int start = text.indexOf("<" + name + ">");
        if (start < 0) {
            return "";
        }
        // Skips the '<', the name and the '>', so for "title" that is 5 + 2 = 7 characters.
        start += name.length() + 2;
        // The closing tag is searched only after the opening one, and without a closing tag the
        // rest of the text is taken.
        int end = text.indexOf("</" + name + ">", start);
        return end < 0 ? text.substring(start).trim() : text.substring(start, end).trim();
    }
}
