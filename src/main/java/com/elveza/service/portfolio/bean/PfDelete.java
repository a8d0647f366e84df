package com.elveza.service.portfolio.bean;

/**
 * A portfolio server item, filled from the reply by Gson.
 */
public class PfDelete {
    /** the id of the portfolio the reply is about */
    private String info;

    public String getInfo() {
        return info;
    }
}
