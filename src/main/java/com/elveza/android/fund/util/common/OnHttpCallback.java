package com.elveza.android.fund.util.common;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.NetworkResponse;

/**
 * A fund page that sends its requests with BaseActivity.addRequest: it says which answers it still
 * wants (the one to its latest request) and handles them.
 */
public interface OnHttpCallback {
    boolean acceptResponse(BaseRequest request);

    void httpCompleted(NetworkResponse response) throws Exception;
}
