/*
 * Is filled through setters only and has no getters, so the JSON comes from the fields themselves.
 * The outer fields describe the method and the calling client; the nested Args names the themes
 * and the page wanted.
 */
package com.elveza.service.bean;

/**
 * Body of the theme-news request (method "themeNews") sent as JSON to the news service.
 */
public class InvestNewsReq {

    private String method;
    private String client;
    private String clientVersion;
    private String clientType;
    private String randomCode;
    /**
     * Held as a long, so values beyond the int range fit without overflow.
     */
    private long timestamp;
    /**
     * Stays null unless setArgs is called, and then no themes or paging are sent.
     */
    private Args args;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    /** Which themes, and which page of their news (pages count from 1). */
    public static class Args {
        private String categoryCodes;
        /**
         * Pages count from 1, so with pageSize 20, pageNumber 2 covers items 21 to 40, and
         * pageNumber 1 covers items 1 to 20.
         */
        private int pageNumber;
        private int pageSize;

        public void setCategoryCodes(String categoryCodes) {
            this.categoryCodes = categoryCodes;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
