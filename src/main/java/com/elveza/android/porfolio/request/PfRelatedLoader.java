/*
 * Pages through portfolios related to a portfolio code and a stock code, twenty at a time, by
 * offset. setParams stores both codes, and every request reads them.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CorrelationPortfolioData;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfRelatedLoader extends PagedRequest<PfLDR<List<CorrelationPortfolioData>>, CorrelationPortfolioData> {

    private String pfCode;
    private String stkCode;

    public PfRelatedLoader(ListCallback callback) {
        super(true, callback);
    }

    public void setParams(String caid, String scode) {
        pfCode = caid;
        stkCode = scode;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestRelatedItems(pfCode, stkCode, 0, 20);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // The offset is the row count so far: after one full page of 20, the next request starts
        // at 20.
        return PfService.getInstance().requestRelatedItems(pfCode, stkCode, dataList.size(), 20);
    }

    @Override
    protected boolean fillData(PfLDR<List<CorrelationPortfolioData>> more, boolean isRefresh) {

        if (isRefresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<CorrelationPortfolioData> result = more.getData();
        if (result != null) {
            dataList.addAll(result);
            // A page of 20 means more may follow; fewer rows, or null data, ends paging. On
            // refresh the old rows are cleared before this check.
            hasMore = result.size() >= 20;
        }
        return hasMore;
    }
}
