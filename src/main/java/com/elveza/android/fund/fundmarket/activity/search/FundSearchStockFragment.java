/*
 * Runs paged stock searches for FundSearchActivity and keeps the results from every page loaded so
 * far. onNewSearch logs the search, clears the list and the guard flag, then requests the page
 * that getPageIndex reports; onSearchMore requests another page on top of what is loaded.
 * requestSearch allows one request at a time through the requesting flag. The shared callback
 * parses the JSON string reply, appends its items to results, sets each item's link target and
 * passes the whole list to showResults.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockBean;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundSearchStockFragment extends FundSearchFragment<FundSearchStockBean> implements SearchTextListener {

    private FundSearchActivity activity;
    private List<FundSearchStockBean> results = new ArrayList<FundSearchStockBean>();
    /**
     * True while a request is in flight. requestSearch drops calls while it is set, and
     * onResponse, onSuccess, onError and clearResults all clear it.
     */
    private boolean requesting = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // the callbacks rely on this field for the progress indicator.
        this.activity = (FundSearchActivity) activity;
    }

    private FundCallBack<String> callback = new FundCallBack<String>() {

        @Override
        public void onResponse() {
            activity.closeProgress();
            requesting = false;
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject worker = new JSONObject(result);
                // If the reply has no "Datas" array, optJSONArray returns null, the toString call
                // below throws, and the catch sends the failure to onError.
                JSONArray workerArray = worker.optJSONArray("Datas");
                String expansion = worker.optString("Expansion");

                List<FundSearchStockBean> stocks = JsonUtil.fromJsonWithToken(workerArray.toString(),
                        new TypeToken<List<FundSearchStockBean>>() {
                        });
                // Items are appended, not replaced, so earlier pages stay: after two pages of 20
                // the list holds 40 items, and showResults gets all 40 with the server's
                // TotalCount.
                results.addAll(stocks);

                // Link target is the "Expansion" prefix plus each item's redirect url
                for (FundSearchStockBean bean : results) {
                    // The loop covers every accumulated item, so items from earlier pages get this
                    // reply's Expansion prefix as well.
                    bean.getLINK().setLinkTo(expansion + bean.getRedirectUrl());
                }

                showResults(results, worker.optInt("TotalCount"));
            } catch (Exception e) {
                // A parse failure takes the network error path, so the user sees the same retry
                // message.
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
        // An empty key, or a call made while a request is still in flight, does nothing, so a
        // second trigger during loading is dropped.
        if (key.length() <= 0 || requesting) {
            return;
        }
        if (pageIndex == 1) {
            // Only the first page shows the activity's progress indicator; load-more pages are
            // fetched without it.
            activity.startProgress();
        }
        requesting = true;
        query = key;
        addRequest(SearchRequests.searchShares(activity, key, pageIndex, pageSize), callback);
    }

    @Override
    public void onNewSearch(String searchText) {
        EventLogger.logEventInfo(activity, "search.label.bq2", null, null,
                "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText);
        // clearResults runs before the request, so items from the old query are gone and
        // requesting is reset. The new search therefore goes out even if an older request is still
        // outstanding.
        results.clear();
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
