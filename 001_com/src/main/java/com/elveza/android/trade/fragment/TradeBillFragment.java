/*
 * Lists settlement bills for a user-chosen date range with paged loading, and opens
 * TradeBillDetailFragment for a tapped row inside its own child container. Every resume and every
 * loadData call sends a BillRequest built from the query view's dates, mQueryCount and
 * getCurrentPosition. getNextPosition supplies the mDwc of the last loaded bill as the next
 * cursor. refreshBlocked refuses ranges whose start is after the end or that isRangeExceeding(100)
 * flags. The title bar has a back button and an electronic statement link that opens an H5 page
 * through the trade module.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.BillListAdapter;
import com.elveza.android.trade.base.TradeRequest2;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.stock.BillRequest;

import java.util.ArrayList;
import java.util.List;

public class TradeBillFragment extends TradeListBaseFragment<TradeBill> {
    /**
     * Supplies the start and end dates for every request; assigned in initViewLastChance, which
     * must have run before requestBills is called.
     */
    private TimeChooseQueryView queryView;

    TradeTitleBar titleBar;

    @Override
    public void onResume() {
        super.onResume();
        requestBills();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill;
    }

    @Override
    protected void initAdapter() {
        List<TradeBill> list = new ArrayList<>();
        // Starts empty; loaded bills are read back through mAdapter.getDataList when a row is
        // tapped.
        mAdapter = new BillListAdapter(mActivity, list);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        setupTitleBar();
        queryView = (TimeChooseQueryView) mRootView.findViewById(R.id.time_choose_view);
        // A query tap refreshes the list with the newly chosen dates.
        queryView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = view.getTag();
                // Rows without a BillListItemHolder tag are ignored, so only bill rows open the
                // detail.
                if (obj != null && obj instanceof BillListAdapter.BillListItemHolder) {
                    BillListAdapter.BillListItemHolder holder = ((BillListAdapter.BillListItemHolder) view.getTag());
                    if (holder != null) {
                        Bundle args = new Bundle();
                        List datas = mAdapter.getDataList();
                        if (datas != null && datas.size() > 0) {
                            // The detail gets its own copy of the list, so later reloads here do
                            // not change what it pages through. The ListView position is passed
                            // unchanged and setBillData subtracts one from it.
                            ArrayList<TradeBill> d = new ArrayList<>();
                            d.addAll(datas);
                            TradeBillDetailFragment fragment = new TradeBillDetailFragment();
                            fragment.setBillData(d, position);
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            // Placed in detail_contain by the child manager and added to its back
                            // stack so popDetail can remove it. commitAllowingStateLoss avoids the
                            // exception a plain commit throws after the state has been saved.
                            ft.replace(R.id.detail_contain, fragment);
                            ft.addToBackStack("");
                            ft.commitAllowingStateLoss();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        requestBills();
    }

    @Override
    protected int getRequestCode() {
        return 311;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    private void requestBills() {
        // 发送交割单查询请求
        BillRequest billRequest = new BillRequest(queryView.getStartTimeString(), queryView.getEndTimeString(), mQueryCount, getCurrentPosition());
        TradeRequest2 request2 = billRequest.build();
        TradeRequest request = new TradeRequest(request2, 0, null);
        sendRequest(request);
    }

    @Override
    protected void refreshBlocked() {
        // Both checks must pass before the base refresh runs. On failure only one error is shown,
        // the start-after-end error taking priority, and finishRefresh ends the pending refresh.
        boolean startDateIsValid = queryView.isStartNotAfterEnd();
        boolean not100DaysOrMore = !queryView.isRangeExceeding(100);
        if (startDateIsValid && not100DaysOrMore) {
            super.refreshBlocked();
        } else {
            if (!startDateIsValid) {
                TradeUtil.showDateSetError(getContext()); // 提示日期区间错误
            } else if (!not100DaysOrMore) {
                TradeUtil.showOver100DaysError(getContext());
            }
            finishRefresh();
        }
    }

    @Override
    protected String getNextPosition(List<TradeBill> list){
        // The last loaded bill's mDwc is the cursor for the next page; null for a null or empty
        // list.
        return list != null && list.size() > 0 ? list.get(list.size() - 1).mDwc : null;
    }

    private void setupTitleBar() {
        titleBar = (TradeTitleBar) mRootView.findViewById(R.id.frame_titlebar_layout);

        String string = UserInfo.getInstance().getUser().getDisplayName();
        titleBar.setTitle(string + "-交割单");
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }
        });

        // Text link built in code and added to the title bar's refresh area, centered vertically
        // with a right margin.
        TextView elRight = new TextView(getActivity());
        elRight.setText("电子对账单");
        elRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 设置字体相对大小
        elRight.setTextColor(getResources().getColor(R.color.title_bar_btn_text_selector)); // 其实是颜色的selector，这里设置文本颜色
        elRight.setBackgroundColor(getResources().getColor(R.color.general_null));
        elRight.setGravity(Gravity.CENTER); // 居中显示
        elRight.setPadding(0, getResources().getDimensionPixelSize(R.dimen.Dimen_2dp), 0, 0);
        RelativeLayout.LayoutParams pac = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        pac.addRule(RelativeLayout.CENTER_VERTICAL);
        pac.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.Dimen_8dp), 0);
        titleBar.addToRefreshLayout(elRight, pac);
        elRight.setClickable(true);


        elRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address comes from TradeGlobalConfigManager's assetBillPath.
                openH5Page(getActivity(), TradeGlobalConfigManager.getInstance().assetBillPath);
            }
        });
    }

    /**
     * Opens the trade module with a bundle naming the H5 host fragment class to show, the url to
     * load, and a refresh label for its right button; "islogin" is set to "1".
     */
    private void openH5Page(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("islogin", "1");
        args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleFacade.getService(H5HostDelegate.class).getFragment().getClass().getCanonicalName());
        args.putString("url", url);
        args.putString("rightbtn", "刷新");

        ModuleFacade.openPage(context, ModuleNames.tradeModule, args);
    }


    /**
     * Called by the detail's back button; pops the top of the child back stack, which removes the
     * detail added by the row click handler.
     */
    public void popDetail() {
        FragmentManager fm = getChildFragmentManager();
        fm.popBackStack();
    }

    @Override
    protected String getEmptyText() {
        return mActivity.getResources().getString(R.string.ggt_no_bill_record);
    }

    @Override
    protected String getListBottomText() {
        return mActivity.getResources().getString(R.string.bill_query_list_bottom_default);
    }

}
