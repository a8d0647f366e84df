/*
 * Holds the shared, persisted order of five tag strings for the main layout and notifies observers
 * whenever a tag is moved to the front. The order is stored under its own key as tags joined by
 * '#'. On load, the constructor uses the stored order only when it holds exactly the five known
 * tags. A stored order that is one tag short and lacks tag_hsgt gets that tag inserted. Any other
 * stored value is replaced by the default order in memory, and that default is written back only
 * on the next successful move.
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
 * 布局顺序管理
 *
 */
public class MainLayoutOrder extends Observable {

	private static final MainLayoutOrder instance = new MainLayoutOrder();

	public static MainLayoutOrder getInstance() {
		return instance;
	}

	private final String prefName = "eastmoney";
	private final String orderKey = "mf_layout_order";

	private final List<String> tags = new ArrayList<String>();

	private MainLayoutOrder() {
		String tagsOrder = AppContext.getContext().getSharedPreferences(prefName,
				Context.MODE_PRIVATE).getString(orderKey, "");
		List<String> tempList = Arrays.asList("tag_vote", "tag_bk", "tag_mf", "tag_hsgt", "tag_deal");
		if (TextUtils.isEmpty(tagsOrder)) {
			tags.addAll(tempList);
		} else {
            String[] split = tagsOrder.split("#");
			boolean hasNewProduct = false;
			// Records whether tag_hsgt is already in the stored order; together with the length
			// check, this selects the insertion case below.
			boolean hasCoopStock = false;
			for (String str : split) {
				if (!tempList.contains(str)) {
					hasNewProduct = true;
				}
				if (str.equals("tag_hsgt")) {
					hasCoopStock = true;
				}
			}
			// A stored order of known tags that is one short and lacks tag_hsgt gets it inserted
			// before its last tag. For example, vote#bk#mf#deal becomes vote, bk, mf, hsgt, deal.
			if (!hasCoopStock && !hasNewProduct && split.length == tempList.size() - 1) {
				ArrayList<String> temp = new ArrayList<>(Arrays.asList(split));
				temp.add(temp.size()-1, "tag_hsgt");
				tags.addAll(temp);
			} else {
				// This is the same rule as in the layout-order class for Hong Kong tools: any
				// unknown tag or wrong count gives the default order.
				tags.addAll((hasNewProduct || split.length != tempList.size()) ? tempList
						: Arrays.asList(split));
			}
		}
	}

	public String getTag(int index) {
		return (index >= 0 && index < tags.size()) ? tags.get(index) : null;
	}

	public int getTagCount() {
		return tags.size();
	}

	/**
	 * Returns false for index 0 or an out-of-range index. On success it saves first and then
	 * notifies observers, so they see an order that is already persisted.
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
		// Removes the trailing separator. At least two tags exist whenever save runs.
		sb.deleteCharAt(sb.length() - 1);

		AppContext.getContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
				.putString(orderKey, sb.toString()).apply();
	}

}
