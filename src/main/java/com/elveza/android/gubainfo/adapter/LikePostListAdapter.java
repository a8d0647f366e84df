package com.elveza.android.gubainfo.adapter;

import android.content.Context;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.network.bean.LikePost;

import java.util.ArrayList;

/**
 * The data of a list of liked posts for a GListView: the likes and their rows, both kept by the
 * caller, which changes them together.
 */
public class LikePostListAdapter extends GDataAdapter {

    private final ArrayList<LikePost> mList;
    private final ArrayList<GInfoData> mInfoList;

    public LikePostListAdapter(ArrayList<LikePost> list, ArrayList<GInfoData> infoList) {
        mList = list;
        mInfoList = infoList;
    }

    @Override
    protected GListAdapter createListAdapter(Context context) {
        return new GListAdapter(context, mInfoList, mList);
    }

    /** Likes were added at the end (a later page). */
    public void notifyDataAddAll() {
        notifyDataChanged(1);
    }
}
