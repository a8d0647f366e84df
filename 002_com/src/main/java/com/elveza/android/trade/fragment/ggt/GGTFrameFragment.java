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
 * arguments. Only the query page is in the build yet; the other tabs show it too.
 */
public class GGTFrameFragment extends Fragment {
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
        currentPosition = TAB_QUERY;
        Fragment page = new GGTQueryFragment();
        page.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.trade_frame_content, page).commitAllowingStateLoss();
    }
}
