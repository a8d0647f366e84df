/*
 * Carries one post from a discussion board: its text, summary, author, board code and name, media
 * links, counters and a list of keyword objects. Every field is set and read through plain
 * accessors with no checks. The content field has two writers, setContent and setContentValue, and
 * both store into it.
 */
package com.elveza.android.fund.bean;

import java.util.List;

public class FundBarPostInfo {

    private String content;
    private String pubDate;
    private String barCode;
    private String barName;
    private String source;
    private String summary;
    private String author;
    private String imageUrl;
    private String linkUrl;
    private String tip;
    /**
     * Starts at 0 when no count is set, and replyCount does the same.
     */
    private int viewCount;
    private int replyCount;
    /**
     * Null until setKeyWords is called. The getter returns the stored list itself, so changes a
     * caller makes to it show up here.
     */
    private List<FundBarPostKeyWord> keyWords;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Has the same effect as setContent: both overwrite content, and the last call wins.
     */
    public void setContentValue(String content) {
        this.content = content;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<FundBarPostKeyWord> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(List<FundBarPostKeyWord> keyWords) {
        this.keyWords = keyWords;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
}
