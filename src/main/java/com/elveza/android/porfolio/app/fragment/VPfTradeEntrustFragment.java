/*
 * Hosts one list in fl_container and picks which one. It reuses a list already in the child
 * fragment manager; otherwise it builds today's deals or today's entrusts from the
 * trade_operate_index argument and adds it. refresh passes through to that list.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;

/**
 * The trade screen's entrust tab (委托; VPfTradeActivity opens it with the
 * operate it was asked for under "trade_operate_index"): ENTRUST_OP_SECOND shows today's deals,
 * any other today's entrusts.
 */
public class VPfTradeEntrustFragment extends PfBaseFragment {

    private VPfTradeListBaseFragment listFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vpf_fragment_trade_entrust, container, false);
        if (listFragment == null) {
            // After a recreation the child manager has restored the list, so finding it here keeps
            // a second one from being added.
            listFragment = (VPfTradeListBaseFragment) getChildFragmentManager().findFragmentById(R.id.fl_container);
        }
        if (listFragment == null) {
            // A missing key falls back to ENTRUST_OP_FIRST, which gives the entrusts list.
            byte operate = getArguments().getByte("trade_operate_index", VPfTradeActivity.ENTRUST_OP_FIRST);
            listFragment = operate == VPfTradeActivity.ENTRUST_OP_SECOND ? new VPfTodayDealFragment() : new VPfTodayEntrustFragment();
            // The child gets this fragment's arguments as they are, so its "zjzh" comes from here.
            listFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.fl_container, listFragment).commitAllowingStateLoss();
        }
        return root;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (listFragment != null) {
            listFragment.refresh();
        }
    }
}
