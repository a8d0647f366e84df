/*
 * Base for simple outgoing messages: buildRequest creates a TradeRequest2 with the stored type and
 * client code 100208, then logs describe().
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.protocol.TradeRequest2;
import com.elveza.android.util.Logger2;

public class BaseMessage {
    protected int type;

    public BaseMessage(short type) {
        this.type = type;
    }

    public TradeRequest2 buildRequest() {
        TradeRequest2 request = new TradeRequest2(type);
        request.setClientCode(100208);
        logMessage();
        return request;
    }

    public void logMessage() {
        Logger2.log(this.getClass().getSimpleName(), describe());
    }

    /**
     * Subclasses can override this to add their fields to the log line that buildRequest writes.
     */
    public String describe() {
        return "mType= " + type;
    }
}
