/*
 * Places an order for a stock in one call, passing price, quantity, order type and remark as
 * strings. setParams sets all six values and must be called first. createConnection passes them to
 * the service in the same order setParams receives them.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PlaceOrderRequest extends BaseRequest<PfDR<PfOrder>> {

    private String stockCode;
    private String price;
    private String quantity;
    private String orderType;
    private String remark;
    /**
     * This is set only through setParams and is null until then.
     */
    private String account;

    public PlaceOrderRequest(DataCallback<PfDR<PfOrder>> callback) {
        super(callback);
    }

    public void setParams(String account, String stockCode, String price, String quantity, String orderType, String remark) {
        this.account = account;
        this.stockCode = stockCode;
        this.price = price;
        this.quantity = quantity;
        this.orderType = orderType;
        this.remark = remark;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().placeOrder(account, stockCode, price, quantity, orderType, remark);
    }

}
