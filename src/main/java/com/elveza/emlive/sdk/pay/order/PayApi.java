package com.elveza.emlive.sdk.pay.order;

import com.elveza.connect.RequestHandle;

/** The recharge service's calls; each answer comes later as a PayEvent on the event bus. */
public interface PayApi {
    RequestHandle createAliOrder(String goodsId);

    RequestHandle verifyAliPayCallback(String orderNO, String notifyData, String sign);

    RequestHandle createWeChatOrder(String goodsId);

    RequestHandle verifyWeChatPayCallback(String orderNO, String notifyData, String sign);

    RequestHandle getPayPageInfo(String uid);
}
