// Stand-in for com.sina.weibo.sdk.share.WbShareCallback of the Weibo SDK (not served by any
// registry): how a Weibo share ended.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
