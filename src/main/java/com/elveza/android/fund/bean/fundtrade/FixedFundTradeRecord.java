/*
 * Holds one fixed-investment trade entry as three strings whose defaults end with a static
 * counter. The constructor advances that counter, so each record built gets the next suffix,
 * including the three that every FixedFundInfo creates.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

/**
 * 基金定投交易信息类 
 *
 */
public class FixedFundTradeRecord implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static int i = 0;
	//定投日期
	private String dateFirst = "13-08-0" + i;
	//定投份额
	private String shareHold = "1000.0" + i;
	//定投周期
	private String periodOpen = "08-14 15:00至\n08-15 15:0" + i;
	
	public FixedFundTradeRecord() {
		// Runs after the field initializers, so this record keeps the old suffix and only the next
		// record sees the increment.
		i++;
	}

	public String getDateFirst() {
		return dateFirst;
	}

	public void setDateFirst(String dateFirst) {
		this.dateFirst = dateFirst;
	}

	public String getShareHold() {
		return shareHold;
	}

	public void setShareHold(String shareHold) {
		this.shareHold = shareHold;
	}

	public String getPeriodOpen() {
		return periodOpen;
	}

	public void setPeriodOpen(String periodOpen) {
		this.periodOpen = periodOpen;
	}

	@Override
	public String toString() {
		return "FixedFundTradeRecord [dateFirst=" + dateFirst + ", shareHold="
				+ shareHold + ", periodOpen=" + periodOpen + "]";
	}	
}
