/*
 * Authenticates with an existing IM token. Result code 0 reports success, and any other code
 * passes the server's result text to onImTokenAuthFailed; a timeout reports failure and then logs
 * the auth data length.
 */
package com.elveza.android.im.socket;

import android.support.annotation.NonNull;

import com.elveza.android.im.bean.SocketStartParams;
import com.elribex.android.util.haitunutil.Logger;

class ImTokenAuthTask extends AuthTask {

    ImTokenAuthTask(byte[] data, SocketStartParams params, @NonNull HeartbeatCallback listener) {
        super(data, params, listener);
    }

    @Override
    protected void onReadTimeout() {
        super.onReadTimeout();
        Logger.i("em_im auth im token timeout with data length:" + authData.length);
    }

    @Override
    protected void onAuthResult(int code, String result) {
        Logger.e("em_im auth imToken result:" + result);
        if (code == 0) {
            listener.onAuthSucceed();
        } else {
            listener.onImTokenAuthFailed(result);
        }
    }
}
