/*
 * Fetches one portfolio's detail row as a PfListRequest: send starts the PfRequests call for the
 * inherited portfolioId with the given answer callback, and rows takes the list out of the reply
 * body.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.PortfolioDetailNewData;
import com.elveza.service.portfolio.bean.dto.PortfolioDetailNewDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The detail of one simulated portfolio (one row: name, owner, rates, followers, index).
 */
public class PortfolioDetailRequest extends PfListRequest<PortfolioDetailNewDto, PortfolioDetailNewData> {

    public PortfolioDetailRequest(String portfolioId, ListCallback<PortfolioDetailNewDto> callback) {
        super(portfolioId, callback);
    }

    @Override
    Call send(Callback<PortfolioDetailNewDto> answer) {
        return PfRequests.getPortfolioDetailNew(portfolioId, answer);
    }

    @Override
    List<PortfolioDetailNewData> rows(PortfolioDetailNewDto body) {
        // The body's list is returned as held, with no copy; a null list passes through unchanged.
        return body.getList();
    }
}
