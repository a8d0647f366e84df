package com.elveza.emlive.analytics;

import com.umeng.analytics.MobclickAgent;

/**
 * The live pages' page-view analytics (the analytics SDK's page start and end).
 */
public class AnalyticsManager {

    public static void pageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void pageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }
}
