/*
 * Lists related stocks, each with name, code, price, percent change and a horizontal strip of
 * expandable reason cells, one per main point. At most one reason cell in the list is selected at
 * a time, tracked by selectedCode and selectedClassification. Unfolding a cell records it, shows
 * its text in the row's detail area, and notifies this row and the previously selected row so both
 * redraw. Folding clears the selection and hides only that row's detail area. Holders build their
 * reason cells from reasonCount when they are created, so setReasonCount has to be called before
 * the first row is inflated.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.ui.SimpleScaleTextView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.ExpandableTextView;
import com.elveza.android.stockpick.ui.TableItemContainer;
import com.elveza.android.stockpick.e.StockColors;
import com.elveza.android.stockpick.util.TableItemHelper;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.bean.RelevantStock;

import skin.lib.SkinTheme;

public class RelevantStockAdapter extends ListAdapter2 {
    /**
     * Used only to reach the attached adapter for notifyItemChanged in the unfold callback.
     */
    private RecyclerView recyclerView;
    /**
     * Sentinel meaning nothing is selected. Both selection fields start at it and return to it on
     * fold.
     */
    private final String invalidValue = "s_invalid";
    private String selectedCode = invalidValue;
    private String selectedClassification = invalidValue;
    /**
     * Read in the holder constructor, so a later change affects only holders created afterwards.
     */
    private int reasonCount = 0;
    private OnRelevantStockSelectListener listener;

    public RelevantStockAdapter(RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }

    public RelevantStockHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.invest_item_relevant_stock, parent, false);
        return new RelevantStockHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRelevantStock((RelevantStockHolder) holder, position);
    }

    public void bindRelevantStock(final RelevantStockHolder holder, final int position) {
        final RelevantStock item = dataList.get(position);
        SimpleScaleTextView tvStockName = (SimpleScaleTextView) holder.findView(R.id.tv_stock_name);
        TextView tvStockCode = (TextView) holder.findView(R.id.tv_stock_code);
        SimpleScaleTextView tvLatestPrice = (SimpleScaleTextView) holder.findView(R.id.tv_latest_price);
        SimpleScaleTextView tvRiseRate = (SimpleScaleTextView) holder.findView(R.id.tv_rise_rate);

        tvStockName.setText(item.getSecuName());
        tvStockCode.setText(item.getSecuCode());

        if (item.isStockDataValid()) {
            tvLatestPrice.setVisibility(View.VISIBLE);
            tvRiseRate.setVisibility(View.VISIBLE);
            // Price and change share the colour chosen from the change value.
            int color = StockColors.getColorForValue(item.getPchg());
            tvLatestPrice.setTextColor(color);
            tvLatestPrice.setText(item.getCurrentPrice());
            tvRiseRate.setTextColor(color);
            tvRiseRate.setText(item.getPchg() + "%");
        } else {
            tvLatestPrice.setVisibility(View.INVISIBLE);
            tvRiseRate.setVisibility(View.INVISIBLE);
        }

        SparseArray<RelevantStock.MainPoint> mainPointMap = item.getMainPointMap();
        // Cells and points are paired by index, in the sparse array's key order. For example, 3
        // cells and 2 points give minCount 2, and cell index 2 is cleared and deselected. With 2
        // cells and 3 points, the third point is not shown.
        int viewCount = holder.reasonViews.size();
        int dataCount = mainPointMap.size();
        int minCount = Math.min(viewCount, dataCount);
        if (viewCount > dataCount) {
            for (int i = dataCount; i < viewCount; i++) {
                ExpandableTextView etv = holder.reasonViews.valueAt(i);
                etv.setSelected(false);
                etv.setText("");
            }
        }
        ExpandableTextView selected = null;
        for (int i = 0; i < minCount; i++) {
            final RelevantStock.MainPoint mainPoint = mainPointMap.valueAt(i);
            final ExpandableTextView reasonView = holder.reasonViews.valueAt(i);
            // A cell is selected only when both its stock code and its classification match the
            // saved selection, so the same classification on another stock stays unselected.
            if (isSelectedStock(item) && isSelectedClassification(mainPoint.getClassification())) {
                reasonView.setSelected(true);
                selected = reasonView;
            } else {
                reasonView.setSelected(false);
            }
            reasonView.setText(mainPoint.getMainPointCon());
            // The listener is replaced on each bind and captures this item, point and position.
            reasonView.setOnActionListener(new ExpandableTextView.ActionListener() {
                @Override
                public void onUnfold(ExpandableTextView expandableTextView) {
                    EMLogEvent.w(reasonView, "ztxqy.tszd");
                    holder.showReason(expandableTextView);
                    String last = selectedCode;
                    // The selection is stored before notifying, so the rebind of this row finds
                    // the cell selected and keeps the detail text shown.
                    selectedCode = item.getSecuCode();
                    selectedClassification = mainPoint.getClassification();
                    recyclerView.getAdapter().notifyItemChanged(position);
                    // Nothing else needs redrawing when there was no earlier selection, or when it
                    // was on this same stock, whose row was just notified.
                    if (last.equals(invalidValue) || last.equals(selectedCode)) {
                        return;
                    }
                    // refresh the row of the previously selected stock
                    int size = dataList.size();
                    // Only the first row whose code matches is notified.
                    for (int j = 0; j < size; j++) {
                        RelevantStock relevantStock = dataList.get(j);
                        if (relevantStock.getSecuCode().equals(last)) {
                            recyclerView.getAdapter().notifyItemChanged(j);
                            return;
                        }
                    }
                }

                @Override
                public void onFold() {
                    EMLogEvent.w(reasonView, "ztxqy.tszd");
                    // Only this holder's detail area is hidden here. No rows are notified.
                    selectedCode = invalidValue;
                    selectedClassification = invalidValue;
                    holder.hideReason();
                }
            });
        }

        // The detail area is shown only when a cell in this row matched the selection, and it
        // shows that cell's text.
        if (selected == null || !isSelectedStock(item)) {
            holder.hideReason();
        } else {
            holder.showReason(selected);
        }

        // The reported position is the one this row was bound with, captured by the listener.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStockClick(item.getCodeWithMarket(), item.getSecuName(), position);
                }
            }
        });
    }

    /**
     * An empty or null classification never counts as selected.
     */
    private boolean isSelectedClassification(String classification) {
        return !TextUtils.isEmpty(classification) && classification.equals(selectedClassification);
    }

    private boolean isSelectedStock(RelevantStock relevantStock) {
        return !TextUtils.isEmpty(relevantStock.getSecuCode()) && relevantStock.getSecuCode().equals(selectedCode);
    }

    public void setReasonCount(int reasonCount) {
        this.reasonCount = reasonCount;
    }

    public void setListener(OnRelevantStockSelectListener listener) {
        this.listener = listener;
    }

    public interface OnRelevantStockSelectListener {

        void onStockClick(String codeWithMarket, String securityName, int position);
    }

    /**
     * Holds the row's reason cells, keyed 0 to reasonCount minus 1, plus the divider and detail
     * text that showReason and hideReason toggle together. It exposes the scrollable container
     * through TableItemHost.
     */
    final class RelevantStockHolder extends AdapterViewHolder implements TableItemHelper.TableItemHost {

        private TableItemContainer container;
        private View divider;
        private TextView reasonText;
        private SparseArray<ExpandableTextView> reasonViews = new SparseArray<>();

        RelevantStockHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.v_detail_reason_divider);
            reasonText = (TextView) itemView.findViewById(R.id.tv_detail_reason);
            container = (TableItemContainer) itemView.findViewById(R.id.ll_scrollable_container);
            // Each cell is 220dp wide, at most two lines, with text size 14 in dip units and 10dp
            // right padding. Cells are appended to the scrollable container in index order.
            for (int i = 0; i < reasonCount; i++) {
                ExpandableTextView tv = new ExpandableTextView(itemView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil2
                        .dpToPx(220.0F), LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(params);
                tv.setMaxLines(2);
                tv.setTextColor(SkinTheme.getResources().getColor(R.color.invest_item_title));
                tv.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setIndicatorDrawablePadding(DensityUtil2.dpToPx(3.0F));
                tv.setPadding(0, 0, DensityUtil2.dpToPx(10.0F), 0);
                container.addView(tv);
                reasonViews.put(i, tv);
            }
        }

        /**
         * Copies the given cell's text into the detail text view.
         */
        void showReason(ExpandableTextView etv) {
            divider.setVisibility(View.VISIBLE);
            reasonText.setVisibility(View.VISIBLE);
            reasonText.setText(etv.getText());
        }

        void hideReason() {
            divider.setVisibility(View.GONE);
            reasonText.setVisibility(View.GONE);
        }

        @Override
        public TableItemContainer getTableItemContainer() {
            return container;
        }
    }

}
