/*
 * Holds account configuration parsed from JSON through Gson: a map of named colour sets and a list
 * of groups of account-detail menu items, each item with its own list of text segments. Every
 * value, indexes, flags and sizes included, is kept as the string received, and the nested classes
 * only add dumpMsg methods that log their fields.
 */
package com.elveza.android.trade.network;

import com.elveza.android.util.LogUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountConfigBean {
	/**
	 * Shared by the nested classes' dumpMsg, so all their log lines carry the outer class's tag.
	 */
	private static final String	TAG	= AccountConfigBean.class.getSimpleName();
	
	public static class ColorConfig {
		public String	color_base;   //基本配色值
		public String	color_desc;	  //辅助文字配色值
		public String	color_import; //重点文字配色值

		public void dumpMsg(){
			LogUtil.info(TAG,"ColorConfig:color_base=" + color_base + ",color_desc=" + color_desc 
					+ ",color_import=" + color_import);
		}
	}

	/**
	 * One text segment of a detail row; the start and end indexes and the line-break flag stay
	 * strings, so callers must parse them before use.
	 */
	public static class AccountDetailContent {
		@SerializedName("text")
		public String	mText;  		//文字

		@SerializedName("align")
		public String	mAlign;			//位置

		@SerializedName("import_start")
		public String	mImportStart;	//重要区域开始下标

		@SerializedName("import_end")
		public String	mImportEnd;		//重要区域结束下标

		@SerializedName("have_return")
		public String	mHaveRtn;		//是否需要换行

		@SerializedName("font_size")
		public String	mFontSize;		//文字大小

		public void dumpMsg(){
			LogUtil.info(TAG,"AccountDetailContent:" + "mText=" + mText
									  + ",mAlign=" + mAlign
									  + ",mImportStart=" + mImportStart
									  + ",mImportEnd=" + mImportEnd
									  + ",mHaveRtn=" + mHaveRtn
									  + ",mFontSize=" + mFontSize);
		}
	}

	public static class AccountDetailItem {
		@SerializedName("menu_name")
		public String	mMenuName;	//账户明细一行的名称

		@SerializedName("icon_url")
		public String	mIconUrl;	//账户明细一行的图标

		@SerializedName("link_type")
		public String	mLinkType;	//账户明细一行新跳转的方式

		@SerializedName("link_url")
		public String	mLinkUrl;	//账户明细一行新的跳转url

		@SerializedName("hide")
		public String	mIsHide;	//账户明细一行是否隐藏标记

		@SerializedName("content")
		public ArrayList<AccountDetailContent>	mContent; //一个账户明细的各部分内容

		/**
		 * mContent is not logged here; call dumpMsg on each content entry to see it.
		 */
		public void dumpMsg(){
			LogUtil.info(TAG,"AccountDetailItem:" + "mMenuName=" + mMenuName
					+ ",mIconUrl=" + mIconUrl
					+ ",mLinkType=" + mLinkType
					+ ",mLinkUrl=" + mLinkUrl
					+ ",mIsHide=" + mIsHide);
		}
	}
	
	/**
	 * No initializer, so the map stays null when the JSON has no such key; its keys come from the
	 * JSON.
	 */
	public HashMap < String,ColorConfig > trade_home_listcolor_android; //常用配色表
	/**
	 * Starts as an empty list when built by the constructor; each inner list is one group of
	 * detail items.
	 */
	public ArrayList < ArrayList<AccountDetailItem > > trade_home_listmenu = new ArrayList<ArrayList<AccountDetailItem > >(); //账户明细列表
	
}
