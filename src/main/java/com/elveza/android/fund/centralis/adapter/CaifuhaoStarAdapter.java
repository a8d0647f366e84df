/*
 * Shows a RecyclerView list of star-manager funds, with the name, the code, the yield as a percent
 * and a sale-state badge on each row, and opens the fund detail screen when a row is tapped. Rows
 * come from setItems, which appends to the current list unless prepareReplace was called first; in
 * that case the next call adopts the passed list instead. Neither setItems nor prepareReplace
 * notifies the adapter, so the RecyclerView redraws only when the adapter is notified.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaostarManItemData;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: com.elveza.android.fund.centralis.adapter
 * description: 财富号明星经理 列表Adapter
 *
 */
public class CaifuhaoStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 财富号明星经理 列表Data
     */
    private List<FundCaifuhaostarManItemData> items = new ArrayList<>();

    /**
     * 是否替换List
     */
    private boolean replacePending;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 构建Adapter
     */
    public CaifuhaoStarAdapter(Context context) {
        // The context is kept for inflating rows, formatting the yield text and starting the
        // detail screen.
        this.context = context;
    }

    /**
     * 创建页面View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params, and the RecyclerView still attaches the view itself.
        View cardView = LayoutInflater.from(context).inflate(R.layout.f_activity_caifuhao_child_list_item, parent, false);
        CaifuhaoStarViewHolder viewHolder = new CaifuhaoStarViewHolder(cardView);
        return viewHolder;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CaifuhaoStarViewHolder viewHolder = (CaifuhaoStarViewHolder) holder;
        viewHolder.nameText.setText(items.get(position).getFUNDNAME());
        viewHolder.codeText.setText(items.get(position).getFUNDCODE());
        DisplayFormatUtil.setPercentText(context, viewHolder.yieldText, items.get(position).getSYL());
        // Each item needs a non-null sell state, because equals is called on it. States "0" and
        // "1" hide the badge.
        if (items.get(position).getSELLSTATE().equals("0") || items.get(position).getSELLSTATE().equals("1")) {
            viewHolder.stateText.setVisibility(View.GONE);
        } else {
            viewHolder.stateText.setVisibility(View.VISIBLE);
            // Only "2" and "3" set the badge text, colour and background. Any other value leaves
            // the badge visible with the style from the view's previous binding, or the layout
            // defaults.
            if (items.get(position).getSELLSTATE().equals("2")) {
                viewHolder.stateText.setText("\u5df2\u552e\u7f44");
                viewHolder.stateText.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c7));
                viewHolder.stateText.setBackgroundResource(R.drawable.bg_button_lightgrey_round_corner);
            } else if (items.get(position).getSELLSTATE().equals("3")) {
                viewHolder.stateText.setText("\u5373\u5c06\u53d1\u552e");
                viewHolder.stateText.setTextColor(DisplayFormatUtil.getColorRes(R.color.blue_52a2ff));
                viewHolder.stateText.setBackgroundResource(R.drawable.bg_button_lightblue_round_corner);
            }
        }
        // The last row hides its divider. With 5 items, position 4 hides it and positions 0 to 3
        // show it.
        if (position == items.size() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind and reads items by the position captured at bind
        // time, so it sees the list as of that bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too close together are ignored, so a double tap opens the detail
                // screen only once.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // Only items with a fund code navigate; the name is passed as is and may be null.
                if (items.get(position).getFUNDCODE() != null) {
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(items.get(position).getFUNDCODE());
                    fundInfo.setName(items.get(position).getFUNDNAME());
                    FundNavigator.FundDetailNavigator.startFundDetail(context, fundInfo);
                    // The log uses warn level under a fixed tag and records the code and name that
                    // were opened.
                    FundLogger.warn("LINK_HIGHEND_LCLIST", "fund code = " + fundInfo.getCode() + ",fund name = " + fundInfo.getName());
                }
            }
        });
    }

    /**
     * List数据个数
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置数据
     */
    public void setItems(List<FundCaifuhaostarManItemData> items) {
        // The replace flag is one-shot. After prepareReplace, setItems(A) keeps list A itself, so
        // later changes the caller makes to A show through. A following setItems(B) appends B into
        // that same list A.
        if (replacePending) {
            this.items = items;
            replacePending = false;
        } else {
            this.items.addAll(items);
        }
    }

    /**
     * 获取Data
     */
    public List<FundCaifuhaostarManItemData> getItems() {
        // The live backing list is returned, so a caller's changes alter the rows without
        // notifying the adapter.
        return items;
    }

    /**
     * 标记下次设置数据时替换List
     */
    public void prepareReplace() {
        replacePending = true;
    }

    /**
     * 明星经理Item ViewHolder
     */
    public class CaifuhaoStarViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field shadows RecyclerView.ViewHolder.itemView and is set to the same view in the
         * constructor.
         */
        View itemView;
        TextView nameText;
        TextView codeText;
        TextView yieldText;
        TextView stateText;
        View dividerView;

        public CaifuhaoStarViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            codeText = (TextView) itemView.findViewById(R.id.tv_code);
            yieldText = (TextView) itemView.findViewById(R.id.tv_syl);
            // The sale-state badge is the tv_type view.
            stateText = (TextView) itemView.findViewById(R.id.tv_type);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
