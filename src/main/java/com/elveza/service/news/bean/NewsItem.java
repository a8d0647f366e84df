package com.elveza.service.news.bean;

/**
 * One row of a news column list (NewsListResp): the article's id and type (both handed to the
 * content service), title, time shown ("yyyy-MM-dd HH:mm:ss"), digest and title style.
 */
public class NewsItem {

    private String newsid;
    private String newstype;
    private String title;
    private String showtime;
    private String digest;
    private String titlestyle;

    public String getNewsid() {
        return newsid;
    }

    public String getNewstype() {
        return newstype;
    }

    public String getTitle() {
        return title;
    }

    public String getShowtime() {
        return showtime;
    }

    public String getDigest() {
        return digest;
    }

    public String getTitlestyle() {
        return titlestyle;
    }
}
