package com.elveza.service.portfolio.bean;

/**
 * A portfolio server item, filled from the reply by Gson: one holding of a real portfolio (its
 * stock, its share of the portfolio and its profit), or the cash part (name only, with its rate).
 */
public class RPfHoldItem {
    private String name;
    private String code;
    private String rate;
    private String ykRate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getYkRate() {
        return ykRate;
    }
}
