package com.elveza.service.hk.trade.bean;

import java.util.List;

/**
 * The JSON reply of the trade web services that return a list: a Status code (its meaning is the
 * caller's: 0 or 1 for success, -2 for a timed-out login), the server's Message and the Data rows.
 */
public class BaseListResponse<T> {
    public int Status;
    public String Message;
    public List<T> Data;
}
