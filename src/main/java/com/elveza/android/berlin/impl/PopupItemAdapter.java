/*
 * Feeds PlusPopWindowConfigItem rows to the plus popup list. Each row shows the item's title with
 * its gravity, and an icon loaded by ImageLoader only when the item has an image URL. Clicks come
 * back to the adapter itself, which reads the row position from the view tag and passes the item
 * and position to the current listener.
 */
package com.elveza.android.berlin.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.BaseListAdapter;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.plugin.plus.PlusItemClickListener;

import java.util.ArrayList;
import java.util.List;

class PopupItemAdapter extends BaseListAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<PlusPopWindowConfigItem> items;
    private PlusItemClickListener itemListener;

    public PopupItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each row gets its own tag and click listener and
        // no state from an earlier row carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.plus_popwindow_listview_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(items.get(position).getTitle());
        textView.setGravity(items.get(position).getTextViewGrivaty());

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pluspop_icon);
        if (!TextUtils.isEmpty(items.get(position).getImageUrl())) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.display(items.get(position).getImageUrl(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public float getItemWeight(int position) {
        return -1.0f;
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list do
     * not reach it; the list view must be refreshed afterwards, as PlusPopupWindowImpl does.
     */
    public void setItems(List<PlusPopWindowConfigItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setItemListener(PlusItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored in getView, which indexes the current items; with no
        // listener set, clicks are ignored.
        int tag = (int) v.getTag();
        if (itemListener != null) {
            itemListener.onItemClick(v, items.get(tag), tag);
        }
    }
}
