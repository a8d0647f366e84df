package com.elveza.android.porfolio.request;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.YKNewData;
import com.elveza.service.portfolio.bean.dto.YKNewDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The profit of one portfolio beside its index, day by day (newest first), from the start date to
 * the end date set (empty: all of it).
 */
public class YkRequest extends PfListRequest<YKNewDto, YKNewData> {

    private String startDate;
    private String endDate;

    public YkRequest(String portfolioId, ListCallback<YKNewDto> callback) {
        super(portfolioId, callback);
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    Call send(Callback<YKNewDto> answer) {
        return PfRequests.getYkNew(portfolioId, startDate, endDate, answer);
    }

    @Override
    List<YKNewData> rows(YKNewDto body) {
        return body.getList();
    }
}
