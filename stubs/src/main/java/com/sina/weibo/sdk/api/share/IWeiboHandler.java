/*
 * Stand-in for the Weibo SDK's handler interfaces (who receives the Weibo app's answer to a share).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
