/*
 * Asks the service for the maximum buy figures for a stock at a given price and quantity in an
 * account. setParams must be called before the request runs, because createConnection reads all
 * four fields then. Price and quantity stay strings and are not parsed here.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.base.PfDR;

public class MaxBuyRequest extends BaseRequest<PfDR<VPfMaxBuy>> {

    private String stockCode;
    private String price;
    private String quantity;
    private String accountId;

    public MaxBuyRequest(DataCallback<PfDR<VPfMaxBuy>> callback) {
        super(callback);
    }

    public void setParams(String accountId, String stockCode, String price, String quantity) {
        this.accountId = accountId;
        this.stockCode = stockCode;
        this.price = price;
        this.quantity = quantity;
    }

    @Override
    protected EMRequest createConnection() {
        // The argument order differs from the field order: account first, then stock, price and
        // quantity.
        return PfService.getInstance().getMaxBuy(accountId, stockCode, price, quantity);
    }

}
