package com.elveza.android.message.messagecenetr.contents.model;

import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.widget.MessageIconView;

/**
 * The views of one row of the message centre list, and the message type the row opens.
 */
public class MessageCenterViewHolder {
    public TextView title;
    public MessageIconView unreadCount;
    public TextView content;
    public TextView time;
    public ImageView icon;
    public int messageType;
}
