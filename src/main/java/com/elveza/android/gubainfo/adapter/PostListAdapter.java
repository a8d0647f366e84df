package com.elveza.android.gubainfo.adapter;

import android.content.Context;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.ListPostDataAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a list of posts for a GListView: the posts and their rows. A caller that keeps the
 * rows itself hands both lists over and changes them together; else the rows are made from the
 * posts here, and made again whenever the two lists no longer match.
 */
public class PostListAdapter extends GDataAdapter {

    private final List<PostArticle> mList;
    private final ArrayList<GInfoData> mInfoList;
    private final ListPostDataAdapter mDataAdapter = new ListPostDataAdapter();
    private int mListType;
    private int mStyleType = GListAdapter.STYLE_TYPE_WHITE;

    public PostListAdapter(List<PostArticle> list) {
        this(list, new ArrayList<GInfoData>());
    }

    public PostListAdapter(List<PostArticle> list, ArrayList<GInfoData> infoList) {
        mList = list;
        mInfoList = infoList;
        syncRows();
    }

    @Override
    protected GListAdapter createListAdapter(Context context) {
        GListAdapter adapter = new GListAdapter(context, mInfoList, mList);
        adapter.setListType(mListType);
        adapter.setStyleType(mStyleType);
        return adapter;
    }

    public void setListType(int listType) {
        mListType = listType;
        if (mListAdapter != null) {
            mListAdapter.setListType(listType);
        }
    }

    public void setStyleType(int styleType) {
        mStyleType = styleType;
        if (mListAdapter != null) {
            mListAdapter.setStyleType(styleType);
        }
    }

    /** Posts were added at the end (a later page). */
    public void notifyDataAddAll() {
        syncRows();
        notifyDataChanged(1);
    }

    /** A post was put first (one just written). */
    public void notifyDataAdd2First() {
        syncRows();
        notifyDataChanged(0);
    }

    /** A post was added at the end. */
    public void notifyDataAdd2End() {
        syncRows();
        notifyDataChanged(1);
    }

    private void syncRows() {
        if (mList == null || mInfoList == null || mInfoList.size() == mList.size()) {
            return;
        }
        mInfoList.clear();
        mInfoList.addAll(mDataAdapter.changeDataTypeList(mList));
    }
}
