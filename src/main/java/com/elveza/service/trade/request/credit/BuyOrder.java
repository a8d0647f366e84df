package com.elveza.service.trade.request.credit;

/** 融资融券证券买卖: direction, trade type, holder, stock code, price, quantity, entrust mode, contract and market. (message 1201; layout of {@link CreditQueryReq}) */
public class BuyOrder extends CreditQueryReq {
    public static final int REQUEST_CODE = 1201;

    public BuyOrder(String direction, String tradeType, String holder, String stockCode, String price, String amount, String mode, String contract, String market) {
        super(REQUEST_CODE, direction, tradeType, holder, stockCode, price, amount, mode, contract, market);
    }
}
