package com.elveza.android.common.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the credit trade forms' bottom lists; SourceType tells a list which form it sits under.
 */
public abstract class CreditTradeListBaseAdapter extends BaseAdapter {

    public enum SourceType {
        buyFragment
    }
}
