/*
 * Gson target for a maximum-buy query. The JSON key "max_vol" fills maxVol, which is kept as an
 * unparsed String.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

public class QueryMaxBuyData {

	@SerializedName("max_vol")
	private String maxVol; // 最大可买数量

	public String getMaxVol() {
		return maxVol;
	}

	public void setMaxVol(String maxVol) {
		this.maxVol = maxVol;
	}
	
}
