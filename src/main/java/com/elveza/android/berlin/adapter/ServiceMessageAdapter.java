/*
 * Fills a list of service messages, one row each with tag, title, abstract and push time, and
 * groups the rows by day. A row shows its day header only when its date differs from the previous
 * item's, so same-day messages share one header only when they are adjacent in the list. Views are
 * cached in a ViewHolder2 stored as the row's tag, so recycled rows skip findViewById.
 */
package com.elveza.android.berlin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DateUtil;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;
import skin.lib.SkinManager;

import java.util.List;

public class ServiceMessageAdapter extends BaseAdapter {
    Context context;
    List<ServiceMessageReply.Item> items;

    public ServiceMessageAdapter(Context context, List<ServiceMessageReply.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return CollectionUtil.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceMessageReply.Item item = items.get(position);
        ViewHolder2 holder;

        // Only a freshly inflated row looks up its views; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(context, R.layout.item_service_message, null);
            holder.tagLabel = (TextView) convertView.findViewById(R.id.label);
            holder.briefView = (TextView) convertView.findViewById(R.id.msg_brief);
            holder.titleView = (TextView) convertView.findViewById(R.id.msg_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.msg_time);
            holder.timeGroupView = (TextView) convertView.findViewById(R.id.tv_time_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.tagLabel.setText(item.getTag());
        // Each bind sets the title colour in both branches, so a recycled row does not keep the
        // highlight of the message it showed before.
        if(HomeTagHelper.isHighlighted(item.getThirdMsgID())) {
            holder.titleView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
        }else {
            holder.titleView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
        }
        holder.titleView.setText(item.getTitle());
        holder.briefView.setText(item.getAbstract());

        String date;
        String time;
        String dateTime = item.getPushDateTime();
        try {
            if (!TextUtils.isEmpty(dateTime)) {
                // Splits the push time into a day string for the group header and an hour-minute
                // string for the row.
                date = NumberFormatUtil.toDateOnly(dateTime);
                time = DateUtil.formatToHourMinute(dateTime);

                holder.timeView.setText(time);
                holder.timeView.setTag(date);
                holder.timeGroupView.setText(date);
                holder.timeGroupView.setTag(date);

                // The first row always shows its header; later rows show it only when the previous
                // item's day differs, so the second of two same-day messages hides it.
                if (position == 0) {
                    holder.timeGroupView.setVisibility(View.VISIBLE);
                } else {
                    String previousDate = NumberFormatUtil.toDateOnly(items.get(position - 1).getPushDateTime());
                    if (previousDate.equals(date)) {
                        holder.timeGroupView.setVisibility(View.GONE);
                    } else {
                        holder.timeGroupView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Without a push time the row shows no time and no day header.
                holder.timeView.setText("");
                holder.timeGroupView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the five TextViews of one row so getView skips lookups on reuse.
     */
    static class ViewHolder2 {
        TextView tagLabel;
        TextView briefView;
        TextView titleView;
        TextView timeView;
        TextView timeGroupView;
    }

}
