/*
 * Loads the items of one portfolio adjustment on a given date, ten at a time. setParams supplies
 * the portfolio code and date before loading. On refresh, a null entry is put ahead of the rows,
 * so readers of dataList must accept null at index 0.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PfAdjustItemLoader extends PagedRequest<PfDR<List<CPfAdjustItem>>, CPfAdjustItem> {

    private String pfCode;
    private String adjustDate;

    private final int pageSize = 10;

    public PfAdjustItemLoader(ListCallback callback) {
        super(true, callback);
    }

    public void setParams(String pfCode, String adjustDate) {
        this.pfCode = pfCode;
        this.adjustDate = adjustDate;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestAdjustItems(pfCode, adjustDate, 1, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // Refresh starts at 1, but this passes dataList.size(), which counts the null entry: after
        // a first page of 10 rows the list holds 11 entries, so 11 is sent.
        return PfService.getInstance().requestAdjustItems(pfCode, adjustDate, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillData(PfDR<List<CPfAdjustItem>> more, boolean isRefresh) {
        boolean hasMore = false;
        List<CPfAdjustItem> result = more.getData();
        // A null data field skips even the clear, so on refresh the old rows stay. An empty list
        // clears them and adds no placeholder.
        if (result != null) {
            if (isRefresh) {
                dataList.clear();

                // 在列表的第一位添加一个 null 占位项
                if (result.size() != 0) {
                    dataList.add(0, null);
                }
            }
            dataList.addAll(result);
            hasMore = result.size() >= pageSize;
        }

        return hasMore;
    }
}
