/*
 * Carries the reply to a fund purchase request. The outer part holds the status (success text,
 * code, description, time), values for a further step, and a nested record of the submitted
 * application with fund, amounts, timing, status, notes and tips. Both classes are plain get/set
 * holders with no checks. Both are Serializable, so the reply can be stored or passed as one
 * object graph.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

public class UnifiedBuyFund implements Serializable {

	/**
	 * Success is kept as text, not a boolean, so callers must compare its string value.
	 */
	private String Succeed;
	/**
	 * Reads 0 when never set, like every int field here.
	 */
	private int Scode;
	private String Desc;
	private String Time;
	/**
	 * Reads false when never set, and is read through isNeedNextStep().
	 */
	private boolean NeedNextStep;
	private String BankAppParam;
	/**
	 * This is independent of the AppSheetSerialNo inside SubscriptioResult, and setting one never
	 * changes the other.
	 */
	private String AppSheetSerialNo;
	private SubscriptioResultBean SubscriptioResult;

	@Override
	public String toString() {
		// Leaves out NeedNextStep, BankAppParam and AppSheetSerialNo, and prints the nested result
		// through its own toString(), or the text null when it is unset.
		return "UnifiedBuyFund{" +
				"Succeed='" + Succeed + '\'' +
				", Scode=" + Scode +
				", Desc='" + Desc + '\'' +
				", Time='" + Time + '\'' +
				", SubscriptioResult=" + SubscriptioResult +
				'}';
	}

	public boolean isNeedNextStep() {
		return NeedNextStep;
	}

	public void setNeedNextStep(boolean needNextStep) {
		NeedNextStep = needNextStep;
	}

	public String getAppSheetSerialNo() {
		return AppSheetSerialNo;
	}

	public void setAppSheetSerialNo(String appSheetSerialNo) {
		AppSheetSerialNo = appSheetSerialNo;
	}

	public String getBankAppParam() {
		return BankAppParam;
	}

	public void setBankAppParam(String bankAppParam) {
		BankAppParam = bankAppParam;
	}

	public String getSucceed() {
		return Succeed;
	}

	public void setSucceed(String Succeed) {
		this.Succeed = Succeed;
	}

	public int getScode() {
		return Scode;
	}

	public void setScode(int Scode) {
		this.Scode = Scode;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String Desc) {
		this.Desc = Desc;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String Time) {
		this.Time = Time;
	}

	public SubscriptioResultBean getSubscriptioResult() {
		return SubscriptioResult;
	}

	public void setSubscriptioResult(SubscriptioResultBean SubscriptioResult) {
		this.SubscriptioResult = SubscriptioResult;
	}

	/**
	 * Describes the submitted application. Every value except Status, FundsSufficient and ListTips
	 * is held as a String, so amounts and times must be parsed before any arithmetic or
	 * comparison.
	 */
	public static class SubscriptioResultBean implements Serializable {

		private String Btype;
		private String ApplyTime;
		private String ApplyWorkDay;
		private String FundName;
		private String FundCode;
		private String ApplyAmount;
		private String ApplyUpperAmount;
		private String ExceptConfirmTime;
		private String ChargeState;
		private String AppSheetSerialNo;
		/**
		 * Reads 0 when never set.
		 */
		private int Status;
		private String ResponseSetting;
		private String ReMark;
		private String ComProp;
		/**
		 * Separate from the outer UnifiedBuyFund Desc.
		 */
		private String Desc;
		/**
		 * Reads false when never set, so a missing value looks the same as insufficient funds.
		 */
		private boolean FundsSufficient;
		private String IsHongKong;
		private String ProfitTime;
		private String RemarkDesc;
		private String HelpUrl;
		private List<ListTip> ListTips;

		@Override
		public String toString() {
			// Leaves out Btype, FundCode, FundsSufficient, RemarkDesc, HelpUrl and ListTips, and
			// null fields print as the text null.
			return "SubscriptioResultBean{" +
					"ApplyTime='" + ApplyTime + '\'' +
					", ApplyWorkDay='" + ApplyWorkDay + '\'' +
					", FundName='" + FundName + '\'' +
					", ApplyAmount='" + ApplyAmount + '\'' +
					", ApplyUpperAmount='" + ApplyUpperAmount + '\'' +
					", ExceptConfirmTime='" + ExceptConfirmTime + '\'' +
					", ChargeState='" + ChargeState + '\'' +
					", AppSheetSerialNo='" + AppSheetSerialNo + '\'' +
					", Status=" + Status +
					", ResponseSetting='" + ResponseSetting + '\'' +
					", ReMark='" + ReMark + '\'' +
					", ComProp='" + ComProp + '\'' +
					", Desc='" + Desc + '\'' +
					", IsHongKong='" + IsHongKong + '\'' +
					", ProfitTime='" + ProfitTime + '\'' +
					'}';
		}

		public String getRemarkDesc() {
			return RemarkDesc;
		}

		public void setRemarkDesc(String remarkDesc) {
			RemarkDesc = remarkDesc;
		}

		public String getHelpUrl() {
			return HelpUrl;
		}

		public void setHelpUrl(String helpUrl) {
			HelpUrl = helpUrl;
		}

		/**
		 * Returns the stored list itself, so edits by the caller change this bean.
		 */
		public List<ListTip> getListTips() {
			return ListTips;
		}

		/**
		 * Stores the given reference without copying, so later edits to that list show here.
		 */
		public void setListTips(List<ListTip> listTips) {
			ListTips = listTips;
		}

		public boolean isFundsSufficient() {
			return FundsSufficient;
		}

		public void setFundsSufficient(boolean fundsSufficient) {
			FundsSufficient = fundsSufficient;
		}

		public String getBtype() {
			return Btype;
		}

		public void setBtype(String btype) {
			Btype = btype;
		}

		public String getApplyTime() {
			return ApplyTime;
		}

		public void setApplyTime(String ApplyTime) {
			this.ApplyTime = ApplyTime;
		}

		public String getApplyWorkDay() {
			return ApplyWorkDay;
		}

		public void setApplyWorkDay(String ApplyWorkDay) {
			this.ApplyWorkDay = ApplyWorkDay;
		}

		public String getFundName() {
			return FundName;
		}

		public void setFundName(String FundName) {
			this.FundName = FundName;
		}

		public String getFundCode() {
			return FundCode;
		}

		public void setFundCode(String fundCode) {
			FundCode = fundCode;
		}

		public String getApplyAmount() {
			return ApplyAmount;
		}

		public void setApplyAmount(String ApplyAmount) {
			this.ApplyAmount = ApplyAmount;
		}

		public String getApplyUpperAmount() {
			return ApplyUpperAmount;
		}

		public void setApplyUpperAmount(String ApplyUpperAmount) {
			this.ApplyUpperAmount = ApplyUpperAmount;
		}

		public String getExceptConfirmTime() {
			return ExceptConfirmTime;
		}

		public void setExceptConfirmTime(String ExceptConfirmTime) {
			this.ExceptConfirmTime = ExceptConfirmTime;
		}

		public String getChargeState() {
			return ChargeState;
		}

		public void setChargeState(String ChargeState) {
			this.ChargeState = ChargeState;
		}

		public String getAppSheetSerialNo() {
			return AppSheetSerialNo;
		}

		public void setAppSheetSerialNo(String AppSheetSerialNo) {
			this.AppSheetSerialNo = AppSheetSerialNo;
		}

		public int getStatus() {
			return Status;
		}

		public void setStatus(int Status) {
			this.Status = Status;
		}

		public String getResponseSetting() {
			return ResponseSetting;
		}

		public void setResponseSetting(String ResponseSetting) {
			this.ResponseSetting = ResponseSetting;
		}

		public String getReMark() {
			return ReMark;
		}

		public void setReMark(String ReMark) {
			this.ReMark = ReMark;
		}

		public String getComProp() {
			return ComProp;
		}

		public void setComProp(String comProp) {
			this.ComProp = comProp;
		}

		public String getDesc() {
			return Desc;
		}

		public void setDesc(String desc) {
			this.Desc = desc;
		}

		public String getIsHongKong() {
			return IsHongKong;
		}

		public void setIsHongKong(String isHongKong) {
			this.IsHongKong = isHongKong;
		}

		public String getProfitTime() {
			return ProfitTime;
		}

		public void setProfitTime(String profitTime) {
			ProfitTime = profitTime;
		}
	}
}
