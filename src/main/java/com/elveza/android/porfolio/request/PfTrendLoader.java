/*
 * Fetches a trend series as an array in one request. Stock code, period and portfolio code each
 * have their own setter, and createConnection reads all three, so each must be set before loading;
 * any left unset goes to PfService as null. The request passes them in the order stock code,
 * period, portfolio code.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfTrendLoader extends BaseRequest<PfDR<PfTrendInfo[]>> {

    private String period;
    private String pfCode;
    private String stockCode;

    public PfTrendLoader(DataCallback<PfDR<PfTrendInfo[]>> callback) {
        super(callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().requestTrend(stockCode, period, pfCode);
    }
}
