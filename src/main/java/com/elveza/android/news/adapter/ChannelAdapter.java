/*
 * Shows channels as grid cells and can insert one footer view among them. ItemLayoutHelper maps
 * each adapter position to a view type, with 0 for channel cells and 1 for the footer. setChannels
 * and setFooterEnabled rebuild that map, and bindChannelHolder uses it to turn an adapter position
 * into a channel index. Channel cells take one span and the footer takes two. A tap on a cell
 * passes the channel and the index bound to it to the registered listener.
 */
package com.elveza.android.news.adapter;

import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.helper.NewsImageLoader;
import com.elveza.android.ui.ptrlayout.recycler.HeaderWrapperAdapter;
import com.elveza.service.live.bean.Anchor;
import com.elveza.service.live.bean.Channel;

import java.util.List;

import skin.lib.SkinManager;

public class ChannelAdapter extends RecyclerView.Adapter implements HeaderWrapperAdapter.SpanSizeProvider {
    private final LayoutInflater inflater;
    private List<Channel> channels;
    private boolean footerEnabled;
    private final View footerView;
    /**
     * Maps adapter positions to view types, with 0 as the default for channel cells. It also holds
     * the total count that getItemCount reports.
     */
    private final ItemLayoutHelper itemCounter;
    private ChannelClickListener channelClickListener;

    public ChannelAdapter(LayoutInflater inflater, View footerView) {
        this.inflater = inflater;
        itemCounter = new ItemLayoutHelper(0);
        this.footerView = footerView;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        updateItemCount();
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
        updateItemCount();
    }

    public void setChannelClickListener(ChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    /**
     * The footer is added only when it is enabled, a footer view exists and there are at least 4
     * channels. With fewer than 12 channels it goes after the last one: 7 channels give channels
     * at 0-6, the footer at 7 and a total of 8. With 12 or more it goes at position 8: 15 channels
     * give channels at 0-7, the footer at 8 and channels 8-14 at positions 9-15. setItemCount
     * drops any earlier footer position first.
     */
    private void updateItemCount() {
        int count = channels != null ? channels.size() : 0;
        itemCounter.setItemCount(count);
        if ((footerEnabled) && (footerView != null) && (count >= 4)) {
            if (count < 12) {
                itemCounter.putViewType(count, 1);
            } else {
                itemCounter.putViewType(8, 1);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemCounter.getViewType(position);
    }

    @Override
    public int getItemCount() {
        return itemCounter.getTotalCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelHolder((HeaderWrapperAdapter.RecyclerHolderBase) holder, position);
    }

    public HeaderWrapperAdapter.RecyclerHolderBase createChannelHolder(ViewGroup parent, int viewType) {
        // Only one footer position can exist, so each holder of type 1 wraps the same footerView
        // instance.
        if (viewType == 1) {
            return new HeaderWrapperAdapter.RecyclerHolderBase(footerView);
        } else {
            return new ChannelViewHolder(inflater.inflate(R.layout.item_live_channel, parent, false));
        }
    }

    public void bindChannelHolder(HeaderWrapperAdapter.RecyclerHolderBase holder, int position) {
        // Footer positions are not bound. A channel position is shifted back past any footer
        // before it, and the channel list is non-null here because the count came from it.
        if (getItemViewType(position) == 0) {
            int channelPosition = itemCounter.toChannelPosition(position);
            Channel item = channels.get(channelPosition);
            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
            channelHolder.bind(item, channelPosition);
        }
    }

    @Override
    public int getSpanSize(GridLayoutManager layoutManager, int position) {
        // The footer spans two grid columns and each channel cell spans one.
        return (getItemViewType(position) == 0) ? 1 : 2;
    }

    private class ChannelViewHolder extends HeaderWrapperAdapter.RecyclerHolderBase implements View.OnClickListener {
        private final ImageView coverImage;
        private final View liveIndicator;
        private final TextView statusText;
        private final View vipIndicator;
        private final TextView authorText;
        private final TextView titleText;
        private final TextView viewersText;

        /**
         * Stored by bind so that onClick can report the channel and its index in the list.
         */
        private int position;
        private Channel channel;

        ChannelViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.live_channel_cover);
            liveIndicator = itemView.findViewById(R.id.live_channel_status_indicator_live);
            statusText = (TextView) itemView.findViewById(R.id.live_channel_status);
            vipIndicator = itemView.findViewById(R.id.live_channel_author_indicator_vip);
            authorText = (TextView) itemView.findViewById(R.id.live_channel_author);
            titleText = (TextView) itemView.findViewById(R.id.live_channel_title);
            viewersText = (TextView) itemView.findViewById(R.id.live_channel_viewers_count);
            itemView.setOnClickListener(this);
        }

        void bind(Channel channel, int position) {
            this.position = position;
            this.channel = channel;
            Resources res = itemView.getResources();

            // The placeholder is resolved through the skin resources so it follows the active
            // skin, and it is used both while loading and on failure.
            int placeholderResId = SkinManager.getSkinResources().getId(R.drawable.live_channel_cover_placeholder);
            NewsImageLoader.loadImagePlain(buildCoverUrl(channel), coverImage, placeholderResId, placeholderResId);

            // Type 0 shows the live indicator and the live label. Any other type hides the
            // indicator and shows the start time text.
            if (channel.getType() == 0) {
                liveIndicator.setVisibility(View.VISIBLE);
                statusText.setText(R.string.live_channel_label_status_live);
            } else {
                liveIndicator.setVisibility(View.GONE);
                statusText.setText(channel.getLiveStartTime());
            }

            // With no anchor, the author text is set to null and the VIP marker is hidden.
            String authorName = null;
            boolean vip = false;
            Anchor anchor = channel.getAnchor();
            if (anchor != null) {
                authorName = anchor.getNickname();
                vip = (anchor.getIdentify() == 1);
            }

            vipIndicator.setVisibility(vip ? View.VISIBLE : View.GONE);
            authorText.setText(authorName);

            String channelName = channel.getName();
            // An empty channel name falls back to the formatted title built from the author name.
            // If both are empty, the empty name is shown as it is.
            if (TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(authorName)) {
                channelName = res.getString(R.string.live_channel_label_title_format, authorName);
            }
            titleText.setText(channelName);

            int viewerCount = channel.getViewerCount();
            // A viewer count of zero or less hides the count view.
            if (viewerCount > 0) {
                viewersText.setVisibility(View.VISIBLE);
                viewersText.setText(res.getString(R.string.live_channel_label_viewers_format, viewerCount));
            } else {
                viewersText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps before the first bind, or with no listener set, do nothing.
            if ((channel != null) && (channelClickListener != null)) {
                channelClickListener.onChannelClick(v, channel, position);
            }
        }

        private String buildCoverUrl(Channel c) {
            String recordImgUrl = c.getRecordImgUrl();
            if (recordImgUrl != null) {
                int slashIdx = recordImgUrl.lastIndexOf("/");
                int markIdx = recordImgUrl.lastIndexOf("?");
                if ((slashIdx >= 0) && (slashIdx < markIdx)) {
                    recordImgUrl = recordImgUrl.substring(0, slashIdx) + "/640" + recordImgUrl.substring(markIdx);
                }
            }
            return recordImgUrl;
        }
    }

    public interface ChannelClickListener {
        void onChannelClick(View itemView, Channel channel, int position);
    }

    /**
     * Keeps a count of regular items plus a sparse map of extra positions, each with its own view
     * type. Extra positions are added on top of the regular count.
     */
    private static class ItemLayoutHelper {
        private final int defaultViewType;

        private int itemCount;
        private SparseIntArray extraViewTypes;

        ItemLayoutHelper(int defaultViewType) {
            this.defaultViewType = defaultViewType;
        }

        /**
         * Clears the old extra positions so that a new count never keeps a footer placed for an
         * earlier list.
         */
        void setItemCount(int count) {
            itemCount = count;
            if (extraViewTypes != null) {
                extraViewTypes.clear();
            }
        }

        void putViewType(int position, int viewType) {
            if (extraViewTypes == null) {
                extraViewTypes = new SparseIntArray(2);
            }
            extraViewTypes.put(position, viewType);
        }

        int getViewType(int position) {
            // Positions not in the map get the default type.
            return (extraViewTypes != null) ? extraViewTypes.get(position, defaultViewType) : defaultViewType;
        }

        /**
         * For example, 15 channels plus a footer give a total of 16.
         */
        int getTotalCount() {
            int extraCount = (extraViewTypes != null) ? extraViewTypes.size() : 0;
            return itemCount + extraCount;
        }

        /**
         * Subtracts one for each extra position that comes before the given position. With the
         * footer at 8, position 10 maps to channel 9, and position 5 stays 5.
         */
        int toChannelPosition(int position) {
            int channelPosition = position;
            if (extraViewTypes != null) {
                int count = extraViewTypes.size();
                for (int i = 0; i < count; i++) {
                    if (extraViewTypes.keyAt(i) < position) {
                        channelPosition = channelPosition - 1;
                    }
                }
            }
            return channelPosition;
        }
    }
}
