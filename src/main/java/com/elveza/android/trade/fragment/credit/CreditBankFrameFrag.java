/*
 * Builds a three-page tabbed screen inside a fragment. The pages are child fragments for
 * bank-to-securities transfer, securities-to-bank transfer and bank transaction records, and a
 * title bar sits above them whose left button acts as back. Arguments read in onCreate choose the
 * starting tab and an optional bundle for that tab's fragment. onCreateView then builds the tabs,
 * and onActivityCreated sets up the title bar. The shared field tabPosition tracks the visible
 * page and tells refreshBlocked and onHiddenChanged which child to call. Back presses go first to
 * whichever transfer child reports that it can go back.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class CreditBankFrameFrag extends TradeBaseFragment {

    private final String logTag = getClass().getSimpleName();

    private View rootView;

    //TAB选中选项编号
    private int tabPosition = 0;


    //tab切换控件
    private AbSlidingTabViewV2 tabView;

    private TradeTitleBar titleBar;

    private LinearLayout contentLayout;

    //信用子模块页面
    private CreditBankToStockFrag bankToStockFrag;
    /**
     * createTabFragment assigns these child references, so they stay null until initTabs runs,
     * which is why each use below checks for null.
     */
    private CreditStockToBankFragment stockToBankFrag;
    private CreditBankBalanceFragment bankBalanceFrag;


    /**
     * When present, initTabs sets this bundle as the arguments of the starting tab's fragment
     * only, not of every page.
     */
    private Bundle targetParams = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        parseArguments(arguments);
    }

    /**
     * Both keys are optional: a missing tab_position leaves tabPosition at 0, and a missing
     * target_params_data leaves targetParams null. initTabs later indexes a three-item list with
     * tabPosition, so the value is expected to be 0, 1 or 2.
     */
    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            if (null != arguments && arguments.containsKey("tab_position")) {
                tabPosition = arguments.getInt("tab_position", 0);
            }

            if (null != arguments && arguments.containsKey("target_params_data")) {
                targetParams = arguments.getBundle("target_params_data");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_bank_frame, container, false);

        // Tabs are built here because they need rootView, while the title bar waits for
        // onActivityCreated, where it looks itself up through getView().
        initTabs();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();

    }

    private void initTitleBar() {
        titleBar = (TradeTitleBar) getView().findViewById(R.id.frame_titlebar_layout);
        // The title is a formatted string resource filled with the current user's display name
        // from the UserInfo singleton.
        titleBar.updateTitle(mActivity.getResources().getString(R.string.display_name_credit_prefix, UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }
        });
    }

    private void initTabs() {
        tabView = (AbSlidingTabViewV2) rootView.findViewById(R.id.tabSwitchView);

        // The child fragment manager makes this fragment own the tab pages, and an offscreen limit
        // of 1 keeps the pages next to the current one alive.
        tabView.setFragmentManager(getChildFragmentManager());
        tabView.getViewPager().setOffscreenPageLimit(1);
        tabView.setTabTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
        tabView.setTabSelectColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
        tabView.setTabLayoutBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_1_1));
        tabView.setBottomDividerLineColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));


        // Indexes 0, 1 and 2 must line up across this list, the title list, createTabFragment,
        // onPageSelected and refreshBlocked.
        final List<Fragment> mFragmentArray = new ArrayList<>();

        mFragmentArray.add(createTabFragment(0));
        mFragmentArray.add(createTabFragment(1));
        mFragmentArray.add(createTabFragment(2));

        final List<String> mDataArray = new ArrayList<>();
        mDataArray.add("银行转证券");
        mDataArray.add("证券转银行");
        mDataArray.add("银行流水");
        tabView.setShowLine(false);

        // initTabs is called from onCreateView on the UI thread, and Activity.runOnUiThread runs
        // the task at once when it is already on the UI thread, so the tab data is set before the
        // lines below run.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabView.setTabData(mDataArray, mFragmentArray);
            }
        });

        tabView.getBtnMore().setVisibility(View.GONE);
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position -1 is treated as no selection and ignored.
                if (position == -1) {
                    return;
                }

                // 选中银行流水的时候隐藏键盘
                if (position == 2) {
                    hideKeyboard();
                }

                tabPosition = position;
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // For example, tab_position 1 with a target bundle hands that bundle to the
        // securities-to-bank page before it becomes the current item.
        if (targetParams != null) {
            mFragmentArray.get(tabPosition).setArguments(targetParams);
        }
        tabView.setCurrentPageItem(tabPosition);
    }

    /**
     * Any position other than 0 or 1 produces the records page. Each call replaces the stored
     * field, so the fields always point at the latest instances.
     */
    private Fragment createTabFragment(int position) {
        TradeBaseFragment frag = null;
        if (position == 0) {
            bankToStockFrag = new CreditBankToStockFrag();
            frag = bankToStockFrag;
        } else if (position == 1) {
            stockToBankFrag = new CreditStockToBankFragment();
            frag = stockToBankFrag;
        } else {
            bankBalanceFrag = new CreditBankBalanceFragment();
            frag = bankBalanceFrag;
        }

        return frag;
    }

    /**
     * refresh comes from the base class. The call onHiddenChanged(false) then tells the newly
     * selected transfer child that it is visible.
     */
    private void selectTab(int position) {
        tabPosition = position;
        refresh();
        onHiddenChanged(false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.log(logTag, "onHiddenChanged hidden=" + hidden);

        // Only the two transfer pages get visibility callbacks, and only while the child itself is
        // not hidden; the records page gets none here.
        if (tabPosition == 0) {
            if (bankToStockFrag != null && !bankToStockFrag.isHidden()) {
                bankToStockFrag.onHiddenChanged(hidden);
            }
        }

        if (tabPosition == 1) {
            if (stockToBankFrag != null && !stockToBankFrag.isHidden()) {
                stockToBankFrag.onHiddenChanged(hidden);
            }
        }
    }


    @Override
    public void refreshBlocked() {
        // The refresh goes only to the child at the current tab, so switching tabs through
        // selectTab updates the page the user sees.
        if (tabPosition == 0) {
            if (bankToStockFrag != null) {
                bankToStockFrag.refresh();
            }
        } else if (tabPosition == 1) {

            if (stockToBankFrag != null) {
                stockToBankFrag.refresh();
            }
        } else if (tabPosition == 2) {

            if (bankBalanceFrag != null) {
                bankBalanceFrag.refresh();
            }
        }
    }


    /**
     * Both transfer children are checked whatever tab is current, and the records page is never
     * consulted.
     */
    public boolean canHandleBack() {
        return (bankToStockFrag != null && bankToStockFrag.canGoBack()) || (stockToBankFrag != null && stockToBankFrag.canGoBack());
    }

    public void handleBack() {
        // When both children can go back, the bank-to-securities page goes first.
        if (bankToStockFrag != null && bankToStockFrag.canGoBack()) {
            bankToStockFrag.goBack();
        } else if (stockToBankFrag != null && stockToBankFrag.canGoBack()) {
            stockToBankFrag.goBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // 子页面需要处理返回键时交给子页面处理
        if (canHandleBack()) {
            handleBack();
            return true;
        }

        // Returning false reports that this fragment did not consume the back press.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(logTag, "onResume....");
        // On each resume the current page refreshes, then a receiver is registered through the
        // application context for the title-bar refresh action.
        refresh();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.registerReceiver(getActivity().getApplicationContext(), receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void hideKeyboard() {
        try {
            View view = getActivity().getCurrentFocus();
            // Any exception here is printed and swallowed, so a failed keyboard hide never
            // interrupts the tab switch.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
