package com.elveza.android.news.ui;

import com.elveza.service.news.request.NewsReadManager;

/**
 * Read marks of the news screens: an item once opened is kept among the read ids
 * (NewsReadManager), which the lists show in the read colour.
 */
public class NewsUiUtil {

    public static void markAsRead(String id) {
        NewsReadManager.getInstance().markRead(id);
    }

    /** A guba post opened from the news screens counts as read under its post id. */
    public static void recordGubaOpen(String artId) {
        markAsRead(artId);
    }
}
