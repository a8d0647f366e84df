/*
 * Fetches the status of the themes a user follows, using a comma-joined list of category codes
 * taken from theme search records. setCategoryCodesFrom must run before a refresh. When there are
 * no codes, createRefreshConnection returns null and no request is built. Each result replaces the
 * whole list, and no next page is requested.
 */
package com.elveza.android.stockpick.lists;

import android.text.TextUtils;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.FocusedSituation;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

/**
 * @Description 用户关注 搜索结果
 */
public class FocusedSituationLoader extends PagedRequest<List<FocusedSituation>, FocusedSituation> {

    private String categoryCodes;

    public FocusedSituationLoader(boolean autoRefreshData, ListCallback callback) {
        super(autoRefreshData, callback);
    }

    @Override
    protected boolean fillData(List<FocusedSituation> result, boolean reset) {
        // The list is replaced on every result, whatever the reset flag.
        dataList.clear();
        dataList.addAll(result);
        return false;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // A null or empty code string gives no connection instead of a request with no codes.
        return TextUtils.isEmpty(categoryCodes) ? null : ThemeRequests.getInstance().requestFocusedSituation(categoryCodes);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    public void setCategoryCodesFrom(List<RptThemeSearch> result) {
        // Records with codes X, Y and Z give "X,Y,Z"; a null or empty list leaves "", which stops
        // the refresh.
        categoryCodes = "";
        if (result != null) {
            StringBuilder builder = new StringBuilder();
            int size = result.size();
            for (int i = 0; i < size; ++i) {
                builder.append(result.get(i).getCategoryCode());
                if (i < size - 1)
                    builder.append(",");
            }
            categoryCodes = builder.toString();
        }
    }
}
