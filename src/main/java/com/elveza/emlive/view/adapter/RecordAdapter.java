/*
 * Binds a user's recorded lives to rows through BaseQuickAdapter and opens a tapped record in
 * VodPlayerActivity; while managing is on, taps do nothing. Each setNewData also reports the new
 * row count to the count listener.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.activity.VodPlayerActivity;

import java.util.List;

/**
 * The rows of a user's recorded lives: title, time and viewers. A tap plays the record in
 * VodPlayerActivity, except in the managing mode.
 */
public class RecordAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {
    private LoadMoreListener countListener;
    /**
     * Read by the click handler at tap time; startManaging and stopManaging also redraw every row.
     */
    private boolean managing;

    public RecordAdapter(Context context, int layoutResId, List<RecordEntity> data) {
        super(context, layoutResId, data);
    }

    public void setCountListener(LoadMoreListener listener) {
        this.countListener = listener;
    }

    public boolean isManaging() {
        return managing;
    }

    public void startManaging() {
        managing = true;
        notifyDataSetChanged();
    }

    public void stopManaging() {
        managing = false;
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(List<RecordEntity> data) {
        // The count is read after super has replaced the data, so it is the new list's size; with
        // no listener, nothing is reported.
        super.setNewData(data);
        if (countListener != null) {
            countListener.onItemCountChanged(getData().size());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordEntity item) {
        View row = helper.itemView;
        String title = item.getShareTitle();
        // A null or empty share title shows "#" and the id instead.
        helper.setText(R.id.tv_record_title, title == null || title.isEmpty() ? "#" + item.getId() : title);
        // A missing publish time shows as empty text.
        helper.setText(R.id.tv_record_time, item.getPublishTimeStamp() == null ? "" : item.getPublishTimeStamp());
        helper.setText(R.id.tv_record_viewers, item.getViewerCount() + "人看过");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows bound before managing began still obey it, because the flag is read here
                // and not at bind time.
                if (managing) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), VodPlayerActivity.class);
                intent.putExtra("extra_record_item", item);
                v.getContext().startActivity(intent);
            }
        });
    }
}
