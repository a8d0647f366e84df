package com.elveza.service.portfolio.bean;

/**
 * One day of a portfolio's yield curve, filled from the reply by Gson: the portfolio's total yield
 * (totalRate) and its index's (indexRate), in percent, on the day yk_date.
 */
public class PfTrendInfo {

    private float totalRate;
    private float indexRate;
    private String yk_date;

    public float getTotalRate() {
        return totalRate;
    }

    public float getIndexRate() {
        return indexRate;
    }

    public String getYk_date() {
        return yk_date;
    }
}
