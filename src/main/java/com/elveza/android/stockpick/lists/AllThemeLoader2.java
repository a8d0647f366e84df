/*
 * Loads the whole theme list for one type and sort order in a single request, with no next page.
 * setParams must be called before a refresh, because createRefreshConnection reads type and sort
 * when it builds the request.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class AllThemeLoader2 extends PagedRequest<List<AllTheme>, AllTheme> {
    private int type;
    private int sort;

    public AllThemeLoader2(boolean autoRefreshData, ListCallback callback) {
        super(autoRefreshData, callback);
    }

    @Override
    protected boolean fillData(List<AllTheme> result, boolean reset) {
        // A null result keeps the previous rows; any other result replaces them completely.
        if (result != null) {
            dataList.clear();
            dataList.addAll(result);
        }
        // Always returns false. RptThemeSearchLoader returns true only after a full page, so false
        // here matches createMoreConnection returning null.
        return false;
    }

    public void setParams(int type, int sort) {
        this.type = type;
        this.sort = sort;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return ThemeRequests.getInstance().requestAllTheme(type, sort);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    public int getType() {
        return type;
    }
}
