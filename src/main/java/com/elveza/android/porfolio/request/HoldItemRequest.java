/*
 * Pages through an account's holdings by offset, 20 per call. setAccountId must run before a
 * refresh. The refresh asks from offset 0, and each further page asks from the number of holdings
 * already in dataList.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class HoldItemRequest extends PagedRequest<PfDR<List<RPfHoldItem>>, RPfHoldItem> {

    public HoldItemRequest(ListCallback callback) {
        super(true, callback);
    }

    private final int pageSize = 20;

    private String accountId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().getHoldItems(accountId, 0, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // After 20 holdings the next request starts at 20; a short page makes fillData return
        // false.
        return PfService.getInstance().getHoldItems(accountId, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillData(PfDR<List<RPfHoldItem>> response, boolean isRefresh) {
        List<RPfHoldItem> data = response.getData();
        if (isRefresh) {
            // The list is cleared even when data is null, so a refresh with no data empties it.
            dataList.clear();
        }
        boolean hasMore = false;
        if (data != null) {
            dataList.addAll(data);
            // A full page of 20 means more may exist.
            hasMore = data.size() >= pageSize;
        }
        return hasMore;
    }
}
