/*
 * Keeps its own list of users, filled from the constructor's list and by setData and addData, and
 * binds each user to a row of nickname and introduction. The introduction is hidden when it is
 * null or empty. Only clear tells RecyclerView of a change; release empties the list without
 * redrawing.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a fans or follows list: nickname and introduction (hidden when there is none).
 */
public class RelationshipAdapter extends RecyclerView.Adapter<RelationshipAdapter.Holder> {
    private final LayoutInflater inflater;
    /**
     * Users are copied in, so the caller's list can change without affecting the rows.
     */
    private final List<UserSimple> users = new ArrayList<UserSimple>();
    private final String relationshipType;

    public RelationshipAdapter(Context context, List<UserSimple> data, String relationshipType) {
        this.inflater = LayoutInflater.from(context);
        this.relationshipType = relationshipType;
        setData(data);
    }

    /**
     * Replaces the rows by clearing and then adding; a null list leaves no rows. Like addData, it
     * does not notify, so a caller using it on an attached adapter has to notify afterwards.
     */
    public void setData(List<UserSimple> data) {
        users.clear();
        addData(data);
    }

    public void addData(List<UserSimple> data) {
        if (data != null) {
            users.addAll(data);
        }
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    /** The page is gone: the rows are dropped. */
    public void release() {
        users.clear();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_user_relationship, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserSimple user = users.get(position);
        holder.name.setText(user.getNickname());
        holder.intro.setText(user.getIntro());
        // TextUtils.isEmpty covers both null and "", so a missing intro takes no space in the row.
        holder.intro.setVisibility(TextUtils.isEmpty(user.getIntro()) ? View.GONE : View.VISIBLE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView intro;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.user_relation_name);
            intro = (TextView) itemView.findViewById(R.id.user_relation_intro);
        }
    }
}
