/*
 * Fetches a portfolio's labels as a PfListRequest: send starts the PfRequests labels call for the
 * inherited portfolioId, and rows picks the label list out of the reply.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.PortfolioLabelsData;
import com.elveza.service.portfolio.bean.dto.PortfolioLabelsDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The labels (sectors) of one portfolio.
 */
public class PortfolioLabelsRequest extends PfListRequest<PortfolioLabelsDto, PortfolioLabelsData> {

    public PortfolioLabelsRequest(String portfolioId, ListCallback<PortfolioLabelsDto> callback) {
        super(portfolioId, callback);
    }

    @Override
    Call send(Callback<PortfolioLabelsDto> answer) {
        return PfRequests.getPortfolioLabels(portfolioId, answer);
    }

    @Override
    List<PortfolioLabelsData> rows(PortfolioLabelsDto body) {
        // No copy or null check: whatever list the body holds, or null, is handed back.
        return body.getList();
    }
}
