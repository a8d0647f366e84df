/*
 * Wraps the dynamic-list API call as a single request. The base class calls buildRequest, which
 * starts the call for the logged-in and viewed user ids and returns its request id. Responses go
 * through onReqSuccess to the base class, which was given the callback in the constructor.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.module;

import com.elveza.android.display.request.SingleRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.Dynamic;

public class DynamicListReqModel extends SingleRequest<Dynamic> {

    private static final String CACHE_KEY = "Dynamic";//缓存key
    private static final int CACHE_VERSION = 1;//缓存版本号

    private String loginUid;
    private String otherUserId;
    private boolean hasNetData;

    private DataCallback<Dynamic> callback;

    public DynamicListReqModel(String loginUid, String otherUserId, DataCallback<Dynamic> callback) {
        super(callback);
        this.callback = callback;
        this.loginUid = loginUid;
        this.otherUserId = otherUserId;
    }


    @Override
    protected int buildRequest() {
        return GubaApiImpl.getInstance().requestDynamicList(loginUid, otherUserId).requestId;
    }


    @Override
    protected void onReqSuccess(Dynamic response) {
        super.onReqSuccess(response);
    }

}
