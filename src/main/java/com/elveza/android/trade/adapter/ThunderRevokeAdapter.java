/*
 * Shows DailyEntrustC entries as two-line, three-column rows, each with a revoke button that hands
 * its entry to ThunderRevokeListener. getView reads the entry from the inherited items list and
 * builds three columns: name over code, trade type over price, and entrusted quantity over dealt
 * quantity. It colors the second column's title by the buy/sell rule and the first column's
 * content with em_skin_color_16.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class ThunderRevokeAdapter extends CallbackListAdapter<DailyEntrustC> {
    /**
     * Null until setListener is called; revoke taps are ignored while it is null.
     */
    private ThunderRevokeListener listener;

    public interface ThunderRevokeListener {
        void onRevoke(DailyEntrustC entrust);
    }

    public ThunderRevokeAdapter(Context context, List<DailyEntrustC> data) {
        super(context, data);
    }

    public void setListener(ThunderRevokeListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_thunder_revoke, null);
            holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Reads the inherited items field; the local list named items declared below shadows it
        // for the rest of the method.
        final DailyEntrustC entrust = items.get(position);

        String cp = entrust.mZqmc;
        String code = entrust.mZqdm;
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
        // Uses mXyjylx when TradeUtil.isValidValue accepts it, otherwise mMmsm.
        String deal = TradeUtil.isValidValue(entrust.mXyjylx) ? entrust.mXyjylx : entrust.mMmsm;
        // The price is formatted with TradePriceUtil.formatThreeDecimals, not with
        // DecimalCalc.truncate as in RevokeAdapter.
        String price = TradePriceUtil.formatThreeDecimals(entrust.mWtjg);
        String entrustSl = entrust.mWtsl;
        String dealSl = entrust.mCjsl;

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabListBuilder.buildTabs(
                new String[]{cp, deal, entrustSl},
                new String[]{code, price, dealSl}
        );

        // Only the second column's title is colored; when the entry maps to neither B nor S, no
        // color is set here.
        if (bs == TradeRule.BS.B) {
            items.get(1).titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
        }
        else if (bs == TradeRule.BS.S) {
            items.get(1).titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
        }
        // Set on every row, so the first column's content always gets em_skin_color_16.
        items.get(0).contentColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);

        holder.tabLayout.showData(items);

        // A new handler on every bind makes a recycled button report the entry of the row it now
        // shows.
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRevoke(entrust);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder2 {
        public SimpleTabLayout tabLayout;
        public Button revokeButton;
    }
}
