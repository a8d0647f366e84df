package com.elveza.android.network.trade;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one trade entry as read by Gson, where the JSON key text fills mMenuName; id stays 0 and
 * the strings stay null when their keys are absent.
 */
public class TradeEntryTypeBean implements Serializable
{
	@SerializedName("id")
	public int id;

	@SerializedName("text")
	public String mMenuName;

	@SerializedName("link_url")
	public String mLinkUrl;

	@SerializedName("hide")
	public String mHide;

	public TradeEntryTypeBean()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
}
