/*
 * Wraps a single session id string with a plain getter and setter.
 */
package com.elveza.service.portfolio.bean;

public class SSOData {

	private String phoneSessId;

	public String getPhoneSessId() {
		return phoneSessId;
	}

	public void setPhoneSessId(String phoneSessId) {
		this.phoneSessId = phoneSessId;
	}

}
