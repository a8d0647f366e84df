package com.elveza.service.mynews.bean.selfmsg;

/**
 * One message of the self-stock messages list: its type ("notice", "report" or "price_alert"),
 * its key (read marks go by key plus stock-bar id) and its value.
 */
public class SelfMsgItem {
    private String type;
    private String key;
    private SelfMsgValue value;

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public SelfMsgValue getValue() {
        return value;
    }
}
