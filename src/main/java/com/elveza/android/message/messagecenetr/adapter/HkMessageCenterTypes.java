/*
 * Fills a six-row list with one fixed row per HK message type, taking each row's title, icon and
 * default text from four parallel static arrays indexed by row position. Each row then shows the
 * first message in the supplied list whose type equals that row's type. getCount is the length of
 * TITLE_RES_IDS, so the four arrays must stay equal in length and order. TITLE_RES_IDS and TYPES
 * are public because the message centre fragment and the other HK adapters index them by the same
 * position.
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

import com.elveza.android.message.messagecenetr.contents.info.MessageSkipInfo;
import com.elveza.android.message.messagecenetr.contents.model.MessageCenterViewHolder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.MessageIconView;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * The HK message centre: six fixed rows, one per HK message type. An HK type is the A type plus
 * 5000 (system notice 5002, fund change 5003, other messages 5006 as in MessageSkipInfo). The
 * TITLE_RES_IDS and TYPES arrays are parallel and indexed by row position.
 */
public class HkMessageCenterTypes extends BaseAdapter {

    public static final int[] TITLE_RES_IDS = {R.string.trade_message_jytx, R.string.trade_message_zjbd,
            R.string.trade_message_xgts, R.string.trade_message_xttz, R.string.trade_message_scts,
            R.string.trade_message_othes};

    /**
     * Entry i is the message type of row i; findMessage matches it against getmCtype, and getView
     * stores it in holder.messageType.
     */
    public static final int[] TYPES = {5001, MessageSkipInfo.HK_FUND_CHANGE_TYPE, 5004,
            MessageSkipInfo.HK_SYSTEM_NOTICE_TYPE, 5005, MessageSkipInfo.HK_OTHER_MESSAGE_TYPE};

    private static final int[] ICONS = {R.drawable.ic_trade_message_center_trade_remind,
            R.drawable.ic_trade_message_center_money_change, R.drawable.ic_trade_message_center_nstock_prompt,
            R.drawable.ic_trade_message_center_system_prompt, R.drawable.ic_trade_message_center_market_prompt,
            R.drawable.ic_trade_message_center_others};

    /**
     * Default row text, kept when no message of the row's type exists or when that message's
     * summary is empty.
     */
    private static final int[] DETAILS = {R.string.trade_message_jytx_detail, R.string.trade_message_zjbd_detail,
            R.string.trade_message_xgts_detail, R.string.trade_message_xttz_detail, R.string.trade_message_scts_detail,
            R.string.trade_message_other_detail};

    private final Context context;
    /**
     * Held by reference, not copied, so later changes to the caller's list show on the next
     * redraw; a null list is treated as empty by findMessage.
     */
    private final List<Message> messages;

    public HkMessageCenterTypes(Context context, List<Message> messageList) {
        this.context = context;
        this.messages = messageList;
    }

    @Override
    public int getCount() {
        return TITLE_RES_IDS.length;
    }

    @Override
    public Object getItem(int position) {
        // There are no item objects; callers read row data from TITLE_RES_IDS and TYPES by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCenterViewHolder holder;
        // Rows are recycled: a new view caches its child views in a holder stored as the tag, and
        // a reused view gets that holder back.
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
        // Every field is reset to the row's defaults before any message is applied, because a
        // recycled view still shows the previous row's summary, time and unread badge.
        holder.title.setText(TITLE_RES_IDS[position]);
        holder.icon.setImageResource(ICONS[position]);
        holder.content.setText(DETAILS[position]);
        holder.time.setText("");
        holder.unreadCount.setVisibility(View.GONE);
        holder.messageType = TYPES[position];

        // The row shows the summary of the message of its type, if the list holds one.
        Message message = findMessage(TYPES[position]);
        // Example: a message of type 5004 with an empty summary and 3 unread gives row 2 its
        // default detail text, the message time and a visible badge of 3; with 0 unread the badge
        // stays hidden.
        if (message != null) {
            if (!TextUtils.isEmpty(message.getmCsummury())) {
                holder.content.setText(message.getmCsummury());
            }
            holder.time.setText(message.getmTime());
            if (message.getmUnReadNum() > 0) {
                holder.unreadCount.setMessageCount(message.getmUnReadNum());
                holder.unreadCount.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Linear search that returns the first non-null message of the type in list order, so a later
     * duplicate of the same type is ignored; a null list or no match gives null.
     */
    private Message findMessage(int type) {
        if (messages == null) {
            return null;
        }
        for (Message message : messages) {
            if (message != null && message.getmCtype() == type) {
                return message;
            }
        }
        return null;
    }
}
