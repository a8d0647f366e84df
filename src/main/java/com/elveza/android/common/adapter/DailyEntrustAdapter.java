/*
 * Renders each DailyEntrustC as a row of three SimpleTabLayout columns plus a revoke button.
 * getView recycles rows through a view holder stored in the view tag and builds title/content
 * pairs. It colours the direction title by buy or sell and wires the button to the
 * DailyEntrustRevokeListener.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

public class DailyEntrustAdapter extends CallbackListAdapter<DailyEntrustC> {
    private DailyEntrustRevokeListener listener2;

    public interface DailyEntrustRevokeListener {
        void onRevoke(DailyEntrustC dailyEntrust);
    }

    public DailyEntrustAdapter(Context context, List<DailyEntrustC> items) {
        super(context, items);
    }

    /**
     * This overload stores the revoke listener in listener2. The inherited ItemActionListener
     * field is left untouched.
     */
    public void setListener(DailyEntrustRevokeListener listener) {
        this.listener2 = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyEntrustViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new DailyEntrustViewHolder();
            // Inflated only for a new row. Recycled rows reuse the holder from the tag, so only
            // the data and the click listener are rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_thunder_revoke, null);
            viewHolder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);

            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DailyEntrustViewHolder) convertView.getTag();
        }

        // Final, so the click listener captures this row's entrust object rather than a position.
        final DailyEntrustC entrust = items.get(position);
        String name = entrust.mZqmc;
        String code = entrust.mZqdm;
        TradeRule.BS direction = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
        String directionM = entrust.mMmsm;
        String price = HkTradeHelper.formatDecimal3(entrust.mWtjg);
        String quantity = entrust.mWtsl;
        String dealQuantity = entrust.mCjsl;

        // buildTabs pairs titles with contents by index: name over code, direction text over
        // price, ordered quantity over filled quantity. This local list shadows the items field.
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabListBuilder.buildTabs(new String[]{name, directionM, quantity},
                new String[]{code, price, dealQuantity});
        // Direction comes from the mmlb code through TradeRule. Buy and sell get two different
        // fixed colours, and any other result keeps the default.
        if (direction == TradeRule.BS.B) {
            items.get(1).titleColor = -248776;
        } else if (direction == TradeRule.BS.S) {
            items.get(1).titleColor = -13401629;
        }
        items.get(0).contentColor = -10066330;

        viewHolder.tabLayout.showData(items);

        // A new listener is set on each bind, so a recycled button always revokes the entrust it
        // currently shows.
        viewHolder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.onRevoke(entrust);
                }
            }
        });

        return convertView;
    }

    public class DailyEntrustViewHolder {
        public View view;
        public Button revokeButton;
        public SimpleTabLayout tabLayout;
    }


}
