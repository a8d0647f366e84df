package com.elveza.service.news.bean;

/**
 * The header of a Hong Kong stock's research report page; its data holds the analysts' target
 * price: how many organisations gave one, and their average, highest and lowest price beside the
 * latest close.
 */
public class StockItemReportHKHeaderResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private TargetPriceBean targetPrice;

        public TargetPriceBean getTargetPrice() {
            return targetPrice;
        }

        public static class TargetPriceBean {

            private int orgNum;
            private String avgPrice;
            private String highPrice;
            private String lowPrice;
            private String closePrice;

            public int getOrgNum() {
                return orgNum;
            }

            public String getAvgPrice() {
                return avgPrice;
            }

            public String getHighPrice() {
                return highPrice;
            }

            public String getLowPrice() {
                return lowPrice;
            }

            public String getClosePrice() {
                return closePrice;
            }
        }
    }
}
