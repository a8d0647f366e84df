/*
 * Holds one fund sub-account's display name, number, state and open flag. There is no constructor
 * logic or parsing, so each value comes from its setter. Until then the two ints read 0 and the
 * strings read null.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

/**
 *  基金二级账户的bean
 */
public class FundSubAccountInfo implements Serializable {

	/**
	 * 基金二级账户用于显示的帐户名称
	 */
	private String SubAccountName;
	/**
	 * 基金二级账号,跟随subid一起传递
	 */
	private String SubAccountNo;
	/**
	 * 基金二级账户状态
	 */
	private int State;
	/**
	 * 基金二级账户开通标识
	 */
	private int OpenFlag;

	public int getOpenFlag() {
		return OpenFlag;
	}

	public void setOpenFlag(int openFlag) {
		OpenFlag = openFlag;
	}

	public String getSubAccountName() {
		return SubAccountName;
	}

	public void setSubAccountName(String subAccountName) {
		SubAccountName = subAccountName;
	}

	public String getSubAccountNo() {
		return SubAccountNo;
	}

	public void setSubAccountNo(String subAccountNo) {
		SubAccountNo = subAccountNo;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

}
