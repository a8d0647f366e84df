/*
 * Serializable holder for a designated bank account: account number, short bank number, bank code
 * and name, and a maximum volume. It only stores and returns these values, with no checks or
 * conversion.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

/**
 * 指定银行信息
 */
public class FixedFundAppointBankInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String CLASSNAME = "FixedFundAppointBankInfo";

	private String accountNo;
	private String shortBankNo;
	private String bankCode;
	private String bankName;
	/**
	 * Kept as text; the class never parses it into a number.
	 */
	private String maxVol;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getShortBankNo() {
		return shortBankNo;
	}

	public void setShortBankNo(String shortBankNo) {
		this.shortBankNo = shortBankNo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getMaxVol() {
		return maxVol;
	}

	public void setMaxVol(String maxVol) {
		this.maxVol = maxVol;
	}

}
