/*
 * Request body for a paid barrage. It adds the message text, the broadcast id, the channel id and
 * a guid to the common fields of BaseGiftBody, and like it has setters only.
 */
package com.elveza.emlive.sdk.gift.model;

/** Sends a paid barrage (bullet comment) into channel channelId. */
public class SendBarrageBody extends BaseGiftBody {
    private String sendMessage;
    private int liveId;
    private int channelId;
    private String guid;

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
