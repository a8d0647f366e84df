/*
 * A contract for issuing plain requests, uploads and downloads, with each outcome reported through
 * a FundHttpListener.
 */
package com.teldatro.weex.lib.extend.network;

import com.teldatro.weex.lib.bean.http.FundCommonRequest;
import com.teldatro.weex.lib.bean.http.FundCommonResponse;
import com.teldatro.weex.lib.bean.http.FundUploadRequest;
import com.teldatro.weex.lib.extend.IFundBaseAdapter;

public interface IFundHttpAdapter extends IFundBaseAdapter {

    void request(FundCommonRequest fundCommonRequest, FundHttpListener listener);

    void uploadFile(FundUploadRequest fundCommonRequest, FundHttpListener listener);

    void downloadFile(FundCommonRequest fundCommonRequest, FundHttpListener listener);

    /**
     * OkHttpAdapter may call this more than once for one cached request: first with the cached
     * result, then with the network result.
     */
    interface FundHttpListener {
        void onHttpFinish(FundCommonResponse response);
    }

}
