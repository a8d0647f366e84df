package com.elveza.android.fund.share;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * A screen's own way of sharing to each app; ShareManager asks it first and shares itself only
 * when a method answers false. getUserName2 is the address to share.
 */
public interface ThirdPartyShare extends ShareLifecycle {

    boolean isWeChatBound();

    boolean shareToWeChat(IWXAPI wxapi);

    boolean authorizeWeChat(IWXAPI wxapi);

    boolean isQqBound();

    boolean isTencentBound();

    boolean shareToQq(Tencent tencent);

    boolean authorizeQq(Tencent tencent);

    boolean isWeiboBound();

    String getUserName2();
}
