/*
 * Runs paged user searches for FundSearchActivity. onNewSearch logs the search, resets the state
 * and requests a page, and onSearchMore requests another on top of what is loaded. The shared
 * callback parses the JSON string reply, appends its Datas items to results and shows the whole
 * list with the server's TotalCount. A single requesting flag keeps one request in flight at a
 * time.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchUserInfoBean;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundSearchUserInfoFragment extends FundSearchFragment<FundSearchUserInfoBean> implements SearchTextListener {

    private FundSearchActivity activity;
    private List<FundSearchUserInfoBean> results = new ArrayList<FundSearchUserInfoBean>();
    /**
     * Set by requestSearch; cleared by each callback method and by clearResults.
     */
    private boolean requesting = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FundSearchActivity) activity;
    }

    private FundCallBack<String> callback = new FundCallBack<String>() {

        @Override
        public void onResponse() {
            super.onResponse();
            activity.closeProgress();
            requesting = false;
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject worker = new JSONObject(result);
                // A missing "Datas" array gives null here. The toString call below then throws,
                // and the catch passes the failure to onError, which shows the retry message.
                JSONArray workerArray = worker.optJSONArray("Datas");

                List<FundSearchUserInfoBean> stocks = JsonUtil.fromJsonWithToken(workerArray.toString(),
                        new TypeToken<List<FundSearchUserInfoBean>>() {
                        });
                // Results accumulate across pages, and showResults gets the full list each time,
                // for example 40 items after two pages of 20.
                results.addAll(stocks);

                showResults(results, worker.optInt("TotalCount"));
            } catch (Exception e) {
                onError(null, e);
            }

            requesting = false;
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            activity.closeProgress();
            showErrorMessage("网络不给力，请点击重试");
            requesting = false;
        }
    };

    private void requestSearch(String key, int pageIndex, int pageSize) {
        // Skips empty keys and any call made while a request is in flight.
        if (key.length() > 0 && !requesting) {
            // The progress indicator shows only for the first page; later pages load without it.
            if (pageIndex == 1) {
                activity.startProgress();
            }

            requesting = true;
            query = key;
            addRequest(SearchRequests.searchUserInfos(activity, key, pageIndex, pageSize), callback);
        }
    }

    @Override
    public void onNewSearch(String searchText) {
        EventLogger.logEventInfo(activity, "search.label.bq2", null, null,
                "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText);
        results.clear();
        // Clearing first also resets requesting, so a new query goes out even if an older request
        // hasn't returned.
        clearResults();
        requestSearch(searchText, getPageIndex(), 20);
    }

    @Override
    public void onSearchMore(String searchText) {
        // Uses the same page size of 20 as onNewSearch; the page number comes from getPageIndex.
        requestSearch(searchText, getPageIndex(), 20);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        requesting = false;
        results.clear();
    }
}
