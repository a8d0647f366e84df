package com.elveza.service.trade.bean;

/**
 * The result of revoking one entrust (202): its status (0 accepted), the revoke's note ("-" when
 * it has none) and the server's message.
 */
public class RevokeResult {
    public int mStatus;
    public String mCdsm;
    public String mMessage;
}
