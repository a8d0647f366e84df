/*
 * A two-column grid of name/value cells for one stock's quote panel items, fed from one of two
 * protocol payloads. updateData picks the payload by stock.isToWindowsServer() and hands the array
 * to the inner adapter, which holds only one array kind at a time and rebinds every cell on each
 * update. Items from the 5071 payload with a more flag of 1 get a trailing icon and a click
 * listener. A click parses remark tables and opens a list dialog with the rows stored under the
 * item's remark id. Value text is coloured by the item's type code through colorForType.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.PkTableAdapter;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.protocol.p5071.Protocol5071;
import com.elveza.android.sdk.net.socket.protocol.p5071.dto.PankouData;
import com.elveza.android.sdk.net.socket.protocol.p5511.Protocol5511;
import com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouWindowsData;
import com.elveza.android.stock.R;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.dialog.ListDialogBuilder;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 盘口 dialog 视图 子项的盘口弹出窗
 */
public class PanKouDialogView extends RecyclerView {

    /**
     * Rebuilt on every name-cell click; the field keeps only the most recently shown dialog.
     */
    AlertDialog dialog;
    /**
     * Remark rows keyed by remark id, parsed again on every click rather than cached between
     * clicks.
     */
    HashMap<Integer, ArrayList<String[]>> dataMap;
    PanKouAdapter adapter;
    private Stock stock;
    private Context context;

    /**
     * The stock is needed later by updateData to tell which protocol's data to read.
     */
    public PanKouDialogView(Context context, Stock stock) {
        super(context);
        this.stock = stock;
        this.context = context;
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Positions fill row by row, so items 0 and 1 share the first row and item 2 starts the
        // second.
        setLayoutManager(new GridLayoutManager(context, 2));//每行显示2列
        adapter = new PanKouAdapter();
        setAdapter(adapter);
    }

    /**
     * The stock's server flag decides which key is read from the map and which adapter setter
     * runs; each setter clears the other array kind, so a switch never shows stale items from the
     * other protocol.
     */
    public void updateData(final DataMap dataMap) {
        if(stock.isToWindowsServer()) {
            updateDataWindows(dataMap);
        } else {
            updateDataLegacy(dataMap);
        }
    }

    private void updateDataLegacy(DataMap dataMap) {
        PankouData[] data = dataMap.get(Protocol5071.PANKOU_ITEMS);
        adapter.setLegacyData(data);
    }

    private void updateDataWindows(DataMap dataMap) {
        PankouWindowsData[] data = dataMap.get(Protocol5511.PANKOU_ITEMS);
        adapter.setWindowsData(data);
    }

    /**
     * Shared by every clickable name cell; the cell's tag, set in bindItem, tells which remark
     * table to show.
     */
    private OnClickListener onItemClickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Parsing happens here, on click, so a dialog shows whatever the parser returns at
            // that moment.
            dataMap = QuoteRemarkParser.parseRemarks(context);
            // Final so that the anonymous builder below can read it inside createAdapter.
            final Object tag = v.getTag();
            dialog = new ListDialogBuilder() {
                @Override
                protected ListAdapter createAdapter() {
                    // The list gets the rows stored under the clicked item's remark id.
                    return new PkTableAdapter(AppContext.getContext(), dataMap.get(tag));
                }

                @Override
                protected void setupBodyView(View mBodyView) {
                    super.setupBodyView(mBodyView);
                    // These are raw pixel values, so the visual padding changes with screen
                    // density.
                    contentView.setPadding(50, 50, 50, 50);
                }
            }.create((Activity) getContext());
            // The Activity cast on the line above needs this view to be created with an Activity
            // context.
            dialog.show();
        }
    };

    class PanKouAdapter extends RecyclerView.Adapter {

        //新老协议兼容处理
        @Nullable private PankouData[] legacyItems = null;
        /**
         * setData replaces both arrays together, passing null for one, so at most one of
         * legacyItems and windowsItems is non-null after any update; getItemCount and bindItem
         * check legacyItems first.
         */
        @Nullable private PankouWindowsData[] windowsItems = null;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every cell uses the same layout, so viewType is not used.
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AdapterViewHolder) holder, position);
        }

        public AdapterViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new AdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pankou_item, parent, false));
        }

        /**
         * Holders are recycled, so each branch sets every visible property it uses; otherwise a
         * cell could keep another item's icon or click state.
         */
        public void bindItem(AdapterViewHolder viewHolder, int position) {
            AutofitTextView tvName = (AutofitTextView) viewHolder.getView(R.id.tv_name);
            final AutofitTextView tvValue = (AutofitTextView) viewHolder.getView(R.id.tv_value);

            if(legacyItems != null) {
                //5071协议数据
                if (position < legacyItems.length) {
                    PankouData item = legacyItems[position];
                    tvName.setText(item.getName());

                    // Only a more flag of exactly 1 makes the name cell open the remark dialog;
                    // any other value removes the icon and turns clicking off.
                    if (item.getMoreFlag() == 1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pankou_more, 0);
                        tvName.setClickable(true);
                        tvName.setTag(item.getRemarkId());
                        tvName.setOnClickListener(onItemClickListener);
                    } else {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvName.setClickable(false);
                    }

                    tvValue.setText(item.getValue());
                    // Type 1 and type 2 get their own colours, and every other type falls back to
                    // a third.
                    tvValue.setTextColor(colorForType(item.getType()));
                }
            } else if(windowsItems != null){
                //5511协议数据
                if (position < windowsItems.length) {
                    PankouWindowsData data = windowsItems[position];
                    tvName.setText(data.getName());
                    tvValue.setText(data.getValue());
                    tvValue.setTextColor(colorForType(data.getType()));
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero when neither array is set, so the grid is empty until the first update arrives.
            int count = 0;
            if(legacyItems != null) {
                count = legacyItems.length;
            } else if(windowsItems != null) {
                count = windowsItems.length;
            }
            return count;
        }

        /**
         * notifyDataSetChanged rebinds every visible cell, since the new array can differ in
         * length and content.
         */
        private void setData(@Nullable PankouData[] legacyItems, @Nullable PankouWindowsData[] windowsItems) {
            this.legacyItems = legacyItems;
            this.windowsItems = windowsItems;
            notifyDataSetChanged();
        }

        /**
         * Both setters are synchronized on the adapter, so calls through them run one after the
         * other.
         */
        private synchronized void setLegacyData(@Nullable PankouData[] newData) {
            setData(newData, null);
        }

        private synchronized void setWindowsData(@Nullable PankouWindowsData[] newData) {
            setData(null, newData);
        }
    }

    /**
     * Maps type 1 and type 2 to separate skin colours; zero, negatives and any other value use
     * em_skin_color_12.
     */
    private int colorForType(int type) {
        return type == 1 ? ColorUtil.getColor(R.color.em_skin_color_20) :
                (type == 2 ? ColorUtil.getColor(R.color.em_skin_color_19) : ColorUtil.getColor(R.color.em_skin_color_12));
    }

}
