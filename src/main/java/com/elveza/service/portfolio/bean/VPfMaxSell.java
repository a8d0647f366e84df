package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A portfolio server item, filled from the reply by Gson: the most shares the portfolio can sell.
 */
public class VPfMaxSell {
    @SerializedName("max_sell")
    private String maxSell;

    public String getMaxSell() {
        return maxSell;
    }
}
