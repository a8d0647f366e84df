/*
 * Stock news list in which every row has view type 0, whatever its data, and is drawn by
 * StockNewsListItemAdapter.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.news.adapter.item.StockNewsListItemAdapter;

public class StockNewsAdapter extends MultiTypeAdapter {

    @Override
    public int getViewType(Object data, int index) {
        return 0;
    }

    @Override
    public ItemViewBinder onCreateItemViewAdapter(int viewType) {
        ItemViewBinder binder;
        switch (viewType) {
            case 0:
                binder = new StockNewsListItemAdapter();
                break;

            // Not reached through getViewType, which only ever returns 0.
            default:
                binder = null;
                break;
        }
        return binder;
    }
}
