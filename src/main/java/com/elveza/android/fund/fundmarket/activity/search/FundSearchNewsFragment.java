/*
 * News search tab: it requests pages via SearchRequests.searchInfo, adds each returned page of
 * news beans to one list and shows the full list through showResults. A loading flag allows one
 * request at a time; onNewSearch logs the search, clears the list and paging and asks for page 1,
 * while onSearchMore asks for the base class's current page. A response with no list shows the
 * empty message for the last keyword.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.retrofit.bean.SearchInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class FundSearchNewsFragment extends FundSearchFragment<SearchInfoBean.FundNewsSearchBean> implements SearchTextListener {

    /**
     * Assigned in onAttach; the host must be a FundSearchActivity for the cast to succeed.
     */
    private FundSearchActivity searchActivity;
    /**
     * All news items for the current keyword, across every page received.
     */
    private List<SearchInfoBean.FundNewsSearchBean> newsItems = new ArrayList<SearchInfoBean.FundNewsSearchBean>();
    private boolean loading = false;

    @Override
    public void onAttach(Activity activity) {//保存所在的搜索页
        super.onAttach(activity);
        searchActivity = (FundSearchActivity) activity;
    }

    private void requestPage(String keyword, int pageIndex, int pageSize) {
        // No request is sent for an empty keyword or while one is pending.
        if (keyword.length() > 0) {
            if (!loading) {
                if (pageIndex == 1) {//如果是第一页的话显示正在加载动画
                    searchActivity.startProgress();
                }
                loading = true;
                query = keyword;
                addRequest(SearchRequests.searchInfo(searchActivity, keyword, pageIndex, pageSize), newsCallback);
            }
        }
    }

    @Override
    public void onNewSearch(String keyword) {//如果是新的关键词
        // Logged with the host activity as context, including the last search event name and the
        // keyword.
        EventLogger.logEventInfo(searchActivity,
                "search.label.bq3",
                null,
                null,
                "Entrance:" + EventLogger.lastSearchEvent.getEventName()
                        + ";SearchText:" + keyword);
        newsItems.clear();//清除结果
        clearResults();//清除结果显示
        // clearResults has reset pageIndex, so this fetches page 1 with 20 items.
        requestPage(keyword, getPageIndex(), 20);
    }

    @Override
    public void onSearchMore(String keyword) {
        requestPage(keyword, getPageIndex(), 20);
    }

    private FundCallBack<BaseNewsBean<SearchInfoBean>> newsCallback = new FundCallBack<BaseNewsBean<SearchInfoBean>>() {

        @Override
        public void onResponse() {
            searchActivity.closeProgress();
            loading = false;
        }

        @Override
        public void onSuccess(BaseNewsBean<SearchInfoBean> data) {
            // Cleared first so another page can be asked for even if drawing fails.
            loading = false;
            if (data != null && data.getData() != null && data.getData().getList() != null) {

                // The page comes back as an array and is appended, so newsItems grows by one page
                // per success.
                Collections.addAll(newsItems, data.getData().getList());
                showResults(newsItems, data.getData().getTotal());

            } else {
                // A missing body, data or list shows the empty message for the last query in place
                // of the list, even when earlier pages were loaded.
                showLastKeywordEmpty();
            }
        }

        @Override
        public void onError(Response response, Throwable e) {
            super.onError(response, e);

            searchActivity.closeProgress();
            // Shown only when the failed request was page 1.
            showErrorMessage("网络不给力，请点击重试");
            loading = false;
        }

    };

    @Override
    public void clearResults() {
        super.clearResults();
        loading = false;

        // Cleared with the paging so a new keyword starts from an empty list.
        newsItems.clear();
    }

}
