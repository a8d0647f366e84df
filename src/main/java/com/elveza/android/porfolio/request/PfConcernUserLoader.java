/*
 * Pages through the users tied to a user key, twenty per page, tracking a page number rather than
 * an offset.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfConcernUserItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PfConcernUserLoader extends PagedRequest<PfDR<List<PfConcernUserItem>>, PfConcernUserItem> {

    private String userKey;
    /**
     * A zero-based page counter shared by both request builders. Refresh resets it to 0 and each
     * further load increments it first, so successive loads ask for pages 0, 1, 2 and so on.
     */
    private int pageIndex;

    public PfConcernUserLoader(String userKey, ListCallback callback) {
        super(true, callback);
        pageIndex = 0;
        this.userKey = userKey;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        pageIndex = 0;
        return PfService.getInstance().requestConcernUsers(pageIndex, 20, userKey);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return PfService.getInstance().requestConcernUsers(++pageIndex, 20, userKey);
    }

    @Override
    protected boolean fillData(PfDR<List<PfConcernUserItem>> more, boolean isRefresh) {

        if (isRefresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<PfConcernUserItem> result = more.getData();
        if (result != null) {
            dataList.addAll(result);
            // A page of fewer than 20 users ends paging; null data adds nothing and returns false.
            hasMore = result.size() >= 20;
        }
        return hasMore;
    }
}
