/*
 * Buy side of the trade form: each price update asks the server for the largest buyable volume and
 * shows it as a hint, and submitting places an order with direction "0". Shared state such as
 * priceEdit, countEdit, holdingCount, priceFilled, stock and accountId is inherited from
 * PfTradeBaseFragment, and the two requests are registered in onCreate before either can start.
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
import com.elveza.android.porfolio.request.MaxBuyRequest;
import com.elveza.android.porfolio.request.PlaceOrderRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.stock.util.StockCodeUtil;

public class VPfTradeBuyFragment extends PfTradeBaseFragment {

    private MaxBuyRequest maxBuyRequest;
    private PlaceOrderRequest buyOrderRequest;

    /**
     * Stores the maximum buy volume in the inherited holdingCount; a response with missing data
     * throws inside the try and falls back to "0".
     */
    private DataCallback<PfDR<VPfMaxBuy>> maxBuyCallback = new DataCallback<PfDR<VPfMaxBuy>>() {

        @Override
        public void onSuccess(PfDR<VPfMaxBuy> bean) {
            maxBuyOrSellHint.setVisibility(View.VISIBLE);
            try {
                holdingCount = bean.getData().getMaxVol();
            } catch (Exception e) {
                holdingCount = "0";
            }
            maxBuyOrSellHint.setText(getResources().getString(R.string.pf_trade_max_buy, holdingCount));

            // priceFilled is cleared before the quantity is filled with the maximum, so only one
            // response fills it per time the flag is raised.
            if (priceFilled) {
                priceFilled = false;
                TradeDefaults.setQuantityText(context, countEdit, holdingCount, true);
            }
        }

        @Override
        public void onError(int errorCode, String errorString) {
            // On failure the pending fill is dropped and the hint is hidden rather than left
            // stale.
            priceFilled = false;
            maxBuyOrSellHint.setVisibility(View.INVISIBLE);
        }
    };

    private DataCallback<PfDR<PfOrder>> buyOrderCallback = new DataCallback<PfDR<PfOrder>>() {

        @Override
        public void onSuccess(PfDR<PfOrder> bean) {
            LoadingHelper.dismissLoading();
            // A success without data dismisses the loading dialog and shows no confirmation.
            if (bean.getData() != null){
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

        maxBuyRequest = new MaxBuyRequest(maxBuyCallback);
        getModelManager().addHandler(maxBuyRequest);

        buyOrderRequest = new PlaceOrderRequest(buyOrderCallback);
        getModelManager().addHandler(buyOrderRequest);
    }

    @Override
    protected void onPriceUpdated() {
        String price = priceEdit.getText().toString();
        // A blank price sends no request and leaves the current hint as it is.
        if (StringUtil.isNotBlank(price)) {
            LogUtil.log("PfTrade", "send get max buy count request...");
            maxBuyRequest.setParams(accountId, price, String.valueOf(StockCodeUtil.marketIdOf(stock.getStockNum())), stock.getCode());
            maxBuyRequest.startRequest();
        }
    }

    @Override
    protected void onSubmit(String price, String count) {
        // "0" is the buy direction, the same code the cancel screens send for "买入"; the market id
        // comes from the stock's full number.
        buyOrderRequest.setParams(accountId, "0", String.valueOf(StockCodeUtil.marketIdOf(stock.getStockNum())), stock.getCode(), price, count);
        buyOrderRequest.startRequest();
    }
}
