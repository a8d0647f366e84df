/*
 * Stores the user's channel layout through a DatabaseOperator as two lists, selected and
 * unselected. getInstance creates one shared instance from the first operator it receives.
 * loadSelected reads rows whose selected column is "1" and records that a saved layout exists.
 * loadUnselected uses that record to tell an empty unselected list apart from no saved layout at
 * all, so loadSelected should be called first. saveChannels rewrites both lists and numbers each
 * from 0, so the stored order matches the list order.
 */
package com.elveza.android.fund.news.bean;

import android.database.SQLException;

import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.sqlite.DatabaseOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelManager {

	/**
	 * Built-in selected channels, ids 1 to 6. The list is public and mutable, and passing it to
	 * saveSelected rewrites each item's order, selected flag and note in place.
	 */
	public static List<ChannelItem> defaultSelected = new ArrayList();
	private static ChannelManager instance;
	public static List<ChannelItem> defaultUnselected = new ArrayList();
	private DatabaseOperator dao;
	/**
	 * Becomes true once loadSelected finds stored selected rows, and is never reset on this
	 * instance.
	 */
	private boolean hasSavedSelection = false;

	static {
		// The third argument is 1 for the first three defaults and 0 for every other entry; the
		// fourth is "1" throughout.
		defaultSelected.add(new ChannelItem("1", "要闻", 1, "1"));
		defaultSelected.add(new ChannelItem("2", "直播", 1, "1"));
		defaultSelected.add(new ChannelItem("3", "基金吧", 1, "1"));
		defaultSelected.add(new ChannelItem("4", "基金策略", 0, "1"));
		defaultSelected.add(new ChannelItem("5", "基金观点", 0, "1"));
		defaultSelected.add(new ChannelItem("6", "基金学校", 0, "1"));
		defaultUnselected.add(new ChannelItem("7", "股市播报", 0, "1"));
		defaultUnselected.add(new ChannelItem("8", "大盘", 0, "1"));
		defaultUnselected.add(new ChannelItem("9", "产经新闻", 0, "1"));
		defaultUnselected.add(new ChannelItem("10", "报刊头条", 0, "1"));
		defaultUnselected.add(new ChannelItem("11", "港股要闻", 0, "1"));
		defaultUnselected.add(new ChannelItem("12", "美股要闻", 0, "1"));
		defaultUnselected.add(new ChannelItem("13", "全球股市", 0, "1"));
		defaultUnselected.add(new ChannelItem("14", "商品", 0, "1"));
		defaultUnselected.add(new ChannelItem("15", "外汇", 0, "1"));
		defaultUnselected.add(new ChannelItem("16", "债券", 0, "1"));
		defaultUnselected.add(new ChannelItem("17", "中国", 0, "1"));
		defaultUnselected.add(new ChannelItem("18", "美国", 0, "1"));
		defaultUnselected.add(new ChannelItem("19", "欧元区", 0, "1"));
		defaultUnselected.add(new ChannelItem("20", "英国", 0, "1"));
		defaultUnselected.add(new ChannelItem("21", "日本", 0, "1"));
		defaultUnselected.add(new ChannelItem("22", "加拿大", 0, "1"));
		defaultUnselected.add(new ChannelItem("23", "澳洲", 0, "1"));
		defaultUnselected.add(new ChannelItem("24", "新兴市场", 0, "1"));
	}

	private ChannelManager(DatabaseOperator param) throws SQLException {
		if (this.dao == null) {
			this.dao = param;
		}
	}

	/**
	 * Only the first call creates the instance; later calls return it unchanged and ignore their
	 * operator argument.
	 */
	public static ChannelManager getInstance(DatabaseOperator dao)
			throws SQLException {
		if (instance == null) {
			instance = new ChannelManager(dao);
		}
		return instance;
	}

	public void clearChannels() {
		this.dao.clearChannels();
	}

	public List<ChannelItem> loadSelected() {
		// A null or empty result makes this method return null rather than an empty list.
		List<Map<String, String>> localChannels = this.dao.queryRows("selected= ?", new String[]{"1"});
		if ((localChannels != null) && (!localChannels.isEmpty())) {
			hasSavedSelection = true;
			int count = localChannels.size();
			List<ChannelItem> selectedChannels = new ArrayList<ChannelItem>();
			for (int i = 0; i < count; i++) {
				ChannelItem item = new ChannelItem();
				item.setId(localChannels.get(i).get("id"));
				item.setName(localChannels.get(i).get("name"));
				// Integer.valueOf throws NumberFormatException if orderid or selected is missing
				// or not a number; only top falls back, to 0.
				item.setOrderId(Integer.valueOf(localChannels.get(i).get("orderid")));
				item.setSelected(Integer.valueOf(localChannels.get(i).get("selected")));
				try {
					item.setTop(Integer.valueOf(localChannels.get(i).get("top")));
				} catch (Exception e) {
					item.setTop(0);
				}
				item.setStyle(localChannels.get(i).get("style"));
				selectedChannels.add(item);
			}
			return selectedChannels;
		}
		return null;
	}

	public List<ChannelItem> loadUnselected() {
		List<Map<String, String>> localChannels = dao.queryRows("selected= ?", new String[]{"0"});
		List<ChannelItem> unselectedChannels = new ArrayList<ChannelItem>();
		if ((localChannels != null) && (!localChannels.isEmpty())) {
			int count = localChannels.size();
			for (int i = 0; i < count; i++) {
				ChannelItem item = new ChannelItem();
				item.setId(localChannels.get(i).get("id"));
				item.setName(localChannels.get(i).get("name"));
				item.setOrderId(Integer.valueOf((localChannels.get(i).get("orderid"))));
				item.setSelected(Integer.valueOf((localChannels.get(i).get("selected"))));
				// Unlike loadSelected, top is parsed without a fallback here, so a missing or
				// non-numeric value throws NumberFormatException.
				item.setTop(Integer.valueOf((localChannels.get(i).get("top"))));
				item.setStyle((localChannels.get(i).get("style")));
				unselectedChannels.add(item);
			}
			return unselectedChannels;
		}
		// With no unselected rows, this returns an empty list if loadSelected found saved rows on
		// this instance, and null otherwise.
		if (hasSavedSelection)
			return unselectedChannels;
		return null;
	}

	public void saveSelected(List<ChannelItem> selectedChannels) {
		for (int i = 0; i < selectedChannels.size(); i++) {
			ChannelItem item = (ChannelItem) selectedChannels.get(i);
			// The position becomes the stored order; for example, a list of three items is saved
			// with orderIds 0, 1 and 2.
			item.setOrderId(i);
			item.setSelected(1);
			item.setNote("");
			dao.insertChannel(item);
		}
	}

	public void saveUnselected(List<ChannelItem> unselectedChannels) {
		for (int i = 0; i < unselectedChannels.size(); i++) {
			ChannelItem item = (ChannelItem) unselectedChannels.get(i);
			item.setOrderId(i);
			item.setSelected(0);
			item.setNote("");
			dao.insertChannel(item);
		}
	}

	private void saveDefaults() {
		saveSelected(defaultSelected);
		saveUnselected(defaultUnselected);
	}

	public void saveChannels(List<ChannelItem> selectedChannels,
			List<ChannelItem> unSelectedChannels) {
		// Clears before writing, then inserts selected items before unselected ones. Each list is
		// numbered separately from 0, so both can contain orderId 0.
		clearChannels();
		saveSelected(selectedChannels);
		saveUnselected(unSelectedChannels);
	}
}
