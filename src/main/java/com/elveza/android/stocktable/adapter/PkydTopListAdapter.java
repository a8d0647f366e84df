/*
 * Keeps and displays at most the eight newest entries, newest first, building on items, inflater,
 * textSize and getQuote inherited from BaseQuoteAdapter. prependQuotes places incoming entries in
 * front and trims the tail. getView renders each entry as four text columns: time, name, message
 * and content. One color is used for three of them and a separate color for the name, with all
 * four sized by textSize.
 */
package com.elveza.android.stocktable.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ViewCacheUtil;
import com.elveza.android.util.LogUtil;

import java.util.List;

/**
 * 盘口异动TOP8代码适配器
 */

public class PkydTopListAdapter extends BaseQuoteAdapter<PKYDQuoteData> {

    /**
     * 添加新异动
     */
    public void prependQuotes(List<PKYDQuoteData> newData) {
        // Does nothing when there is no list or when newData is null or empty.
        if (null == items || null == newData || newData.isEmpty()) {
            LogUtil.e("PKYDTopListAdapter", "insertDataSet error: newDataSet can't be null or empty");
            return;
        }
        //新数据插入到前面
        items.addAll(0, newData);
        // The list is trimmed after inserting. For example, 6 existing plus 4 new gives 10, and
        // subList(8, 10).clear() drops the two oldest. No change notification is sent here, so the
        // caller must refresh the list.
        if (items.size() > 8) {
            items.subList(8, items.size()).clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The inflater is created lazily from the first parent's context.
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (null == view) {
            view = inflater.inflate(R.layout.list_item_pkyd_detail_list, parent, false);
            // The 5 dp left padding is set only when a row is first inflated, and recycled rows
            // keep it.
            view.setPadding(DensityUtil2.dpToPx(5.0F), 0, 0, 0);
        }
        PKYDQuoteData data = getQuote(position);
        TextView time = (TextView) ViewCacheUtil.findCachedView(view, R.id.tv_column1);
        TextView name = (TextView) ViewCacheUtil.findCachedView(view, R.id.tv_column2);
        TextView msg = (TextView) ViewCacheUtil.findCachedView(view, R.id.tv_column3);
        TextView content = (TextView) ViewCacheUtil.findCachedView(view, R.id.tv_column4);
        time.setText(data.getTimeStr());
        name.setText(data.getName());
        msg.setText(data.getMsg());
        content.setText(data.getMsgContent());
        time.setTextColor(data.getColor());
        name.setTextColor(data.getNameColor());
        msg.setTextColor(data.getColor());
        content.setTextColor(data.getColor());
        // textSize is a pixel value, applied on every bind so a changed size reaches recycled
        // rows.
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        return view;
    }
}
