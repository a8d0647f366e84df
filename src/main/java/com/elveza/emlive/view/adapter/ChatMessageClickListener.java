/*
 * Tap handler for a red-packet chat row: when the adapter has a listener, it passes the message
 * and the adapter's anonymous flag to onRedPacketClick, then records a statistics event chosen by
 * that flag.
 */
package com.elveza.emlive.view.adapter;

import android.view.View;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.statistics.StatisticsManager;

class ChatMessageClickListener implements View.OnClickListener{
    final ChatMsgAdapter adapter;
    final ChatMessageItem item;
    
    ChatMessageClickListener(ChatMsgAdapter cma, ChatMessageItem cmi) {
        adapter = cma;
        item = cmi;
    }
    
    @Override public void onClick(View v) {
        // Without a listener the tap does nothing at all, not even the statistics event.
        if (this.adapter.listener != null) {
            this.adapter.listener.onRedPacketClick(this.item, this.adapter.isAnonymous);
            if (!this.adapter.isAnonymous)
                StatisticsManager.getInstance().onEvent("");
            else
                StatisticsManager.getInstance().onEvent("");
        }
    }
}
