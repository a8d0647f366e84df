/*
 * Holds one application's fund name, fund code, amount, state, serial number and business type as
 * six public strings. These are filled from a JSON object and passed between Android components as
 * a Parcelable. writeToParcel and the CREATOR's readDetail move the fields in one fixed order, and
 * readDetail starts from the no-argument constructor.
 */
package com.elveza.android.fund.bean.fundtrade;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 投顾建仓计划的申请详情
 */
public class InvestmentApplyDetail implements Parcelable {
	public String FundName; // 基金名称
	public String FundCode; // 基金代码
	public String AppAmount; // 申请金额，同建仓标的的总金额
	public String AppState; // 申请状态
	public String AppSheetSerialNo; // 建仓的申请单号
	public String BusinType;

	public InvestmentApplyDetail(JSONObject js) {
		// A null object leaves every field null instead of throwing.
		if (js == null) {
			return;
		}
		FundName = js.optString("FundName");
		FundCode = js.optString("FundCode");
		AppAmount = js.optString("AppAmount");
		AppState = js.optString("AppState");
		AppSheetSerialNo = js.optString("AppSheetSerialNo");
		BusinType = js.optString("BusinType");
	}

	@Override
	public String toString() {
		return "InvestmentApplyDetail [FundName=" + FundName + "FundCode="
				+ FundCode + ", AppAmount=" + AppAmount + ", AppState="
				+ AppState + ", AppSheetSerialNo=" + AppSheetSerialNo + "]";
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors; only strings are written.
		return 0;
	}

	/**
	 * All six fields are written. The write order must match readDetail.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(FundName);
		dest.writeString(AppAmount);
		dest.writeString(AppState);
		dest.writeString(AppSheetSerialNo);
		dest.writeString(FundCode);
		dest.writeString(BusinType);
	}
	
	/**
	 * Creator is used without a type argument, so createFromParcel and newArray must return Object
	 * and Object[]. They hand off to the typed readDetail and newDetailArray.
	 */
	public static final Parcelable.Creator<InvestmentApplyDetail> CREATOR = new Creator() {

		// Reads the six strings in the same order writeToParcel wrote them. A mismatch would
		// shift values into the wrong fields.
		public InvestmentApplyDetail readDetail(Parcel parcel) {
			InvestmentApplyDetail detail = new InvestmentApplyDetail();
			detail.FundName = parcel.readString();
			detail.AppAmount = parcel.readString();
			detail.AppState = parcel.readString();
			detail.AppSheetSerialNo = parcel.readString();
			detail.FundCode = parcel.readString();
			detail.BusinType = parcel.readString();
			return detail;
		}

		public InvestmentApplyDetail[] newDetailArray(int size) {
			return new InvestmentApplyDetail[size];
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return readDetail(source);
		}

		@Override
		public Object[] newArray(int size) {
			return newDetailArray(size);
		}
	};

	/**
	 * Needed by readDetail, which builds an empty object and then assigns each field from the
	 * parcel.
	 */
	public InvestmentApplyDetail() {

	}

}
