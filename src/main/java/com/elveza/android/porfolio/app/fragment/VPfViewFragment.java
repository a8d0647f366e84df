/*
 * Shows the menu of a simulated portfolio's trade views and sends each tap to a screen. onCreate
 * reads the capital account and portfolio name from the fragment arguments. onCreateView inflates
 * the layout and wires five menu rows to one shared listener. That listener opens the matching
 * screen through PfNavigator, passing the two stored values.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.common.PfNavigator;

/**
 * 模拟组合的查看交易 Fragment
 */
public class VPfViewFragment extends PfBaseFragment {

    /**
     * Set once in onCreate and only read by clickListener; each stays null if its key is missing
     * from the arguments.
     */
    private String capitalAccount, pfName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so whoever creates this fragment has to supply a
        // Bundle, ideally holding "zjzh" and "pf_name".
        Bundle bundle = getArguments();
        capitalAccount = bundle.getString("zjzh");
        pfName = bundle.getString("pf_name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vpf_fragment_view, container, false);
        initViews(view);
        return view;
    }

    /**
     * The casts assume all five ids exist in vpf_fragment_view as LinearLayouts; a missing id
     * makes the setOnClickListener call on it throw.
     */
    private void initViews(View view) {
        // 初始化查看交易菜单
        LinearLayout llHold, llTodayDeal, llTodayEntrust, llHistoryDeal, llHistoryEntrust;
        llHold = (LinearLayout) view.findViewById(R.id.ll_my_hold);
        llTodayDeal = (LinearLayout) view.findViewById(R.id.ll_today_deal);
        llTodayEntrust = (LinearLayout) view.findViewById(R.id.ll_today_entrust);
        llHistoryDeal = (LinearLayout) view.findViewById(R.id.ll_history_deal);
        llHistoryEntrust = (LinearLayout) view.findViewById(R.id.ll_history_entrust);
        llHold.setOnClickListener(clickListener);
        llTodayDeal.setOnClickListener(clickListener);
        llTodayEntrust.setOnClickListener(clickListener);
        llHistoryDeal.setOnClickListener(clickListener);
        llHistoryEntrust.setOnClickListener(clickListener);
    }

    /**
     * Created along with the fragment, so it already exists when initViews attaches it. Holdings,
     * today's deals and today's entrusts open the trade screen at a tab index; the two history
     * rows open their own screens. openVPfTrade takes the name before the account, while the
     * history openers take the account first. Every row except holdings logs an event before
     * navigating.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_my_hold) {
                PfNavigator.openVPfTrade(getContext(), pfName, capitalAccount, null, VPfTradeActivity.HOLD_DETAIL_INDEX);
            } else if (v.getId() == R.id.ll_today_deal) {
                EMLogEvent.w(v, "simulate.search.dangricj");
                PfNavigator.openVPfTrade(getContext(), pfName, capitalAccount, null, VPfTradeActivity.ENTRUST_OP_SECOND);
            } else if (v.getId() == R.id.ll_today_entrust) {
                EMLogEvent.w(v, "simulate.search.dangriwt");
                PfNavigator.openVPfTrade(getContext(), pfName, capitalAccount, null, VPfTradeActivity.ENTRUST_OP_FIRST);
            } else if (v.getId() == R.id.ll_history_deal) {
                EMLogEvent.w(v, "simulate.search.lishicj");
                PfNavigator.openHistoryDeal(getContext(), capitalAccount, pfName);
            } else if (v.getId() == R.id.ll_history_entrust) {
                EMLogEvent.w(v, "simulate.search.lishiwt");
                PfNavigator.openHistoryEntrust(getContext(), capitalAccount, pfName);
            }
        }
    };
}
