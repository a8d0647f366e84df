/*
 * Holds one trading sub-account's summary as plain mutable fields, each with a getter and setter,
 * and nests a list of FundShare entries. Nothing is validated or computed, so every value is
 * exactly what was last set.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundShareAccountInfo implements Serializable {
	private int OpenFlag;
	private String SubAccountName;// 交易名
	private String SubAccountNo;// 交易号
	/**
	 * The setter stores the given list reference and the getter returns that same reference, so an
	 * edit made through either side is seen by the other. It is null until set.
	 */
	private List<FundShare> Banks;
	private String SubAccountTotalVol;
	private String SubAccountAvaVol;
	private int State;
	private String Type;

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

	public List<FundShare> getBanks() {
		return Banks;
	}

	public void setBanks(List<FundShare> banks) {
		Banks = banks;
	}

	public String getSubAccountTotalVol() {
		return SubAccountTotalVol;
	}

	public void setSubAccountTotalVol(String subAccountTotalVol) {
		SubAccountTotalVol = subAccountTotalVol;
	}

	public String getSubAccountAvaVol() {
		return SubAccountAvaVol;
	}

	public void setSubAccountAvaVol(String subAccountAvaVol) {
		SubAccountAvaVol = subAccountAvaVol;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	};

}
