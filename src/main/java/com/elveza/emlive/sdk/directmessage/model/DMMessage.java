package com.elveza.emlive.sdk.directmessage.model;

import java.io.Serializable;

/**
 * One direct message: who sent it to whom, its text (a gift message carries the gift number),
 * the server's send time in seconds, and, for a message sent from here, the local send time that
 * keys it and its send state (0 sending, 1 sent, -1 failed); a received one also carries the
 * sender's nickname and whether the signed-in user follows the sender.
 */
public class DMMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /** contentType of a text message. */
    public static final int TYPE_TEXT = 0;
    /** contentType of a gift message. */
    public static final int TYPE_GIFT = 1;

    private String msgId;
    private String senderId;
    private String receiverId;
    private String content;
    private int contentType;
    private int sendDateTime;
    private long localSendTime;
    private int sendState = 1;
    private String senderNickname;
    private boolean senderFollowed;

    public String getSenderNickname() {
        return senderNickname;
    }

    public boolean isSenderFollowed() {
        return senderFollowed;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getSendDateTime() {
        return sendDateTime;
    }

    public void setSendDateTime(int sendDateTime) {
        this.sendDateTime = sendDateTime;
    }

    public long getLocalSendTime() {
        return localSendTime;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
