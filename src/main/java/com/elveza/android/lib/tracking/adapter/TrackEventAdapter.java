/*
 * Shows a list of tracked events in a RecyclerView. setItems copies the entities into the
 * adapter's own list and refreshes the view. Each row shows a 1-based index, the event name and
 * the page tag, and a tap on a row passes its position and entity to the registered listener.
 */
package com.elveza.android.lib.tracking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.data.TrackViewEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应event的adapter
 */
public class TrackEventAdapter extends RecyclerView.Adapter<TrackEventAdapter.EventViewHolder>{
    private Context context;
    /**
     * The adapter owns this list, and setItems refills it instead of keeping the caller's list, so
     * later changes to that list are not shown until setItems is called again.
     */
    private List<TrackViewEntity> items = new ArrayList<>();
    private OnItemClickListener listener;


    public TrackEventAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setItems(List<TrackViewEntity> items) {
        // Both branches leave the list holding exactly the given items; passing null makes addAll
        // throw NullPointerException.
        if (this.items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * ViewHolder初始化
     */
    public EventViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.emtrack_layout_item_event, null);
        EventViewHolder holder = new EventViewHolder(view);
        return holder;
    }

    /**
     * ViewHolder绑定数据
     */
    public void bindItem(EventViewHolder viewHolder, final int position) {
        // Position is zero-based, so the third row (position 2) reads "3.eName:" followed by the
        // event name.
        viewHolder.titleView.setText((position+1) + ".eName:" + items.get(position).eventName);
        viewHolder.sourceView.setText(" eSource:" + items.get(position)._pageTag);
        // The listener is read at click time, so one set after binding still receives clicks; the
        // position and entity passed are those captured at this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(position, items.get(position));
                }
            }
        });
    }


    @Override public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override public void onBindViewHolder(EventViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sourceView;

        private EventViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_eventName);
            this.sourceView = itemView.findViewById(R.id.tv_eventSource);
        }
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TrackViewEntity entity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
