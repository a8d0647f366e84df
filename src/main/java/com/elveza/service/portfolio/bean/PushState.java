/*
 * Holds a push setting as text. isOn is true only for exactly "1", so null gives false.
 */
package com.elveza.service.portfolio.bean;

public class PushState {
	String pushHoldMsg;

	public String getPushHoldMsg() {
		return pushHoldMsg;
	}
	
	public boolean isOn() {
		return "1".equals(pushHoldMsg);
	}

}
