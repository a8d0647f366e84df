/*
 * Binds the placeholder row that QAHomeAdapter shows for TYPE_EMPTY and for any item missing
 * required fields; it supplies only a layout.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubalib.R;

public class EmptyItemAdapter extends ItemViewBinder {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_empty;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        // Placeholder row: nothing to bind
    }
}
