/*
 * Fetches the holdings for one stock in one account on an adjustment day, 20 per page, numbering
 * pages from 1. setAccountId supplies the account, stock and market codes before any refresh. On a
 * refresh, convertResult also passes the day's header fields to a DayDetailListener. fillData then
 * replaces or extends the shared dataList with the page's holdings.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfHold;

import java.util.List;

public class AdjustDayDetailRequest extends PagedRequest<CPfAdjustDayDetailDR<List<CPfHold>>, CPfHold> {

    private String accountId;

    private String stockCode;

    private String marketCode;

    /**
     * This size is sent to the server and is also the threshold that decides whether more pages
     * exist.
     */
    private final int pageSize = 20;

    public AdjustDayDetailRequest(ListCallback callback) {
        super(true, callback);
    }

    public void setAccountId(String accountId, String stockCode, String marketCode) {
        this.accountId = accountId;
        this.stockCode = stockCode;
        this.marketCode = marketCode;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // A refresh always asks for page 1; page numbers here start at 1, unlike the offset-based
        // requests.
        return PfService.getInstance().getAdjustDayDetail(accountId, stockCode, marketCode, 1, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        int count = dataList.size();
        // The page number comes from the items already held. With 20 items, 20/20+1 = 2; with
        // 40 it is 3. This assumes every earlier page came back full.
        int pageIndex = count / pageSize + 1;
        return PfService.getInstance().getAdjustDayDetail(accountId, stockCode, marketCode, pageIndex, pageSize);
    }

    @Override
    protected CPfAdjustDayDetailDR<List<CPfHold>> convertResult(boolean isRefresh, Object requestParam, Object responeParam) {
        // The response object is taken from requestParam, not responeParam, and is cast unchecked.
        // It is returned unchanged after the listener call.
        CPfAdjustDayDetailDR<List<CPfHold>> dr = (CPfAdjustDayDetailDR) requestParam;

        // The listener fires only on a refresh, so load-more pages do not repeat the header
        // callback. A null listener is skipped.
        if(isRefresh && listener != null) {
            listener.onDayDetail(dr.getStkName(), dr.getStkMktCode(), dr.getFullcode(), dr.getTzrq());
        }

        return dr;
    }

    @Override
    protected boolean fillData(CPfAdjustDayDetailDR<List<CPfHold>> response, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        boolean hasMore = false;
        List<CPfHold> data = response.getData();
        if (data != null) {
            dataList.addAll(data);
            // A full page of 20 keeps paging open and a shorter page ends it. With exactly 40
            // items on the server, page 2 returns 20 and page 3 returns 0, which then stops
            // paging.
            hasMore = data.size() >= pageSize;
        }
        return hasMore;
    }

    public interface DayDetailListener {
        void onDayDetail(String productName, String productCode, String productId, String dateTime);
    }

    /**
     * This is optional; when it is null the header callback is simply not made.
     */
    private DayDetailListener listener;

    public void setListener(DayDetailListener listener) {
        this.listener = listener;
    }

}
