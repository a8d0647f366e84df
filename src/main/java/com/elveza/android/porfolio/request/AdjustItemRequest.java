/*
 * Pages through an account's adjustment items by page number, 10 per page. On a refresh that
 * returns items, a null entry goes at index 0 of dataList ahead of them. createMoreConnection
 * subtracts that one slot when it works out the next page number.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class AdjustItemRequest extends PagedRequest<PfDR<List<CPfAdjustItem>>, CPfAdjustItem> {

    private String accountId;

    public AdjustItemRequest(ListCallback callback) {
        super(true, callback);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    private final int pageSize = 10;

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().getAdjustItems(accountId, 1, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        int count = dataList.size();
        // Subtracting 1 skips the null at index 0. With 10 items plus the null, count is 11 and
        // (11-1)/10+1 = 2. With 20 items it is 21, giving 3.
        int pageIndex = (count - 1) / pageSize + 1;
        return PfService.getInstance().getAdjustItems(accountId, pageIndex, pageSize);
    }

    @Override
    protected boolean fillData(PfDR<List<CPfAdjustItem>> response, boolean isRefresh) {
        boolean hasMore = false;
        List<CPfAdjustItem> data = response.getData();
        // A null data list leaves dataList untouched, even on a refresh.
        if (data != null) {
            if (isRefresh) {
                dataList.clear();
                // placeholder entry at the top of a non-empty list
                if (data.size() != 0) {
                    // The null slot is added only on a refresh and only for a non-empty first
                    // page, so an empty refresh leaves the list with no null slot.
                    dataList.add(0, null);
                }
            }
            dataList.addAll(data);
            // This compares the raw page size, so the null slot does not count toward a full page.
            hasMore = data.size() >= pageSize;
        }
        return hasMore;
    }
}
