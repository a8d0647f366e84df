package com.elveza.service.bean;

/**
 * Reply of the theme-news request: code 0 for success, the message otherwise, and the items.
 */
public class InvestNewsResp {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private InvestNewsItem[] items;

        public InvestNewsItem[] getItems() {
            return items;
        }
    }
}
