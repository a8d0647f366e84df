/*
 * Lists today's deals of one simulated account. onCreate reads the account from the "zjzh"
 * argument, createRequest builds the paged loader for it, and createAdapter builds the row adapter
 * over the loader's own data list, so each page the loader adds shows in the list. The base
 * trade-list fragment drives these hooks and uses the two string ids for the end-of-list and
 * empty-list texts.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.request.PfTodayDealLoader;
import com.elveza.service.portfolio.bean.PfTodayDealItem;

/**
 * Today's deals of the simulated portfolio (当日成交), a tab of the trade screen's bottom (written
 * from VPfTradeBottomFragment): name, code, direction, price, count and time of each deal, paged
 * from the server.
 */
public class VPfTodayDealFragment extends VPfTradeListBaseFragment<PfTodayDealLoader, VPfTodayDealFragment.DealAdapter> {

    private String capitalAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set; without a "zjzh" key the account is null and the loader gets
        // null.
        capitalAccount = getArguments().getString("zjzh");
    }

    @Override
    protected void createRequest(ListCallback listener) {
        request = new PfTodayDealLoader(capitalAccount, listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new DealAdapter(getContext());
        // The adapter is given the loader's list, so request must already be built when this runs.
        adapter.setData(request.getDataList());
    }

    @Override
    protected int getNoMoreResId() {
        return R.string.vpf_trade_today_deal_no_more;
    }

    @Override
    protected int getNoDataResId() {
        return R.string.vpf_trade_today_deal_no_data;
    }

    public static class DealAdapter extends BaseListAdapter<PfTodayDealItem> {
        /**
         * Read once per adapter, so every row of it uses the same buy and sell colours.
         */
        private int buyColor = ColorHelper.getBuyColor();
        private int sellColor = ColorHelper.getSellColor();

        public DealAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_trade_today_deal;
        }

        @Override
        public void bindView(View convertView, PfTodayDealItem item, int position) {
            // A null item leaves the reused row showing what it last held.
            if (item == null) { return; }
            ((TextView) convertView.findViewById(R.id.pf_item_trade_today_deal_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.pf_item_trade_today_deal_code)).setText(item.getCode());
            TextView direction = (TextView) convertView.findViewById(R.id.pf_item_trade_today_deal_direction);
            // mmbz 1 is a buy, 2 a sell, as in the today-trade list.
            direction.setText("1".equals(item.getMmbz()) ? "买入" : "2".equals(item.getMmbz()) ? "卖出" : "--");
            // Every value but "1", including the unknown one shown as "--", takes the sell colour.
            direction.setTextColor("1".equals(item.getMmbz()) ? buyColor : sellColor);
            ((TextView) convertView.findViewById(R.id.pf_item_trade_today_deal_price)).setText(item.getCjjg());
            ((TextView) convertView.findViewById(R.id.pf_item_trade_today_deal_count)).setText(item.getCjsl());
            ((TextView) convertView.findViewById(R.id.pf_item_trade_today_deal_time)).setText(item.getCjsj());
        }
    }
}
