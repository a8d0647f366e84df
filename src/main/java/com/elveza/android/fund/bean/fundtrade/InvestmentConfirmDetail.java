/*
 * Wraps one confirmed deduction of an investment plan. The constructor copies sixteen same-named
 * keys from a JSON object into public string fields, and writeToParcel with CREATOR lets the
 * object pass between Android components. writeToParcel and createFromParcel must handle the
 * fields in exactly the same order, because a Parcel stores values without names. The private
 * no-arg constructor is what CREATOR uses before filling the fields straight from the parcel.
 */
package com.elveza.android.fund.bean.fundtrade;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 定投确认明细: one confirmed investment-plan deduction from the server's CfmSearchList.
 */
public class InvestmentConfirmDetail implements Parcelable {
	/**
	 * The fields are public and named like the server keys, so they can be read and written
	 * directly. Adding or renaming one must be mirrored in the constructor, writeToParcel,
	 * createFromParcel and toString.
	 */
	public String FundName;
	public String FundCode;
	public String CfmSheetSerialNo;
	public String AppAmount;
	public String AppState;
	public String AmountOrVol;
	public String BankName;
	public String BankCardNo;
	public String CfmAmount;
	public String CfmVol;
	public String Nav;
	public String PeriodName;
	public String PeriodTypeName;
	public String NextTradeDate;
	public String NextTradeTimes;
	public String TransactionCfmDate;

	/** A null js leaves every field null; a key missing from a non-null js gives an empty string. */
	public InvestmentConfirmDetail(JSONObject js) {
		if (js == null) {
			return;
		}
		FundName = js.optString("FundName");
		FundCode = js.optString("FundCode");
		CfmSheetSerialNo = js.optString("CfmSheetSerialNo");
		AppAmount = js.optString("AppAmount");
		AppState = js.optString("AppState");
		AmountOrVol = js.optString("AmountOrVol");
		BankName = js.optString("BankName");
		BankCardNo = js.optString("BankCardNo");
		CfmAmount = js.optString("CfmAmount");
		CfmVol = js.optString("CfmVol");
		Nav = js.optString("Nav");
		PeriodName = js.optString("PeriodName");
		PeriodTypeName = js.optString("PeriodTypeName");
		NextTradeDate = js.optString("NextTradeDate");
		NextTradeTimes = js.optString("NextTradeTimes");
		TransactionCfmDate = js.optString("TransactionCfmDate");
	}

	/**
	 * Leaves every field null; createFromParcel then assigns each one in turn.
	 */
	private InvestmentConfirmDetail() {
	}

	@Override
	public String toString() {
		// Prints all sixteen fields, with unset ones shown as the text "null".
		return "InvestmentConfirmDetail [" + "FundName=" + FundName
				+ ", FundCode=" + FundCode
				+ ", CfmSheetSerialNo=" + CfmSheetSerialNo
				+ ", AppAmount=" + AppAmount
				+ ", AppState=" + AppState
				+ ", AmountOrVol=" + AmountOrVol
				+ ", BankName=" + BankName
				+ ", BankCardNo=" + BankCardNo
				+ ", CfmAmount=" + CfmAmount
				+ ", CfmVol=" + CfmVol
				+ ", Nav=" + Nav
				+ ", PeriodName=" + PeriodName
				+ ", PeriodTypeName=" + PeriodTypeName
				+ ", NextTradeDate=" + NextTradeDate
				+ ", NextTradeTimes=" + NextTradeTimes
				+ ", TransactionCfmDate=" + TransactionCfmDate + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor; every value is a string.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is sixteen strings, FundName first and TransactionCfmDate last. writeString
		// accepts null, so a bean built from a null object parcels and comes back with the same
		// nulls.
		dest.writeString(FundName);
		dest.writeString(FundCode);
		dest.writeString(CfmSheetSerialNo);
		dest.writeString(AppAmount);
		dest.writeString(AppState);
		dest.writeString(AmountOrVol);
		dest.writeString(BankName);
		dest.writeString(BankCardNo);
		dest.writeString(CfmAmount);
		dest.writeString(CfmVol);
		dest.writeString(Nav);
		dest.writeString(PeriodName);
		dest.writeString(PeriodTypeName);
		dest.writeString(NextTradeDate);
		dest.writeString(NextTradeTimes);
		dest.writeString(TransactionCfmDate);
	}

	public static final Parcelable.Creator<InvestmentConfirmDetail> CREATOR = new Parcelable.Creator<InvestmentConfirmDetail>() {
		@Override
		public InvestmentConfirmDetail createFromParcel(Parcel source) {
			// Reads back in the write order. Swapping two reads would quietly put, for example,
			// the bank name into FundCode, because nothing in a Parcel checks names.
			InvestmentConfirmDetail detail = new InvestmentConfirmDetail();
			detail.FundName = source.readString();
			detail.FundCode = source.readString();
			detail.CfmSheetSerialNo = source.readString();
			detail.AppAmount = source.readString();
			detail.AppState = source.readString();
			detail.AmountOrVol = source.readString();
			detail.BankName = source.readString();
			detail.BankCardNo = source.readString();
			detail.CfmAmount = source.readString();
			detail.CfmVol = source.readString();
			detail.Nav = source.readString();
			detail.PeriodName = source.readString();
			detail.PeriodTypeName = source.readString();
			detail.NextTradeDate = source.readString();
			detail.NextTradeTimes = source.readString();
			detail.TransactionCfmDate = source.readString();
			return detail;
		}

		@Override
		public InvestmentConfirmDetail[] newArray(int size) {
			// Parcel uses this for typed arrays; every slot starts null.
			return new InvestmentConfirmDetail[size];
		}
	};
}
