/*
 * Binds each MGDailyEntrust in the list to a recycled row that shows the order in a
 * SimpleTabLayout next to a revoke button. getView caches the row's views in a DailyEntrustHolder
 * tag and formats eight fields into two four-element arrays for the tab items. It colours the
 * fourth item by buy or sell direction and styles the status button as enabled or disabled from
 * TradeRule.isCreditRevokeable. A tap on the revoke button gives a new MGDailyEntrustC, filled
 * from the row's entrust, to the listener set through setRevokeListener, if there is one.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.adapter.ListBaseAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class DailyEntrustAdapter extends ListBaseAdapter<MGDailyEntrust> {
    public class DailyEntrustHolder {
        public Button revokeButton;
        public SimpleTabLayout tabLayout;
        public Button statusButton;
        public View dividerLine;
    }

    /**
     * Optional callback for revoke taps. The click handler reads it on each tap, so it may be set
     * after rows are bound. While it is null, taps do nothing.
     */
    private DailyEntrustCAdapter.RevokeListener revokeListener;

    public DailyEntrustAdapter(Context context, List<MGDailyEntrust> list) {
        super(context, list);
    }

    public void setRevokeListener(DailyEntrustCAdapter.RevokeListener revokeListener) {
        this.revokeListener = revokeListener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyEntrustHolder holder;
        if(convertView == null) {
            holder = new DailyEntrustHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_daily_entrust, null);
            holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.statusButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (DailyEntrustHolder) convertView.getTag();
        }

        final MGDailyEntrust entrust = dataList.get(position);
        String zqmc = entrust.mZqmc;
        String wtjg = DecimalCalc.truncate(entrust.mWtjg, 3);
        String wtsl = entrust.mWtsl;
        // Uses mXyjylbbz when TradeUtil.isValidValue accepts it, otherwise mMmsm.
        String mmsm = TradeUtil.isValidValue(entrust.mXyjylbbz) ? entrust.mXyjylbbz : entrust.mMmsm;
        String wtsj = TradeUtil.formatColonPairs(entrust.mWtsj);
        String cjjg = DecimalCalc.truncate(entrust.mCjjg, 3);
        String cjsl = entrust.mCjsl;
        String wtzt = entrust.mWtzt;

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.createItems(new String[]{zqmc, wtjg, wtsl, mmsm}, new String[]{wtsj, cjjg, cjsl, wtzt});
        prepareItems(items);

        // Only B and S recolour the fourth item. The list is new on every call, so no colour
        // carries over from a recycled row.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
        if(bs == TradeRule.BS.B) {
            items.get(3).textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            items.get(3).textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);
        }
        holder.tabLayout.setItems(items);

        // Each branch sets background, text colour and enabled state together, so a recycled row
        // never keeps the styling of the previous entrust.
        if (TradeRule.isCreditRevokeable(entrust.cancelflag)) {
            holder.statusButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.trade_entrust_renok_button_shape));
            holder.statusButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
            holder.statusButton.setEnabled(true);
        } else {
            holder.statusButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.trade_entrust_unable_renok_button_shape));
            holder.statusButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_12_1));
            holder.statusButton.setEnabled(false);
        }


        // A new listener is attached on every bind, so the captured entrust is the one now at this
        // position and not the recycled row's earlier item.
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(revokeListener!= null) {
                    // The callback receives an MGDailyEntrustC filled from the entrust by
                    // copyValue, the type onRevoke takes, rather than the list's own
                    // MGDailyEntrust.
                    MGDailyEntrustC copy = new MGDailyEntrustC();
                    copy.copyValue(entrust);
                    revokeListener.onRevoke(copy);
                }
            }
        });
        // Hides the divider only under the last row and restores it elsewhere, because a recycled
        // row may have been the last one before.
        if (position == dataList.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
