package com.elveza.android.gubainfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.ui.pullablelist.LoadMoreListener;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.List;

/**
 * The newest posts of the bars of the self-selected stocks (the group in use), rows in the dark
 * style: the child of the self-stock page's guba tab (SelfGubaFragment) for a logged-in user. It
 * refreshes on "com.action.gubainfo.refresh" and tells "com.action.gubainfo.refresh.end" when a
 * page is shown.
 */
public class NewPostGubaBlackFragment extends PostBaseListFragment {

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doRefresh();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mListener = new LoadMoreListener() {
            @Override
            public void onMoreDataLoadComplete(int status) {
                LocalBroadcastUtil.sendBroadcast(mActivity, new Intent("com.action.gubainfo.refresh.end"));
            }
        };
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), refreshReceiver,
                new IntentFilter("com.action.gubainfo.refresh"));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), refreshReceiver);
        super.onDestroyView();
    }

    /** The bars' codes: the self stocks' codes without their market ("SH600000" is bar 600000). */
    @Override
    public String getOnRefreshUrl(int pageSize, int pageFrom) {
        StringBuilder codes = new StringBuilder();
        List<String> stocks = SelfStockManager.getInstance().getStockCodes(false);
        for (String code : stocks) {
            codes.append(codes.length() > 0 ? "," : "").append(code.replaceFirst("^[A-Za-z]+", ""));
        }
        return UrlBaseList.createPostListUrl(URLUtil.GUBA_POST_LIST_URL + "", codes.toString(), -1, pageSize, pageFrom);
    }

    @Override
    public String getOnGetDownUrl(int pageSize, int pageFrom, String lastId) {
        return null;
    }

    @Override
    public int getListType() {
        return 1;
    }

    @Override
    public int getStyleType() {
        return GListAdapter.STYLE_TYPE_BLACK;
    }
}
