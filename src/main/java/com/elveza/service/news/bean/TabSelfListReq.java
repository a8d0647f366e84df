/*
 * Request bean whose args hold the query for a tab's self-selected list: a securities string, an
 * info type and paging values. The remaining request fields come from NewsBaseReq.
 * NewsRemoteSource.buildTabSelfListRequest takes the inner ListItem to build the request. toString
 * prints args followed by the inherited fields.
 */
package com.elveza.service.news.bean;

public class TabSelfListReq extends NewsBaseReq {
    /**
     * Null until setArgs is called, in which case toString prints args=null.
     */
    private ListItem args;

    public ListItem getArgs() {
        return args;
    }

    public void setArgs(ListItem args) {
        this.args = args;
    }

    /**
     * Query arguments for one page; each int defaults to 0 when its setter is never called.
     */
    public static class ListItem {
        /**
         * Held and printed as one string; nothing here splits or checks it.
         */
        private String securities;
        private int infoType;
        private int pageNumber;
        private int pageSize;

        public String getSecurities() {
            return securities;
        }

        public void setSecurities(String securities) {
            this.securities = securities;
        }

        public int getInfoType() {
            return infoType;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Prints infoType inside quotes even though it is an int, e.g. infoType='3'.
         */
        @Override
        public String toString() {
            return "ListItem{" +
                    "securities='" + securities + '\'' +
                    ", infoType='" + infoType + '\'' +
                    ", pageNumber=" + pageNumber +
                    ", pageSize=" + pageSize +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "TabSelfListReq{" +
                "args=" + args +
                ", method='" + method + '\'' +
                ", appKey='" + appKey + '\'' +
                ", client='" + client + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", clientType='" + clientType + '\'' +
                ", randomCode='" + randomCode + '\'' +
                ", reserve='" + reserve + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
