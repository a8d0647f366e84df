/*
 * Drives the sell side of a simulated order on top of the base trade screen. onCreate builds the
 * max-sell and order requests and registers both with the model manager. Each price change with a
 * non-blank price asks for the sellable count, and submit sends the order. The answers come back
 * through the two callbacks, which update the hint, may fill the count once, and show the result
 * or error dialog.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.android.porfolio.common.TradeDefaults;
import com.elveza.android.porfolio.request.MaxSellRequest;
import com.elveza.android.porfolio.request.PlaceOrderRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.VPfMaxSell;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.stock.util.StockCodeUtil;

/**
 * Sell screen of the simulated trade (shown by VPfTradeActivity; its twin is
 * VPfTradeBuyFragment): each price change asks the server how many shares can be sold and shows
 * it as a hint; the order goes out with direction "1".
 */
public class VPfTradeSellFragment extends PfTradeBaseFragment {

    private MaxSellRequest maxSellRequest;
    private PlaceOrderRequest sellOrderRequest;

    private DataCallback<PfDR<VPfMaxSell>> maxSellCallback = new DataCallback<PfDR<VPfMaxSell>>() {

        @Override
        public void onSuccess(PfDR<VPfMaxSell> bean) {
            maxBuyOrSellHint.setVisibility(View.VISIBLE);
            // A missing data part, or any failure reading it, counts as 0 sellable, so the hint
            // still shows a number.
            try {
                holdingCount = bean.getData().getMaxSell();
            } catch (Exception e) {
                holdingCount = "0";
            }
            maxBuyOrSellHint.setText(getResources().getString(R.string.pf_trade_max_sell, holdingCount));
            // priceFilled lets this answer fill the count box just once; clearing it means later
            // answers only update the hint.
            if (priceFilled) {
                priceFilled = false;
                TradeDefaults.setQuantityText(context, countEdit, holdingCount, false);
            }
        }

        @Override
        public void onError(int errorCode, String errorString) {
            // On error the hint is hidden and the pending fill is dropped, so the next answer only
            // updates the hint unless priceFilled is set again.
            priceFilled = false;
            maxBuyOrSellHint.setVisibility(View.INVISIBLE);
        }
    };

    private DataCallback<PfDR<PfOrder>> sellOrderCallback = new DataCallback<PfDR<PfOrder>>() {

        @Override
        public void onSuccess(PfDR<PfOrder> bean) {
            LoadingHelper.dismissLoading();
            // An answer without data closes the loading dialog but shows nothing.
            if (bean.getData() != null) {
                showSubmitSuccessDialog(bean.getMessage(), bean.getData().getOrderId());
            }
        }

        @Override
        public void onError(int errorCode, String errorString) {
            LoadingHelper.dismissLoading();
            PfDialogHelper.showMessageDialog(context, errorString);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        maxSellRequest = new MaxSellRequest(maxSellCallback);
        getModelManager().addHandler(maxSellRequest);

        sellOrderRequest = new PlaceOrderRequest(sellOrderCallback);
        getModelManager().addHandler(sellOrderRequest);
    }

    @Override
    protected void onPriceUpdated() {
        String price = priceEdit.getText().toString();
        // A blank price sends no request, so the hint keeps the last count.
        if (StringUtil.isNotBlank(price)) {
            maxSellRequest.setParams(accountId, price, String.valueOf(StockCodeUtil.marketIdOf(stock.getStockNum())), stock.getCode());
            maxSellRequest.startRequest();
        }
    }

    @Override
    protected void onSubmit(String price, String count) {
        // The market id is derived from the stock number on each submit rather than stored.
        sellOrderRequest.setParams(accountId, "1", String.valueOf(StockCodeUtil.marketIdOf(stock.getStockNum())), stock.getCode(), price, count);
        sellOrderRequest.startRequest();
    }
}
