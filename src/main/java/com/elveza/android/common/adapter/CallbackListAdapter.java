/*
 * Base list adapter that wraps a caller-owned List and an optional ItemActionListener for row
 * callbacks; subclasses supply getView. addItems and clearItems change that same list in place and
 * call notifyDataSetChanged, so the attached list view redraws.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CallbackListAdapter<T> extends BaseAdapter {
    protected ItemActionListener listener;
    protected Context context;
    protected List<T> items;

    public CallbackListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The raw List is added unchecked, so its elements must be of type T. Nothing happens if
     * either list is null.
     */
    public void addItems(List addItems) {
        if (items != null && addItems != null) {
            items.addAll(addItems);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Gives the same count as getCount: the list size, or 0 for a null list.
     */
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getCount() {
        if (items != null) return items.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, there is no null or range guard here, so the position must be valid for
        // the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Implementers receive row data only as plain strings.
     */
    public interface ItemActionListener {
        public void onItemAction(String action, String data);

        public void onItemAltAction(String action, String data);

        public void onItemActionDetailed(String item, String itemName, String action, String actionSucName);

        /** A row's buy action (the holdings list): stock code and name. */
        public void onBuyClick(String code, String name);

        /** A row's sell action: stock code, name, market and shareholder account. */
        public void onSellClick(String code, String name, String market, String gddm);

        /** A row's quote action: stock code and name. */
        public void onQuoteClick(String code, String name);

    }
}
