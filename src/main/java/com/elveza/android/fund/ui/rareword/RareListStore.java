/*
 * Keeps the concatenated rare-character text in one static StringBuffer, backed by shared
 * preferences under the "rarelist" key. getRareList reads preferences only when the buffer is
 * still null and otherwise returns the cached buffer. saveRareList replaces the cache and writes
 * the text with apply, which does not block.
 */
package com.elveza.android.fund.ui.rareword;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.util.SharedPrefsHelper;

/**
 * 生僻字列表：存储
 */
public class RareListStore {

	private static final String RARE_LIST_KEY = "rarelist";

	private static RareListStore instance = new RareListStore();
	/**
	 * Public and static, so every caller shares it. saveRareList stores the caller's own buffer
	 * object here.
	 */
	public static StringBuffer rareListBuffer;

	private RareListStore() {
		super();
	}

	public static RareListStore getInstance() {
		return instance;
	}

	public StringBuffer getRareList(Context context) {
		// Loads only once per process, and a missing key yields an empty buffer.
		if (rareListBuffer == null) {
			SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
			String savedRareLisgt = preferences.getString(RARE_LIST_KEY, "");
			rareListBuffer = new StringBuffer(savedRareLisgt);

		}
		return rareListBuffer;
	}

	public void saveRareList(Context context, StringBuffer mRareBuffer) {

		rareListBuffer = mRareBuffer;
		SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
		preferences.edit().putString(RARE_LIST_KEY, mRareBuffer.toString()).apply();

	}

}
