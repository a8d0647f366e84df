/*
 * Holds an unavailable share amount and its explanation, filled by parseFromJson from
 * "unavailableVol" and "description". A missing "unavailableVol" stops parsing before description
 * is read, leaving both fields unchanged. Parse errors are only printed.
 */
package com.elveza.android.fund.bean.fundtrade;

import org.json.JSONException;
import org.json.JSONObject;

public class UnavailableVolInfo {

	String unavailableVol;// 不可用份额
	String description;// 说明
	
	public String getUnavailableVol() {
		return unavailableVol;
	}
	public void setUnavailableVol(String unavailableVol) {
		this.unavailableVol = unavailableVol;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void parseFromJson(JSONObject jsonObject){
		try {
			setUnavailableVol(jsonObject.getString("unavailableVol"));//不可用份额
			setDescription(jsonObject.getString("description"));//说明
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
