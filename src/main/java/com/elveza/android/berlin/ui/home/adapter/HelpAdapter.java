/*
 * Feeds a RecyclerView with help entries, one inflated em_item_setting row per HomeHelpData in the
 * list given to the constructor. onCreateViewHolder and onBindViewHolder only delegate to
 * createItemHolder and bindItem. bindItem picks a target URL, a local icon and a tap handler for
 * each row. The list may be null, in which case the adapter reports zero rows.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.UrlOpener;
import com.elveza.home.bean.HomeModuleContent;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter{

    private Context context;

    /**
     * Held as passed in and never copied or replaced here, so changes the caller makes to it show
     * up on the next bind.
     */
    private List<HomeModuleContent.HomeHelpData> helpData;

    public HelpAdapter(Context context, List<HomeModuleContent.HomeHelpData> helpData) {

        this.context = context;
        this.helpData = helpData;
    }

    class SettingViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView name;

        public SettingViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.setting_icon);
            name = (TextView) itemView.findViewById(R.id.setting_name);
        }
    }

    public SettingViewHolder createItemHolder(ViewGroup parent, int itemType) {

        View item = LayoutInflater.from(context).inflate(R.layout.em_item_setting,
                parent, false);
        return new SettingViewHolder(item);
    }

    public void bindItem(SettingViewHolder holder, int position) {
        final HomeModuleContent.HomeHelpData helpItem = helpData.get(position);
        holder.name.setText(helpItem.getTitle());
        // The app URL wins when non-empty; otherwise the web URL is used, even if that is empty
        // too. The same value drives both the icon choice below and the click.
        final String clickUrl = !TextUtils.isEmpty(helpItem.getJumpappurl()) ? helpItem.getJumpappurl() : helpItem.getJumpweburl();
        int icon = R.drawable.icon_help;
        if ("dfcft://feedback".equals(clickUrl)) {
            icon = R.drawable.icon_feed;
        } else if ("dfcft://systemsetting".equals(clickUrl)) {
            icon = R.drawable.icon_setting;
        } else if ("dfcft://onlineservice".equals(clickUrl)) {
            icon = R.drawable.icon_online;
        }
        // The remote icon URL and the locally chosen drawable are both handed to ImageLoader, so
        // the local image always matches the row's target.
        ImageLoader.loadImage(helpItem.getIcon(), holder.icon, icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.open(context, clickUrl);
                // Analytics is written only for items that carry a label. An empty or null label
                // skips logging, but the URL has already been opened.
                if (!TextUtils.isEmpty(helpItem.getLabel())) {
                    EMLogEvent.w(v, helpItem.getLabel());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null-safe count. bindItem assumes a non-null list, which holds because RecyclerView only
        // binds positions below this count.
        return helpData == null ? 0 : helpData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SettingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
