/*
 * Describes one grid cell and remembers, in SharedPreferences, whether the user has clicked its
 * background-word version and its hot badge. Each flag's key is TAG joined with the current value,
 * so a new value starts unclicked and the same value stays clicked across launches.
 */
package com.elveza.android.fund.centralis.ui.bean;

import android.content.Context;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.io.Serializable;

public class FundMarketGridItemBean implements Serializable {

	private String FrontImg;
	private String BackgroundWord;
	private String Title;
	private String Hot;
	private String BackgroundWordVersion;
	private FundHomeMoreLinkItem Link;
	/**
	 * Prefix for the preference keys. It is an instance field without transient, so it is also
	 * written when the item is serialized.
	 */
	private String TAG = "Market";


	public String getFrontImg() {
		return FrontImg;
	}

	public void setFrontImg(String frontImg) {
		FrontImg = frontImg;
	}

	public String getBackgroundWord() {
		return BackgroundWord;
	}

	public void setBackgroundWord(String backgroundWord) {
		BackgroundWord = backgroundWord;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getHot() {
		return Hot;
	}

	public void setHot(String hot) {
		Hot = hot;
	}

	public String getBackgroundWordVersion() {
		return BackgroundWordVersion;
	}

	public void setBackgroundWordVersion(String backgroundWordVersion) {
		BackgroundWordVersion = backgroundWordVersion;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}

	/**
	 * Reads the flag stored under TAG plus the version and returns false if it was never written.
	 * For example, version "3" reads key "Market3". If the version later becomes "4", the key is
	 * "Market4", so this returns false again. A null version gives the key "Marketnull".
	 */
	public boolean hasClickBackgroundWordVersion(Context c) {
		return SharedPrefsHelper.getPreferences(c).getBoolean(TAG + BackgroundWordVersion, false);
	}

	/**
	 * Stores true under the same key that hasClickBackgroundWordVersion reads. apply updates the
	 * in-memory preferences at once and writes to disk in the background, so a read right after
	 * this call already sees true.
	 */
	public void setClickBackgroundWordVersion(Context c) {
		SharedPrefsHelper.getPreferences(c).edit().putBoolean(TAG + BackgroundWordVersion, true).apply();
	}

	/**
	 * Sets the hot-badge flag under TAG plus the Hot value. A new Hot value maps to a new key, so
	 * it reads unclicked until this is called again.
	 */
	public void setClickedHot(Context c) {
		SharedPrefsHelper.getPreferences(c).edit().putBoolean(TAG + Hot, true).apply();
	}

	/**
	 * Returns false until setClickedHot has run for the same Hot value, because getBoolean falls
	 * back to false for a missing key.
	 */
	public boolean hasClickedHot(Context c) {
		return SharedPrefsHelper.getPreferences(c).getBoolean(TAG + Hot, false);
	}
}
