/*
 * Shows each of the day's orders as a four-column SimpleTabLayout row with a revoke button.
 * getView caches views in a DailyEntrustViewHolder. It fills top values (market-prefixed mZqmc9,
 * order price, order quantity, direction) and bottom values (order time, deal price, deal
 * quantity, status text) from the GGTDailyEntrust, shrinks the first column's text and recolors
 * the direction column. The button is enabled and styled only when TradeRule.isGGTRevokeable
 * accepts the entry's status flag, and a click passes that entry to the listener given through
 * setListener.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeTextUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 港股通 - 当日委托
 */
public class GGTDailyEntrustAdapter extends BaseListAdapter<GGTDailyEntrust> {

    public class DailyEntrustViewHolder {
        /**
         * revokeClickButton and revokeButton are both looked up from R.id.btn_revoke, so they
         * refer to one Button: one field gets the click listener, the other the style and enabled
         * state.
         */
        public Button revokeClickButton;
        public SimpleTabLayout tabLayout;
        public Button revokeButton;
        public View dividerLine;
    }

    /**
     * Null until setListener is called, and clicks are ignored while it is null. It is read at
     * click time, so a listener set later still reaches rows already bound.
     */
    private GGTRevokeAdapter.OnRevokeListener listener;

    public void setListener(GGTRevokeAdapter.OnRevokeListener listener) {
        this.listener = listener;
    }

    public GGTDailyEntrustAdapter(Context context, List<GGTDailyEntrust> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DailyEntrustViewHolder holder = null;
        if (null == convertView) {
            holder = new DailyEntrustViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_ggt_dailyentrust, null);

            holder.revokeClickButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.revokeButton = (Button) convertView
                    .findViewById(R.id.btn_revoke);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);

            convertView.setTag(holder);
        } else {
            holder = (DailyEntrustViewHolder) convertView.getTag();
        }
        final GGTDailyEntrust entrust = dataList.get(position);

        String zqdm = TradeTextUtil.getMarketPrefixedCode(entrust.mMarket4, entrust.mZqmc9);
        // Prices use DecimalCalc.truncate with scale 3; the quantities and the status text are
        // shown as received.
        String wtjg = DecimalCalc.truncate(entrust.mWtjg32, 3);
        String wtsl = entrust.mWtsl32;
        String wtfx = TradeTextUtil.getDirectionText(entrust.mMmlb16);
        // The order time goes through TradeTextUtil.formatTime, not TradeUtil.formatTimeHms as in
        // the deal adapters.
        String wtsj = TradeTextUtil.formatTime(entrust.mWtsj32);
        String cjjg = DecimalCalc.truncate(entrust.mCjjg32, 3);
        String cjsl = entrust.mCjsl32;
        String wtzt = entrust.mWtzt10;
        String[] values = { zqdm, wtjg, wtsl, wtfx };
        String[] subValues = { wtsj, cjjg, cjsl, wtzt };
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(values, subValues);
        applyDefaultStyle(items);

        // Only the first column's size changes, to the smallest_font_size dimension in pixels. It
        // is set after applyDefaultStyle so it replaces the default.
        items.get(0).textSize = context.getResources().getDimensionPixelSize(R.dimen.smallest_font_size);
        // mMmlb16 must be non-null. "b" is tested first, so a value containing both letters gets
        // the buy color, and one with neither gets color 13.
        if (entrust.mMmlb16.toLowerCase().contains("b")) {
            items.get(3).topTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);

        } else if (entrust.mMmlb16.toLowerCase().contains("s")) {
            items.get(3).topTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);

        } else {
            items.get(3).topTextColor = SkinManager.getInstance().getColor(
                    R.color.em_skin_color_13);
        }
        holder.tabLayout.setItems(items);

        // Both branches set background, text color and enabled state, because a recycled button
        // may carry the other state. A disabled button delivers no clicks, so onRevoke only fires
        // for revokeable rows.
        if (TradeRule.isGGTRevokeable(entrust.mWtztbz4)) {
            holder.revokeButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.trade_entrust_renok_button_shape));
            holder.revokeButton.setTextColor(SkinManager.getInstance().getColor(
                    R.color.em_skin_color_23));
            holder.revokeButton.setEnabled(true);
        } else {
            holder.revokeButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.trade_entrust_unable_renok_button_shape));
            holder.revokeButton.setTextColor(SkinManager.getInstance().getColor(
                    R.color.em_skin_color_12_1));
            holder.revokeButton.setEnabled(false);
        }
        // Re-attached on each bind so the captured entry is this row's, not the one a recycled
        // view showed before.
        holder.revokeClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onRevoke(entrust);
                }
            }
        });

        // Set both ways because of recycling; only the last row hides its divider.
        if (position == dataList.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
