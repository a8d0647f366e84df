/*
 * Plugs the news feature into the module system when the module is created. It subscribes a
 * handler for big-news push messages and registers a service factory that supplies the news tab
 * factory. It also registers a navigator under the news module name. The navigator turns a page
 * name plus a Bundle of parameters into an explicit Intent for one of the news activities and
 * starts it. It reports whether the page name was recognised.
 */
package com.elveza.android.news;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.holder.ModuleServiceFactory;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.news.activity.NewsCFHDetailActivity;
import com.elveza.android.news.activity.NewsCFHTopicActivity;
import com.elveza.android.news.activity.NewsDataActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsLiveTopicActivity;
import com.elveza.android.news.activity.NewsSettingActivity;
import com.elveza.android.news.activity.NewsTopicActivity;
import com.elveza.android.news.activity.SelfNewsDetailActivity;
import com.elveza.android.news.activity.handler.BigNewsMessageHandler;
import com.elveza.android.news.impl.NewsTabFactoryImpl;
import com.elveza.android.news.fragments.NewsTabFactory;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.logic.eastmoney.bean.BigNewsMessage;

public class NewsModule extends com.elveza.android.lib.modules.Module {

    @Override
    protected void onCreate(Application application) {
        // From here on, push messages of the BigNewsMessage class are routed to this handler.
        PushManager.registerMessageListener(BigNewsMessage.class, new BigNewsMessageHandler());

        // The anonymous factory's create() builds a new NewsTabFactoryImpl each time it is
        // invoked; when and how often it is invoked is up to ModuleServiceFactory.
        registerService(NewsTabFactory.class, new ModuleServiceFactory() {
            @Override
            protected Object create() {
                return createTabFactory();
            }

            protected NewsTabFactory createTabFactory() {
                return new NewsTabFactoryImpl();
            }
        });

        registerNavigator(ModuleNames.newsModule, new NewsNavigator());
    }

    private static class NewsNavigator implements ModuleNavigator {

        @Override
        public boolean onStart(Context context, String page, Bundle params) {
            boolean handled = true;
            // A string switch throws NullPointerException on a null page; an unknown page reaches
            // default and leaves handled false.
            switch (page) {
                case "data":
                    Intent dataIntent = new Intent(context, NewsDataActivity.class);
                    dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dataIntent);
                    break;
                case "detail":
                    Intent newsIntent = new Intent(context, NewsDetailActivity.class);
                    // Bundle.getString yields null for an absent key, so a missing parameter
                    // becomes a null extra rather than an error. params is dereferenced in detail,
                    // cfhTopic, liveTopic, topic and cfhDetail, so it must be non-null for those
                    // pages.
                    newsIntent.putExtra("news_id", params.getString("news_id"));
                    newsIntent.putExtra("news_type", params.getString("news_type"));
                    newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newsIntent);
                    break;
                case "newsSetting":
                    Intent userNewsIntent = new Intent(context,NewsSettingActivity.class);
                    userNewsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(userNewsIntent);
                    break;
                case "cfhTopic":
                    Intent cfhTopicIntent = new Intent(context,NewsCFHTopicActivity.class);
                    cfhTopicIntent.putExtra("url", params.getString("url"));
                    cfhTopicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(cfhTopicIntent);
                    break;
                case "liveTopic":
                    Intent liveTopicIntent = new Intent(context, NewsLiveTopicActivity.class);
                    liveTopicIntent.putExtra("title", params.getString("title"));
                    liveTopicIntent.putExtra("topic_name", params.getString("topic_name"));
                    liveTopicIntent.putExtra("share_url", params.getString("share_url"));
                    liveTopicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(liveTopicIntent);
                    break;
                case "topic":
                    Intent topicIntent = new Intent(context, NewsTopicActivity.class);
                    topicIntent.putExtra("topicName", params.getString("topicName"));
                    topicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(topicIntent);
                    break;
                case "cfhDetail":
                    Intent cfhdetailIntent  = new Intent(context, NewsCFHDetailActivity.class);
                    cfhdetailIntent.putExtra("artcode", params.getString("artcode"));
                    cfhdetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(cfhdetailIntent);
                    break;
                case "selfDetail":
                    // An item of a stock's information: the LandMineInfo under "landMineInfo".
                    Intent selfDetailIntent = new Intent(context, SelfNewsDetailActivity.class);
                    // Unlike the other cases, the whole params Bundle is copied into the Intent,
                    // so every key the caller supplied reaches SelfNewsDetailActivity under its
                    // own name.
                    selfDetailIntent.putExtras(params);
                    selfDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(selfDetailIntent);
                    break;
                default:
                    // Nothing is started; the false result tells the caller this navigator did not
                    // handle the page.
                    handled = false;
                    break;
            }
            return handled;
        }
    }
}
