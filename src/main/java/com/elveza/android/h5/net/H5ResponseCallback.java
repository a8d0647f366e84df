/*
 * Receives an H5 request's outcome: a success flag, the reply text and the request that produced
 * it.
 */
package com.elveza.android.h5.net;

import com.elveza.android.lib.h5.net.IH5Req;

public interface H5ResponseCallback {
    public void onResult(boolean isSuccess, String result, IH5Req r);
}
