/*
 * Binds direct messages to bubble rows, keeping index 0 as the newest message. addMessage inserts
 * at the front, refreshes, and hands an unsent text to the callback to be sent. Each row then
 * shows a state label by send state: 0 is sending, -1 is failed and tappable to resend, and any
 * other value hides the label. Rows sent by the logged-in account align to the end, others to the
 * start; setMessages refreshes the view, while addMessages does not.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a direct-message conversation, newest first (the list draws it reversed). A
 * text message added unsent (send state 0) is handed to the callback to be sent; a failed one is
 * sent again when tapped.
 */
public class DMMessageAdapter extends RecyclerView.Adapter<DMMessageAdapter.Holder> {

    private final Context context;
    /**
     * Owned by the adapter and never replaced; getMessages hands out this same list, so edits to
     * it change what is shown once the view is refreshed.
     */
    private final List<DMMessage> messages = new ArrayList<DMMessage>();
    private DMMessageCallback callback;

    public DMMessageAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(DMMessageCallback callback) {
        this.callback = callback;
    }

    public List<DMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<DMMessage> list) {
        messages.clear();
        // Copies the entries, so later changes to the passed list do not reach the adapter.
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void addMessages(List<DMMessage> list) {
        // Appends after the current entries, which is the older end of the conversation, without
        // refreshing the view.
        messages.addAll(list);
    }

    /** Puts the message at the newest place; a text not sent yet is handed on to be sent. */
    public void addMessage(DMMessage message) {
        messages.add(0, message);
        // The view is refreshed before the callback runs, so the new message already shows as
        // sending when the send starts.
        notifyDataSetChanged();
        // Gifts and messages already sent or failed are shown but not handed on here.
        if (callback != null && message.getSendState() == 0 && message.getContentType() == DMMessage.TYPE_TEXT) {
            callback.sendMessage(message);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_dm_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DMMessage message = messages.get(position);
        // Not being logged in or a missing sender id counts as someone else's message; the row's
        // root is cast to LinearLayout to set its gravity.
        boolean mine = AccountManager.isLoggedIn() && message.getSenderId() != null
                && message.getSenderId().equals(AccountManager.getAccount2().getUid());
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        // A gift message is wrapped in the dm_gift_message format; other types show the raw
        // content.
        holder.content.setText(message.getContentType() == DMMessage.TYPE_GIFT
                ? context.getString(R.string.dm_gift_message, message.getContent()) : message.getContent());
        if (message.getSendState() == 0) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(R.string.dm_sending);
            // Clearing the listener matters because holders are recycled: a row that earlier
            // showed a failed message would otherwise still resend it.
            holder.state.setOnClickListener(null);
        } else if (message.getSendState() == -1) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(R.string.dm_send_failed);
            holder.state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The message is captured at bind time, so the tap resends the message
                        // this row last showed.
                        callback.resendMessage(message);
                    }
                }
            });
        } else {
            holder.state.setVisibility(View.GONE);
            holder.state.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.dm_message_content);
            state = (TextView) itemView.findViewById(R.id.dm_message_state);
        }
    }
}
