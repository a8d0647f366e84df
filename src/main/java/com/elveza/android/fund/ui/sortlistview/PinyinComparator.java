package com.elveza.android.fund.ui.sortlistview;

import java.util.Comparator;

/**
 * Orders the rare-character list by group letter, then by pinyin; the "#" group (no letter) goes
 * last.
 */
public class PinyinComparator implements Comparator<WordItem> {

    @Override
    public int compare(WordItem o1, WordItem o2) {
        boolean other1 = "#".equals(o1.getFirstLetter());
        boolean other2 = "#".equals(o2.getFirstLetter());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getFirstLetter().compareTo(o2.getFirstLetter());
        if (byLetter != 0) {
            return byLetter;
        }
        return o1.getPinyin().compareTo(o2.getPinyin());
    }
}
