/*
 * Handles a heartbeat reply by logging its message id; nothing is parsed or stored.
 */
package com.elveza.android.trade.network;

import com.elveza.android.util.helper.Logger2;

public class HeartbeatResp {
    private static final String TAG = "TradeHeartbeatResp";

    public HeartbeatResp(TradeResponse resp) {
        int type = resp.getMsgId();
        Logger2.log(TAG, type + ">>>>>>>>>>>");
    }

}
