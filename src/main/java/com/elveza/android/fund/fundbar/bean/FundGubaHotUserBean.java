/*
 * Holds one recommended prominent user for display: identity, nickname, gender, level and a
 * recommendation message. Only the follow flag has a setter, so it is the one field meant to
 * change after the object is filled, for example when the user taps follow.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * 大V推荐
 * 
 */
public class FundGubaHotUserBean implements Serializable {

	private String PassportId;
	private String NiCheng;
	private boolean UserIsFollowing;
	private int UserV;
	private int Gender;
	private String Introduce;
	private String RecommandMsg;

	public String getPassportId() {
		return PassportId;
	}

	public String getNiCheng() {
		return NiCheng;
	}

	public String getIntroduce() {
		return Introduce;
	}

	/**
	 * Sole setter in this class; lets the screen flip the follow state locally without rebuilding
	 * the object.
	 */
	public void setUserIsFollowing(boolean userIsFollowing) {
		UserIsFollowing = userIsFollowing;
	}

	public boolean isUserIsFollowing() {
		return UserIsFollowing;
	}

	public int getGender() {
		return Gender;
	}

	/**
	 * Integer level, 0 when unset.
	 */
	public int getUserV() {
		return UserV;
	}

	public String getRecommandMsg() {
		return RecommandMsg;
	}

}
