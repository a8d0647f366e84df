/*
 * Models one investment plan. The JSON constructor copies thirty string keys, two ints and one
 * double into public fields of the same names, and Parcelable support moves the whole object
 * between components. For parceling, strings() packs the thirty strings into one array in a fixed
 * order, which createFromParcel reads back by a running index, followed by the three numeric
 * fields. The public no-arg constructor leaves everything null or zero and is the one CREATOR
 * fills.
 */
package com.elveza.android.fund.bean.fundtrade;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 定投计划的详情 (one investment plan of the fund trade server, read from its JSON object under the
 * same key names).
 */
public class InvestmentPlanDetail implements Parcelable {
	public String BusinSerialNo; // 计划编号
	public String FundCode;
	public String FundName;
	public String AmountOrVol; // 每期金额
	public String PeriodTypeName;
	public String PeriodName;
	public String NextTradeDate;
	public String NextTradeTimes;
	public String ReletiveBank; // 扣款账户 (银行名|卡号 或 活期宝)
	public String BankCode;
	public String BankName;
	public String BankCardNo;
	public String BankFullCardNo;
	public String State; // 0 正常, 1 暂停
	public String StateDesc;
	public String StateDescType;
	public String StateTip;
	public String PlanBusinState;
	public String CreateDate;
	public String ChargeDateTip;
	public String ReTriggerDate;
	public String ReTriggerTips;
	public String Remark;
	public String AppAmount;
	public String AppState;
	public String CfmAmount;
	public String CfmVol;
	public String Nav;
	public String TransactionCfmDate;
	public String TriggerIndexTip;
	/**
	 * TriggerFlag and TriggerState become 0 when their keys are missing or cannot be read as
	 * numbers, and TriggerIndexValue becomes 0.0. A null js leaves all three at these zero values
	 * too.
	 */
	public int TriggerFlag;
	public int TriggerState;
	public double TriggerIndexValue;

	public InvestmentPlanDetail() {
	}

	/**
	 * A null js returns at once, so the string fields stay null, while missing keys in a non-null
	 * js become empty strings. Code reading the fields must expect both.
	 */
	public InvestmentPlanDetail(JSONObject js) {
		if (js == null) {
			return;
		}
		BusinSerialNo = js.optString("BusinSerialNo");
		FundCode = js.optString("FundCode");
		FundName = js.optString("FundName");
		AmountOrVol = js.optString("AmountOrVol");
		PeriodTypeName = js.optString("PeriodTypeName");
		PeriodName = js.optString("PeriodName");
		NextTradeDate = js.optString("NextTradeDate");
		NextTradeTimes = js.optString("NextTradeTimes");
		ReletiveBank = js.optString("ReletiveBank");
		BankCode = js.optString("BankCode");
		BankName = js.optString("BankName");
		BankCardNo = js.optString("BankCardNo");
		BankFullCardNo = js.optString("BankFullCardNo");
		State = js.optString("State");
		StateDesc = js.optString("StateDesc");
		StateDescType = js.optString("StateDescType");
		StateTip = js.optString("StateTip");
		PlanBusinState = js.optString("PlanBusinState");
		CreateDate = js.optString("CreateDate");
		ChargeDateTip = js.optString("ChargeDateTip");
		ReTriggerDate = js.optString("ReTriggerDate");
		ReTriggerTips = js.optString("ReTriggerTips");
		Remark = js.optString("Remark");
		AppAmount = js.optString("AppAmount");
		AppState = js.optString("AppState");
		CfmAmount = js.optString("CfmAmount");
		CfmVol = js.optString("CfmVol");
		Nav = js.optString("Nav");
		TransactionCfmDate = js.optString("TransactionCfmDate");
		TriggerIndexTip = js.optString("TriggerIndexTip");
		TriggerFlag = js.optInt("TriggerFlag");
		TriggerState = js.optInt("TriggerState");
		// The fallback is given as 0 explicitly; without it, optDouble returns NaN for a missing
		// key.
		TriggerIndexValue = js.optDouble("TriggerIndexValue", 0);
	}

	/**
	 * This order is the parcel layout: thirty strings, BusinSerialNo first and TriggerIndexTip
	 * last. A new string field must go here and at the same index in createFromParcel. The three
	 * numbers are not part of this array.
	 */
	private String[] strings() {
		return new String[] {BusinSerialNo, FundCode, FundName, AmountOrVol, PeriodTypeName, PeriodName,
				NextTradeDate, NextTradeTimes, ReletiveBank, BankCode, BankName, BankCardNo, BankFullCardNo,
				State, StateDesc, StateDescType, StateTip, PlanBusinState, CreateDate, ChargeDateTip,
				ReTriggerDate, ReTriggerTips, Remark, AppAmount, AppState, CfmAmount, CfmVol, Nav,
				TransactionCfmDate, TriggerIndexTip};
	}

	@Override
	public String toString() {
		// Covers only six fields, so two plans that differ elsewhere can print the same.
		return "InvestmentPlanDetail [BusinSerialNo=" + BusinSerialNo + ", FundCode=" + FundCode + ", FundName="
				+ FundName + ", AmountOrVol=" + AmountOrVol + ", State=" + State + ", ReletiveBank=" + ReletiveBank + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array goes first, then TriggerFlag, TriggerState and TriggerIndexValue, the same
		// sequence createFromParcel reads.
		dest.writeStringArray(strings());
		dest.writeInt(TriggerFlag);
		dest.writeInt(TriggerState);
		dest.writeDouble(TriggerIndexValue);
	}

	public static final Parcelable.Creator<InvestmentPlanDetail> CREATOR = new Parcelable.Creator<InvestmentPlanDetail>() {
		@Override
		public InvestmentPlanDetail createFromParcel(Parcel source) {
			// createStringArray keeps null elements, so nulls from a bean built with a null js
			// survive the round trip. s holds 30 entries, indices 0 to 29, matched to strings().
			String[] s = source.createStringArray();
			InvestmentPlanDetail d = new InvestmentPlanDetail();
			// i walks the array; after the last read it equals 30, the length strings() produced.
			int i = 0;
			d.BusinSerialNo = s[i++]; d.FundCode = s[i++]; d.FundName = s[i++]; d.AmountOrVol = s[i++];
			d.PeriodTypeName = s[i++]; d.PeriodName = s[i++]; d.NextTradeDate = s[i++]; d.NextTradeTimes = s[i++];
			d.ReletiveBank = s[i++]; d.BankCode = s[i++]; d.BankName = s[i++]; d.BankCardNo = s[i++];
			d.BankFullCardNo = s[i++]; d.State = s[i++]; d.StateDesc = s[i++]; d.StateDescType = s[i++];
			d.StateTip = s[i++]; d.PlanBusinState = s[i++]; d.CreateDate = s[i++]; d.ChargeDateTip = s[i++];
			d.ReTriggerDate = s[i++]; d.ReTriggerTips = s[i++]; d.Remark = s[i++]; d.AppAmount = s[i++];
			d.AppState = s[i++]; d.CfmAmount = s[i++]; d.CfmVol = s[i++]; d.Nav = s[i++];
			d.TransactionCfmDate = s[i++]; d.TriggerIndexTip = s[i++];
			d.TriggerFlag = source.readInt();
			d.TriggerState = source.readInt();
			d.TriggerIndexValue = source.readDouble();
			return d;
		}

		@Override
		public InvestmentPlanDetail[] newArray(int size) {
			return new InvestmentPlanDetail[size];
		}
	};
}
