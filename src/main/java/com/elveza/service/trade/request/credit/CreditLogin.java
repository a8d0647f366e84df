package com.elveza.service.trade.request.credit;

/** 融资融券信用账号登录: no fields of its own; the header names the account. (message 1218; layout of {@link CreditQueryReq}) */
public class CreditLogin extends CreditQueryReq {
    public static final int REQUEST_CODE = 1218;

    public CreditLogin() {
        super(REQUEST_CODE);
    }
}
