/*
 * Binds the users who grabbed a red packet to rows inflated from the layout id passed in, with an
 * optional header first. The header is a caller view placed inside a FrameLayout made for the
 * header position, and binding moves it there from any other parent, since a view can have only
 * one parent. Every item position is shifted by one while a header is set: position 2 reads
 * users.get(1).
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.redpacket.model.GrabbedUser;

import java.util.List;

/**
 * Who grabbed a red packet, one row each with the diamonds of the share, below a header (the
 * packet's card); a header added again replaces the one shown.
 */
public class GrabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row; item rows use 0.
     */
    private static final int HEADER = 1;

    private final Context context;
    private final int layoutResId;
    /**
     * The caller's list, which addData appends to in place.
     */
    private final List<GrabbedUser> users;
    private View header;

    public GrabListAdapter(Context context, int layoutResId, List<GrabbedUser> users) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.users = users;
    }

    public void addHeaderView(View header) {
        // Replaces any earlier header; the next bind of position 0 puts the new one in its
        // container.
        this.header = header;
        notifyDataSetChanged();
    }

    public void addData(List<GrabbedUser> more) {
        if (more != null) {
            users.addAll(more);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return header != null && position == 0 ? HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER) {
            view = new FrameLayout(context);
            // The container fills the width and wraps the header's height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == HEADER) {
            FrameLayout container = (FrameLayout) holder.itemView;
            // Skipped when the header already sits in this container, so rebinding does not remove
            // and re-add it.
            if (header.getParent() != container) {
                // Empties the container of any older header before the current one goes in.
                container.removeAllViews();
                // A header still attached elsewhere, such as a container bound earlier, is taken
                // out first, because addView throws for a view that already has a parent.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                container.addView(header);
            }
            return;
        }
        // The name falls back to the uid when there is no nickname; the diamond count is cast to
        // int, dropping any fraction, before it fills the pay_diamond_count format.
        GrabbedUser user = users.get(position - (header != null ? 1 : 0));
        ((TextView) holder.itemView.findViewById(R.id.grab_user_name)).setText(user.getNickname() != null ? user.getNickname() : user.getUid());
        ((TextView) holder.itemView.findViewById(R.id.grab_user_diamonds)).setText(context.getString(R.string.pay_diamond_count, (int) user.getGrabDiamondNum()));
    }

    @Override
    public int getItemCount() {
        return users.size() + (header != null ? 1 : 0);
    }
}
