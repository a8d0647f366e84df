/*
 * Holds the text view of one chat line, looked up once from chat_content_text so binding need not
 * search the row again.
 */
package com.elveza.emlive.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;

/** A text line of the room's chat. */
class ChatViewHolder extends RecyclerView.ViewHolder {
    final TextView contentText;

    ChatViewHolder(View itemView) {
        super(itemView);
        contentText = (TextView) itemView.findViewById(R.id.chat_content_text);
    }
}
