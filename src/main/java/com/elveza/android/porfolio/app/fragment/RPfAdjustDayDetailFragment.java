/*
 * Adjust detail for one stock. readArguments fills the base fragment's fields, and createRequest
 * builds a PfAdjustDetailLoader from them and registers it. When stock info arrives, the loader's
 * listener fills the name and code views.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.request.PfAdjustDetailLoader;
import com.elveza.stock.util.StockCodeUtil;

/**
 * 调仓详情
 */
public class RPfAdjustDayDetailFragment extends PfAdjustDayDetailBaseFragment {
    @Override
    public PagedRequest createRequest(ListCallback listener) {
        return createPresenter(listener);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        stockName = arguments.getString("arg_zh");
        startDate = arguments.getString("arg_full_code");
        endDate = arguments.getString("arg_date");
        stockCode = arguments.getString("uid");
    }

    public PfAdjustDetailLoader createPresenter(ListCallback listener) {
        PfAdjustDetailLoader result = new PfAdjustDetailLoader(listener);
        // The parameters come from the fields that readArguments filled, so arguments must be read
        // before the request is created.
        result.setParams(stockCode, stockName, startDate, endDate);
        getModelManager().addHandler(result);

        result.handleEvent(new PfAdjustDetailLoader.OnStockInfoListener() {
            @Override
            public void onStockInfo(String stockName, String stockCode, String mktCode, String tradeDate) {
                RPfAdjustDayDetailFragment.this.stockNameView.setText(stockName);
                // The code is shown in the display form returned by StockCodeUtil.
                RPfAdjustDayDetailFragment.this.stockCodeView.setText(StockCodeUtil.getDisplayCode(stockCode));
            }
        });

        return result;
    }
}
