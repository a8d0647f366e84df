package com.elveza.android.h5.bridge;

/** Shares what an H5 page asks to share. */
public interface ShareHandler {
    void shareToWeChat(String title, String content, String image, String url);

    void shareToWeChatTimeline(String title, String content, String image, String url);

    void shareToQQ(String title, String content, String image, String url);

    void shareToWeibo(String title, String content, String image, String url);

    void shareTo(String pkg, String title, String content, String image, String url);

    void shareToQZone(String title, String content, String image, String url);

    void onFavorite();
}
