/*
 * Hosts one trade query screen (holdings, daily deals or daily entrusts), picked by the int
 * argument "KEY_QUERY_TYPE", which defaults to 0 when no arguments are set. onCreate runs
 * initFragmentByType, which stores queryType and creates the single matching child fragment.
 * onCreateView then builds the scroll container and title bar, and that same queryType picks the
 * title text. Refresh requests from the title bar, plus onResume and onHiddenChanged, go to
 * whichever child field is set. Only one of the three child fields is ever assigned.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.TradeTitleBar.LeftClickListener;
import com.elveza.android.trade.widget.TradeTitleBar.RefreshListener;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.FragmentUtil;
import com.elveza.service.trade.common.UserInfo;

public class TradeQueryFragment extends TradeBaseFragment {

   private final String tag = TradeQueryFragment.class.getSimpleName();

    /**
     * Set once in initFragmentByType. initViews reads it again later, so the title always matches
     * the child chosen in onCreate.
     */
    private int queryType = 0;

    private Activity hostActivity;
    private View rootView;

    private TradeScrollViewV2 scrollView;

    /**
     * At most one of these three fields is non-null, because each switch case in
     * initFragmentByType assigns only its own field.
     */
    TradeHoldingSwitchFragment holdingFragment;
    TradeTabDailyDealFragment dailyDealFragment;
    TradeTabDailyEntrustFragment dailyEntrustFragment;

    TradeTitleBar titleBar;

    /**
     * Starts at 0, so the first call to tryAcquireRefresh always succeeds: the current time minus
     * 0 is far more than 5000.
     */
    private long lastRefreshTime = 0l;
    private final int refreshIntervalMs = 5000;

    // Allows at most one refresh per interval.
    final boolean tryAcquireRefresh() {
        boolean shouldRefresh = false;
        long now = System.currentTimeMillis();
        // Example: a refresh at t=10000 stores 10000. A call at t=13000 gives a gap of 3000, which
        // is under 5000, so it returns false. A call at t=15000 gives 5000 and is allowed.
        if (now - lastRefreshTime >= refreshIntervalMs) {
            lastRefreshTime = now;
            shouldRefresh = true;
        }
        return shouldRefresh;
    }

    @Override
    public void onAttach(Activity activity) {
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragmentByType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params do not apply to the root view.
        rootView = inflater.inflate(R.layout.fragment_h5_query, null, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs from onCreate, before any view exists. The child fragments go into container ids of the
     * inflated layout.
     */
    private void initFragmentByType(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            queryType = bundle.getInt("KEY_QUERY_TYPE");
        }
        switch (queryType) {
            case 0:
                // The holding view goes into content_out through FragmentUtil. The other two types
                // go into content through showOrCreateFragment and receive this fragment's own
                // argument bundle.
                holdingFragment = (TradeHoldingSwitchFragment) FragmentUtil.showFragment(getChildFragmentManager(), R.id.content_out, TradeHoldingSwitchFragment.class, "TradeHoldingSwitchFragment");
                break;
            case 1:
                // Puts the flag into the same argument bundle before passing it to the child, so
                // the child reads false for this key.
                bundle.putBoolean("KEY_SHOW_BUY_SELL_REVOKE_LAYOUT", false);
                dailyDealFragment = (TradeTabDailyDealFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content, TradeTabDailyDealFragment.class, "TradeTabDailyDealFragment", -1, -1, true, bundle);
                break;
            case 2:
                bundle.putBoolean("KEY_SHOW_BUY_SELL_REVOKE_LAYOUT", false);
                dailyEntrustFragment = (TradeTabDailyEntrustFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content, TradeTabDailyEntrustFragment.class, "TradeTabDailyEntrustFragment", -1, -1, true, bundle);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        scrollView = (TradeScrollViewV2) rootView.findViewById(R.id.scroll_container);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.content);
        scrollView.init(frameLayout);

        titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);

        switch (queryType) {
            case 0:
                // Fills the type's prefix format string with the current user's getKhmc() value.
                // An unknown queryType leaves the title unchanged.
                titleBar.updateTitle(String.format(getString(R.string.display_name_holding_prefix), UserInfo.getInstance().getUser().getKhmc()));
                break;
            case 1:
                titleBar.updateTitle(String.format(getString(R.string.display_name_daily_deal_prefix), UserInfo.getInstance().getUser().getKhmc()));
                break;
            case 2:
                titleBar.updateTitle(String.format(getString(R.string.display_name_daily_entrust_prefix), UserInfo.getInstance().getUser().getKhmc()));
                break;
            default:
                break;
        }
        titleBar.setOnLeftClickedListener(new LeftClickListener() {
            @Override
            public void onLeftClick() {
               getActivity().onBackPressed();
            }
        });
        // Refreshes the first visible child, checked in the order entrust, deal, holding. Only the
        // holding refresh is throttled to once per 5000 ms.
        titleBar.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if(dailyEntrustFragment != null && !dailyEntrustFragment.isHidden()){
                    dailyEntrustFragment.refresh();
                }else if(dailyDealFragment != null && !dailyDealFragment.isHidden()){
                    dailyDealFragment.refresh();
                }else if(holdingFragment != null && !holdingFragment.isHidden()){
                    if(tryAcquireRefresh()){
                        holdingFragment.refresh();
                    }
                    else{
                        // A throttled request still ends the title bar's refresh state, so the
                        // indicator does not stay active when no refresh is sent.
                        titleBar.notifyRefreshCompleted();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the title bar listener, this ignores hidden state and refreshes whichever child
        // exists, without throttling.
        if (dailyEntrustFragment != null) {
            dailyEntrustFragment.refresh();
        } else if (dailyDealFragment != null) {
            dailyDealFragment.refresh();
        } else if (holdingFragment != null) {
            holdingFragment.refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the new hidden state only to a child that is not itself hidden, using the same
        // priority order as refresh.
        if(dailyEntrustFragment != null && !dailyEntrustFragment.isHidden()){
            dailyEntrustFragment.onHiddenChanged(hidden);
        }else if(dailyDealFragment != null && !dailyDealFragment.isHidden()){
            dailyDealFragment.onHiddenChanged(hidden);
        }else if(holdingFragment != null && !holdingFragment.isHidden()){
            holdingFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * Ends the title bar's refresh state. It does nothing if called before onCreateView has set
     * titleBar.
     */
    public void resetTitleBar(){
        if(titleBar != null){
            titleBar.notifyRefreshCompleted();
        }
    }
}
