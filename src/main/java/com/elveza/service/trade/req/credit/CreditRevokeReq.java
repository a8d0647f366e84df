package com.elveza.service.trade.req.credit;

import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.req.entrust.DailyEntrustReq;

import java.util.List;

/**
 * 融资融券(批量)撤单 (message 1202): the packet of the A-share revoke (202) under the credit
 * message: the header, the blank branch (10), the count, then each entrust's number and date (32
 * each). Its answer reads as the revoke's (RevokeResponse).
 */
public class CreditRevokeReq extends DailyEntrustReq {
    public static final int REQUEST_CODE = 1202;

    public CreditRevokeReq(List<DailyEntrustC> entrusts) {
        super(entrusts);
        this.requestCode = REQUEST_CODE;
    }
}
