/*
 * Loads today's opportunity list with one request that takes no parameters. A non-null result
 * replaces the rows and a null result keeps the old ones. Because fillData returns false and
 * createMoreConnection returns null, the list is never extended.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.TodayOpportunity;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

/**
 * @Description 今日机会
 */

public class TodayOpportunityLoader extends PagedRequest<List<TodayOpportunity>, TodayOpportunity> {

    public TodayOpportunityLoader(boolean autoRefreshData, ListCallback callback) {
        super(autoRefreshData, callback);
    }

    @Override
    protected boolean fillData(List<TodayOpportunity> result, boolean reset) {
        if (result != null) {
            dataList.clear();
            dataList.addAll(result);
        }
        return false;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // No fields feed this request, so it can be refreshed without any setup call.
        return ThemeRequests.getInstance().requestTodayOpportunity();
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }
}
