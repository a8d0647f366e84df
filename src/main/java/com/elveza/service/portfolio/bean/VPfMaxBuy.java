package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A portfolio server item, filled from the reply by Gson: the most shares the portfolio can buy.
 */
public class VPfMaxBuy {
    @SerializedName("max_vol")
    private String maxVol;

    public String getMaxVol() {
        return maxVol;
    }
}
