/*
 * Maps the trade home configuration read by Gson: a menu made of groups of items, where each item
 * can carry styled text lines, plus a string-keyed table of colour sets. Each nested type can dump
 * its values to Logger3, and all of them use the outer class's simple name as the log tag.
 */
package com.elveza.android.network.trade;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.Logger3;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountConfigBean
{
	static final String TAG = AccountConfigBean.class.getSimpleName();
	/**
	 * Fields without SerializedName use their own names as JSON keys. Each inner list is one group
	 * of menu items, and the empty starting list keeps this field non-null when Gson builds the
	 * object through the no-argument constructor and finds no matching key.
	 */
	public ArrayList<ArrayList<AccountDetailItem>> trade_home_listmenu = new ArrayList<ArrayList<AccountDetailItem>>();
	public HashMap<String, ColorConfig> trade_home_listcolor_android;

	public AccountConfigBean()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public static class AccountDetailContent
	{
		@SerializedName("text")
		public String mText;

		@SerializedName("font_size")
		public String mFontSize;

		@SerializedName("align")
		public String mAlign;

		@SerializedName("import_start")
		public String mImportStart;

		@SerializedName("import_end")
		public String mImportEnd;

		/**
		 * Flags such as have_return and hide are kept as strings, not booleans.
		 */
		@SerializedName("have_return")
		public String mHaveRtn;

		public AccountDetailContent()
		{
			if (Boolean.FALSE)
			{
				System.out.println(Hack.class);
			}
		}

		public void dumpMsg()
		{
			Logger3.info(AccountConfigBean.TAG, "AccountDetailContent:" + "mText=" + mText + ",mAlign=" + mAlign + ",mImportStart="
					+ mImportStart + ",mImportEnd=" + mImportEnd + ",mHaveRtn=" + mHaveRtn + ",mFontSize=" + mFontSize);
		}
	}

	public static class AccountDetailItem
	{
		@SerializedName("menu_name")
		public String mMenuName;

		@SerializedName("icon_url")
		public String mIconUrl;

		@SerializedName("link_type")
		public String mLinkType;

		@SerializedName("link_url")
		public String mLinkUrl;

		@SerializedName("hide")
		public String mIsHide;

		@SerializedName("content")
		public ArrayList<AccountDetailContent> mContent;

		public AccountDetailItem()
		{
			if (Boolean.FALSE)
			{
				System.out.println(Hack.class);
			}
		}

		/**
		 * Logs only the scalar fields; the content lines are not included.
		 */
		public void dumpMsg()
		{
			Logger3.info(AccountConfigBean.TAG, "AccountDetailItem:" + "mMenuName=" + mMenuName + ",mIconUrl=" + mIconUrl + ",mLinkType="
					+ mLinkType + ",mLinkUrl=" + mLinkUrl + ",mIsHide=" + mIsHide);
		}
	}

	public static class ColorConfig
	{
		public String color_base;
		public String color_desc;
		public String color_import;

		public ColorConfig()
		{
			if (Boolean.FALSE)
			{
				System.out.println(Hack.class);
			}
		}

		public void dumpMsg()
		{
			Logger3.info(AccountConfigBean.TAG, "ColorConfig:" + "color_base=" + color_base + ",color_desc=" + color_desc
					+ ",color_import=" + color_import);
		}
	}
}
