/*
 * Holds one bank card record as Serializable string fields and derives display labels from them.
 * getShortBankCardNo and getBankCardNoForWhole both build a "name|last four characters" label,
 * treating the bank name 全部银行卡 as an all-cards entry that gets no number. isAllBankCard tests for
 * that same name, and isSFCard returns whatever IdentityValidator.isValidCardNo says about the
 * card number.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.IdentityValidator;

import java.io.Serializable;

public class BankCard implements Serializable {
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until a
	 * setter stores something else.
	 */
	private String AccountNo = "";
	private String BankCode = ""; // 代码
	private String BankName = ""; // 开户行
	private String BankCardNo = ""; // 卡号 银行账号
	private String BankState = ""; // 1可用(电子账号)0冻结(活期卡号)
	private String CreateTime = ""; // //更改时间
	private String HasBranch = "";// 是否需要填写支行
	private String CanPayment = "";// 本银行卡是否可以做代扣续费
	private String EnableTips = ""; // 银行是否维护提示 YES
	private String Tips = ""; // 银行维护提示文字
	private String NeedBranch = "";// 是否需要填写支行（本地字段）

	public String getAccountNo() {
		return AccountNo;
	}

	public void setAccountNo(String accountNo) {
		this.AccountNo = accountNo;
	}

	public String getBankCode() {
		return BankCode;
	}

	public void setBankCode(String bankCode) {
		BankCode = bankCode;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getBankCardNo() {
		return BankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		BankCardNo = bankCardNo;
	}

	public String getBankState() {
		return BankState;
	}

	public void setBankState(String bankState) {
		BankState = bankState;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getHasBranch() {
		return HasBranch;
	}

	public void setHasBranch(String hasBranch) {
		HasBranch = hasBranch;
	}

	public String getCanPayment() {
		return CanPayment;
	}

	public void setCanPayment(String canPayment) {
		CanPayment = canPayment;
	}

	public String getEnableTips() {
		return EnableTips;
	}

	public void setEnableTips(String enableTips) {
		EnableTips = enableTips;
	}

	public String getTips() {
		return Tips;
	}

	public void setTips(String tips) {
		Tips = tips;
	}

	public String getNeedBranch() {
		return NeedBranch;
	}

	public void setNeedBranch(String needBranch) {
		NeedBranch = needBranch;
	}

	/**
	 * Builds a short label. The all-cards name maps to 银行卡 with no digits. Otherwise a bank name
	 * longer than four characters is replaced by BankList's name for BankCode, and a shorter name
	 * is kept. Then "|" plus the last four characters of BankCardNo is appended, so name "ABCD"
	 * with number "12345678" gives "ABCD|5678". Outside the all-cards case, BankCardNo needs at
	 * least four characters, because substring throws StringIndexOutOfBoundsException on a shorter
	 * one.
	 */
	public String getShortBankCardNo() {
		String BankNameStr = getBankName();
		String BankCardStr;
		if (BankNameStr.equals("全部银行卡")) {
			BankCardStr = "银行卡";
		} else {
			if (BankNameStr.length() > 4) {
				BankCardStr = BankList.getBankName(this.getBankCode());
			} else {
				BankCardStr = BankNameStr;
			}
			BankCardStr += "|" + BankCardNo.substring(BankCardNo.length() - 4, BankCardNo.length());
		}

		return BankCardStr;
	}

	/**
	 * Uses the same "name|last four" form but always keeps the full bank name, with no BankList
	 * lookup. For the all-cards entry it returns that name alone.
	 */
	public String getBankCardNoForWhole() {
		String BankNameStr = getBankName();
		String BankCardStr = BankNameStr;

		if (!BankNameStr.equals("全部银行卡"))
			BankCardStr += "|" + BankCardNo.substring(BankCardNo.length() - 4, BankCardNo.length());
		return BankCardStr;
	}

	/**
	 * True only for an exact match of the all-cards name; a getBankName that returns null would
	 * make equals throw here.
	 */
	public boolean isAllBankCard() {
		String BankNameStr = getBankName();

		return BankNameStr.equals("全部银行卡") ? true : false;
	}

	/**
	 * 是否是身份证银行卡
	 * return
	 */
	public boolean isSFCard(){
		boolean isSFCard = false;
		// The result depends only on BankCardNo; the bank name and code play no part.
		isSFCard= IdentityValidator.isValidCardNo(BankCardNo)? true : false; 
		return isSFCard;
	}
	
}
