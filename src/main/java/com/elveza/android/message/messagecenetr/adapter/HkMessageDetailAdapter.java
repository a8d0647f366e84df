/*
 * Shows one row per message in the supplied list. typeRow maps each message's type to a row of
 * HkMessageCenterTypes, which picks the icon and the fallback title. The list is held by reference
 * and read at bind time, so changes the owner makes appear after notifyDataSetChanged. Every bind
 * resets the icon, title, text colour and skip button, because rows are recycled.
 */
package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * One HK trade message per row: the icon and default title of its type (HkMessageCenterTypes), the
 * remark as title when it has one, the content (gray once read) and the time.
 */
public class HkMessageDetailAdapter extends BaseAdapter {

    /**
     * Indexed by the row typeRow returns, so it must stay in the same order as
     * HkMessageCenterTypes.TYPES.
     */
    private static final int[] ICONS = {R.drawable.ic_trade_message_detail_trade_remind,
            R.drawable.ic_trade_message_detail_money_change, R.drawable.ic_trade_message_detail_nstock_prompt,
            R.drawable.ic_trade_message_detail_system_prompt, R.drawable.ic_trade_message_detail_market_prompt,
            R.drawable.ic_trade_message_detail_others};

    private final Context context;
    private final List<Message> messages;

    public HkMessageDetailAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list directly.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row position and not the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_message_detail, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        Button skip = (Button) convertView.findViewById(R.id.skip);
        // Hidden on every bind; this adapter gives its rows no skip action.
        skip.setVisibility(View.GONE);

        Message message = messages.get(position);
        // Example: type 5004 maps to row 2 and gets the third icon and title. A type not in TYPES
        // gives -1, which clears the icon and leaves the remark or an empty title.
        int row = typeRow(message.getmCtype());
        if (row >= 0) {
            icon.setImageResource(ICONS[row]);
        } else {
            icon.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(message.getmRemark())) {
            title.setText(message.getmRemark());
        } else if (row >= 0) {
            title.setText(HkMessageCenterTypes.TITLE_RES_IDS[row]);
        } else {
            title.setText("");
        }
        content.setText(message.getmCcontent());
        // Only the exact string "1" selects the gray colour; null or any other state gives black.
        content.setTextColor(context.getResources().getColor(
                "1".equals(message.getmMrstate()) ? R.color.general_gray1 : R.color.important_black));
        time.setText(message.getmTime());
        return convertView;
    }

    /** The row of the HK type in HkMessageCenterTypes, or -1 for an unknown type. */
    private static int typeRow(int type) {
        // Linear scan in which the first equal entry wins.
        for (int i = 0; i < HkMessageCenterTypes.TYPES.length; i++) {
            if (HkMessageCenterTypes.TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }
}
