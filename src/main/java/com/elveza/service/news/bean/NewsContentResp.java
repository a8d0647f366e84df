package com.elveza.service.news.bean;

/**
 * The news content service's answer for one article (NewsUrlBuilder.newsContentUrl): the article's
 * id, title, source, time shown and its HTML body.
 */
public class NewsContentResp {

    private String newsid;
    private String title;
    private String source;
    private String showtime;
    private String body;

    public String getNewsid() {
        return newsid;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getShowtime() {
        return showtime;
    }

    public String getBody() {
        return body;
    }
}
