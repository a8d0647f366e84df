package com.elveza.android.fund.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 开户行网点: the branch a bank card was opened at, chosen on the branch page and handed back to
 * the card pages as the "BankBranchInfo" extra.
 */
public class BankBranchInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bankCode;
	private String province;
	private String city;
	private String branchCode;
	private String branchName;

	public BankBranchInfo() {
	}

	/** The branch as the card-detail replies carry it, under the same lower-case keys. */
	public BankBranchInfo(JSONObject json) {
		bankCode = json.optString("bankCode");
		province = json.optString("province");
		city = json.optString("city");
		branchCode = json.optString("branchCode");
		branchName = json.optString("branchName");
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
}
