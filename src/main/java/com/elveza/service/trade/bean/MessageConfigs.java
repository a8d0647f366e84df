package com.elveza.service.trade.bean;

import java.util.List;

/**
 * The JSON reply of the trade message-centre service: Status 1 for success, the server's Message
 * and the Result rows.
 */
public class MessageConfigs {
    public int Status;
    public String Message;
    public MessageConfig[] Result;
}
