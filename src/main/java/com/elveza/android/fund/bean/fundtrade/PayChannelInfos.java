/*
 * Describes one payment channel parsed from a JSON object: its code, display name, limits,
 * availability, platform, messages, sponsor flag and phone requirement. The constructor fills each
 * field with optString, so missing keys become empty strings rather than null. The isPayChannel_*
 * tests compare the channel code against the constants below, and for the union-pay channel they
 * also check Sponsor. getPayChannelName maps the same codes to fixed labels, and getPayChannelHint
 * and toString build debug text from the stored fields.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelInfos implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String  PAYCHANNEL_TLKJ = "9";//通联快捷
	public static final String  PAYCHANNEL_UNIONPAY = "8";//银联快捷
	public static final String  PAYCHANNEL_JHKJ = "3022";//建行快捷
	public static final String  PAYCHANNEL_JIAOTONGZL = "303";//交通直连
	public static final String  PAYCHANNEL_JHZHILIAN = "302";//建行直连
	public static final String  PAYCHANNEL_NHZL = "305";//农行直连
	public static final String  PAYCHANNEL_ZHAOSHANGZL = "306";//招商银行直连
	public static final String  PAYCHANNEL_NHHUIFU = "2";//农行汇付
	
	/**
	 * These Sponsor values split the union-pay quick channel into its non-SDK and SDK variants.
	 * isOldVersion checks the non-SDK value on its own.
	 */
	public static final String  SPONSER_YLKJ = "1";// 1:银联快捷,非SDK
	public static final String  SPONSER_YLSDK = "2";// 2：银联快捷,SDK
	
	private String PayChannel;
	private String PayChannelName;
	private String PayLimit;
	private String PayLimitMax;
	public String getPayChannel() {
		return PayChannel;
	}

	public void setPayChannel(String payChannel) {
		PayChannel = payChannel;
	}
	public void setPayChannelName(String payChannelName) {
		PayChannelName = payChannelName;
	}

	public String getPayLimit() {
		return PayLimit;
	}

	public void setPayLimit(String payLimit) {
		PayLimit = payLimit;
	}

	public String getPayLimitMax() {
		return PayLimitMax;
	}

	public void setPayLimitMax(String payLimitMax) {
		PayLimitMax = payLimitMax;
	}

	/**
	 * Every read uses optString, which does not throw, so no field set here is null. An absent
	 * PayChannel gives an empty code that matches none of the channel tests.
	 */
	public PayChannelInfos(JSONObject jsonobject) throws JSONException {
		PayChannel = jsonobject.optString("PayChannel");
		PayChannelName=jsonobject.optString("PayChannelName");
		PayLimit=jsonobject.optString("PayLimit");
		PayLimitMax=jsonobject.optString("PayLimitMax");
		IsAvailable=jsonobject.optString("IsAvailable");
		Platform=jsonobject.optString("Platform");
		Description=jsonobject.optString("Description");
		DownMessage=jsonobject.optString("DownMessage");
		Sponsor=jsonobject.optString("Sponsor");
		NeedMobilePhone=jsonobject.optString("NeedMobilePhone");
	}
	
	
	private String NeedMobilePhone;
	/**
	 * True only for the exact lowercase string "true"; an empty or absent value gives false.
	 */
	public boolean isNeedMobilePhone(){
		return NeedMobilePhone != null && NeedMobilePhone.equals("true");
	}
	
	private String DownMessage;
	public String getDownMessage() {
		return DownMessage;
	}

	public void setDownMessage(String downMessage) {
		DownMessage = downMessage;
	}

	private String Description;
	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	private String IsAvailable;
	public String getIsAvailable() {
		return IsAvailable;
	}

	public void setIsAvailable(String isAvailable) {
		IsAvailable = isAvailable;
	}
	
	/**
	 * Uses the same exact match as isNeedMobilePhone but has no null check, so IsAvailable must
	 * already be set, as the JSON constructor does.
	 */
	public boolean isAvalable() {
		if(IsAvailable.equals("true")) {
			return true;
		}
		else {
			return false;
		}
	}

	private String Platform;
	public String getPlatform() {
		return Platform;
	}

	public void setPlatform(String platform) {
		Platform = platform;
	}

	/**
	 * PayChannel 银联快捷是：8
	 * Sponser	是否是SDK版：1表示不是SDK；2表示是SDK
	 */
	private String Sponsor;
	public String getSponsor() {
		return Sponsor;
	}

	public void setSponsor(String sponsor) {
		Sponsor = sponsor;
	}
	
	/**
	 * 农行汇付
	 */
	public boolean isPayChannel_NHHUIFU() {
		return PayChannel != null && PayChannel.equals(PAYCHANNEL_NHHUIFU);
	}
	
	/**
	 * 建行、招商、交行直连
	 */
	public boolean isPayChannel_JHZHILIAN() {
		// Matches any of PAYCHANNEL_JHZHILIAN, PAYCHANNEL_ZHAOSHANGZL and PAYCHANNEL_JIAOTONGZL,
		// so callers treat those three channels alike.
		return  PayChannel != null && (PayChannel.equals(PAYCHANNEL_JHZHILIAN)
		||PayChannel.equals(PAYCHANNEL_ZHAOSHANGZL)||PayChannel.equals(PAYCHANNEL_JIAOTONGZL));
	}
	/**
	 * 农行直连
	 */
	public boolean isPayChannel_NHZHILIAN(){
		return  PayChannel != null && PayChannel.equals(PAYCHANNEL_NHZL);
	}
	/**
	 * 通联快捷
	 */
	public boolean isPayChannel_TLKJ() {
		return  PayChannel != null && PayChannel.equals(PAYCHANNEL_TLKJ);
	}
	/**
	 * 建行快捷
	 */
	public boolean isPayChannel_JHKJ() {
		return  PayChannel != null && PayChannel.equals(PAYCHANNEL_JHKJ);
	}
	/**
	 * 银联快捷，不是SDK版
	 */
	public boolean  isPayChannel_UNIONPAY_YLKJ() {
		// Both the code and Sponsor must match. A union-pay channel with any other Sponsor value
		// satisfies neither this test nor isPayChannel_UNIONPAY_YLSDK.
		return  PayChannel != null && Sponsor != null && PayChannel.equals(PAYCHANNEL_UNIONPAY) && Sponsor.equals(SPONSER_YLKJ);
	}
	
	/**
	 * 判断是不是银联快捷SDK
	 */
	public boolean isPayChannel_UNIONPAY_YLSDK() {
		return  PayChannel != null && Sponsor != null && PayChannel.equals(PAYCHANNEL_UNIONPAY) && Sponsor.equals(SPONSER_YLSDK);
	}

	/**
	 * Sponsor 是否为 1（非SDK）
	 */
	public boolean isOldVersion() {
		// Looks only at Sponsor, not at the channel code, so any channel whose Sponsor is "1"
		// counts.
		return  Sponsor != null  && Sponsor.equals(SPONSER_YLKJ);
	}
	
	/**
	 * 获取支付方式名称，如果有预制定的就，如银行、第三方等，如果没有预制的，就拼“新”成员+PayChannelName
	 */
	public String getPayChannelName() {
		// PayChannel must be non-null here. Known codes map to fixed labels, and for union-pay the
		// label also depends on Sponsor: code "8" with Sponsor "2" gives "银联快捷|SDK". Any other
		// code, including an empty one, gives "新:" followed by the stored PayChannelName, so a
		// name X becomes "新:X".
		if(PayChannel.equals(PAYCHANNEL_NHHUIFU))
		{
			return "汇付";
		}
		else if(PayChannel.equals(PAYCHANNEL_UNIONPAY))
		{
			// Sponsor must be non-null for a union-pay channel, since equals is called on
			// getSponsor() directly.
			if(getSponsor().equals(SPONSER_YLKJ)) {
				return "银联快捷"+"|非SDK";
			}else if(getSponsor().equals(SPONSER_YLSDK)){
				return "银联快捷"+"|SDK";
			}else {
				return "银联快捷";
			}
		}
		else if(PayChannel.equals(PAYCHANNEL_TLKJ))
		{
			return "通联快捷";
		}
		else if(PayChannel.equals(PAYCHANNEL_JIAOTONGZL))
		{
			return "交行直连";
		}
		else if(PayChannel.equals(PAYCHANNEL_JHZHILIAN))
		{
			return "建行直连";
		}
		else if(PayChannel.equals(PAYCHANNEL_NHZL))
		{
			return "农行直连";
		}
		else if(PayChannel.equals(PAYCHANNEL_ZHAOSHANGZL))
		{
			return "招商直连";
		}
		else if(PayChannel.equals(PAYCHANNEL_JHKJ))
		{
			return "建行快捷";
		}
		else {
			return "新"+":"+PayChannelName;
		}
	}
	
	public String getPayChannelHint() {
		 // Builds a debug label from the raw code, the resolved name and the sponsor. For example,
		 // code "8" with Sponsor "1" gives "8 银联快捷|非SDK Sponsor:1".
		 return PayChannel + " "+getPayChannelName()+" Sponsor:" +Sponsor;
	}

	@Override
	public String toString() {
		// Prints the stored PayChannelName rather than the label from getPayChannelName, and
		// leaves out NeedMobilePhone.
		return "PayChannelInfos [PayChannel=" + PayChannel + ", PayChannelName="
				+ PayChannelName + ", PayLimit=" + PayLimit + ", PayLimitMax="
				+ PayLimitMax + ", Description=" + Description
				+ ", Platform=" + Platform + ", IsAvailable=" + IsAvailable 
				+ ", DownMessage=" + DownMessage + ", Sponsor="+ Sponsor + "]";
	}

}
