// Stand-in for com.tencent.mm.opensdk.modelbase.BaseResp of the WeChat open SDK (not served by any
// registry): WeChat's reply to the app, with its error code and the command it answers.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
