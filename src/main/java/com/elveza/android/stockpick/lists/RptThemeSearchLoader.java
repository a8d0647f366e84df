/*
 * Runs a paged keyword search over theme records, 20 per page. A refresh asks from position 1, and
 * a load-more asks from dataList.size() + 1, so the second argument is a start index, not a page
 * number. fillData clears the rows on reset and reports more pages only when a full page came
 * back.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class RptThemeSearchLoader extends PagedRequest<List<RptThemeSearch>, RptThemeSearch> {

    private String keyword;

    public RptThemeSearchLoader(boolean autoRefreshData, ListCallback callback) {
        super(autoRefreshData, callback);
    }

    private final int pageSize = 20;

    @Override
    protected boolean fillData(List<RptThemeSearch> result, boolean reset) {
        if (reset) {
            dataList.clear();
        }
        dataList.addAll(result);
        // A page of 20 returns true; a page of 13 returns false, which ends loading.
        return result.size() >= pageSize;
    }

    public void setKeyword(String text) {
        keyword = text;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return ThemeRequests.getInstance().requestRptThemeSearch(keyword, 1, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // After 40 loaded rows, the next request starts at 41.
        return ThemeRequests.getInstance().requestRptThemeSearch(keyword, dataList.size() + 1, pageSize);
    }
}
