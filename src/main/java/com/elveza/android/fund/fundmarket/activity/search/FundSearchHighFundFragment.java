/*
 * High-end fund search tab: it requests pages through SearchRequests.searchHighFunds, adds each
 * page's beans to one list and shows the full list through showResults. A loading flag permits a
 * single request at a time; onNewSearch clears the list and paging before requesting page 1, and
 * onSearchMore requests the base class's current pageIndex. Beans are shown as parsed, with no
 * conversion.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;

import com.elveza.android.fund.fundmarket.bean.search.FundSearchHighFundBean;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

// 高端基金搜索结果的页签
public class FundSearchHighFundFragment extends FundSearchFragment<FundSearchHighFundBean> implements SearchTextListener {

    private FundSearchActivity searchActivity;
    /**
     * Every bean received for the current keyword, across all pages.
     */
    private List<FundSearchHighFundBean> highFunds = new ArrayList<FundSearchHighFundBean>();
    private boolean loading = false;

    @Override
    public void onAttach(Activity activity) {//保存所在的搜索页
        super.onAttach(activity);
        searchActivity = (FundSearchActivity) activity;
    }

    private void requestPage(String keyword, int pageIndex, int pageSize) {
        // Empty keywords and calls made during a pending request are ignored.
        if (keyword.length() > 0) {
            if (!loading) {
                if (pageIndex == 1) {//如果是第一页的话显示正在加载动画
                    searchActivity.startProgress();
                }
                loading = true;
                query = keyword;
                addRequest(SearchRequests.searchHighFunds(searchActivity, keyword, pageIndex, pageSize),
                        searchCallback);
            }
        }
    }

    @Override
    public void onNewSearch(String keyword) {
        highFunds.clear();
        clearResults();
        // pageIndex is 1 here because clearResults reset it.
        requestPage(keyword, getPageIndex(), 20);
    }

    @Override
    public void onSearchMore(String keyword) {
        requestPage(keyword, getPageIndex(), 20);
    }

    private FundCallBack<String> searchCallback = new FundCallBack<String>() {

        @Override
        public void onResponse() {
            searchActivity.closeProgress();
            loading = false;
        }

        @Override
        public void onSuccess(String data) {

            try {
                JSONObject json = new JSONObject(data);
                // optJSONArray returns null when Datas is absent, so toString throws and the catch
                // branch runs.
                List<FundSearchHighFundBean> items = JsonUtil.fromJsonWithToken(json.optJSONArray("Datas").toString(), new TypeToken<List<FundSearchHighFundBean>>() {
                });
                if (items != null && items.size() > 0) {
                    highFunds.addAll(items);
                }
                // TotalCount defaults to 0 when missing, which leaves the list's bottom-loading
                // state unchanged.
                showResults(highFunds, json.optInt("TotalCount"));
            } catch (Exception e) {
                // On any parse failure the list already held is redrawn with its own size as the
                // total; for example 20 items on page 2 give 20 <= 40, so bottom loading switches
                // off, and 0 items show the empty message.
                showResults(highFunds, highFunds.size());
            }
            loading = false;
        }

        @Override
        public void onError(Response response, Throwable e) {
            super.onError(response, e);

            searchActivity.closeProgress();
            // The base class shows this text only for page 1; later failures keep the loaded list.
            showErrorMessage("网络不给力，请点击重试");
            loading = false;
        }

    };

    @Override
    public void clearResults() {
        super.clearResults();
        loading = false;
        highFunds.clear();
    }

}
