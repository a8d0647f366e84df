package com.elveza.android.fund.fundmore.activity;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.util.protocol.news.NewsItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The more page's handler on the main thread: a message carrying the list of more apps
 * (List of NewsItem) fills the page's app list. It keeps the page weakly, so a closed page is
 * not held.
 */
class CustomHandler extends Handler {
    private final WeakReference<FundMoreListActivity> page;

    CustomHandler(FundMoreListActivity page) {
        this.page = new WeakReference<FundMoreListActivity>(page);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        FundMoreListActivity activity = page.get();
        if (activity != null && activity.adapter != null && msg.obj instanceof List) {
            activity.adapter.setItems((List<NewsItem>) msg.obj);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
