/*
 * Binds conversation sessions to rows of the other user's nickname, the last message and an unread
 * badge. The adapter owns its list: setSessions copies into it without refreshing, while
 * removeSession deletes one entry and refreshes. A tap opens the conversation through
 * IntentNavigator with the session's friend flag, and a long press reports the row's current
 * adapter position to the ItemClickListener2. The tap casts the context to Activity, so the
 * adapter must be built with one.
 */
package com.elveza.emlive.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The direct-message conversations: the other side's nickname, the newest message and the unread
 * count. A tap opens the conversation (a friend's without the follow bar); a long press goes to
 * the item click listener.
 */
public class DirectMessageAdapter extends RecyclerView.Adapter<DirectMessageAdapter.Holder> {

    private final Context context;
    /**
     * Never replaced; getSessions returns this same list.
     */
    private final List<DMSession> sessions = new ArrayList<DMSession>();
    private boolean friendMode;
    private boolean halfScreen;
    private ItemClickListener2 onItemClickListener;

    public DirectMessageAdapter(Context context) {
        this.context = context;
    }

    /** Friend mode lists the conversations of the friends' tab, else the strangers' tab. */
    public void setFriendMode(boolean friendMode) {
        this.friendMode = friendMode;
    }

    /** Whether the list sits in the live room's half-screen page. */
    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public void setOnItemClickListener(ItemClickListener2 listener) {
        this.onItemClickListener = listener;
    }

    public List<DMSession> getSessions() {
        return sessions;
    }

    public void setSessions(List<DMSession> list) {
        sessions.clear();
        // A null list leaves no sessions; the view is not refreshed here, so the caller must do
        // it.
        if (list != null) {
            sessions.addAll(list);
        }
    }

    public void removeSession(int position) {
        // The position is an index into sessions, as the long-press listener reports it; the whole
        // list is redrawn afterwards.
        sessions.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_direct_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final DMSession session = sessions.get(position);
        holder.name.setText(session.getToUser().getNickname());
        DMMessage last = session.getLastMessage();
        // No last message leaves the line blank; a gift message goes through dm_gift_message,
        // other types show their content.
        holder.message.setText(last == null ? "" : last.getContentType() == DMMessage.TYPE_GIFT
                ? context.getString(R.string.dm_gift_message, last.getContent()) : last.getContent());
        // The badge shows only while the other user is not marked as read and there is at least
        // one unread message; a count of 0 keeps it hidden either way.
        boolean unread = !session.getToUser().isReaded() && session.getUnreadCount() > 0;
        holder.unread.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(session.getUnreadCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws for a context that is not an Activity; the session's friend flag
                // picks the friend form of the conversation page.
                IntentNavigator.startDirectMessage((Activity) context, session.getToUser(), 200, -1, session.isFriend());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when pressed, so a row shifted since binding reports
                    // its current index, which is what removeSession expects.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the press, so the tap listener does not also open the
                // conversation.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView message;
        final TextView unread;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.dm_session_name);
            message = (TextView) itemView.findViewById(R.id.dm_session_message);
            unread = (TextView) itemView.findViewById(R.id.dm_session_unread);
        }
    }
}
