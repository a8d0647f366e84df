/*
 * Holds one allowed redemption date as two display strings, the date alone and the date with its
 * weekday, both stored and returned unchanged.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundGDShareDateBean implements Serializable {
    private String DateString;
    private String DateWeekString;

    public String getDateString() {
	return DateString;
    }

    public void setDateString(String dateString) {
	DateString = dateString;
    }

    public String getDateWeekString() {
	return DateWeekString;
    }

    public void setDateWeekString(String dateWeekString) {
	DateWeekString = dateWeekString;
    }
}
