/*
 * Builds the message-center list as a fixed set of six rows. Each row's title, icon and default
 * description come from parallel resource arrays indexed by list position. When the supplied
 * message list has an entry at the same position, that entry's summary, time and unread count
 * overlay the defaults. The row count comes from the title array, not from the message list, so a
 * shorter list leaves later rows with only their static text.
 */
package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.model.MessageCenterViewHolder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.MessageIconView;
import com.elveza.service.trade.bean.Message;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
    /**
     * icons, titles and details are parallel: index i in each describes the same row, so a new
     * category must be added to all of them and to typeOrder, or getView throws
     * ArrayIndexOutOfBoundsException for that position.
     */
    private static final int[] icons = {R.drawable.ic_trade_message_center_trade_remind,
            R.drawable.ic_trade_message_center_money_change, R.drawable.ic_trade_message_center_nstock_prompt,
            R.drawable.ic_trade_message_center_system_prompt, R.drawable.ic_trade_message_center_market_prompt,
            R.drawable.ic_trade_message_center_others};
    /**
     * Maps row position to a zero-based message type; getView adds one, so position 1 gives
     * typeOrder[1] = 2 and messageType 3, while position 3 gives messageType 2.
     */
    public static final int[] typeOrder = {0, 2, 3, 1, 4, 5};
    public static final int[] titles = {R.string.trade_message_jytx, R.string.trade_message_zjbd,
            R.string.trade_message_xgts, R.string.trade_message_xttz, R.string.trade_message_scts,
            R.string.trade_message_othes};
    public static final int[] details = {R.string.trade_message_jytx_detail, R.string.trade_message_zjbd_detail,
            R.string.trade_message_xgts_detail, R.string.trade_message_xttz_detail, R.string.trade_message_scts_detail,
            R.string.trade_message_other_detail};

    private Context context;
    private List<Message> messages;

    public MessageCenterAdapter(Context context, List<Message> messageList) {
        this.context = context;
        this.messages = messageList;
    }

    @Override
    public int getCount() {
        // Fixed at six rows whatever the size of the message list.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCenterViewHolder holder = null;
        // Recycled rows already carry their holder in the view tag, so the lookups run only once
        // per inflated view.
        if (convertView == null) {
            holder = new MessageCenterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_message_center, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.unreadCount = (MessageIconView) convertView.findViewById(R.id.text_extra);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (MessageCenterViewHolder) convertView.getTag();
        }
        holder.title.setText(titles[position]);

        holder.icon.setImageResource(icons[position]);

        holder.content.setText(details[position]);

        // Kept on the holder so code reading the row's tag gets the one-based type for this row.
        holder.messageType = typeOrder[position] + 1;


        // Messages are matched to rows by position, not by type; the size check avoids an
        // IndexOutOfBoundsException when the list has fewer than six entries.
        if (position < messages.size()) {
            String remarkStr = messages.get(position).getmCsummury();
            // An empty summary keeps the default detail string set above.
            if (!TextUtils.isEmpty(remarkStr)) {
                holder.content.setText(remarkStr);
            }
            holder.time.setText(messages.get(position).getmTime());
            int msgCount = messages.get(position).getmUnReadNum();
            // A zero or negative count hides the badge entirely.
            if (msgCount > 0) {
                holder.unreadCount.setMessageCount(msgCount);
                holder.unreadCount.setVisibility(View.VISIBLE);
            } else {
                holder.unreadCount.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
