/*
 * Fills a grid of fixed-top entries, each showing an icon and a title. For the icon, a remote URL
 * is used first, then a local resource id, and otherwise no image. The view holder clears the cell
 * background and hides the hot dot and bubble once when the cell is created, and no click handling
 * is set here.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundHomeFixedTopBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FixedTopGridAdapter extends BaseAdapter {
    private Context context;
    private List<FundHomeFixedTopBean.ItemsBean> items = new ArrayList<FundHomeFixedTopBean.ItemsBean>();

    public FixedTopGridAdapter(Context context, List<FundHomeFixedTopBean.ItemsBean> items) {
        this.context = context;
        // The caller's list is kept by reference, and a null list gives a count of 0.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public FundHomeFixedTopBean.ItemsBean getItemAt(int position) {
        // A null list yields null; getView, however, needs a real item at every position.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FixedTopGridViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
            viewHolder = new FixedTopGridViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FixedTopGridViewHolder) convertView.getTag();
        }

        // The item must not be null, because the icon branch calls its getters before the title's
        // null check.
        FundHomeFixedTopBean.ItemsBean item = getItemAt(position);
        // A non-empty icon URL wins and is loaded through Picasso. Otherwise a non-zero local
        // resource id is used. With neither, the image is cleared.
        Picasso.with(context).cancelRequest(viewHolder.iconView);
        // The cancel just above stops a pending Picasso load started for a previous row from
        // landing in this recycled view after a resource or empty image is set.
        if (!DisplayFormatUtil.isEmptyValue(item.getIcon())) {
            ImageUtils.loadPicassoRequest(context, item.getIcon()).into(viewHolder.iconView);
        } else if (item.getFrontImgId() != 0) {
            viewHolder.iconView.setImageResource(item.getFrontImgId());
        } else {
            viewHolder.iconView.setImageDrawable(null);
        }
        // The title is cleared when empty, and the text colour is reset on every bind.
        if (item != null && item.getTitle() != null && item.getTitle().length() > 0) {
            viewHolder.titleView.setText(item.getTitle());
        } else {
            viewHolder.titleView.setText("");
        }
        // The title colour is reset to f_c0 on every bind, so a recycled cell never keeps another
        // colour.
        viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.f_c0));
        return convertView;
    }

    private class FixedTopGridViewHolder {
        ImageView iconView;
        TextView titleView;

        public FixedTopGridViewHolder(View convertView) {
            // Setting background resource 0 removes whatever background the item_grid layout
            // defines.
            convertView.setBackgroundResource(0);
            iconView = (ImageView) convertView.findViewById(R.id.imageViewGrid);
            titleView = (TextView) convertView.findViewById(R.id.textViewGrid);

            // The hot dot and bubble are hidden once, when the holder is built, and this adapter
            // never shows them again.
            convertView.findViewById(R.id.hot_dot).setVisibility(View.GONE);
            convertView.findViewById(R.id.rl_bubble).setVisibility(View.GONE);
        }
    }
}
