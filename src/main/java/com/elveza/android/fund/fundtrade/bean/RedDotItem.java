/*
 * Describes one labelled entry with a position, a red-dot count and a checked state, and records
 * in shared preferences whether the red dot has been clicked.
 */
package com.elveza.android.fund.fundtrade.bean;

import android.content.Context;

import com.elveza.android.fund.util.SharedPrefsHelper;

public class RedDotItem {
    private String label;//标题
    private int index;//所在的index位置
    private int total;//小红点数量
    private boolean checked;//选中还是未选中状态

    /**
     * The three-argument form leaves checked false.
     */
    public RedDotItem(String label, int index, int total) {
        this.label = label;
        this.index = index;
        this.total = total;
    }

    public RedDotItem(String label, int index, int total, boolean checked) {
        this.label = label;
        this.index = index;
        this.total = total;
        this.checked = checked;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    /**
     * Writes one fixed key, so the flag is shared by every RedDotItem whatever its label or index;
     * apply saves the change asynchronously.
     */
    public void markRedDotClicked(Context mContext) {
        SharedPrefsHelper.getPreferences(mContext).edit().putBoolean("redDotClick", true).apply();
    }

    /**
     * Reads that same key and returns false until markRedDotClicked has run on any item.
     */
    public boolean isRedDotClicked(Context mContext) {
        return SharedPrefsHelper.getPreferences(mContext).getBoolean("redDotClick", false);
    }
}
