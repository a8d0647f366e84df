/*
 * Builds intents for the screens a news item can open and starts them. Most openers first pass the
 * given view to ViewUtil.disableTemporarily for 500 ms, and do so before the null-context check.
 * Home page items go either to the custom URL handler when it accepts their app URL, or to the H5
 * host for their web URL. openNewsDetail is openNewsDetailWithAd with the ad flag off.
 */
package com.elveza.android.news.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.activity.NewsCFHDetailActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsTopicActivity;
import com.elveza.android.news.ui.NewsUiUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.android.util.ViewUtil;
import com.elveza.home.bean.HomePageData;

public class NewsNavigator {


    /**
     * 打开财富号文章<br/>
     * @param artCode 文章代码
     */
    public static void openCfhDetail(Context context, View viewToDisable, String artCode) {
        // Runs even when context is null, so the view is still disabled on that early return.
        ViewUtil.disableTemporarily(viewToDisable, 500);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewsCFHDetailActivity.class);
        intent.putExtra("artcode", artCode);
        // The article code goes under both artcode and newsCode.
        intent.putExtra("newsCode", artCode);
        // NEW_TASK lets the activity be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开专题资讯
     */
    public static void openTopic(Context context, View viewToDisable, String topicName) {
        ViewUtil.disableTemporarily(viewToDisable, 500);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewsTopicActivity.class);
        intent.putExtra("topicName", topicName);
        context.startActivity(intent);
    }

    /**
     * 打开资讯详情页<br/>
     * @param isOfflineRead 是否为离线阅读
     */
    public static void openNewsDetail(Context context, View viewToDisable, String newsId, String newsType,
        boolean isOfflineRead) {
        openNewsDetailWithAd(context, viewToDisable, newsId, newsType, isOfflineRead, false);
    }

    /**
     * 打开资讯详情页<br/>
     * @param isOfflineRead 是否为离线阅读
     * @param showAd 是否显示广告位
     */
    public static void openNewsDetailWithAd(Context context, View viewToDisable, String newsId, String newsType,
        boolean isOfflineRead, boolean showAd) {
        ViewUtil.disableTemporarily(viewToDisable, 500);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("news_type", newsType);
        intent.putExtra("isOfflineRead", isOfflineRead);
        intent.putExtra("show_ad", showAd);
        context.startActivity(intent);
    }

    /**
     * 根据首页数据打开资讯<br/>
     * @param viewToLog 用于记录日志的View
     */
    public static void openHomePageData(final Context context, View viewToLog, HomePageData data) {
        if (data == null) {
            return;
        }

        // The log event is written before routing, even when neither URL ends up used.
        EMLogEvent.w(viewToLog, data.getLogeventStr());

        String appUrl = data.getJumpAppUrl();
        // The app URL takes priority when the custom URL handler can take it; the web URL is used
        // only otherwise.
        if (StringUtil.isNotBlank(appUrl) && CustomURL.canHandle(appUrl)) {
            CustomURL.handle(appUrl, new CustomURL.HandleCallback() {
                @Override
                public boolean onHandle(CustomURL url, String tag, CustomURL.HandleParams params) {
                    // context is final so this callback can capture it and put it into the handler
                    // params.
                    params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                    return false;
                }
            });
        } else {
            String webUrl = data.getJumpWebUrl();
            if (StringUtil.isNotBlank(webUrl)) {
                openWebPage(context, webUrl);
            }
        }
    }

    /**
     * 打开股吧文章
     */
    public static void openGubaPost(View viewToDisable, String artId, String postType) {
        // The view supplies the context, so viewToDisable must not be null; the target activity is
        // named by a string class name.
        ViewUtil.disableTemporarily(viewToDisable, 500);
        Intent obj = new Intent();
        obj.setClassName(viewToDisable.getContext(), "com.elveza.android.gubainfo.activity.GubaContentActivity");
        obj.putExtra("mainpostid", artId);
        obj.putExtra("posttype", postType);
        (viewToDisable.getContext()).startActivity(obj);
        // Recorded after the activity has been started.
        NewsUiUtil.recordGubaOpen(artId);
    }

    public static void openWebPage(Context context, String webUrl) {
        if (StringUtil.isNotBlank(webUrl)) {
            // The URL goes through UrlUtil2.processUrl before being passed under "url" with zoom
            // support on.
            String url = UrlUtil2.processUrl(webUrl);
            // The intent comes from the H5HostDelegate service looked up through ModuleFacade.
            Intent intent = ModuleFacade.getService(H5HostDelegate.class).createIntent(context);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("supportzoom", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
