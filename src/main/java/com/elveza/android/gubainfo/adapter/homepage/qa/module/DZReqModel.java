/*
 * Makes a single request for one user's DZ data through fetchDz and passes the result to the
 * callback given to the constructor, which the superclass also receives.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.SingleRequest;
import com.elveza.service.guba.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.DZ;

/**
 * 请求点赞数据
 */
public class DZReqModel extends SingleRequest<DZ> {

    private boolean hasNetData;
    private DataCallback<DZ> callback;
    private static final String CACHE_KEY = "DZ";
    private static final int CACHE_VERSION = 1;
    private String userId;

    public DZReqModel(String userId, DataCallback<DZ> callback) {
        super(callback);
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    protected int buildRequest() {
        return QaApiImpl.getInstance().fetchDz(userId).requestId;
    }

    @Override
    protected void onReqSuccess(DZ data) {
        super.onReqSuccess(data);
        // hasNetData becomes true only after a non-null response and is never reset, so it stays
        // true through later null results.
        if (data != null)
        {
            hasNetData = true;
        }
    }


}
