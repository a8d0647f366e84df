/*
 * Sorts GubaFriendList phone-book entries by the first character of their lowercased
 * userFirstEnName, with names starting with "#" after every letter-led name; equal first
 * characters give 0.
 */
package com.elveza.android.gubainfo.ui.quicklySelectBar;

import com.elveza.android.gubainfo.network.bean.GubaFriendList;

import java.util.Comparator;

/** For 手机通讯录 */
public class QuicklyBarComparatorForPhoneBook implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {

        // Stays -1 when a cast fails, a name is null or an empty name reaches charAt(0), since
        // those exceptions are swallowed below.
        int value = -1;

        try {
            String s1 = ((GubaFriendList) o1).userFirstEnName.toLowerCase();
            String s2 = ((GubaFriendList) o2).userFirstEnName.toLowerCase();

            if (s1.startsWith("#")) {
                value = s2.startsWith("#") ? 0 : 1;
            } else if (s2.startsWith("#")) {
                value = -1;
            } else {
                value = s1.charAt(0) - s2.charAt(0);
            }
        } catch (Exception e) {

        }
        return value;
    }
}
