/*
 * Runs paged topic searches for FundSearchActivity. onNewSearch clears the state and requests a
 * page, onSearchMore requests another, and one shared callback appends each reply to results. The
 * reply arrives already typed as a BaseSearchBean, so onSuccess reads Datas and TotalCount
 * directly without parsing JSON.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundTopicSearchBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class FundSearchTopicFragment extends FundSearchFragment<FundTopicSearchBean> implements SearchTextListener {

    private FundSearchActivity activity;
    private List<FundTopicSearchBean> results = new ArrayList<FundTopicSearchBean>();
    /**
     * Keeps only one request in flight. requestSearch sets it, and it is cleared on every callback
     * path and by clearResults.
     */
    private boolean requesting = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FundSearchActivity) activity;
    }

    private FundCallBack<BaseSearchBean<FundTopicSearchBean[], String>> callback = new FundCallBack<BaseSearchBean<FundTopicSearchBean[], String>>() {

        @Override
        public void onResponse() {
            super.onResponse();
            activity.closeProgress();
            requesting = false;
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            activity.closeProgress();
            showErrorMessage("网络不给力，请点击重试");
            requesting = false;
        }

        @Override
        public void onSuccess(BaseSearchBean<FundTopicSearchBean[], String> response) {
            requesting = false;
            if (null != response && null != response.Datas) {
                // Appends this page's array, so results covers all pages loaded so far.
                java.util.Collections.addAll(results, response.Datas);
                showResults(results, response.TotalCount);
            } else {
                // A null body or null Datas shows an empty result with a total of 0 instead of
                // failing. Items already loaded stay in results but are not passed on.
                showResults(null, 0);
            }
        }
    };

    private void requestSearch(String key, int pageIndex, int pageSize) {
        if (key.length() <= 0 || requesting) {
            return;
        }
        // Only the first page shows the progress indicator.
        if (pageIndex == 1) {
            activity.startProgress();
        }
        requesting = true;
        query = key;
        addRequest(SearchRequests.searchTopics(activity, key, pageIndex, pageSize), callback);
    }

    @Override
    public void onNewSearch(String searchText) {
        EventLogger.logEventInfo(activity, "search.label.bq2", null, null,
                "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText);
        results.clear();
        // Resets the guard and the list before requesting, so an older outstanding request can't
        // block the new query and old items don't mix with its results.
        clearResults();
        requestSearch(searchText, getPageIndex(), 20);
    }

    @Override
    public void onSearchMore(String searchText) {
        requestSearch(searchText, getPageIndex(), 20);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        requesting = false;
        results.clear();
    }
}
