package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * The HK-connect (ggt) trade frame: a title with the current account and the page of the asked
 * tab (tab_position; 0 buy, 1 sell, 2 revoke, 3 holdings, 4 query) with the stock of the
 * arguments. The buy and query pages are in the build; the other tabs show the query page.
 */
public class GGTFrameFragment extends Fragment {
    public static final int TAB_BUY = 0;
    public static final int TAB_QUERY = 4;

    private LinearLayout keyboardLayout;
    private TextView titleView;
    private int currentPosition = -1;

    public void setKeyboardLayout(LinearLayout keyboardLayout) {
        this.keyboardLayout = keyboardLayout;
    }

    /** The keyboard's place, for the buy and sell pages' fields. */
    public LinearLayout getKeyboardLayout() {
        return keyboardLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trade_frame, container, false);
        titleView = (TextView) root.findViewById(R.id.trade_frame_title);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        showGGTTab(args.getInt("tab_position", TAB_QUERY), args.getString("stock_market"),
                args.getString("stock_code"), args.getString("stock_name"));
    }

    /** The title: the HK-connect name and the current account. */
    public void refreshTitleBar() {
        if (titleView == null) {
            return;
        }
        User user = UserInfo.getInstance().getUser();
        String title = getString(R.string.ggt_frame_title);
        titleView.setText(user == null || TextUtils.isEmpty(user.getUserId()) ? title : title + " " + user.getUserId());
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void showGGTTab(int position, String stockMarket, String stockCode, String stockName) {
        if (!isAdded()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("stock_market", stockMarket);
        args.putString("stock_code", stockCode);
        args.putString("stock_name", stockName);
        currentPosition = position == TAB_BUY ? TAB_BUY : TAB_QUERY;
        Fragment page = position == TAB_BUY ? new GGTBuyFragment() : new GGTQueryFragment();
        page.setArguments(args);
        if (page instanceof GGTBuyFragment) {
            ((GGTBuyFragment) page).setParameter("stock_market", stockMarket);
            ((GGTBuyFragment) page).setParameter("stock_code", stockCode);
            ((GGTBuyFragment) page).setParameter("stock_name", stockName);
            // As the HK frame does for its buy page: the stock loads when the page refreshes
            // (deferred until the page is created).
            ((GGTBuyFragment) page).applyStockParameters();
            ((GGTBuyFragment) page).refresh();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.trade_frame_content, page).commitAllowingStateLoss();
    }
}
