package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * One row of a stock's news or notice list: title, update time ("yyyy-MM-dd HH:mm:ss"), the
 * news code and the notice's info code.
 */
public class StockItemListItem implements Serializable {

    private String code;
    private String infoCode;
    private String title;
    private String updateTime;

    public String getCode() {
        return code;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
