/*
 * Holds a server date and a message, with the date mapped from the JSON key Date by the Gson
 * annotation. getDate turns that date into an integer.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class QuanXi {
	/**
	 * 服务器返回的日期
	 */
	@SerializedName(value="Date")
	private String dateFromServcer;
	private String RightMessage;
	private final String SPLIT_DATE = "T";
	
	public QuanXi() {
		
	}

	public String getDateFromServcer() {
		return dateFromServcer;
	}

	public void setDateFromServcer(String dateFromServcer) {
		this.dateFromServcer = dateFromServcer;
	}

	public String getRightMessage() {
		return RightMessage;
	}

	public void setRightMessage(String RightMessage) {
		this.RightMessage = RightMessage;
	}

	public String getShowDate(){
		return !TextUtils.isEmpty(dateFromServcer) ? dateFromServcer : "";
	}
	
	public int getDate(){
		String date = getShowDate();
		int i = -1;
		if(!TextUtils.isEmpty(date)){
			try {
				// Hyphens are stripped before parsing, so "12-34-56" becomes 123456. An empty date
				// or any other non-digit content leaves the -1 result.
				i = Integer.valueOf(Integer.parseInt(date.replace("-", "").trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return i;
	}

}
