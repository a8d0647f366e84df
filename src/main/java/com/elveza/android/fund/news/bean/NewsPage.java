/*
 * Holds one page of content: body text, cover, images, publishing data, links and two counters.
 * Every field is set separately and read back as given, with no checks or conversion; title and
 * the nested image's url have setters only. PageImage also implements Serializable, which the page
 * needs: its images array is a non-transient field, and Java serialization would fail on elements
 * that are not serializable.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

public class NewsPage implements Serializable {
    private String bodyText;
    private String channel;
    private String cover;
    /**
     * The array is kept by reference: setImages stores the caller's array and getImages hands the
     * same one back, so an edit through either side changes the page. It is null until set.
     */
    private PageImage[] images;
    /**
     * pageCount is independent of images.length, and nothing keeps the two in step.
     */
    private int pageCount;
    private String publishTime;
    private String shareUrl;
    private String source;
    private String subtitle;
    private String tag;
    private String title;
    private String url;
    private int viewCount;

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public PageImage[] getImages() {
        return images;
    }

    public void setImages(PageImage[] images) {
        this.images = images;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSource() {
        return source;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }


    public static class PageImage implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
