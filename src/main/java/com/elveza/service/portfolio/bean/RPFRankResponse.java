package com.elveza.service.portfolio.bean;

import java.util.List;

/**
 * A portfolio server item, filled from the reply by Gson.
 * <p>
 * A page of a real-portfolio ranking: the portfolios in data, and rankid, the ranking snapshot
 * they belong to (later pages ask for the same snapshot). Success means result >= 0.
 */
public class RPFRankResponse implements IResponse {

    private int result = -1;
    private String message;
    private String rankid;
    private List<RPfDetailInfo> data;

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public boolean isSuccess() {
        return result >= 0;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getRankid() {
        return rankid;
    }

    public List<RPfDetailInfo> getData() {
        return data;
    }
}
