/*
 * Holds one parsed topic page as plain fields with getters and setters and no logic; each field
 * stays null or 0 until it is set.
 */
package com.elveza.android.fund.fundbar.bean;

import java.util.ArrayList;

/** One page of a fund bar topic: the topic itself and the page's replies (ReplyBean rows). */
public class ArticleDetailBean {
    private String title;
    private String replyText;
    private String publishTime;
    /**
     * getContents returns this list itself, not a copy, so adding to the returned list changes the
     * bean.
     */
    private ArrayList<Object> contents;
    /**
     * currentPage and pageCount are set separately, and nothing here checks one against the other.
     */
    private int currentPage;
    private int pageCount;
    private int replyCount;
    private int clickCount;
    private String author;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getReplyText() { return replyText; }
    public void setReplyText(String replyText) { this.replyText = replyText; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public ArrayList<Object> getContents() { return contents; }
    public void setContents(ArrayList<Object> contents) { this.contents = contents; }
    public int getCurrentPage() { return currentPage; }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public int getPageCount() { return pageCount; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    public int getReplyCount() { return replyCount; }
    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
    public int getClickCount() { return clickCount; }
    public void setClickCount(int clickCount) { this.clickCount = clickCount; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
}
