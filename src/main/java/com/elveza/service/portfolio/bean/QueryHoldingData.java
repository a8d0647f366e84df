/*
 * Carries one holding position as decoded by Gson. All amounts, quantities and profit figures are
 * raw Strings with no parsing and no defaults, so a key absent from the response leaves its field
 * null. Four fields take their JSON keys from @SerializedName with a double-underscore prefix. The
 * accessors only read and write the fields.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

public class QueryHoldingData {

	private String prePrc; // 昨收
	private String holdPos; // 最新市值
	private String fullcode; // 全代码
	/**
	 * Filled from "__code". fullcode is read separately, and this class derives neither value from
	 * the other.
	 */
	@SerializedName("__code")
	private String code; // 股票代码
	@SerializedName("__name")
	private String name; // 股票简称
	/**
	 * Besides code and name, zxjg and fdyk are the only fields fed from prefixed keys, "__zxjg"
	 * and "__fdyk".
	 */
	@SerializedName("__zxjg")
	private String zxjg; // 最新价格
	private String zqsl; // 证券数量
	private String kysl; // 可用数量
	private String drsl; // 当日买进数量
	@SerializedName("__fdyk")
	private String fdyk; // 浮动盈亏
	private String qljcbyk; // 全量浮动盈亏
	private String ljcbyk; // 累积成本盈亏
	private String cbj; // 成本价
	/**
	 * webYk and webYkRate are stored exactly as received. This class computes no profit or rate
	 * from cbj or zxjg.
	 */
	private String webYk; // 网站盈亏
	private String webYkRate; // 网站盈亏率

	public String getPrePrc() {
		return prePrc;
	}

	public void setPrePrc(String prePrc) {
		this.prePrc = prePrc;
	}

	public String getHoldPos() {
		return holdPos;
	}

	public void setHoldPos(String holdPos) {
		this.holdPos = holdPos;
	}

	public String getFullcode() {
		return fullcode;
	}

	public void setFullcode(String fullcode) {
		this.fullcode = fullcode;
	}

	public String getZqsl() {
		return zqsl;
	}

	public void setZqsl(String zqsl) {
		this.zqsl = zqsl;
	}

	public String getKysl() {
		return kysl;
	}

	public void setKysl(String kysl) {
		this.kysl = kysl;
	}

	public String getDrsl() {
		return drsl;
	}

	public void setDrsl(String drsl) {
		this.drsl = drsl;
	}

	public String getQljcbyk() {
		return qljcbyk;
	}

	public void setQljcbyk(String qljcbyk) {
		this.qljcbyk = qljcbyk;
	}

	public String getCbj() {
		return cbj;
	}

	public void setCbj(String cbj) {
		this.cbj = cbj;
	}

	public String getLjcbyk() {
		return ljcbyk;
	}

	public void setLjcbyk(String ljcbyk) {
		this.ljcbyk = ljcbyk;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFdyk() {
		return fdyk;
	}

	public void setFdyk(String fdyk) {
		this.fdyk = fdyk;
	}

	public String getZxjg() {
		return zxjg;
	}

	public void setZxjg(String zxjg) {
		this.zxjg = zxjg;
	}

	public String getWebYk() {
		return webYk;
	}

	public void setWebYk(String webYk) {
		this.webYk = webYk;
	}

	public String getWebYkRate() {
		return webYkRate;
	}

	public void setWebYkRate(String webYkRate) {
		this.webYkRate = webYkRate;
	}
}
