/*
 * Lists the reasons a user can pick when dismissing a feed item. Rows are inflated from the layout
 * id the caller gives, which must contain a reason_name TextView. Selection lives on each
 * RecommendTag rather than in the adapter, so the caller's shared list keeps it across rebinds and
 * can read it back.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.sdk.home.bean.RecommendTag;

import java.util.List;

/**
 * Reasons for disliking a feed item, one row each (RecommendDislikePopup). Tapping a row flips
 * the reason's selected state and tells the listener; the row shows the state as its selected
 * state. The list is shared with the caller, which refills it before notifying.
 */
public class RecommendReasonAdapter extends RecyclerView.Adapter<RecommendReasonAdapter.ReasonHolder> {

    public interface ReasonSelectListener {
        void onReasonSelected(View tag, RecommendTag item);
    }

    private final int layoutId;
    private final List<RecommendTag> reasons;
    private ReasonSelectListener selectListener;

    public RecommendReasonAdapter(int layoutId, List<RecommendTag> reasons) {
        this.layoutId = layoutId;
        this.reasons = reasons;
    }

    public void setSelectListener(ReasonSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReasonHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ReasonHolder holder, int position) {
        // The row's selected look is restored from the tag on every bind, because holders are
        // recycled between reasons.
        final RecommendTag tag = reasons.get(position);
        holder.name.setText(tag.getTagName());
        holder.name.setSelected(tag.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is updated directly instead of through a notify, so only this row
                // changes; the listener, when set, gets the tapped view and the tag after the new
                // state is stored.
                tag.setSelected(!tag.isSelected());
                holder.name.setSelected(tag.isSelected());
                if (selectListener != null) {
                    selectListener.onReasonSelected(v, tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return reasons == null ? 0 : reasons.size();
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ReasonHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.reason_name);
        }
    }
}
