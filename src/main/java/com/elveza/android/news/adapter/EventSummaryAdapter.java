/*
 * Binds event reminder items to list rows, filling a date, a type and a content text per row.
 */
package com.elveza.android.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;

import java.util.List;

/**
 * The rows of the event summary list: each event's day and kind above what it says. Shows the
 * list it was given, so changes to that list show after notifyDataSetChanged.
 */
public class EventSummaryAdapter extends BaseAdapter {

    private final List<StockItemNoticeEventReminderResp.ListItem> items;

    public EventSummaryAdapter(List<StockItemNoticeEventReminderResp.ListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public StockItemNoticeEventReminderResp.ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new one is inflated without attaching, leaving the
        // list to add it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_summary_list, parent, false);
        }
        // All three texts are set on every call, so a recycled row never keeps the previous item's
        // values.
        StockItemNoticeEventReminderResp.ListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_event_date)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.tv_event_type)).setText(item.getType());
        ((TextView) convertView.findViewById(R.id.tv_event_content)).setText(item.getContent());
        return convertView;
    }
}
