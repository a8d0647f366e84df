package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;

/**
 * Serializable set of six String values for one report period: five ratios against fund net asset
 * value and that net asset value itself. Each is stored and returned unchanged, so nothing ties
 * the ratios to each other or to JZC, and a missing value stays null.
 */
public class FundMMAssetBean implements Serializable {

	private String BSPCTNV;//报告期末基金资产净值中债券逆回购占基金资产净值的比例
	private String ABSPCTNV;//报告期末基金资产净值中资产支持证券占基金资产净值的比例
	private String BREPOPCTNV;//报告期末基金资产净值中买入返售金融资产占基金资产净值的比例
	private String MPCTNV;//报告期末基金资产净值中存出保证金占基金资产净值的比例
	private String OIPCTNV;// 报告期末基金资产净值中其他资产占基金资产净值的比例
	/**
	 * Unlike the other five fields this is an amount rather than a ratio; all six are text, so
	 * both kinds need parsing before use.
	 */
	private String JZC;//报告期末基金资产净值
	
	public String getBSPCTNV() {
		return BSPCTNV;
	}
	public void setBSPCTNV(String bSPCTNV) {
		BSPCTNV = bSPCTNV;
	}
	public String getABSPCTNV() {
		return ABSPCTNV;
	}
	public void setABSPCTNV(String aBSPCTNV) {
		ABSPCTNV = aBSPCTNV;
	}
	public String getBREPOPCTNV() {
		return BREPOPCTNV;
	}
	public void setBREPOPCTNV(String bREPOPCTNV) {
		BREPOPCTNV = bREPOPCTNV;
	}
	public String getMPCTNV() {
		return MPCTNV;
	}
	public void setMPCTNV(String mPCTNV) {
		MPCTNV = mPCTNV;
	}
	public String getOIPCTNV() {
		return OIPCTNV;
	}
	public void setOIPCTNV(String oIPCTNV) {
		OIPCTNV = oIPCTNV;
	}
	public String getJZC() {
		return JZC;
	}
	public void setJZC(String jZC) {
		JZC = jZC;
	}
		
}
