package com.elveza.android.fund.bean;

/**
 * One index's minute line as the quote server's js API answers it: the index code, the points
 * ("time,price,..." text each) and the info block, whose yc is the previous close and c the
 * latest price.
 */
public class FundMarketStockBean {

    private String code;
    private String[] data;
    private Info info;

    public String getCode() {
        return code;
    }

    public String[] getData() {
        return data;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String yc;
        private String c;

        public String getYc() {
            return yc;
        }

        public String getC() {
            return c;
        }
    }
}
