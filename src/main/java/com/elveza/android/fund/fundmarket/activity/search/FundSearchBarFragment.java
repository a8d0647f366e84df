/*
 * Runs a keyword search against two sources at once: a paged list of bar posts that fills the
 * result list, and a one-time fund-bar category lookup shown in a header above that list.
 * requestSearch sends both requests, and each callback records whether its source returned
 * anything in hasData or hasResults. showEmptyState reads both flags and shows the list if either
 * source has content. The empty or error message appears only when both are empty. clearResults
 * resets the flags, the accumulated posts and the header before every new search.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundBarBean;
import com.elveza.android.fund.fundmarket.util.search.FundSearchResultCategoryView;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundBarSearchBean;
import com.elveza.android.fund.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class FundSearchBarFragment extends FundSearchFragment<FundBarSearchBean> implements SearchTextListener {

    private List<FundBarSearchBean> bars = new ArrayList<>();
    /**
     * Set when a page request goes out and cleared in every callback path, so requestSearch drops
     * further calls while a page is in flight.
     */
    private boolean loading = false;
    /**
     * hasResults tracks the category header and hasData the post list; both start true so neither
     * source counts as empty until its reply says so.
     */
    private boolean hasResults = true;
    private boolean hasData = true;
    private FundSearchActivity activity;
    private FundSearchResultCategoryView categoryView;
    private LinearLayout tieziLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FundSearchActivity) activity;
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        super.createView(inflater, container);
        // Must run before the listener below is set, because it is what assigns categoryView.
        addCategoryHeader(inflater, container);
        categoryView.setOnMoreClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                setGoBack();
                EventLogger.logClick(activity, "search.jjb.more");
                Intent intent = new Intent();
                // Opens the more-results screen by class name, passing the current query and the
                // bar search type.
                intent.setClassName(getActivity(), "com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity");
                intent.putExtra("search_keyword", query);
                intent.putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchFundBzr);
                startActivity(intent);
            }
        });
    }

    private void addCategoryHeader(LayoutInflater inflater, ViewGroup container) {
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.f_view_fund_search_bar_fragment_bar, container, false);
        // Views added as list headers need AbsListView layout params, so the inflated params are
        // replaced here.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        categoryView = (FundSearchResultCategoryView) header.findViewById(R.id.category_fund_bars);
        tieziLayout = (LinearLayout) header.findViewById(R.id.ll_tiezi);
        getResultList().addHeaderView(header);
    }

    private FundCallBack<BaseSearchBean<FundBarSearchBean[], String>> searchCallback = new FundCallBack<BaseSearchBean<FundBarSearchBean[], String>>() {
        @Override
        public void onResponse() {
            activity.closeProgress();
            loading = false;
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            activity.closeProgress();
            loading = false;
            // Keeps earlier pages visible when a later page fails: with 20 posts loaded, hasData
            // stays true and the list stays up; the error text appears only if the category is
            // also empty.
            hasData = bars.size() > 0;
            tieziLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
            showEmptyState("网络不给力，请点击重试", true);
        }

        @Override
        public void onSuccess(BaseSearchBean<FundBarSearchBean[], String> dto) {
            loading = false;
            if (dto != null && dto.Datas != null && dto.Datas.length != 0) {
                Collections.addAll(bars, dto.Datas);
            }
            hasData = bars.size() != 0;
            tieziLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
            // With 20 new posts and TotalCount 57 this calls showResults(bars, 57); with a null
            // dto but posts from earlier pages, the local count is used instead.
            showResults(hasData ? bars : null, hasData ? (dto != null ? dto.TotalCount : bars.size()) : 0);
            showEmptyState(query, false);
        }
    };

    private FundCallBack<String> fundBarCallback = new FundCallBack<String>() {
        @Override
        public void onResponse() {
            activity.closeProgress();
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            activity.closeProgress();
            hasResults = false;
            showEmptyState("网络不给力，请点击重试", true);
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                List<FundSearchFundBarBean> searchFundBarBeanList = JsonUtil.fromJsonWithToken(jsonObject.optString("Data"), new com.google.gson.reflect.TypeToken<List<FundSearchFundBarBean>>() {
                });
                if (searchFundBarBeanList != null && searchFundBarBeanList.size() > 0) {
                    // A non-empty category clears any earlier error state, since the list now has
                    // something to show.
                    setErrorShown(false);
                    hasResults = true;
                } else {
                    hasResults = false;
                }
                // Called even for a null or empty list, so the header is replaced rather than
                // keeping the previous query's entries.
                categoryView.setData(searchFundBarBeanList, null, query);
            } catch (Exception ex) {
                // A reply that cannot be parsed counts as no category results and does not surface
                // an error.
                hasResults = false;
            }
            showEmptyState(query, false);
        }
    };

    private void requestSearch(String keyword, int pageIndex, int pageSize) {
        if (keyword.length() <= 0 || loading) {
            return;
        }
        // Only the first page shows the blocking progress; later pages load under the existing
        // list.
        if (pageIndex == 1) {
            activity.startProgress();
        }
        query = keyword;
        loading = true;
        addRequest(SearchRequests.searchBars(activity, keyword, pageIndex, pageSize), searchCallback);
        // The category lookup goes out alongside the post search, but requestFundBars ignores
        // every page after the first.
        requestFundBars(keyword, pageIndex, pageSize);
    }

    public void requestFundBars(String keyword, int pageIndex, int pageSize) {
        if (pageIndex > 1) return;
        if (keyword.length() <= 0) {
            return;
        }
        addRequest(SearchRequests.searchFundBar(activity, keyword, pageIndex, pageSize), fundBarCallback);
    }

    private void showEmptyState(String query, boolean showError) {
        // Either source having content keeps the list on screen, and the category header is hidden
        // when only posts exist.
        if (hasData || hasResults) {
            categoryView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
            setEmptyHidden(true);
            setListVisible(true);
            if (!hasData) {
                // When only the category has content, rows from an earlier page or query are
                // removed so the header stands alone.
                clearAdapterList();
            }
        } else {
            if (showError) {
                showErrorMessage(query);
            } else {
                showEmptyMessage(query);
            }
        }
    }

    @Override
    public void onNewSearch(String query) {
        EventLogger.logContextEventInfo(activity, "search.label.bq4", null,
                null, "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + query);
        clearResults();
        requestSearch(query, getPageIndex(), 20);
    }

    @Override
    public void onSearchMore(String query) {
        // Loading more implies rows already exist, so a reply is not treated as empty before it is
        // checked.
        hasData = true;
        requestSearch(query, getPageIndex(), 20);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        loading = false;
        // Both flags go back to true so the next search starts with nothing marked empty.
        hasResults = true;
        hasData = true;
        bars.clear();
        clearAdapterList();
        categoryView.setVisibility(View.GONE);
    }
}
