/*
 * Wraps a FundInfo as a search hit. The constructor picks which field to highlight for the search
 * key, trying the code first, then the name, then the pinyin. Ordering between items is handed to
 * FundInfo.compareTo.
 */
package com.elveza.android.fund.bean;

import android.text.SpannableString;

import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundSearchItem implements Comparable {

    public FundInfo fundInfo;
    public String highlightCode;
    public SpannableString highlightPinyin;
    public String highlightName;

    public FundSearchItem(FundInfo fundInfo, String key, int type) {
        this.fundInfo = fundInfo;

        highlightCode = DisplayFormatUtil.highlightSubstring(fundInfo.getCode(), key, type);
        // An unchanged result means the key did not match the code, so the field is set back to
        // null and the name is tried next.
        highlightCode = highlightCode.equals(fundInfo.getCode()) ? null: highlightCode;

        if (highlightCode == null) {
            highlightName = DisplayFormatUtil.highlightSubstring(fundInfo.getName(), key, type);
            highlightName = highlightName.equals(fundInfo.getName()) ? null : highlightName;

            if (highlightName == null) {
                // Reached only when neither the code nor the name changed, so at most one of the
                // three highlight fields is non-null.
                highlightPinyin = DisplayFormatUtil.highlightPositional(fundInfo.getName(),"", fundInfo.getPinyin(), key, type);
            }
        }

    }

    @Override
    public int compareTo(Object anotherInfo) {
        // Any other kind of object compares as equal and gets 0.
        if (anotherInfo instanceof FundSearchItem) {
            return this.fundInfo.compareTo(((FundSearchItem) anotherInfo).fundInfo);
        }
        return 0;
    }
}
