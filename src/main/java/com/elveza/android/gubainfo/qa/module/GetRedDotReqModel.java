/*
 * Issues the red-dot fetch on the shared QaApiImpl and returns its request id to the SingleRequest
 * base, which was given the callback that receives the QAGetRedDot result.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.SingleRequest;
import com.elveza.service.guba.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.QAGetRedDot;

/**
 * 描述:获取是否有小红点
 */
public class GetRedDotReqModel extends SingleRequest<QAGetRedDot> {

    public GetRedDotReqModel(DataCallback<QAGetRedDot> callback) {
        super(callback);
    }

    @Override
    protected int buildRequest() {
        return QaApiImpl.getInstance().fetchRedDot().requestId;
    }
}
