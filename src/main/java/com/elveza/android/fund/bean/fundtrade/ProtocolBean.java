/*
 * Holds six strings for the account-opening protocol, each set and read through its own accessor
 * with no checks or formatting. The caller copies the values in, and the bean travels as a
 * Serializable extra.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

/**
 * 开户协议的填写信息: who signs the account-opening protocol (name, certificate), with which bank
 * card, and when; handed to the protocol page as the "protocolBean" extra.
 */
public class ProtocolBean implements Serializable {
	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	private String userName;
	private String certificateType;
	/**
	 * certificateType and certificateNo are free strings; nothing here pairs or validates them.
	 */
	private String certificateNo;
	private String bankName;
	private String bankCardNo;
	/**
	 * dateTime is a plain string that is neither parsed nor formatted here, so the protocol shows
	 * whatever text the caller set.
	 */
	private String dateTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
