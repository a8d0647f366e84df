package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the stock's event reminder list service (StockNewsListConfig
 * .stockItemNoticeEventReminderURL): "code" 0 when the query went through, "data" the events,
 * newest first.
 */
public class StockItemNoticeEventReminderResp {
    @SerializedName(value = "code")
    private int rc;
    @SerializedName(value = "message")
    private String me;
    private ArrayList<ListItem> data;

    public int getRc() {
        return rc;
    }

    public ArrayList<ListItem> getData() {
        return data;
    }

    /**
     * One event of the stock: its day, its kind (重要, 盘点, ...) and what it says.
     */
    public static class ListItem {
        private String date;
        private String type;
        private String content;

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
