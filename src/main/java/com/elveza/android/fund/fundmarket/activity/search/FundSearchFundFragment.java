/*
 * Fund-search tab: it turns a keyword into paged requests through SearchRequests.searchNewFunds
 * and adds each page's parsed funds to one growing list, which is shown again in full through
 * showResults. A loading flag allows one request at a time; onNewSearch clears the list and paging
 * before asking for page 1, while onSearchMore asks for whatever page the base class holds next.
 * Funds already in the user's own set are marked as added when parsed, and showHistory re-marks
 * them later.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundsBean;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class FundSearchFundFragment extends FundSearchFragment<Fund> implements SearchTextListener {

    /**
     * Set in onAttach; the host must be a FundSearchActivity or the cast there throws.
     */
    private FundSearchActivity searchActivity;
    /**
     * All funds loaded for the current keyword, across every page received.
     */
    private List<Fund> funds = new ArrayList<Fund>();
    private boolean loading = false;
    /**
     * Last TotalCount from the server, kept so showHistory can redraw with the same bottom-loading
     * decision.
     */
    private int totalCount;
    private HashSet<String> addedCodes;

    @Override
    public void onAttach(Activity activity) {//保存所在的搜索页
        super.onAttach(activity);
        searchActivity = (FundSearchActivity) activity;
    }

    private void requestPage(String keyword, int pageIndex, int pageSize) {
        // An empty keyword sends no request, and a call while a request is pending is dropped
        // rather than queued.
        if (keyword.length() > 0) {
            if (!loading) {
                // Only the first page shows the activity's progress indicator; later pages load
                // under the list.
                if (pageIndex == 1) {//如果是第一页的话显示正在加载动画
                    searchActivity.startProgress();
                }
                loading = true;
                query = keyword;//查找关键词
                addRequest(SearchRequests.searchNewFunds(searchActivity, keyword, pageIndex, pageSize),
                        searchCallback);
            }
        }
    }

    @Override
    public void onNewSearch(String keyword) {//如果是新的关键词
        EventLogger.logEventInfo(getContext(),
                "search.label.bq1",
                null,
                null,
                "Entrance:" + EventLogger.lastSearchEvent.getEventName()
                        + ";SearchText:" + keyword);
        funds.clear();//清除结果
        clearResults();//清除结果显示
        // clearResults has just reset pageIndex to 1, so this requests the first page; 20 matches
        // DEFAULT_PAGE_SIZE.
        requestPage(keyword, getPageIndex(), 20);
    }

    @Override
    public void onSearchMore(String keyword) {//加载更多 也就是下一页
        requestPage(keyword, getPageIndex(), 20);
    }

    private FundCallBack<String> searchCallback = new FundCallBack<String>() {

        // loading is cleared in every callback path so a finished or failed request never blocks
        // the next one.
        @Override
        public void onResponse() {
            searchActivity.closeProgress();
            loading = false;
        }

        @Override
        public void onSuccess(String data) {

            try {
                JSONObject json = new JSONObject(data);
                List<FundSearchFundsBean> items;
                // Datas is read as a string and parsed into a list; a missing or malformed field
                // throws and goes to the catch below.
                items = JsonUtil.fromJsonWithToken(json.optString("Datas"), new TypeToken<List<FundSearchFundsBean>>() {
                });
                HashSet<String> added = searchActivity.getSelfFundCodes();
                if (items != null && items.size() > 0) {
                    for (FundSearchFundsBean item : items) {
                        Fund tmp = new Fund();
                        tmp.setmFundName(item.getSHORTNAME());
                        tmp.setmFundCode(item.getFCODE());
                        tmp.setmFundType(item.getFTYPE());
                        tmp.setFullName(item.getHIGHTLIGHT());
                        tmp.setSyl(item.getSYL());
                        tmp.setSylType(item.getSYLTYPE());
                        tmp.setFCodeType(item.getFCodeType());
                        // The added flag only ever gets set here; codes not in the set keep the
                        // Fund's default.
                        if (added != null && added.contains(tmp.getmFundCode())) {
                            tmp.setmIsAdd(true);
                        }
                        funds.add(tmp);
                    }
                }

                totalCount = json.optInt("TotalCount");
                // The whole accumulated list is shown, so the adapter sees pages 1 to n together.
                showResults(funds, totalCount);
            } catch (Exception e) {//解析出现异常
                // A parse failure takes the same path as a network error, so the error text only
                // appears when it was page 1.
                onError(null, e);
            }
            loading = false;
        }

        @Override
        public void onError(Response response, Throwable e) {
            super.onError(response, e);
            searchActivity.closeProgress();
            showErrorMessage("网络不给力，请点击重试");
            loading = false;
        }
    };

    @Override
    public void clearResults() {
        super.clearResults();
        loading = false;
        funds.clear();
    }

    @Override
    public void showHistory(HashSet<String> watchSet) {
        super.showHistory(watchSet);
        // A null watchSet skips the update, so funds marked earlier keep their mark.
        if (null != funds && funds.size() > 0 && watchSet != null) {
            for (Fund fund : funds) {
                if (null != fund) {
                    // Each flag is overwritten either way, so funds removed from the watch set
                    // lose their mark.
                    fund.setmIsAdd(watchSet.contains(fund.getmFundCode()));
                }
            }
            showResults(funds, totalCount);
        }
    }

}
