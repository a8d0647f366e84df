/*
 * Holds one fund's figures as strings: name, code, PY name, worth date and value, the throw and
 * gains figures over one, two, three and five years, several status fields and a type. The throw
 * getters turn an empty value into "-" and otherwise format it to two decimals through Formattion,
 * while the gains getters return the stored strings as they are. getColor maps a signed figure to
 * a colour resource, and isCloseEndFund checks the type against a FundApp constant.
 */
package com.elveza.android.fund.bean;

import android.content.Context;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.util.Formattion;

public class FundThrow {
	private String mFundName;
	private String mFundCode;
	private String mFundNamePY;
	private String mWorthDate;
	private String mPerWorth;
	private String mOneYearThrow;
	private String mTwoYearThrow;
	private String mThreeYearThrow;
	private String mFiveYearThrow;
	private String mOneYearGains;
	private String mTwoYearGains;
	private String mThreeYearGains;
	private String mFiveYearGains;
	private String mApplyStatus;
	private String mBuyOffStatus;
	private String mBuyStatus;
	private String mThrowStatus;
	/**
	 * Compared with FundApp.FUND_TYPENAME_CLOSEENDFUND; may be null.
	 */
	private String mType;
	
	/**
	 * Defaults to 1; only stored and returned here.
	 */
	private int mYearChoose = 1;
	
	public boolean isCloseEndFund(){
		// A null type counts as not close-end rather than throwing.
		if(mType!=null&&mType.equals( FundApp.FUND_TYPENAME_CLOSEENDFUND)){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean JudgeIfIsCloseEndFund(Context ctx){
		return false;
		
	}
	
	public String getType() {
		return mType;
	}
	public void setType(String mType) {
		this.mType = mType;
	}
	public String getFundName() {
		return mFundName;
	}
	public void setFundName(String mFundName) {
		this.mFundName = mFundName;
	}
	public String getFundCode() {
		return mFundCode;
	}
	public void setFundCode(String mFundCode) {
		this.mFundCode = mFundCode;
	}
	public String getFundNamePY() {
		return mFundNamePY;
	}
	public void setFundNamePY(String mFundNamePY) {
		this.mFundNamePY = mFundNamePY;
	}
	public String getWorthDate() {
		return mWorthDate;
	}
	
	public String getWorthDateFormat(){
		// Drops the first two characters; a value of exactly two characters gives "", and a
		// shorter or null one throws.
		return mWorthDate.substring(2);
	}
	
	public void setWorthDate(String mWorthDate) {
		this.mWorthDate = mWorthDate;
	}
	public String getPerWorth() {
		return mPerWorth;
	}
	public void setPerWorth(String mPerWorth) {
		this.mPerWorth = mPerWorth;
	}
	public String getOneYearThrow() {
		// Empty maps to "-" and anything else goes through FormatDecData with 2 as the decimal
		// count; the field must be set first, as a null value throws on equals.
		return mOneYearThrow.equals("")?"-":(formatter(mOneYearThrow,2)+"");
	}
	/**
	 * Shared by the four throw getters so they all format alike.
	 */
	public String formatter(String mOrgData,int mDec){
		return Formattion.FormatDecData(mOrgData, mDec);
	}
	public void setOneYearThrow(String mOneYearThrow) {
		this.mOneYearThrow = mOneYearThrow;
	}
	public String getTwoYearThrow() {
		return mTwoYearThrow.equals("")?"-":(formatter(mTwoYearThrow,2)+"");
	}
	public void setTwoYearThrow(String mTwoYearThrow) {
		this.mTwoYearThrow = mTwoYearThrow;
	}
	public String getThreeYearThrow() {
		return mThreeYearThrow.equals("")?"-":(formatter(mThreeYearThrow,2)+"");
	}
	public void setThreeYearThrow(String mThreeYearThrow) {
		this.mThreeYearThrow = mThreeYearThrow;
	}
	public String getFiveYearThrow() {
		return mFiveYearThrow.equals("")?"-":(formatter(mFiveYearThrow,2)+"");
	}
	public void setFiveYearThrow(String mFiveYearThrow) {
		this.mFiveYearThrow = mFiveYearThrow;
	}
	/**
	 * Unlike the throw getters, the gains getters return the stored text unformatted, an empty
	 * value included.
	 */
	public String getOneYearGains() {
		return mOneYearGains;
	}
	public void setOneYearGains(String mOneYearGains) {
		this.mOneYearGains = mOneYearGains;
	}
	public String getTwoYearGains() {
		return mTwoYearGains;
	}
	public void setTwoYearGains(String mTwoYearGains) {
		this.mTwoYearGains = mTwoYearGains;
	}
	public String getThreeYearGains() {
		return mThreeYearGains;
	}
	public void setThreeYearGains(String mThreeYearGains) {
		this.mThreeYearGains = mThreeYearGains;
	}
	public String getFiveYearGains() {
		return mFiveYearGains;
	}
	public void setFiveYearGains(String mFiveYearGains) {
		this.mFiveYearGains = mFiveYearGains;
	}
	public String getBuyStatus() {
		return mBuyStatus;
	}
	public void setBuyStatus(String mBuyStatus) {
		this.mBuyStatus = mBuyStatus;
	}
	public String getThrowStatus() {
		return mThrowStatus;
	}
	public void setThrowStatus(String mThrowStatus) {
		this.mThrowStatus = mThrowStatus;
	}
	public String getApplyStatus() {
		return mApplyStatus;
	}
	public void setApplyStatus(String mApplyStatus) {
		this.mApplyStatus = mApplyStatus;
	}
	public String getBuyOffStatus() {
		return mBuyOffStatus;
	}
	public void setBuyOffStatus(String mBuyOffStatus) {
		this.mBuyOffStatus = mBuyOffStatus;
	}
	public int getYearChoose() {
		return mYearChoose;
	}
	public void setYearChoose(int mYearChoose) {
		this.mYearChoose = mYearChoose;
	}
	
	/**
	 * Returns a colour resource id, not a colour value, so the caller must resolve it through
	 * Resources; "" and "-" stay black.
	 */
	public int getColor(String mLimitUp){
		int color = android.R.color.black;
		if(!mLimitUp.equals("")&&!mLimitUp.equals("-")){
			// "1.25" gives red, "-0.3" gives green and "0" stays black; text that is not a number
			// throws NumberFormatException, which is caught and leaves black.
			try {
				double num = Double.valueOf(
						mLimitUp.subSequence(0,
								mLimitUp.length())
								.toString());

				if (num > 0) {
					color = R.color.datecolor_red;
				} else if (num < 0) {
					color = R.color.datecolor_green;
				}

			} catch (Exception e) {

			}
		}
		return color;
	}
	
	@Override
	public String toString() {
		// Lists the string fields in declaration order up to the buy status.
		return "FundThrow [mFundName=" + mFundName + ", mFundCode=" + mFundCode + ", mFundNamePY=" + mFundNamePY
				+ ", mWorthDate=" + mWorthDate + ", mPerWorth=" + mPerWorth + ", mOneYearThrow=" + mOneYearThrow
				+ ", mTwoYearThrow=" + mTwoYearThrow + ", mThreeYearThrow=" + mThreeYearThrow + ", mFiveYearThrow="
				+ mFiveYearThrow + ", mOneYearGains=" + mOneYearGains + ", mTwoYearGains=" + mTwoYearGains
				+ ", mThreeYearGains=" + mThreeYearGains + ", mFiveYearGains=" + mFiveYearGains + ", mApplyStatus="
				+ mApplyStatus + ", mBuyOffStatus=" + mBuyOffStatus + ", mBuyStatus=" + mBuyStatus + "]";
	}
	
	/**
	 * A public flag read and written directly, with no getter here.
	 */
	public boolean isAdded;
}
