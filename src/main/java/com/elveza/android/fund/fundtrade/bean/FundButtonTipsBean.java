/*
 * Carries the title, button text, link and tips type shown at the top of the screens named in the
 * class comment, plus a close flag. The fields are only stored and returned. Per the field
 * comments, an empty ButtonTitle means no button is shown, and IsClose true means the related tips
 * message comes back empty. The boolean is read with isClose() and written with setClose().
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 赎回，赎回首页，基金定投，年份账单，年份账单首页四个界面Top显示的标题及消息
 * 
 */
public class FundButtonTipsBean implements Serializable {
	/**
	 * 标题
	 */
	private String Title;
	/**
	 * 按钮文字 当按钮文字为空 代表 不显示按钮 此时点击按钮不可用
	 */
	private String ButtonTitle;
	/**
	 * 对应链接
	 */
	private FundHomeMoreLinkItem Link;
	/**
	 * 是否关闭 当IsClose = true 时，action/yearbill/Getnowtips返回的消息会是空字符 默认false
	 * 此时页面不会显示任何下层消息
	 */
	private boolean IsClose;

	/**
	 * 11：退市码通知（CodeNotify）、13：基金定投（FundIssueTips）、21：年度账单（YearBillTips）
	 * 退市码通知对应32弹出框、基金定投对应23、年度账单对应33弹出框
	 */
	private String TipsType;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getButtonTitle() {
		return ButtonTitle;
	}

	public void setButtonTitle(String buttonTitle) {
		this.ButtonTitle = buttonTitle;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		this.Link = link;
	}

	public boolean isClose() {
		return IsClose;
	}

	public void setClose(boolean isClose) {
		this.IsClose = isClose;
	}

	public String getTipsType() {
		return TipsType;
	}

	public void setTipsType(String tipsType) {
		this.TipsType = tipsType;
	}

}
