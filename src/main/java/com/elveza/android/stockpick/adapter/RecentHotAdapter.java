/*
 * Shows hot topic rows with the topic name, an optional parent tag, a follow toggle, and the
 * leading stock with its percent change looked up in a quote map keyed by code with market. A full
 * bind goes through onFillItemView to bindItem. Partial refreshes arrive as payloads: an HQData
 * repaints only the change text, and a Boolean repaints only the follow toggle. The quote map is
 * read only while a row binds, so it must be set before rows bind, or rows must be refreshed after
 * it is replaced, for quotes to appear. Follow toggles and row taps go to the
 * OnRecentHotActionListener with the topic's codes.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.display.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.e.StockColors;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RecentHot;

import java.util.List;
import java.util.Map;

/**
 * 近期热点adapter
 */
public class RecentHotAdapter extends ItemRecyclerAdapter {

    /**
     * Quotes keyed by stock code with market prefix. Replacing the map changes nothing on screen
     * until rows are bound again.
     */
    private Map<String, HQData> hqDataMap;
    private OnRecentHotActionListener listener;

    /**
     * RecyclerView calls this ViewHolder-typed overload. The cast sends the call to the
     * AdapterViewHolder overload below, which reads payloads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((AdapterViewHolder) holder, position, payloads);
    }

    @Override
    public void onFillItemView(AdapterViewHolder adapterViewHolder, Object o, int i) {
        bindItem(adapterViewHolder, (RecentHot) o, i);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind was requested, so the row is redrawn from its
        // item.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Every payload queued for this row is applied in order. A null
        // payload changes nothing.
        for (Object payload : payloads) {
            if (payload == null) {
                continue;
            }
            if (payload instanceof HQData) {
                HQData hqData = (HQData) payload;
                // Uses the same colour and formatting as the full bind, so a payload update looks
                // like a rebind with that quote.
                TextView tvRisePercent = (TextView) holder.findView(R.id.tv_rise_percent);
                tvRisePercent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                tvRisePercent.setText(NumberFormatUtil.formatScaledDivLong(hqData.getChange(), hqData.getDecimal(), 2) + "%");
            } else if (payload instanceof Boolean) {
                boolean isFollow = ((Boolean) payload).booleanValue();
                FollowOrCancelView followOrCancelView = (FollowOrCancelView) holder.findView(R.id.v_follow_or_cancel);
                followOrCancelView.setIsFollowed(isFollow);
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_recent_hot;
    }

    public void bindItem(AdapterViewHolder holder, final RecentHot item, int i) {
        TextView tvTag = (TextView) holder.findView(R.id.tv_tag);
        SimpleScaleTextView tvTopicName = (SimpleScaleTextView) holder.findView(R.id.tv_topic_name);
        TextView tvTopStock = (TextView) holder.findView(R.id.tv_top_stock);
        TextView tvRisePercent = (TextView) holder.findView(R.id.tv_rise_percent);
        FollowOrCancelView followOrCancelView = (FollowOrCancelView) holder.findView(R.id.v_follow_or_cancel);

        tvTopicName.setText(item.getCategoryName());

        String parentName = item.getParentName();
        if (TextUtils.isEmpty(parentName)) {
            // INVISIBLE rather than GONE keeps the tag's space in the layout when the topic has no
            // parent.
            tvTag.setVisibility(View.INVISIBLE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(parentName);
        }

        followOrCancelView.setIsFollowed(item.isFollow());
        // The listener is replaced on each bind so a recycled toggle reports the topic of the row
        // it now shows.
        followOrCancelView.setOnFollowOrCancelListener(new FollowOrCancelView.OnFollowOrCancelListener() {
            @Override
            public void onFollowChanged(View view, boolean isFollow) {
                if (listener != null) {
                    listener.onFollowChanged(isFollow, item.getCategoryCode());
                }
            }
        });

        // Without valid stock data, the stock name and change are hidden but keep their space.
        if (item.isStockDataValid()) {
            tvTopStock.setVisibility(View.VISIBLE);
            tvRisePercent.setVisibility(View.VISIBLE);

            tvTopStock.setText(item.getSecuName());

            if (hqDataMap != null) {
                HQData hqData = hqDataMap.get(item.getCodeWithMarket());
                if (hqData != null) {
                    tvRisePercent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                    tvRisePercent.setText(NumberFormatUtil.formatScaledDivLong(hqData.getChange(), hqData.getDecimal(), 2) + "%");
                } else {
                    // A missing quote, or no map at all, shows a dash in the colour used for a
                    // zero change, so it reads as neither a rise nor a fall.
                    tvRisePercent.setTextColor(StockColors.getColorForValue(0));
                    tvRisePercent.setText(NumberFormatUtil.DASH);
                }
            } else {
                tvRisePercent.setTextColor(StockColors.getColorForValue(0));
                tvRisePercent.setText(NumberFormatUtil.DASH);
            }
        } else {
            tvTopStock.setVisibility(View.INVISIBLE);
            tvRisePercent.setVisibility(View.INVISIBLE);
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The parent name is passed as the rootName argument.
                    listener.onThemeClick(item.isTopTheme(), item.getCategoryCode(), item.getCategoryName(), item.getParentName());
                }
            }
        });
    }

    public void setHqDataMap(Map<String, HQData> hqDataMap) {
        this.hqDataMap = hqDataMap;
    }

    public Map<String, HQData> getHqDataMap() {
        return hqDataMap;
    }

    public void setListener(OnRecentHotActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to handle follow changes and topic taps. topicId receives the
     * category code.
     */
    public interface OnRecentHotActionListener {

        void onFollowChanged(boolean isFollow, String topicId);

        void onThemeClick(boolean isTop, String categoryCode, String categoryName, String rootName);

    }

}
