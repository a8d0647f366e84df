/*
 * Chooses a row binder for each item in topic search results. Topic items get a
 * GbTopicSearchItemAdapter and any other item gets an EmptyItemAdapter, with TYPE_TOPIC and
 * TYPE_EMPTY linking getViewType to onCreateItemViewAdapter.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.EmptyItemAdapter;
import com.elveza.service.guba.bean.Topic;

/**
 * 话题搜索
 */
public class GbTopicSearchAdapter extends MultiTypeAdapter {
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_EMPTY = 0;

    @Override
    public int getViewType(Object item, int position) {
        if (item instanceof Topic) {
            return TYPE_TOPIC;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewBinder onCreateItemViewAdapter(int viewType) {
        if (viewType == TYPE_TOPIC) {
            return new GbTopicSearchItemAdapter();
        }
        return new EmptyItemAdapter();
    }
}
