/*
 * Stock record that Gson fills from upper-case JSON keys, with getALL flattening it to strings for
 * storage. weight is the only int field; a missing SEARCHWEIGHT key leaves it at 0.
 */
package com.elveza.android.fund.util.stockquery;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StockUpdateBean implements Serializable {

    @SerializedName("CODE")
    public String code;//code
    @SerializedName("DIY")
    public String diy;//diy
    @SerializedName("NAME")
    public String name;//name
    @SerializedName("STOCKMARKET")
    public String stockMarket;//stockMarket
    @SerializedName("STOCKMARKETDETAIL")
    public String stockMarketDetail;//stockMarketDetail
    @SerializedName("JP")
    public String jp;//jp
    @SerializedName("MARK")
    public String mark;//mark
    @SerializedName("SEARCHWEIGHT")
    public int weight;//weight
    @SerializedName("CATEGORY")
    public String category;//category
    @SerializedName("STOCKURL")
    public String stockURL;//stockURL
    @SerializedName("QP")
    public String qp;//qp

    /**
     * Unlike the field order, this puts stockMarketDetail before stockMarket and leaves diy out.
     * The weight becomes text, so 15 becomes "15". Consumers that read by position must follow
     * this exact sequence.
     */
    public String[] getALL() {
        return new String[]{code, name, stockMarketDetail, stockMarket, category, jp, mark, stockURL, weight + "", qp};
    }
}
