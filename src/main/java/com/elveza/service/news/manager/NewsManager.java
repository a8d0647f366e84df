package com.elveza.service.news.manager;

/**
 * Which news the news pages are on: the news whose page is shown (currentNewsId) and the news
 * whose comments were last asked for (the comment list itself comes from the guba's reply list).
 */
public class NewsManager {

    private static final NewsManager instance = new NewsManager();

    private String currentNewsId;
    private String commentsNewsId;

    public static NewsManager getInstance() {
        return instance;
    }

    private NewsManager() {
    }

    public void setCurrentNewsId(String newsId) {
        this.currentNewsId = newsId;
    }

    public void loadComments(String newsId) {
        this.commentsNewsId = newsId;
    }
}
