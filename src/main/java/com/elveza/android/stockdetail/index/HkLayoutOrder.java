/*
 * Keeps one process-wide ordered list of five tag strings for a layout, loaded from shared
 * preferences when the class initialises and written back after every successful reorder. The
 * constructor uses the built-in order when nothing is stored, when any stored entry is not one of
 * the five, or when the stored count is not five. After each successful moveToFront, observers
 * registered on the single instance are notified so they can rebuild in the new order.
 */
package com.elveza.android.stockdetail.index;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * 港股通 投资小工具 动态布局 顺序管理
 *
 */
public class HkLayoutOrder extends Observable {

	private static final HkLayoutOrder instance = new HkLayoutOrder();

	public static HkLayoutOrder getInstance() {
		return instance;
	}

	private final String prefName = "eastmoney";
	private final String orderKey = "mf_hk_layout_order";

	private final List<String> tags = new ArrayList<String>();

	private HkLayoutOrder() {
		String tagsOrder = AppContext.getContext().getSharedPreferences(prefName,
				Context.MODE_PRIVATE).getString(orderKey, "");
		List<String> tempList = Arrays.asList("tag_ggt",
				"tag_short", "tag_broker", "tag_mf", "tag_bullbear");
		if (TextUtils.isEmpty(tagsOrder)) {
			tags.addAll(tempList);
		} else {
			String[] split = tagsOrder.split("#");
			boolean hasNewProduct = false;
			for (String str : split) {
				if (!tempList.contains(str)) {
					hasNewProduct = true;
				}
			}
			// A stored order is kept only if all its entries are known and there are exactly five
			// of them; a four-entry string, for example, resets to the default order.
			tags.addAll((hasNewProduct || split.length != tempList.size()) ? tempList
					: Arrays.asList(split));
		}
	}

	public String getTag(int index) {
		return (index >= 0 && index < tags.size()) ? tags.get(index) : null;
	}

	public int getTagCount() {
		return tags.size();
	}

	/**
	 * Index 0 and out-of-range indexes return false without saving or notifying. Otherwise the tag
	 * is moved to the front, so [a, b, c] with index 2 becomes [c, a, b].
	 */
	public boolean moveToFront(int index) {
		if (index <= 0 || index >= tags.size()) {
			return false;
		}
		String tag = tags.remove(index);
		tags.add(0, tag);
		save();
		setChanged();
		notifyObservers();
		return true;
	}

	private void save() {
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			sb.append(tag).append("#");
		}
		// Removes the trailing '#'. The list always has at least two tags here, because
		// moveToFront only reaches save when 0 < index < size.
		sb.deleteCharAt(sb.length() - 1);

		AppContext.getContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
				.putString(orderKey, sb.toString()).apply();
	}

}
