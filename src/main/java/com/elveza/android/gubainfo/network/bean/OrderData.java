/*
 * Holds one order record (委托) as plain string fields, filled from a JSON object by the static
 * parseData factory through ParseJSONUtil and read back through getters. It is Serializable, so an
 * instance can be passed or stored whole. Callers first build an instance with parseData and then
 * read its getters. Only the zuheflag getter converts its value, turning the stored string into an
 * int instead of returning it as it is.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 委托信息
 * 
 */
public class OrderData implements Serializable {

	/**
	 * A fixed serial version keeps earlier serialized forms readable while the set of fields stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returns null for a null JSON object. Otherwise it returns whatever ParseJSONUtil.parseString
	 * gives back for a fresh instance. If parsing throws, the exception is only printed, and the
	 * fresh instance comes back with its fields still null.
	 */
	public static OrderData parseData(JSONObject json) {
		if (json == null) {
			return null;
		}

		OrderData data = new OrderData();
		try {
			data = ParseJSONUtil.parseString(json, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}	
	
	/**
	 * 委托日期
	 */
	private String wtrq;
	
	/**
	 * 委托时间
	 */
	private String wtsj;
	
	/**
	 * 代码编号
	 */
	private String fullcode;
	
	/**
	 * 买卖方向
	 */
	private String mmflag;
	
	/**
	 * 市场编码和证券代码
	 */
	private String mktAndCode;

	/**
	 * 证券代码
	 */
	private String stkCode;

	/**
	 * 证券名称
	 */
	private String zqmc;

	/**
	 * 委托价格
	 */
	private String wtjg;
	
	/**
	 * 买卖类型
	 */
	private String mmlx;
	
	/**
	 * 组合资金账号
	 */
	private String zjzh;

	
	/**
	 * 组合标志
	 */
	private String zuheflag;
	
	/**
	 * 组合名称
	 */
	private String zhuheName;
	
	public String getWtrq() {
		return wtrq;
	}

	public void setWtrq(String wtrq) {
		this.wtrq = wtrq;
	}

	public String getWtsj() {
		return wtsj;
	}

	public void setWtsj(String wtsj) {
		this.wtsj = wtsj;
	}

	public String getFullcode() {
		return fullcode;
	}

	public void setFullcode(String fullcode) {
		this.fullcode = fullcode;
	}

	public String getMmflag() {
		return mmflag;
	}

	public void setMmflag(String mmflag) {
		this.mmflag = mmflag;
	}

	public String getMktAndCode() {
		return mktAndCode;
	}

	public void setMktAndCode(String mktAndCode) {
		this.mktAndCode = mktAndCode;
	}

	public String getStkCode() {
		return stkCode;
	}

	public void setStkCode(String stkCode) {
		this.stkCode = stkCode;
	}

	public String getZqmc() {
		return zqmc;
	}

	public void setZqmc(String zqmc) {
		this.zqmc = zqmc;
	}

	public String getWtjg() {
		return wtjg;
	}

	public void setWtjg(String wtjg) {
		this.wtjg = wtjg;
	}

	public String getMmlx() {
		return mmlx;
	}

	public void setMmlx(String mmlx) {
		this.mmlx = mmlx;
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

	/**
	 * Parses the stored flag as a decimal int. A null or non-numeric value such as "" or "x1"
	 * makes parseInt throw NumberFormatException, which is printed and turned into 0, so 0 also
	 * stands for a missing or malformed flag.
	 */
	public int getZuheflag() {
		try {
			return Integer.parseInt(zuheflag);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setZuheflag(String zuheflag) {
		this.zuheflag = zuheflag;
	}

	public String getZhuheName() {
		return zhuheName;
	}

	public void setZhuheName(String zhuheName) {
		this.zhuheName = zhuheName;
	}

	
}
