package com.elveza.service.portfolio.bean;

import java.util.List;

/**
 * A portfolio server item, filled from the reply by Gson.
 * <p>
 * A page of portfolio search results (listData); success means result >= 0.
 */
public class PfSearchResp implements IResponse {

    private int result = -1;
    private String message;
    private List<PfSearchItem> listData;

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

    public List<PfSearchItem> getData() {
        return listData;
    }
}
