/*
 * Keeps a process-wide map from H5 page id to its configured URLs and builds a few fixed page
 * addresses. setH5Urls fills the map from the config response. The lookups return null before it
 * has run, for an unknown id, or when the requested URL is empty.
 */
package com.elveza.emlive.home.init;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.config.model.ConfigH5UrlObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * H5 url 配置读取管理
 */
public class H5UrlManager {
    private static Map<String, ConfigH5UrlObject> h5Urls = null;

    /**
     * A null or empty list leaves the previous map as it was. Otherwise the map is cleared and
     * refilled, and a later item with the same id replaces an earlier one.
     */
    public static void setH5Urls(List<ConfigH5UrlObject> urlObjectList) {
        if (urlObjectList == null || urlObjectList.size() == 0) {
            return;
        }

        if (h5Urls == null) {
            h5Urls = new HashMap<>();
        } else {
            h5Urls.clear();
        }

        for (ConfigH5UrlObject item : urlObjectList) {
            h5Urls.put(item.getH5Id(), item);
        }
    }

    public static String getH5Url(String h5Id) {
        if (h5Urls == null) {
            return null;
        }

        ConfigH5UrlObject object = h5Urls.get(h5Id);
        if (object == null || TextUtils.isEmpty(object.getH5Url())) {
            return null;
        }

        return object.getH5Url();
    }

    public static String getH5WeexUrl(String h5Id) {
        if (h5Urls == null) {
            return null;
        }

        ConfigH5UrlObject object = h5Urls.get(h5Id);
        if (object == null || TextUtils.isEmpty(object.getH5WeexUrl())) {
            return null;
        }

        return object.getH5WeexUrl();
    }

    /**
     * 钻石页面
     */
    public static String getDiamondsUrl() {
        return ApiEndpoints.pagesApiHost + "/lvbpages/public/mydiamonds.html";
    }

    /**
     * 手机号码绑定过渡页地址
     */
    public static String getBindUrl() {
        return ApiEndpoints.pagesApiHost + "/lvbpages/mobile/bindforapp";
    }

    /**
     * 充值协议地址
     */
    public static String getRechargeUrl() {
        return "http://live.example/agreement/recharge.html";
    }

    /**
     * Uses the configured URL with every "{uid}" replaced by userId; for example "a?u={uid}" with
     * "42" gives "a?u=42". With no configured URL it falls back to a pages-host path that carries
     * user_id as a query parameter.
     */
    public static String getLkgxbUrl(String userId) {
        String url = getH5Url(ConfigH5UrlObject.TYPE_H5_LKGXB);
        if(TextUtils.isEmpty(url))
           return ApiEndpoints.pagesApiHost + "/lvbpages/EmLiveH5/UserTicketAtibution?user_id=" + userId;
        else
            return url.replace("{uid}", userId);
    }

    public static String getLkgxbWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_LKGXB);
    }
}
