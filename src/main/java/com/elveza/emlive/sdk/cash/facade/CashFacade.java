/*
 * Declares the three cash operations. Each starts a request and returns a RequestHandle for it.
 */
package com.elveza.emlive.sdk.cash.facade;

import com.elveza.connect.RequestHandle;

public interface CashFacade {

    /**
     * 获取当前用户的提现信息
     */
    RequestHandle getCurrentCashInfo(String uid);

    /**
     * 兑换钻石
     */
    RequestHandle exchangeDiamond(String exchange_id, int exchange_num, String guid);

    /**
     * 获取钻石兑换项
     */
    RequestHandle getExchangeList();

}
