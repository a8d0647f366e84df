/*
 * Lists related themes with a title, an optional parent tag, and the leading stock with its
 * percent change from a quote map keyed by code with market. Full binds go from onFillItemView to
 * bindItem. A partial refresh with an HQData payload repaints only the change text, with the same
 * formatting as the full bind. Row taps report the theme's code, name and parent name to the
 * OnRelevantThemeActionListener.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.e.StockColors;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RelevantTheme;

import java.util.List;
import java.util.Map;

public class RelevantThemeAdapter extends ItemRecyclerAdapter {

    /**
     * Read only during a full bind, so a new map shows only after rows are bound again.
     */
    private Map<String, HQData> hqDataMap;
    private OnRelevantThemeActionListener listener;

    /**
     * Sends RecyclerView's ViewHolder-typed call to the payload-reading AdapterViewHolder overload
     * below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((AdapterViewHolder) holder, position, payloads);
    }

    @Override
    public void onFillItemView(AdapterViewHolder adapterViewHolder, Object o, int i) {
        bindItem(adapterViewHolder, (RelevantTheme) o, i);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_relevant_theme;
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position, List payloads) {
        // No payloads means a full rebind, handled by the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the newest payload, the last one, is applied. Null or non-quote payloads leave the
        // row unchanged.
        Object payload = payloads.get(payloads.size() - 1);
        if (payload == null) {
            return;
        }
        if (payload instanceof HQData) {
            HQData hqData = (HQData) payload;
            TextView tvRisePercent = (TextView) holder.findView(R.id.tv_rise_percent);
            tvRisePercent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
            // Text and colour both come from the change value, so they stay in step.
            tvRisePercent.setText(NumberFormatUtil.formatScaledDivLong(hqData.getChange(), hqData.getDecimal(), 2) + "%");
        }
    }

    /**
     * Every branch below sets visibility as well as text, since a recycled row keeps the previous
     * item's state.
     */
    public void bindItem(AdapterViewHolder holder, final RelevantTheme item, int i) {
        TextView tvThemeTitle = (TextView) holder.findView(R.id.tv_theme_title);
        TextView tvTopStock = (TextView) holder.findView(R.id.tv_top_stock);
        TextView tvRisePercent = (TextView) holder.findView(R.id.tv_rise_percent);
        TextView tvTag = (TextView) holder.findView(R.id.tv_tag);

        String parentName = item.getParentName();
        if (TextUtils.isEmpty(parentName)) {
            // INVISIBLE keeps the tag's space in the layout when there is no parent name.
            tvTag.setVisibility(View.INVISIBLE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(parentName);
        }

        tvThemeTitle.setText(item.getCategoryName());
        tvTopStock.setText(item.getSecuName());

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
                    // zero change.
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

        // Replaced on each bind so a recycled row reports the theme it now shows.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The parent name is passed as rootName.
                    listener.onThemeSelected(item.getCategoryCode(), item.getCategoryName(), item.getParentName());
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

    public void setListener(OnRelevantThemeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to receive theme taps. rootName receives the parent name.
     */
    public interface OnRelevantThemeActionListener {

        void onThemeSelected(String categoryCode, String categoryName, String rootName);

    }
}
