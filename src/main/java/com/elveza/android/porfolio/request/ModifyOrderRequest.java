/*
 * Sends a change for a stock's order in an account, with the allowPartial flag and a remark, as
 * one request. setParams fills all four values and must run before the request. If it never runs,
 * allowPartial stays false and the strings stay null.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

public class ModifyOrderRequest extends BaseRequest<PfDR> {
    private String accountId;
    private String stockCode;
    private boolean allowPartial;
    private String remark;
    public ModifyOrderRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    @Override
    protected EMRequest createConnection() {
        // Each value is read here, so calling setParams again changes only the next request built.
        return PfService.getInstance().modifyOrder(accountId, stockCode,allowPartial,remark);
    }
    public void setParams(String accountId, String stockCode,boolean allowPartial,String remark){
        this.accountId = accountId;
        this.stockCode = stockCode;
        this.allowPartial = allowPartial;
        this.remark = remark;
    }
}
