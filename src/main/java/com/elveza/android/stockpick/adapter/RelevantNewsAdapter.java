/*
 * Lists news items with a title, an optional tappable category, the related stock with its percent
 * change from a quote map, and a month-day date. Full binds run through onFillItemView into
 * bindItem, and a partial refresh with an HQData payload repaints only the change text. Each row
 * has three tap targets: the category label, the stock block and the row itself, each reporting to
 * the OnRelevantNewsActionListener. Quotes are looked up in hqDataMap by code with market at bind
 * time, and a dash is shown when there is no quote.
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
import com.elveza.service.bean.InvestNewsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RelevantNewsAdapter extends ItemRecyclerAdapter {

    /**
     * Quote map keyed by code with market. Changes take effect only when rows are bound again.
     */
    private Map<String, HQData> hqDataMap;
    private OnRelevantNewsActionListener listener;

    /**
     * Routes RecyclerView's ViewHolder-typed call to the AdapterViewHolder overload that reads
     * payloads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((AdapterViewHolder) holder, position, payloads);
    }

    @Override
    public void onFillItemView(AdapterViewHolder adapterViewHolder, Object o, int i) {
        bindItem(adapterViewHolder, (InvestNewsItem) o, i);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position, List payloads) {
        // No payloads means a full rebind was requested.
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
            TextView tvPercent = (TextView) holder.findView(R.id.tv_percent);
            tvPercent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
            tvPercent.setText(NumberFormatUtil.formatScaledDivLong(hqData.getChange(), hqData.getDecimal(), 2) + "%");
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_relevant_news;
    }

    public void bindItem(AdapterViewHolder holder, final InvestNewsItem item, int i) {
        TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
        TextView tvSubject = (TextView) holder.findView(R.id.tv_subject);
        TextView tvStockName = (TextView) holder.findView(R.id.tv_stock_name);
        TextView tvPercent = (TextView) holder.findView(R.id.tv_percent);
        TextView tvDate = (TextView) holder.findView(R.id.tv_date);

        // Each branch below sets visibility as well as content, because a recycled row still holds
        // the last item's state.
        tvTitle.setText(item.getTitle());

        String categoryName = item.getCategoryName();
        if (TextUtils.isEmpty(categoryName)) {
            tvSubject.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from reporting the previous item's
            // category. GONE lets the label take no space.
            tvSubject.setOnClickListener(null);
        } else {
            tvSubject.setVisibility(View.VISIBLE);
            tvSubject.setText(categoryName);
            tvSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item's important flag is passed as isTop, and its root name as
                        // rootName.
                        listener.onCategoryClick(item.isImportant(), item.getCategoryCode(), item.getCategoryName(), item.getRootName());
                    }
                }
            });
        }

        if (item.isStockDataValid()) {
            tvStockName.setVisibility(View.VISIBLE);
            tvPercent.setVisibility(View.VISIBLE);

            tvStockName.setText(item.getSecuName());

            if (hqDataMap != null) {
                HQData hqData = hqDataMap.get(item.getCodeWithMarket());
                if (hqData != null) {
                    tvPercent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                    tvPercent.setText(NumberFormatUtil.formatScaledDivLong(hqData.getChange(), hqData.getDecimal(), 2) + "%");
                } else {
                    // A missing quote, or no map at all, shows a dash in the colour used for a
                    // zero change.
                    tvPercent.setTextColor(StockColors.getColorForValue(0));
                    tvPercent.setText(NumberFormatUtil.DASH);
                }
            } else {
                tvPercent.setTextColor(StockColors.getColorForValue(0));
                tvPercent.setText(NumberFormatUtil.DASH);
            }
        } else {
            // INVISIBLE keeps the stock block's space in the layout.
            tvStockName.setVisibility(View.INVISIBLE);
            tvPercent.setVisibility(View.INVISIBLE);
        }

        tvDate.setText(formatDate(item.getShowDateTime()));

        // Taps inside the stock block go to onStockClick when the stock data is valid. Taps elsewhere on the row go to
        // onNewsCodeClick, because a clickable child consumes its own click.
        View llStock = holder.findView(R.id.ll_stock);
        if (item.isStockDataValid()) {
            llStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStockClick(item.getCodeWithMarket(), item.getSecuName());
                    }
                }
            });
        } else {
            // setOnClickListener turns clickable on even when given null. setClickable(false) must
            // follow, or the empty block would still take taps meant for the row.
            llStock.setOnClickListener(null);
            llStock.setClickable(false);
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the item's code, not its stock code.
                    listener.onNewsCodeClick(item.getCode());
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

    public void setListener(OnRelevantNewsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Formats epoch milliseconds as a two-digit month and day, with no year, using the default
     * locale and time zone. A new formatter is made on each call.
     */
    private static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

    public interface OnRelevantNewsActionListener {

        void onNewsCodeClick(String code);

        void onStockClick(String codeWithMarket, String securityName);

        void onCategoryClick(boolean isTop, String categoryCode, String categoryName, String rootName);
    }
}
