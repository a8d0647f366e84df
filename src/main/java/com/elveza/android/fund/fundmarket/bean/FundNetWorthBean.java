/*
 * Holds one fund row's net-value and purchase data on top of FundBaseBean, whose FCODE supplies
 * the fund code. Almost every value is a plain stored string; getType is the exception, filling
 * the cached mFundType on first use by looking up the code through FundUserManager and reusing it
 * afterwards. The selected flag is a public field with no accessor.
 */
package com.elveza.android.fund.fundmarket.bean;

import android.content.Context;

import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundNetWorthBean extends FundBaseBean {
	/** Whether the fund is one of the self-selected funds (marked in the market tables). */
	public boolean selected;

	/**
	 * Returns the base class's FCODE; there is no separate field behind it.
	 */
	public String getFundCode() {
		return getFCODE();
	}

	private String FSRQ;// 开放日期
	private String DWJZ;//单位净值
	private String ZJL;//基金代码
	private String GPSJ;//估算
	private String OPENDATE;//成立日期
	private String TARGETYIELD;//目标收益
	private String LJJZ;//累计净值
	private String RZDF;//下脚标字段
	private String CYCLE1;//收益率
	private String ISBUY;//申购状态
	private String BAGTYPE;//长枪短炮
	private String SGZT;//电话接口申购状态
	/**
	 * Primitive, so it reads false until setBUY is called, unlike the String fields, which stay
	 * null.
	 */
	private boolean BUY;//是否可购买
	private String HLDWJZ;//货币单位净值


	/**
	 * Lazy lookup: the query runs only when mFundType is empty by DisplayFormatUtil's test, so the
	 * Context is used on the first call and then skipped while a value is cached. If the query
	 * itself yields an empty value, the next call queries again.
	 */
	@Override
	public String getType(Context mCxt) {
		if (DisplayFormatUtil.isEmptyValue(mFundType)) {
			mFundType = FundUserManager.queryFundName(mCxt, getFCODE());
		}
		return mFundType;
	}

	public String getGPSJ() {
		return GPSJ;
	}

	public void setGPSJ(String GPSJ) {
		this.GPSJ = GPSJ;
	}


	public String getZJL() {
		return ZJL;
	}

	public void setZJL(String ZJL) {
		this.ZJL = ZJL;
	}

	public String getOPENDATE() {
		return OPENDATE;
	}

	public void setOPENDATE(String OPENDATE) {
		this.OPENDATE = OPENDATE;
	}

	public String getTARGETYIELD() {
		return TARGETYIELD;
	}

	public void setTARGETYIELD(String TARGETYIELD) {
		this.TARGETYIELD = TARGETYIELD;
	}

	public String getLJJZ() {
		return LJJZ;
	}

	public void setLJJZ(String LJJZ) {
		this.LJJZ = LJJZ;
	}

	public String getRZDF() {
		return RZDF;
	}

	public void setRZDF(String RZDF) {
		this.RZDF = RZDF;
	}

	public String getCYCLE1() {
		return CYCLE1;
	}

	public void setCYCLE1(String CYCLE1) {
		this.CYCLE1 = CYCLE1;
	}

	public String getISBUY() {
		return ISBUY;
	}

	public void setISBUY(String ISBUY) {
		this.ISBUY = ISBUY;
	}

	public String getBAGTYPE() {
		return BAGTYPE;
	}

	public void setBAGTYPE(String BAGTYPE) {
		this.BAGTYPE = BAGTYPE;
	}

	public String getSGZT() {
		return SGZT;
	}

	public void setSGZT(String SGZT) {
		this.SGZT = SGZT;
	}

	public boolean isBUY() {
		return BUY;
	}

	public void setBUY(boolean BUY) {
		this.BUY = BUY;
	}

	public String getFSRQ() {
		return FSRQ;
	}

	public void setFSRQ(String FSRQ) {
		this.FSRQ = FSRQ;
	}

	public String getDWJZ() {
		return DWJZ;
	}

	public void setDWJZ(String DWJZ) {
		this.DWJZ = DWJZ;
	}

	/**
	 * Cache behind getType; setting it through setmFundType makes getType return that value
	 * without any lookup while it is non-empty.
	 */
	private String mFundType;

	public String getmFundType() {
		return mFundType;
	}

	public void setmFundType(String mFundType) {
		this.mFundType = mFundType;
	}

	public String getHLDWJZ() {
		return HLDWJZ;
	}

	public void setHLDWJZ(String HLDWJZ) {
		this.HLDWJZ = HLDWJZ;
	}

}
