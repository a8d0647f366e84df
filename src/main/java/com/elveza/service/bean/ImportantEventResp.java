package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the stock's important-event ticker service (StockNewsListConfig
 * .stockItemImportantNoticeURL): "code" 0 when the query went through, "data" the events to scroll
 * through, each with its time and what it says.
 */
public class ImportantEventResp {
    @SerializedName(value = "code")
    private int rc;
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One event: when (as the service writes it) and its text. */
    public static class DataBean {
        private String time;
        private String content;

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
