/*
 * Pages through the adjustment detail rows for one stock on one trade date. setParams must run
 * before the first load, because both request builders read the four stored fields. On a refresh,
 * convert passes the stock fields echoed in the response to the listener set by handleEvent.
 * fillData then appends the rows to the list.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfHold;

import java.util.List;

public class PfAdjustDetailLoader extends PagedRequest<CPfAdjustDayDetailDR<List<CPfHold>>, CPfHold> {

    public interface OnStockInfoListener {
        void onStockInfo(String stkName, String stkMktCode, String fullCode, String date);
    }

    /**
     * Set through handleEvent and may stay null, in which case convert skips the callback.
     */
    private OnStockInfoListener listener;

    private String stkName;
    private String stkMktCode;
    private String fullCode;
    private String tradeDate;

    private final int pageSize = 20;

    public PfAdjustDetailLoader(ListCallback callback) {
        super(true, callback);
    }

    public void setParams(String stkName, String stkMktCode, String fullCode, String tradeDate) {
        this.stkName = stkName;
        this.stkMktCode = stkMktCode;
        this.fullCode = fullCode;
        this.tradeDate = tradeDate;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // This request counts from 1: refresh asks for start 1 and the next page for
        // dataList.size() + 1, so after 20 rows the next start is 21.
        return PfService.getInstance().requestAdjustDayDetail(stkName, stkMktCode, fullCode, tradeDate, 1, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return PfService.getInstance().requestAdjustDayDetail(stkName, stkMktCode, fullCode, tradeDate, dataList.size() + 1, pageSize);
    }

    @Override
    protected CPfAdjustDayDetailDR<List<CPfHold>> convert(boolean refresh, Object originData, Object old) {
        CPfAdjustDayDetailDR more = (CPfAdjustDayDetailDR) originData;

        // Only refresh responses notify the listener, so later pages do not repeat the stock
        // fields. The cast assumes originData is a CPfAdjustDayDetailDR.
        if (refresh && listener != null) {
            listener.onStockInfo(more.getStkName(), more.getStkMktCode(), more.getFullcode(), more.getTzrq());
        }

        return more;
    }

    @Override
    protected boolean fillData(CPfAdjustDayDetailDR<List<CPfHold>> more, boolean isRefresh) {

        if (isRefresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<CPfHold> result = more.getData();
        if (result != null) {
            dataList.addAll(result);
            // Fewer than pageSize rows marks the last page; null data leaves hasMore false.
            hasMore = result.size() >= pageSize;
        }

        return hasMore;
    }

    public void handleEvent(OnStockInfoListener listener) {
        this.listener = listener;
    }
}
