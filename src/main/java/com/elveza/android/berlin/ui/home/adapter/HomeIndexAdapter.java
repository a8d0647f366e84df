/*
 * Renders home shortcut entries from HomePageData, each with an icon, a title and an optional
 * subtitle badge. createItemHolder inflates item_home_index. bindItem resolves a bundled drawable
 * from the item label, shows or hides the badge through HomeConfigManager, and wires click and
 * touch handlers. A click logs two analytics events, opens the item's URL and records the badge as
 * dismissed, so later binds consult HomeConfigManager and hide it.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeViewUtil;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.UrlOpener;
import com.elveza.android.util.ViewUtil;
import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;

public class HomeIndexAdapter extends RecyclerView.Adapter{

    private Context context;

    private List<HomePageData> items;

    public HomeIndexAdapter(Context context, List<HomePageData> items) {

        this.context = context;

        this.items = items;

        // A null list is replaced with an empty one, so getItemCount and bindItem need no null
        // checks afterwards.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;
        ImageView image;
        TextView title;
        TextView subtitle;

        public IndexViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.index_item);
            image = (ImageView) itemView.findViewById(R.id.index_item_image);
            title = (TextView) itemView.findViewById(R.id.index_item_name);
            subtitle = (TextView) itemView.findViewById(R.id.label);
        }
    }

    public IndexViewHolder createItemHolder(ViewGroup parent, int itemType) {

        View item = LayoutInflater.from(context).inflate(R.layout.item_home_index,
                parent, false);
        return new IndexViewHolder(item);
    }

    public void bindItem(final IndexViewHolder holder, final int position) {
        final HomePageData data = items.get(position);
        // The item label is looked up as a drawable resource name and passed to ImageLoader
        // together with the icon URL.
        int imageRes = HomeConfigManager.getInstance().getResourceId(context, data.getLabel(), "drawable");
        ImageLoader.loadImage(data.getIconUrl(), holder.image, imageRes);
        holder.title.setText(data.getTitle());
        final String subtitle = data.getSubtitle();
        // the label is shown until the user has clicked the item once
        if (TextUtils.isEmpty(subtitle) || HomeConfigManager.getInstance().isSubtitleDismissed(data.getShowId(), subtitle)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(subtitle);
            // The last argument is one fifth of the screen width, e.g. 216 on a screen 1080 pixels
            // wide.
            HomeViewUtil.setLabelStyle(context, holder.subtitle, data.getSubbackcolor(), ScreenUtil.getScreenWidth(context) / 5);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item again at click time using the position captured at bind. This
                // local shadows the outer data but indexes the same list.
                HomePageData data = items.get(position);
                EMLogEvent.w(v, data.getLabel());
                // The button event id falls back to "btn" when the item has no new log event name.
                // The event carries the type name, title and position.
                ButtonLogEvent.log("btn", TextUtils.isEmpty(data.getLogEventNew()) ? "btn" : data.getLogEventNew(), new Object[]{data.getTypeName(), data.getTitle(), position});
                // Here the web URL takes priority and the app URL is only the fallback, the
                // reverse of HelpAdapter.
                UrlOpener.open(context, !TextUtils.isEmpty(data.getJumpWebUrl()) ? data.getJumpWebUrl() : data.getJumpAppUrl());
                // Dismissal is stored with the show id and the subtitle text captured at bind
                // time. It is stored only if the badge was actually visible, so clicks on items
                // without a badge write nothing.
                if (holder.subtitle.getVisibility() == View.VISIBLE) {
                    HomeConfigManager.getInstance().dismissSubtitle(data.getShowId(), subtitle);
                    holder.subtitle.setVisibility(View.GONE);
                }
                // Tapping the entry whose show id is "more" also clears the
                // index_more_show_custom_label preference flag.
                if ("more".equals(data.getShowId())) {
                    PrefUtil.putBoolean("index_more_show_custom_label", false);
                }
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        // Press feedback: ACTION_DOWN dims the icon by -80 through ViewUtil, and ACTION_UP or
        // ACTION_CANCEL clears the colour filter. Other actions, such as MOVE, leave it unchanged.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewUtil.setBrightness(holder.image, -80);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        holder.image.setColorFilter(0);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener set above
                // still fires.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((IndexViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
