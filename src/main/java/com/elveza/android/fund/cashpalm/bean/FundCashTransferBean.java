/*
 * Result of a money fund transfer application: time and date of the request, fund name, amount
 * strings, expected confirmation time, fee type, serial number, an int status code and tip rows.
 * The status int is meant to be compared against the class's constants FAILED 0, SUCCESS 1,
 * WAITING 2, PROCESSING 3, UNKNOWN 4 and OTHER 5. toString prints every field for logging.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

public class FundCashTransferBean implements Serializable {
	/**
	 * Tip rows of ListTip; printed last by toString using ListTip's own string form.
	 */
	private List<ListTip> ListTips;
	private String ApplyTime;// 申请时间
	private String ApplyWorkDay;// 申请日期
	private String FundName;// 货币基金名称
	/**
	 * Amounts are kept as strings, so formatting and any arithmetic are left to the caller.
	 */
	private String ApplyAmount;// 申请份额
	private String ApplyUpperAmount;// 大写金额单位元
	private String ExceptConfirmTime;// 预计确认日期
	private String ChargeState;// 手续费类型
	private String AppSheetSerialNo;
	/**
	 * Status code of the application; an unset value reads as 0, the same as FAILED, so a missing
	 * status cannot be told apart from a failure.
	 */
	private int Status;
	private String ResponseSetting;
	private String ReMark;
	private String ComProp;
	private String BusinType;

	public List<ListTip> getListTips() {
		return ListTips;
	}

	public void setListTips(List<ListTip> listTips) {
		ListTips = listTips;
	}

	public String getApplyTime() {
		return ApplyTime;
	}

	public void setApplyTime(String applyTime) {
		ApplyTime = applyTime;
	}

	public String getApplyWorkDay() {
		return ApplyWorkDay;
	}

	public void setApplyWorkDay(String applyWorkDay) {
		ApplyWorkDay = applyWorkDay;
	}

	public String getFundName() {
		return FundName;
	}

	public void setFundName(String fundName) {
		FundName = fundName;
	}

	public String getApplyAmount() {
		return ApplyAmount;
	}

	public void setApplyAmount(String applyAmount) {
		ApplyAmount = applyAmount;
	}

	public String getApplyUpperAmount() {
		return ApplyUpperAmount;
	}

	public void setApplyUpperAmount(String applyUpperAmount) {
		ApplyUpperAmount = applyUpperAmount;
	}

	public String getExceptConfirmTime() {
		return ExceptConfirmTime;
	}

	public void setExceptConfirmTime(String exceptConfirmTime) {
		ExceptConfirmTime = exceptConfirmTime;
	}

	public String getChargeState() {
		return ChargeState;
	}

	public void setChargeState(String chargeState) {
		ChargeState = chargeState;
	}

	public String getAppSheetSerialNo() {
		return AppSheetSerialNo;
	}

	public void setAppSheetSerialNo(String appSheetSerialNo) {
		AppSheetSerialNo = appSheetSerialNo;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getResponseSetting() {
		return ResponseSetting;
	}

	public void setResponseSetting(String responseSetting) {
		ResponseSetting = responseSetting;
	}

	public String getReMark() {
		return ReMark;
	}

	public void setReMark(String reMark) {
		ReMark = reMark;
	}

	public String getComProp() {
		return ComProp;
	}

	public void setComProp(String comProp) {
		ComProp = comProp;
	}

	public String getBusinType() {
		return BusinType;
	}

	public void setBusinType(String businType) {
		BusinType = businType;
	}

	/**
	 * Field order differs from the declaration order, with ApplyAmount first and ListTips last;
	 * null fields print as null inside the quotes.
	 */
	@Override
	public String toString() {
		return "FundCashTransferBean{" +
				"ApplyAmount='" + ApplyAmount + '\'' +
				", ApplyTime='" + ApplyTime + '\'' +
				", ApplyWorkDay='" + ApplyWorkDay + '\'' +
				", FundName='" + FundName + '\'' +
				", ApplyUpperAmount='" + ApplyUpperAmount + '\'' +
				", ExceptConfirmTime='" + ExceptConfirmTime + '\'' +
				", ChargeState='" + ChargeState + '\'' +
				", AppSheetSerialNo='" + AppSheetSerialNo + '\'' +
				", Status=" + Status +
				", ResponseSetting='" + ResponseSetting + '\'' +
				", ReMark='" + ReMark + '\'' +
				", ComProp='" + ComProp + '\'' +
				", BusinType='" + BusinType + '\'' +
				", ListTips=" + ListTips +
				'}';
	}

	/**
	 * 当申请成功后返回的字段status 为当前状态码,一下常量为快速申购各个状态
	 *
	 * */

	//申请失败
	public static final int FAILED = 0;
	//申请成功
	public static final int SUCCESS = 1;
	//等待结果
	public static final int WAITING = 2;
	//处理中
	public static final int PROCESSING = 3;
	//未知
	public static final int UNKNOWN = 4;
	//其他
	public static final int OTHER = 5;
}
