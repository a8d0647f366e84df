/*
 * Lists a simulated account's holdings through the same hooks as the today-deal tab. The account
 * from the "zjzh" argument goes into a HoldItemPagedLoader, and HoldAdapter draws the loader's
 * data list, so pages it adds show as rows. The base trade-list fragment calls these hooks and
 * shows the two texts at the end of the list and when it is empty.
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
import com.elveza.android.porfolio.request.HoldItemPagedLoader;
import com.elveza.service.portfolio.bean.VPfHoldItem;

/**
 * The holdings of the simulated portfolio (我的持仓), a tab of the trade screen's bottom
 * (VPfTradeBottomFragment) and of the trade screen itself: each stock held,
 * its code and its share of the portfolio, paged from the server.
 */
public class VPfTradeHoldFragment extends VPfTradeListBaseFragment<HoldItemPagedLoader, VPfTradeHoldFragment.HoldAdapter> {

    private String capitalAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; a missing "zjzh" passes null to the loader.
        capitalAccount = getArguments().getString("zjzh");
    }

    @Override
    protected void createRequest(ListCallback listener) {
        request = new HoldItemPagedLoader(capitalAccount, listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new HoldAdapter(getContext());
        // The loader's list is handed over, so createRequest must have run first.
        adapter.setData(request.getDataList());
    }

    @Override
    protected int getNoMoreResId() {
        return R.string.vpf_trade_hold_no_more;
    }

    @Override
    protected int getNoDataResId() {
        return R.string.vpf_trade_hold_no_data;
    }

    public static class HoldAdapter extends BaseListAdapter<VPfHoldItem> {

        public HoldAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_trade_hold;
        }

        @Override
        public void bindView(View convertView, VPfHoldItem item, int position) {
            // Rows bound from a null item keep their old texts; name, code and holding share are
            // shown as the server sends them, without formatting.
            if (item == null) { return; }
            ((TextView) convertView.findViewById(R.id.pf_item_trade_hold_name)).setText(item.getStkName());
            ((TextView) convertView.findViewById(R.id.pf_item_trade_hold_code)).setText(item.getStkMktCode());
            ((TextView) convertView.findViewById(R.id.pf_item_trade_hold_pos)).setText(item.getHoldPos());
        }
    }
}
