package com.elveza.service.portfolio.bean.base;

import com.elveza.service.portfolio.bean.IDataResponse;

/**
 * A portfolio server reply with one data item, as DataResponse: success means result >= 0, and the
 * -1 default fails.
 */
public class PfDR<T> implements IDataResponse<T> {
    private int result = -1;
    private String message;
    private T data;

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

    @Override
    public T getData() {
        return data;
    }
}
