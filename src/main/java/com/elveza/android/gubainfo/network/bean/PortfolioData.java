/*
 * Holds one portfolio (组合) summary as string fields: account, owner, name, rates, three labels and
 * a concern count. The fields are filled from a JSON object by the static parseData factory
 * through ParseJSONUtil and exposed by getters and setters. Two getters derive a value instead of
 * returning a field. getZuheflag parses the stored flag into an int, and getLabel joins the three
 * label fields into one space-separated string.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 组合信息
 * 
 */
public class PortfolioData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Gives null for null input. Otherwise it returns the result of ParseJSONUtil.parseString on a
	 * fresh instance. If parsing throws, the error is printed and the untouched fresh instance is
	 * returned, so its fields read as null.
	 */
	public static PortfolioData parseData(JSONObject json) {
		if (json == null) {
			return null;
		}

		PortfolioData data = new PortfolioData();
		try {
			data = ParseJSONUtil.parseString(json, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 组合标志
	 */
	private String zuheflag;
	
	/**
	 * 资金账号
	 */
	private String zjzh;
	
	/**
	 * 用户ID
	 */
	private String userid;
	
	/**
	 * 用户昵称
	 */
	private String uidNick;
	
	/**
	 * 组合名称
	 */
	private String zhuheName;	
	
	/**
	 * 5日涨幅
	 */
	private String rate5Day;

	/**
	 * 收益率
	 */
	private String rate;
	
	/**
	 * 标签1
	 */
	private String label1;
	
	/**
	 * 标签2
	 */
	private String label2;
	
	/**
	 * 标签3
	 */
	private String label3;
	
	/**
	 * 关注数
	 */
	private String concernCnt;
	
	/**
	 * Converts the stored string to an int. For example, "2" gives 2, while null, "" or any
	 * non-numeric text throws NumberFormatException inside parseInt, which is printed and replaced
	 * by 0.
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

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUidNick() {
		return uidNick;
	}

	public void setUidNick(String uidNick) {
		this.uidNick = uidNick;
	}

	public String getZhuheName() {
		return zhuheName;
	}

	public void setZhuheName(String zhuheName) {
		this.zhuheName = zhuheName;
	}

	public String getRate5Day() {
		return rate5Day;
	}

	public void setRate5Day(String rate5Day) {
		this.rate5Day = rate5Day;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getLabel1() {
		return label1;
	}

	public void setLabel1(String label1) {
		this.label1 = label1;
	}

	public String getLabel2() {
		return label2;
	}

	public void setLabel2(String label2) {
		this.label2 = label2;
	}

	public String getLabel3() {
		return label3;
	}

	public void setLabel3(String label3) {
		this.label3 = label3;
	}

	public String getConcernCnt() {
		return concernCnt;
	}

	public void setConcernCnt(String concernCnt) {
		this.concernCnt = concernCnt;
	}
	
	/**
	 * Appends each label that TextUtils.isEmpty does not reject, with a space before label2 and
	 * before label3. For example, label1 "A", label2 null and label3 "C" give "A C", and three
	 * empty labels give "".
	 */
	public String getLabel(){
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(label1)) {
			sb.append(label1);
		}
		if (!TextUtils.isEmpty(label2)) {
			sb.append(" ").append(label2);
		}		
		if (!TextUtils.isEmpty(label3)) {
			sb.append(" ").append(label3);
		}		
		return sb.toString();
	}

	
}
