/*
 * Keeps a most-recent-first list of browsed funds, each with code, name and browse time, capped at
 * 50. The list is loaded from SharedPreferences when the singleton is first created and written
 * back only when saveFootprints is called. Reads, mutations and snapshots of the list go through
 * one ReentrantLock. getGroupedFootprints buckets a snapshot by the date part of the browse time.
 * addFootprint notifies the single registered listener.
 */
package com.elveza.android.fund.util.fundmanager.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FootprintManager {
	/**
	 * Cap on stored entries; addFootprint evicts the last, oldest entry once the list reaches it.
	 */
	private static final int MAX_FOOTPRINTS = 50;
	private ArrayList<Fund> footprints;
	private SharedPreferences preferences;
	private final static String PREFS_NAME = "fundHome_footprints";
	private final static String KEY_FOOTPRINTS = "footprints";
	private static FootprintManager instance;
	private TreeMap<String, ArrayList<Fund>> groupedFootprints;

	/**
	 * Guards every read and write of footprints. Because it is reentrant, a listener invoked under
	 * it from addFootprint can call back into this manager on the same thread.
	 */
	private final Lock lock = new ReentrantLock();

	private FootprintListener listener;

	public void setListener(FootprintListener listener) {
		this.listener = listener;
	}

	private FootprintManager(Context context) {
		// The application context keeps the singleton from holding an Activity; a missing stored
		// value starts an empty list.
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		footprints = (ArrayList<Fund>) SharedPrefsHelper.loadSerializable(preferences, KEY_FOOTPRINTS);
		if (footprints == null) {
			footprints = new ArrayList<Fund>();
		}
	}

	/**
	 * The Context is used only on first creation; later calls ignore it.
	 */
	public static FootprintManager getInstance(Context context) {
		if (instance == null) {
			synchronized (FootprintManager.class) {
				if (instance == null) {
					instance = new FootprintManager(context);
				}
			}
		}
		return instance;
	}

	public boolean hasFootprints() {
		lock.lock();
		try {
			if (footprints != null && footprints.size() > 0) {
				return true;
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<Fund> getFootprints() {
		lock.lock();
		try {
			// Returns the live list itself; copyFootprints gives a separate list holding the same
			// Fund references.
			return footprints;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Reuses tempArray when given, clearing it first; otherwise allocates a new list.
	 */
	public ArrayList<Fund> copyFootprints(ArrayList<Fund> tempArray) {
		lock.lock();
		try {
			if (tempArray == null) {
				tempArray = new ArrayList<Fund>();
			} else {
				tempArray.clear();
			}
			tempArray.addAll(footprints);
		} finally {
			lock.unlock();
		}
		return tempArray;
	}

	public FootprintManager addFootprint(String fundCode, String fundName) {
		// Empty code or name is ignored; the new entry is stamped with the current time.
		if (!TextUtils.isEmpty(fundCode) && !TextUtils.isEmpty(fundName)) {
			Fund tempFund = new Fund();
			tempFund.setRecentlyBrowsingTime(DisplayFormatUtil.getCurrentTimeString());
			tempFund.setmFundCode(fundCode);
			tempFund.setmFundName(fundName);
			return addFootprint(tempFund);
		} else {
			return this;
		}
	}

	public FootprintManager addFootprint(Fund newFund) {
		if (TextUtils.isEmpty(newFund.getmFundCode()) || TextUtils.isEmpty(newFund.getmFundName())) {
			return this;
		}
		lock.lock();
		try {
			if (footprints == null) {
				footprints = new ArrayList<Fund>();
			}
			Fund oldFund = null;
			for (int i = 0, len = footprints.size(); i < len; i++) {
				oldFund = footprints.get(i);
				// An entry already stored for this code is reused with its other fields, gets a
				// new time, and is taken out to be reinserted at the front. This assumes each
				// stored entry has a non-null code.
				if (oldFund.getmFundCode().equals(newFund.getmFundCode())) {
					newFund = oldFund;
					newFund.setRecentlyBrowsingTime(DisplayFormatUtil.getCurrentTimeString());
					footprints.remove(i);
					Log.e("123", "2");
					break;
				}
			}
			// Runs after any duplicate is removed, so re-browsing a stored fund never evicts. 50
			// entries plus a new code drops the last and stays at 50, while a repeat goes from 50
			// to 49 and back to 50.
			if (footprints.size() >= MAX_FOOTPRINTS) {
				footprints.remove(footprints.size() - 1);
			}
			footprints.add(0, newFund);
			Log.e("123", new Gson().toJson(newFund));
			// The listener is called with the lock held and receives onFootprintsLoaded.
			if (listener != null) {
				listener.onFootprintsLoaded();
				Log.e("123", "5");
			}

		} finally {
			lock.unlock();
		}
		return this;
	}

	/**
	 * Only clears memory; saveFootprints must follow for the change to persist.
	 */
	public FootprintManager clearFootprints() {
		lock.lock();
		try {
			if (footprints != null) {
				footprints.clear();
			}
		} finally {
			lock.unlock();
		}
		return this;
	}

	public void saveFootprints() {
		lock.lock();
		try {
			if (footprints == null || footprints.size() == 0) {
				// An empty list clears every key in this preferences file rather than storing an
				// empty list; apply writes asynchronously.
				preferences.edit().clear().apply();
			} else {
				SharedPrefsHelper.saveSerializable(preferences, KEY_FOOTPRINTS, footprints);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Groups a snapshot copied under the lock. The same map is cleared and refilled on each call, and dates are
	 * ordered by DisplayFormatUtil.compareDate.
	 */
	public TreeMap<String, ArrayList<Fund>> getGroupedFootprints() {

		if (groupedFootprints == null) {
			groupedFootprints = new TreeMap<>(new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return compareDateStrings(lhs, rhs);
				}

				public int compareDateStrings(String date1, String date2) {
					// Reduces the result of compareDate to -1, 0 or 1; keys it rates equal share
					// one bucket.
					int timeDifference = DisplayFormatUtil.compareDate(date1, date2);
					if (timeDifference > 0) {
						return 1;
					} else if (timeDifference < 0) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}

		groupedFootprints.clear();

		ArrayList<Fund> funds = copyFootprints(null);
		int count = funds.size();
		for (int i = 0; i < count; i++) {
			Fund fund = funds.get(i);
			// 浏览时间无效时重置为当前时间
			if (DisplayFormatUtil.isInvalidTime(fund.getRecentlyBrowsingTime())) {
				fund.setRecentlyBrowsingTime(DisplayFormatUtil.getCurrentTimeString());
			}
			// The key is the text before the first space of the browse time, i.e. its date part
			// for a "date time" string. Within a bucket, funds keep list order, most recent first.
			ArrayList<Fund> list = groupedFootprints.get(fund.getRecentlyBrowsingTime().split(" ")[0]);
			if (list == null) {
				list = new ArrayList<>();
			}
			list.add(fund);
			groupedFootprints.put(fund.getRecentlyBrowsingTime().split(" ")[0], list);
		}
		return groupedFootprints;
	}
}
