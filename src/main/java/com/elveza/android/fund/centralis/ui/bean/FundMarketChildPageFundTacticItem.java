/*
 * Carries one strategy-zone entry as eighteen String fields: display mark, period name, values
 * with their labels, jump id and type, description, colour, flags, titles and text. Every field is
 * a String, the flags included, so data that never set a field reads back as null. Callers have to
 * compare flag values as strings rather than test them as booleans.
 */
package com.elveza.android.fund.centralis.ui.bean;

import java.io.Serializable;

/**
 * 基金超市子策略item
 * 
 */
public class FundMarketChildPageFundTacticItem implements Serializable {

	/**
	 * Field names keep their capitalised and upper-case spelling. If these objects are filled by
	 * reflection from keyed data, renaming a field changes the key that is matched and leaves that
	 * field null.
	 */
	private String ShowunitMark;// 展示标识
	private String PERIODNAME;// 周期名称
	private String ACCNAV;// 收益率
	private String ACCNAVNAME;// 收益率名称
	private String AdId;// 跳转ID
	private String CLTYPE;// 跳转类型
	private String Description;// 描述
	/**
	 * Colour stays an unparsed string, so a parse error shows up only in the code that applies it.
	 */
	private String FontColor;// 字体颜色
	/**
	 * Yes/no state held as text, not boolean. The values that count as true are set by whatever
	 * fills the field, and an unset flag is null rather than false.
	 */
	private String IsHB;// 是否货币
	private String IsTextShow;// 是否显示文本
	private String NAV;// 净值
	private String NAVNAME;// 净值名称
	private String Title;// 标题
	private String STYPE;// 基金标签
	private String SubTitle;// 副标题
	/**
	 * SYL and SYLNAME carry no note in the code. They are plain strings stored and returned
	 * unchanged, like every other field here.
	 */
	private String SYL;
	private String SYLNAME;
	private String Text;// 文本

	public String getShowunitMark() {
		return ShowunitMark;
	}
	
	public void setShowunitMark(String showunitMark) {
		ShowunitMark = showunitMark;
	}
	
	public String getSTYPE() {
		return STYPE;
	}

	/**
	 * Each setter parameter is the field name with a lowered first letter, such as sTYPE, so it
	 * does not shadow the field and the assignment needs no this prefix.
	 */
	public void setSTYPE(String sTYPE) {
		STYPE = sTYPE;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getACCNAV() {
		return ACCNAV;
	}

	public void setACCNAV(String aCCNAV) {
		ACCNAV = aCCNAV;
	}

	public String getACCNAVNAME() {
		return ACCNAVNAME;
	}

	public void setACCNAVNAME(String aCCNAVNAME) {
		ACCNAVNAME = aCCNAVNAME;
	}

	public String getAdId() {
		return AdId;
	}

	public void setAdId(String adId) {
		AdId = adId;
	}

	public String getCLTYPE() {
		return CLTYPE;
	}

	public void setCLTYPE(String cLTYPE) {
		CLTYPE = cLTYPE;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getFontColor() {
		return FontColor;
	}

	public void setFontColor(String fontColor) {
		FontColor = fontColor;
	}

	public String getIsHB() {
		return IsHB;
	}

	public void setIsHB(String isHB) {
		IsHB = isHB;
	}

	public String getIsTextShow() {
		return IsTextShow;
	}

	public void setIsTextShow(String isTextShow) {
		IsTextShow = isTextShow;
	}

	public String getNAV() {
		return NAV;
	}

	public void setNAV(String nAV) {
		NAV = nAV;
	}

	public String getNAVNAME() {
		return NAVNAME;
	}

	public void setNAVNAME(String nAVNAME) {
		NAVNAME = nAVNAME;
	}

	public String getPERIODNAME() {
		return PERIODNAME;
	}

	public void setPERIODNAME(String pERIODNAME) {
		PERIODNAME = pERIODNAME;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public String getSYL() {
		return SYL;
	}

	public void setSYL(String sYL) {
		SYL = sYL;
	}

	public String getSYLNAME() {
		return SYLNAME;
	}

	public void setSYLNAME(String sYLNAME) {
		SYLNAME = sYLNAME;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	
	
}
