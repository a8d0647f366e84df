/*
 * Carries the concern state and account id as strings. It implements Serializable, so instances
 * can pass through Java object serialization.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class FollowOrCancelStackData implements Serializable {
	/**
	 * Stored as raw text; this class does not interpret it.
	 */
	private String isConcerned;

	public FollowOrCancelStackData() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getIsConcerned() {
		return isConcerned;
	}

	public void setIsConcerned(String isConcerned) {
		this.isConcerned = isConcerned;
	}

	private String zjzh;

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

}
