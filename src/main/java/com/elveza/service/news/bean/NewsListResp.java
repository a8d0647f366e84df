package com.elveza.service.news.bean;

import java.util.ArrayList;

/**
 * The news list service's answer for one column (NewsUrlBuilder.columnListUrl / ywListUrl).
 */
public class NewsListResp {

    private ArrayList<NewsItem> news;

    public ArrayList<NewsItem> getNews() {
        return news;
    }
}
