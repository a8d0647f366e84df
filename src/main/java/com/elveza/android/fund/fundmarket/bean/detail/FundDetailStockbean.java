package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;

/**
 * Serializable row for one stock holding, mixing uppercase String fields with lowerCamel price and
 * zhangDie strings and a boolean isStop. All values, numeric ones included, are held as text and
 * passed through the accessors unchanged.
 */
public class FundDetailStockbean implements Serializable {

	private String GPDM;// 股票代码
	private String GPJC;// 股票简称
	private String JZBL;// 占净值比例
	private String TEXCH;// 交易所标识
	/**
	 * This and PCTNVCHGTYPE hold flag-like data as Strings, so they are tested by text comparison
	 * rather than as booleans.
	 */
	private String ISINVISBL;// 是否可投
	private String PCTNVCHGTYPE;// 涨跌方向
	private String PCTNVCHG;// 涨跌百分比
	private String price;
	private String zhangDie;

    /**
     * Defaults to false. With the getter isStop() and setter setStop, getter-based bean tools see
     * a property named stop.
     */
    private boolean isStop;//是否停牌
	
	public String getGPDM() {
		return GPDM;
	}

	public void setGPDM(String gPDM) {
		GPDM = gPDM;
	}

	public String getGPJC() {
		return GPJC;
	}

	public void setGPJC(String gPJC) {
		GPJC = gPJC;
	}

	public String getJZBL() {
		return JZBL;
	}

	public void setJZBL(String jZBL) {
		JZBL = jZBL;
	}

	public String getTEXCH() {
		return TEXCH;
	}

	public void setTEXCH(String tEXCH) {
		TEXCH = tEXCH;
	}

	public String getISINVISBL() {
		return ISINVISBL;
	}

	public void setISINVISBL(String iSINVISBL) {
		ISINVISBL = iSINVISBL;
	}

	public String getPCTNVCHGTYPE() {
		return PCTNVCHGTYPE;
	}

	public void setPCTNVCHGTYPE(String pCTNVCHGTYPE) {
		PCTNVCHGTYPE = pCTNVCHGTYPE;
	}

	public String getPCTNVCHG() {
		return PCTNVCHG;
	}

	public void setPCTNVCHG(String pCTNVCHG) {
		PCTNVCHG = pCTNVCHG;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getZhangDie() {
		return zhangDie;
	}

	public void setZhangDie(String zhangDie) {
		this.zhangDie = zhangDie;
	}
    
	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
