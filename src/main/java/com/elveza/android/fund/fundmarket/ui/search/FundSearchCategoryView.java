/*
 * Base class for a search result category that loads its items for a search condition.
 * setSearchInfo cancels outstanding requests, stores the condition, tag and self-selected codes,
 * and then calls requestData. requestData wraps the subclass's call and callback in a FundCall,
 * submits it through the hosting context and records it in pendingRequests. Results come back
 * through setData(List), which adds the stored codes and tag.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.fund.fundmarket.util.search.FundSearchResultCategoryView;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

public abstract class FundSearchCategoryView<SearchResult,ItemBean> extends FundSearchResultCategoryView {

    SearchResult searchParam;
    HashSet<String> selfFundCodes;
    String searchTag;
    /**
     * Holds every request submitted since the last cancel; entries are not removed when they
     * finish, only when all are cancelled together.
     */
    ArrayList<FundCall> pendingRequests = new ArrayList<>();

    public abstract Call getCall();

    public abstract FundCallBack getCallback();

    public FundSearchCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<ItemBean> data) {
        setData(data,selfFundCodes,searchTag);
    }

    @Override
    protected void updateItems(List clearedItems, String message) {
        // A null list is treated as a full reset: every pending request is marked and cancelled,
        // as in setSearchInfo, before the base class updates the items.
        if (clearedItems == null) {
            for (FundCall call : pendingRequests) {
                call.setCanceled(true);
                call.cancel();
            }
            pendingRequests.clear();
        }
        super.updateItems(clearedItems, message);
    }

    public void requestData(){
        if (getContext() instanceof FundRequestManager) {
            Call call = getCall();
            // A subclass returns null when there is nothing to search; then nothing is submitted
            // or tracked.
            if (call != null) {
                FundCall fundCall = new FundCall<>(call, getCallback());
                ((FundRequestManager) getContext()).addRequest(fundCall);
                pendingRequests.add(fundCall);
            }
        }
    }

    /**
     * 设置搜索条件
     */
    public void setSearchInfo(SearchResult params, String searchTag, HashSet<String> selfFundCodes) {
        // A new search cancels the requests of the earlier one, so their replies never land.
        for (FundCall call : pendingRequests) {
            call.setCanceled(true);
            call.cancel();
        }
        pendingRequests.clear();
        this.searchParam = params;
        this.searchTag = searchTag;
        this.selfFundCodes = selfFundCodes;
        // A null condition only cancels and stores state; no new request is made.
        if (null != searchParam) {
            requestData();
        }
    }

    @Override
    public void updateSelfFund(HashSet<String> selfFundCodes) {
        // Stored so that later setData(List) calls mark items with these codes rather than those
        // given to setSearchInfo.
        this.selfFundCodes = selfFundCodes;
        super.updateSelfFund(selfFundCodes);
    }

}
