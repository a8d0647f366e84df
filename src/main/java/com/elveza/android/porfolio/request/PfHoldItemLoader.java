/*
 * Loads a portfolio's holdings in one request with no paging; setPfCode must supply the code
 * before the first load.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PfHoldItemLoader extends PagedRequest<PfDR<List<RPfHoldItem>>, RPfHoldItem> {

    private String pfCode;

    public PfHoldItemLoader(ListCallback callback) {
        super(false, callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestHoldItems(pfCode);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // There are no further pages: this returns null and fillData always returns false.
        return null;
    }

    @Override
    protected boolean fillData(PfDR<List<RPfHoldItem>> src, boolean refresh) {

        // A refresh replaces the list; null data after the clear leaves it empty rather than
        // keeping the old rows.
        if (refresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<RPfHoldItem> more = src.getData();
        if (more != null) {
            dataList.addAll(more);
        }

        return hasMore;
    }
}
