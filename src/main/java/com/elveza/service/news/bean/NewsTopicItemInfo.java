/*
 * Holds one topic row as private fields behind plain getters and setters, with no checks,
 * conversions or defaults beyond Java's own: strings and arrays start null and item_type starts 0.
 * Because the class is Serializable, every field added must also be serializable for the row to
 * serialize.
 */
package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * One row of a news topic (TopicInfo.parse): item type 0 is a news item of a cut-image group
 * (titles, image, news id and type, comment count, link, label); type 1 is an image group holding
 * its pictures' paths and titles side by side. Rows of one module share its sort number and title.
 */
public class NewsTopicItemInfo implements Serializable {

    /**
     * The sort number is stored as text, so comparing it as strings would put "10" before "9";
     * parse it first wherever order matters.
     */
    private String group_sort;
    private String group_title;
    /**
     * This is a primitive int, so a row whose type was never set reads as 0, the news-item kind,
     * rather than as missing.
     */
    private int item_type;
    private String mainTitle;
    private String secTitle;
    private String img_Path;
    private String newsid;
    /**
     * The count is stored as text like the other numbers here; code that adds or compares counts
     * must parse it and handle null.
     */
    private String commentnum;
    private String newstype;
    private String goto_URL;
    private String simtype;
    private String[] img_Paths;
    private String[] mainTitles;

    public String getGroup_sort() {
        return group_sort;
    }

    public void setGroup_sort(String group_sort) {
        this.group_sort = group_sort;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSecTitle() {
        return secTitle;
    }

    public void setSecTitle(String secTitle) {
        this.secTitle = secTitle;
    }

    public String getImg_Path() {
        return img_Path;
    }

    public void setImg_Path(String img_Path) {
        this.img_Path = img_Path;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getGoto_URL() {
        return goto_URL;
    }

    public void setGoto_URL(String goto_URL) {
        this.goto_URL = goto_URL;
    }

    public String getSimtype() {
        return simtype;
    }

    public void setSimtype(String simtype) {
        this.simtype = simtype;
    }

    public String[] getImg_Paths() {
        return img_Paths;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to it, or to the array
     * getImg_Paths returns, show in this row.
     */
    public void setImg_Paths(String[] img_Paths) {
        this.img_Paths = img_Paths;
    }

    public String[] getMainTitles() {
        return mainTitles;
    }

    /**
     * Shares the array the same way; keep it as long as img_Paths so each title stays beside its
     * picture.
     */
    public void setMainTitles(String[] mainTitles) {
        this.mainTitles = mainTitles;
    }
}
