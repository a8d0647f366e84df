/*
 * Runs a paged search for caifuhao entries and accumulates every page in one list. Each reply is
 * passed to showResults together with the server's total count. The loading flag stops overlapping
 * page requests and is reset on every response or error. onNewSearch clears the list and starts
 * again from the current page index.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class FundSearchCaifuhaoFragment extends FundSearchFragment<FundCaifuhaoSearchBean> implements SearchTextListener {

    private List<FundCaifuhaoSearchBean> caifuhaos = new ArrayList<>();
    private boolean loading = false;

    private FundSearchActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FundSearchActivity) activity;
    }

    /**
     * onResponse closes the progress and clears loading on each completed call, so onSuccess only
     * has to render.
     */
    private FundCallBack<BaseSearchBean<FundCaifuhaoSearchBean[], String>> callback = new FundCallBack<BaseSearchBean<FundCaifuhaoSearchBean[], String>>() {
        @Override
        public void onResponse() {
            super.onResponse();
            activity.closeProgress();
            loading = false;
        }

        @Override
        public void onSuccess(BaseSearchBean<FundCaifuhaoSearchBean[], String> dto) {
            if (dto == null || dto.Datas == null) {
                // A missing body or Datas array is rendered as no results with a count of 0.
                showResults(null, 0);
            } else {
                // Pages are appended, so the list holds every page fetched since the last clear.
                Collections.addAll(caifuhaos, dto.Datas);
                showResults(caifuhaos, dto.TotalCount);
                loading = false;
            }

        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            activity.closeProgress();
            showErrorMessage("网络不给力，请点击重试");
            loading = false;
        }
    };

    private void requestCaifuhaos(String keyword, int pageIndex, int pageSize) {
        // An empty keyword or a request still in flight makes the call do nothing.
        if (keyword.length() <= 0 || loading)
            return;
        // The progress indicator is shown only for the first page.
        if (pageIndex == 1) {
            activity.startProgress();
        }
        loading = true;
        this.query = keyword;
        addRequest(SearchRequests.searchFortune(activity, keyword, pageIndex, pageSize), callback);
    }

    @Override
    public void onNewSearch(String query) {
        EventLogger.logContextEventInfo(activity, "search.label.bq2", null,
                null, "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + query);
        caifuhaos.clear();
        clearResults();
        // The page size of 20 is fixed for both new searches and load-more calls.
        requestCaifuhaos(query, getPageIndex(), 20);
    }

    @Override
    public void onSearchMore(String moreQuery) {
        requestCaifuhaos(moreQuery, getPageIndex(), 20);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        loading = false;
        caifuhaos.clear();
    }
}
