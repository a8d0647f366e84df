/*
 * RecyclerView adapter that shows tracked records as one numbered text row each. Page records
 * appear in green, and event records in white or orange. setEvents replaces the held list and
 * refreshes the whole view. Each bound row reports a click to the single OnItemClickListener,
 * passing its position and record.
 */
package com.elveza.android.lib.tracking.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder> {


    /**
     * The adapter owns this list; setEvents copies elements into it instead of keeping the
     * caller's list.
     */
    private List<AppTrackEventEntity.Event> events = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int position, AppTrackEventEntity.Event detail);
    }

    private OnItemClickListener listener;
    private Context context;

    public EventListAdapter(Context context) {
        this.context = context;
    }

    public void setEvents(List<AppTrackEventEntity.Event> events) {
        // Both branches end with the same contents, and clearing first makes a second call replace
        // the list rather than append to it. A null argument makes addAll throw.
        if (this.events.size() > 0) {
            this.events.clear();
            this.events.addAll(events);
        } else {
            this.events.addAll(events);
        }
        notifyDataSetChanged();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout params from XML are not
        // applied.
        return new EventViewHolder(LayoutInflater.from(context).inflate(R.layout.emtrack_layout_item_event, null));
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        final EventViewHolder mHolder = holder;
        final int itemPosition = position;
        AppTrackEventEntity.Event detail = events.get(position);

        // trackType must be non-null here. Concatenation runs left to right, so position + 1 is an
        // int sum first and position 0 prints as 1.eventName:... . Any trackType other than 0 or 2
        // leaves the recycled holder's previous text and color.
        if (detail.trackType.equals("0")) {
            holder.textView.setText(position + 1 + ".eventName:" + detail.eventName);
            if (detail.eventTrackingType.equals("2")) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.emTrackColorOrange));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.emTrackColorWhite));
            }
        } else if (detail.trackType.equals("2")) {
            holder.textView.setText(position + 1 + ".pageName:" + detail.currentPage);
            holder.textView.setTextColor(context.getResources().getColor(R.color.emTrackColorGreen));
        }

        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position captured at bind time is used, so the listener gets whatever
                    // record sits at that index in the current list when the click happens.
                    listener.onItemClick(itemPosition, events.get(itemPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        private EventViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_eventName);
        }
    }

}
