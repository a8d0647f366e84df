/*
 * Wraps the shared news list adapter over the fragment's newsList and marks an item read only when
 * the fragment's cached read-code set holds its infoCode.
 */
package com.elveza.android.news.fragment;

import android.content.Context;

import com.elveza.android.news.adapter.NewsListAdapter;

import java.util.List;

class SelfStockNewsAdapter extends NewsListAdapter {
    final SelfStockNewsFragment fragment;

    SelfStockNewsAdapter(SelfStockNewsFragment newsFragment, Context context, List list) {
        super(context, list);
        this.fragment = newsFragment;
    }

    @Override
    public boolean isRead(String infoCode) {
        return this.fragment.isInfoRead(infoCode);
    }
}
