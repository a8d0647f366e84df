/*
 * Callbacks a page's share request ends in: a cancel, a general share, and one per channel, each
 * given the share method, title, content, address and extra JSON parameters.
 */
package com.elveza.android.lib.h5.callback;

import org.json.JSONObject;

/**
 * Answers a page's share request (set on DefaultPlugin by the page's bridge).
 */
public interface H5ShareListener {

    void onCancel();

    /**
     * The only callback here that also receives an icon address.
     */
    void onShare(String method, String title, String content, String url, String iconUrl, JSONObject params);

    void onShareWeixinFriend(String method, String title, String content, String url, JSONObject params);

    void onShareWeixinMoment(String method, String title, String content, String url, JSONObject params);

    void onShareQQ(String method, String title, String content, String url, JSONObject params);

    void onShareWeibo(String method, String title, String content, String url, JSONObject params);

    void onShareSms(String method, String title, String content, String url, JSONObject params);
}
