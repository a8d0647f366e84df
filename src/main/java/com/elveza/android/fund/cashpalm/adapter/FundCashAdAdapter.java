/*
 * Fills a ListView with rows that each show a title, a subtitle and an optional tip from a list of
 * FundCashAdBean. getView inflates a row once, keeps its views in a holder stored as the view's
 * tag, and rebinds text, colour and visibility on every call. Because rows are recycled, each
 * branch must reset every property an earlier row may have changed. Row clicks reach the
 * registered listener as a position, and setData swaps the list and redraws.
 */
package com.elveza.android.fund.cashpalm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundCashAdBean;
import com.elveza.android.fund.cashpalm.R;

import java.util.ArrayList;
import java.util.List;

public class FundCashAdAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the list it is given, keeping the same reference, so
     * changes made to that list show after notifyDataSetChanged.
     */
    private List<FundCashAdBean> items = new ArrayList<FundCashAdBean>();
    private OnFundCashAdItemClickListener listener;
    private Context context;
    private boolean editable = false;
    private SharedPreferences sharedPreferences;

    public FundCashAdAdapter(Context context, List<FundCashAdBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay with a bean when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FundCashAdViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.f_item_home_center_list, null);
            holder = new FundCashAdViewHolder();

            holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            holder.titleText = (TextView) convertView.findViewById(R.id.name);
            holder.tipText = (TextView) convertView.findViewById(R.id.tip);
            holder.subTitleText = (TextView) convertView.findViewById(R.id.subName);
            holder.divider = convertView.findViewById(R.id.line);
            // Saved once at inflation, before any bind changes the colour, so a recycled view that
            // row 0 turned red can get the layout's tip colour back.
            holder.tipColors = holder.tipText.getTextColors();
            convertView.setTag(holder);

        } else {
            holder = (FundCashAdViewHolder) convertView.getTag();
        }


        // Row 0 hides its divider so no line shows above the first row, and every other row shows
        // it.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        FundCashAdBean rw = items.get(position);
        holder.titleText.setText(rw.getTitle());
        holder.subTitleText.setText(rw.getSubTitle());
        // A non-blank tip goes in tipText and the subtitle keeps its own view. Row 0 shows the tip
        // in red; other rows use the layout's tip colour.
        if (rw.getTip() != null && !rw.getTip().trim().equals("")) {
            holder.subTitleText.setText(rw.getSubTitle());
            holder.tipText.setText(rw.getTip());
            holder.tipText.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.tipText.setTextColor(context.getResources().getColor(R.color.red_FF6434));
            } else {
                holder.tipText.setTextColor(holder.tipColors);
            }

        } else {
            // With a blank tip, the subtitle moves into tipText as HTML in grey and its own view
            // is emptied. An empty subtitle then hides tipText, leaving only the title.
            holder.subTitleText.setText("");
            holder.tipText.setText(Html.fromHtml(rw.getSubTitle()));
            holder.tipText.setTextColor(context.getResources().getColor(R.color.grey_999999));
            if (rw.getSubTitle().equals("")) {
                holder.tipText.setVisibility(View.GONE);
            } else {
                holder.tipText.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on each bind, so the captured position always matches the row this
        // view now shows. Clicks do nothing until setOnAdItemClickListener has been called.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnAdItemClickListener(OnFundCashAdItemClickListener listener) {
        this.listener = listener;
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * getCount and getView read the list on every call, so the list passed in must not be null.
     */
    public void setData(List<FundCashAdBean> listData) {
        items = listData;
        notifyDataSetChanged();
    }

    private class FundCashAdViewHolder {
        TextView titleText;
        TextView subTitleText;
        TextView tipText;
        ColorStateList tipColors;
        RelativeLayout item;
        View divider;

    }

    public interface OnFundCashAdItemClickListener {
        void onItemClick(int position);
    }

}
