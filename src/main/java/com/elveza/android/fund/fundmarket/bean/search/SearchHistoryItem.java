/*
 * Holds one search history entry whose three fields are set once in the constructor and have no
 * getters; Gson maps them to the JSON keys KeyWord, SearchDate and FundCode.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import com.google.gson.annotations.SerializedName;

public class SearchHistoryItem {
    @SerializedName("KeyWord")
    private String keyword;

    @SerializedName("SearchDate")
    private String searchDate;

    @SerializedName("FundCode")
    private String fundCode;

    public SearchHistoryItem(String keyword, String searchDate, String fundCode) {
        this.keyword = keyword;
        this.searchDate = searchDate;
        this.fundCode = fundCode;
    }
}
