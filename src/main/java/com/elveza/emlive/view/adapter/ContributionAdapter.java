/*
 * Binds a ranking of user contributions to rows of rank, nickname, level and amount. The adapter
 * keeps its own list and copies entries into it, so later changes to a caller's list do not reach
 * it. setData, addData and clear change that list without notifying the view, so the caller must
 * call notifyDataSetChanged after each.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.model.UserContribution;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a contribution ranking: rank, nickname, level and the tickets given. Null entries of
 * the list take a row with nothing in it.
 */
public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.Holder> {

    private final Context context;
    /**
     * Owned by the adapter and never replaced, only cleared and refilled.
     */
    private final List<UserContribution> data = new ArrayList<UserContribution>();

    public ContributionAdapter(Context context, List<UserContribution> data) {
        this.context = context;
        // A null list at construction leaves the ranking empty.
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void setData(List<UserContribution> contributions) {
        data.clear();
        data.addAll(contributions);
    }

    public void addData(List<UserContribution> contributions) {
        // Appends after the current rows, as when a further page of the ranking arrives.
        data.addAll(contributions);
    }

    public void clear() {
        data.clear();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_contribution, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserContribution item = data.get(position);
        // Every field checks for a null entry, so such a row binds as blank instead of throwing;
        // the rank shows getNoId as text.
        holder.rank.setText(item == null ? "" : String.valueOf(item.getNoId()));
        holder.name.setText(item == null ? "" : item.getNickname());
        // A level of 5 shows as "Lv.5".
        holder.level.setText(item == null ? "" : "Lv." + item.getLevel());
        // The amount goes through the contribution_amount format string with the contribution as
        // its argument.
        holder.amount.setText(item == null ? "" : context.getString(R.string.contribution_amount, item.getContribution()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView rank;
        final TextView name;
        final TextView level;
        final TextView amount;

        Holder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.contribution_rank);
            name = (TextView) itemView.findViewById(R.id.contribution_name);
            level = (TextView) itemView.findViewById(R.id.contribution_level);
            amount = (TextView) itemView.findViewById(R.id.contribution_amount);
        }
    }
}
