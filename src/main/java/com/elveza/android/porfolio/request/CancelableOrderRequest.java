/*
 * Pages through an account's cancelable orders by offset rather than page number, 20 at a time.
 * The offset for each further page is the number of items already held in dataList. fillData
 * appends each page and clears the list first on a refresh.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class CancelableOrderRequest extends PagedRequest<PfLDR<List<PfCancelableOrderItem>>, PfCancelableOrderItem> {

    private String accountId;

    private final int pageSize = 20;

    public CancelableOrderRequest(ListCallback callback) {
        super(true, callback);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // A refresh starts at offset 0.
        return PfService.getInstance().getCancelableOrders(accountId, 0, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // The offset equals the number of items held: after one full page of 20 the next call
        // starts at 20, and after two it starts at 40.
        return PfService.getInstance().getCancelableOrders(accountId, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillData(PfLDR<List<PfCancelableOrderItem>> response, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        boolean hasMore = false;
        List<PfCancelableOrderItem> data = response.getData();
        if (data != null) {
            dataList.addAll(data);
            // Exactly 20 items back means more may follow; fewer ends paging, and so does a null
            // list.
            hasMore = data.size() >= pageSize;
        }
        return hasMore;
    }

}
