package com.elveza.service.portfolio.bean.base;

import com.elveza.service.portfolio.bean.IDataResponse;

/**
 * A portfolio server reply with a list, as ListResponse: the list travels as listData, with its
 * size in listSize; success means result >= 0.
 */
public class PfLDR<T> implements IDataResponse<T> {
    private int result = -1;
    private String message;
    private T listData;
    private int listSize;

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
        return listData;
    }
}
