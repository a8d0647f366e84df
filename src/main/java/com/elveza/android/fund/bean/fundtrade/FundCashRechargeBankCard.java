/*
 * Describes one bank card offered for a fund cash recharge, exposing its data through the
 * BaseBankInfo getters it overrides. There is no constructor logic, so every value comes from the
 * setters and starts as null, false or 0.0. Whether payment is allowed, the tip text and whether
 * to show that tip all come from BankIsAvailable and BankErrorMsg.
 */
package com.elveza.android.fund.bean.fundtrade;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

/**
 * 基金现金回购支持的含支付预期判断银行卡列表
 */
public class FundCashRechargeBankCard extends BaseBankInfo implements Serializable {

	/** BankBranchCode	 */
	private String BankBranchCode;
	/** AccountNo	 */
	private String AccountNo;
	/** BankName	 */
	private String BankName;
	/** BankCode	 */
	private String BankCode;
	/** BankCardNo	 */
	private String BankCardNo;
	/** BankState	 */
	private boolean BankState;
	/** AvaVol	 */
	private double AvaVol;
	/** FastVol	 */
	private double FastVol;
	/** HasBranch	 */
	private boolean HasBranch;
	/** BankIsAvailable	 */
	private boolean BankIsAvailable;
	/** BankErrorMsg	 */
	private String BankErrorMsg;
	
	@Override
	public String getAccountNo() {
		return AccountNo;
	}

	public void setAccountNo(String accountNo) {
		AccountNo = accountNo;
	}

	@Override
	public String getBankCode() {
		return BankCode;
	}

	public void setBankCode(String bankCode) {
		BankCode = bankCode;
	}

	@Override
	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	@Override
	public String getBankCardNo() {
		return BankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		BankCardNo = bankCardNo;
	}

	@Override
	public String getBankBranchCode() {
		return BankBranchCode;
	}
	
	/**
	 * Backed by BankState, the same field that isBankState returns.
	 */
	@Override
	public boolean getBankStatus() {
		return BankState;
	}

	/**
	 * Converts the double by string concatenation. So 1500 gives "1500.0", and a value of ten
	 * million or more comes out in exponent form, such as "1.0E7".
	 */
	@Override
	public String getBankAvaVol() {
		return AvaVol+"";
	}

	public void setBankBranchCode(String bankBranchCode) {
		BankBranchCode = bankBranchCode;
	}

	
	public double getAvaVol() {
		return AvaVol;
	}

	public void setAvaVol(double avaVol) {
		AvaVol = avaVol;
	}

	public double getFastVol() {
		return FastVol;
	}

	public void setFastVol(double fastVol) {
		FastVol = fastVol;
	}

	public boolean isHasBranch() {
		return HasBranch;
	}
	
	/**
	 * Returns the same HasBranch field as isHasBranch.
	 */
	@Override
	public boolean getHasBranch() {
		return HasBranch;
	}

	public void setHasBranch(boolean hasBranch) {
		HasBranch = hasBranch;
	}

	public boolean isBankState() {
		return BankState;
	}

	public void setBankState(boolean bankState) {
		BankState = bankState;
	}
	
	public String getBankErrorMsg() {
		return BankErrorMsg;
	}

	public void setBankErrorMsg(String bankErrorMsg) {
		BankErrorMsg = bankErrorMsg;
	}

	public boolean isBankIsAvailable() {
		return BankIsAvailable;
	}
	
	/**
	 * Reports BankIsAvailable directly; BankState plays no part in this result.
	 */
	@Override
	public boolean canPayment() {
		return BankIsAvailable;
	}

	public void setBankIsAvailable(boolean bankIsAvailable) {
		BankIsAvailable = bankIsAvailable;
	}
	
	@Override
	public String getTips(){
		return BankErrorMsg;
	}

	/**
	 * True exactly when DisplayFormatUtil.isEmptyValue rejects BankErrorMsg, so the text from
	 * getTips is shown only when that check finds a message.
	 */
	@Override
	public boolean enableTips() {
		return !DisplayFormatUtil.isEmptyValue(BankErrorMsg);
	}
	
}
