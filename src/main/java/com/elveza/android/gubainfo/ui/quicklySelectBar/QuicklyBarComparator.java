/*
 * Sorts GubaUserDataList items by the first character of their lowercased uFirstEnName, with names
 * starting with "#" after all others; any exception, such as a wrong type, a null name or an empty
 * name, makes the result -1.
 */
package com.elveza.android.gubainfo.ui.quicklySelectBar;

import com.elveza.android.gubainfo.network.bean.GubaUserDataList;

import java.util.Comparator;

/** 快速选择排序 */
public class QuicklyBarComparator implements Comparator<Object> {
	@Override
	public int compare(Object o1, Object o2) {

		int value = -1;

		try {
			String s1 = ((GubaUserDataList) o1).uFirstEnName.toLowerCase();
			String s2 = ((GubaUserDataList) o2).uFirstEnName.toLowerCase();

			if (s1.startsWith("#")) {
				value = s2.startsWith("#") ? 0 : 1;
			} else if (s2.startsWith("#")) {
				value = -1;
			} else {
				// Only the first character counts, so "anna" and "alex" compare equal, while
				// "anna" against "bob" gives 'a' - 'b' = -1.
				value = s1.charAt(0) - s2.charAt(0);
			}
		} catch (Exception e) {}

		return value;
	}
}
