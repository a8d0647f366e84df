/*
 * Fetches a portfolio's sector holdings as a PfListRequest: send starts the PfRequests stock
 * setting call for the inherited portfolioId, and rows takes the sector list out of the reply
 * body.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.StockSettingData;
import com.elveza.service.portfolio.bean.dto.StockSettingDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The holdings of one portfolio by sector, with their shares (the pie of the detail).
 */
public class StockSettingRequest extends PfListRequest<StockSettingDto, StockSettingData> {

    public StockSettingRequest(String portfolioId, ListCallback<StockSettingDto> callback) {
        super(portfolioId, callback);
    }

    @Override
    Call send(Callback<StockSettingDto> answer) {
        return PfRequests.getStockSetting(portfolioId, answer);
    }

    @Override
    List<StockSettingData> rows(StockSettingDto body) {
        // Returned as held by the body, with no copy; null passes through.
        return body.getList();
    }
}
