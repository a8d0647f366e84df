/*
 * Behaves the same as FundProgressCallBack: beforeRequest opens a loading dialog, and onResponse
 * closes it before the success or error callback runs.
 */
package com.elveza.android.fund.retrofit;

import com.elveza.android.fund.util.CommonUtils;

/**
 * @param <T>
 * @description 在FundCallBack上进行了封装*
 */
public abstract class FundWdProgressCallBack<T> extends FundCallBack<T> {

    /**
     * Passed as showProgressDialog's second argument; true unless the constructor is given false.
     */
    private boolean cancelable = true;

    public FundWdProgressCallBack() {
        super();
    }

    public FundWdProgressCallBack(boolean cancelable) {
        super();
        this.cancelable = cancelable;
    }

    @Override
    public abstract void onSuccess(T data);

    @Override
    public void beforeRequest() {
        CommonUtils.showProgressDialog("加载中...", cancelable);
    }

    @Override
    public void onResponse() {
        CommonUtils.hideProgressDialog();
    }

}
