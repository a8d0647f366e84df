package com.elveza.android.push.bean;

import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.logic.eastmoney.bean.EmPushMessage;

/**
 * A service push: a link to open (ServiceMessageHandler opens it), with the event to log when its
 * sub type is 2. Its fields, split by "@#", are this app's own layout: message id, sub type,
 * link, log event, text and time (yyyyMMddhhmmss). A short message or a sub type that is no
 * number fails parseOk.
 */
public class EmServiceMessage extends EmPushMessage {

    private String msgId;
    private int subType;
    private String url;
    private String logEvent;

    @Override
    public IPushMessage parse(String message) {
        try {
            String[] messages = message.split(this.divide());
            msgId = messages[0];
            subType = Integer.parseInt(messages[1]);
            url = messages[2];
            logEvent = messages[3];
            msg = messages[4];
            dataTime = messages[5];
        } catch (Exception e) {
            isOk = false;
        }
        return this;
    }

    @Override
    public String divide() {
        return "@#";
    }

    public String getMsgId() {
        return msgId;
    }

    public int getSubType() {
        return subType;
    }

    public String getUrl() {
        return url;
    }

    public String getLogEvent() {
        return logEvent;
    }
}
