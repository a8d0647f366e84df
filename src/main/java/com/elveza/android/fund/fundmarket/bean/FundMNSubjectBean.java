/*
 * Describes one theme tag for display: a type value, its name, a growth figure, background and
 * text colours and a rank flag, all kept as strings. It only stores and returns what was set.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;

public class FundMNSubjectBean implements Serializable {

	/**
	 * “热点题材”标签需要显示多少个
	 */
	private String TTYPE;
	/**
	 * 题材分类名称
	 */
	private String TTYPENAME;
	/**
	 * 涨幅
	 */
	private String SYL_Y;
	/**
	 * 背景色
	 */
	private String BACKCOLOR;
	/**
	 * 前景色
	 */
	private String FONTCOLOUR;
	/**
	 * Ta排名标识
	 */
	private String SYLMARK;

	public String getTTYPE() {
		return TTYPE;
	}

	public void setTTYPE(String TTYPE) {
		this.TTYPE = TTYPE;
	}

	public String getTTYPENAME() {
		return TTYPENAME;
	}

	public void setTTYPENAME(String TTYPENAME) {
		this.TTYPENAME = TTYPENAME;
	}

	public String getSYL_Y() {
		return SYL_Y;
	}

	public void setSYL_Y(String SYL_Y) {
		this.SYL_Y = SYL_Y;
	}

	public String getSYLMARK() {
		return SYLMARK;
	}

	public void setSYLMARK(String SYLMARK) {
		this.SYLMARK = SYLMARK;
	}

	/**
	 * Colours stay in whatever text form was supplied; converting one, for example with
	 * Color.parseColor, throws IllegalArgumentException on text it cannot read.
	 */
	public String getBACKCOLOR() {
		return BACKCOLOR;
	}

	public void setBACKCOLOR(String BACKCOLOR) {
		this.BACKCOLOR = BACKCOLOR;
	}

	public String getFONTCOLOUR() {
		return FONTCOLOUR;
	}

	public void setFONTCOLOUR(String FONTCOLOUR) {
		this.FONTCOLOUR = FONTCOLOUR;
	}

}
