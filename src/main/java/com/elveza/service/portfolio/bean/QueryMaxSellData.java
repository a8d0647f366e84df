/*
 * Gson target for a maximum-sell query. The JSON key "max_sell" fills the field minVol, which is
 * held as an unparsed String.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

public class QueryMaxSellData {
    
    @SerializedName("max_sell")
	private String minVol; // 最大可卖数量

	public String getMinVol() {
		return minVol;
	}

	public void setMinVol(String minVol) {
		this.minVol = minVol;
	}
}
