/*
 * Stand-in for the Weibo SDK's share response (what the Weibo app answers to a share). No Weibo app
 * is reached here, so none is ever made.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 shared, 1 cancelled, 2 failed. */
    public int errCode;
    public String errMsg;
}
