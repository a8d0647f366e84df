package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.ABuyFragment;
import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * The A-share trade frame that TradeFrameActivity shows by default: a title with the current
 * account and the trade page of the asked tab (tab_position of the arguments; 0 buy, 1 sell,
 * 2 revoke, 3 entrusts, 4 holdings). The stock of the arguments (stock_market, stock_code,
 * stock_name) and a modified entrust go to that page as its arguments (the buy page also takes the
 * stock as its parameters). Pages not in the build fall back to the holdings.
 */
public class TradeFrameFragment extends Fragment {
    public static final int TAB_BUY = 0;
    public static final int TAB_SELL = 1;
    public static final int TAB_HOLDING = 4;

    private LinearLayout keyboardLayout;
    private TextView titleView;
    private int currentPosition = -1;
    private String stockMarket;
    private String stockCode;
    private String stockName;

    public void setKeyboardLayout(LinearLayout keyboardLayout) {
        this.keyboardLayout = keyboardLayout;
    }

    public LinearLayout getKeyboardLayout() {
        return keyboardLayout;
    }

    /** The keyboard's place, for the buy and sell pages' stock and amount fields. */
    public LinearLayout getKeyboardContainer() {
        return keyboardLayout;
    }

    /** A buy or sell page was reset: the stock it was opened with is no longer meant. */
    public void onBuySellReset() {
        clearStockInfo();
    }

    /** Forgets the stock that the tabs were opened with. */
    public void clearStockInfo() {
        stockMarket = null;
        stockCode = null;
        stockName = null;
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
        stockMarket = args.getString("stock_market");
        stockCode = args.getString("stock_code");
        stockName = args.getString("stock_name");
        showPage(args.getInt("tab_position", TAB_HOLDING), args);
    }

    /** The title: the account's name and its id, or the id alone. */
    public void refreshTitleBar() {
        if (titleView == null) {
            return;
        }
        User user = UserInfo.getInstance().getUser();
        if (user == null) {
            titleView.setText(R.string.trade_frame_title);
            return;
        }
        String name = user.getKhmc();
        titleView.setText(TextUtils.isEmpty(name) ? user.getUserId() : name + " " + user.getUserId());
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Switches to the tab at position with the given stock (and entrust to modify, if any). */
    public void showTradeTab(int position, String stockMarket, String stockCode, String stockName,
                             boolean modifyEntrust, DailyEntrustC entrust, String midgateMarket, String midgateGddm) {
        this.stockMarket = stockMarket;
        this.stockCode = stockCode;
        this.stockName = stockName;
        Bundle args = new Bundle();
        args.putString("stock_market", stockMarket);
        args.putString("stock_code", stockCode);
        args.putString("stock_name", stockName);
        args.putBoolean(TradeBaseFragment.STYLE_MODIFY_ENTRUST, modifyEntrust);
        if (entrust != null) {
            args.putSerializable(TradeBaseFragment.STYLE_MODIFY_ENTRUST_DATA, entrust);
        }
        args.putString("MIDGATE_MARKET", midgateMarket);
        args.putString("MIDGATE_GDDM", midgateGddm);
        showPage(position, args);
    }

    private void showPage(int position, Bundle args) {
        if (!isAdded()) {
            return;
        }
        // The buy (0) and sell (1) pages and the holdings page are in the build; the other
        // tabs show the holdings.
        Fragment page;
        if (position == TAB_BUY) {
            currentPosition = TAB_BUY;
            ABuyFragment buy = new ABuyFragment();
            // The buy form loads the stock of its parameters when it is shown (refreshed).
            buy.setParameter("stock_market", args.getString("stock_market"));
            buy.setParameter("stock_code", args.getString("stock_code"));
            buy.setParameter("stock_name", args.getString("stock_name"));
            buy.refresh();
            page = buy;
        } else if (position == TAB_SELL) {
            currentPosition = TAB_SELL;
            SellFragment sell = new SellFragment();
            // The sell form, like the buy form, loads the stock (and an entrust to modify) of its
            // parameters when it is shown.
            sell.setParameter("stock_market", args.getString("stock_market"));
            sell.setParameter("stock_code", args.getString("stock_code"));
            sell.setParameter("stock_name", args.getString("stock_name"));
            sell.setParameter(TradeBaseFragment.STYLE_MODIFY_ENTRUST_DATA, args.getSerializable(TradeBaseFragment.STYLE_MODIFY_ENTRUST_DATA));
            sell.refresh();
            page = sell;
        } else {
            currentPosition = TAB_HOLDING;
            page = new TradeTabMyHoldingFragment();
        }
        page.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.trade_frame_content, page).commitAllowingStateLoss();
    }
}
