/*
 * Holds one article as four independent strings: a title, a subtitle, the content and a raw form
 * of the content. Every field has a getter and a setter, nothing converts between content and
 * rawContent, and each field stays null until it is set.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

public class NewsArticle implements Serializable {
    private String content;
    private String rawContent;
    private String subTitle;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }


    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
