/*
 * Describes one news item as plain fields with setters, used as a Serializable value object. About
 * half the fields also have getters, among them author, channel, title, the links, the counts and
 * the hot, photo and read flags. The rest, such as comment, content, keywords, newsId, pubTime,
 * selected, source, tag and top, can only be set here but are still serialized with the object. No
 * method checks or derives a value; booleans start false, ints 0 and strings null.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

public class NewsItem2 implements Serializable {
    private String author;
    private String channel;
    /**
     * The comment flag and commentCount are stored separately: setting one never updates the
     * other, so a count can be nonzero while the flag is false.
     */
    private boolean comment;
    private int commentCount;
    private String content;
    private boolean hot;
    /**
     * imageUrl and imgUrl are two separate fields with their own accessors; a value set through
     * one is not visible through the other.
     */
    private String imageUrl;
    private String imgUrl;
    private String keywords;
    private String link;
    private String newsId;
    private String newsType;
    private boolean photo;
    /**
     * pubTime and showTime are independent strings, and no parsing or formatting between them
     * happens in this class.
     */
    private String pubTime;
    private boolean read;
    private boolean selected;
    private String showTime;
    private String source;
    private String subtitle;
    private String summary;
    private String tag;
    private String title;
    private boolean top;
    /**
     * The int type and the String newsType are also unrelated here; each keeps whatever its own
     * setter was given.
     */
    private int type;
    private String url;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
