/*
 * Shows one holding from a list passed in the arguments and lets the user step to the previous or
 * next holding, then buy, sell or open a quote for it. onCreate reads the list and start index and
 * remembers the logged-in user. onActivityCreated binds the views and calls refreshView, which
 * picks currentPosition from currentIndex, updates the switch arrows and rebuilds the ten-cell
 * detail grid. The buy, sell and quote actions all work on currentPosition and resolve a market
 * prefix either from the local stock database or from TradeRule. onResume closes the screen when a
 * different user id has logged in.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.constant.TradeTag;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.trade.widget.CustomTabLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

import java.util.List;

import skin.lib.SkinManager;

public abstract class HkTradePositionDetailBaseFragment extends HkTradeBaseFragment implements View.OnClickListener {

    /**
     * User captured at creation; onResume compares its id against the account manager's current
     * user.
     */
    private HkUser user;
    private EMTitleBar titleBar;
    private TextView stockCodeView;
    private TextView stockNameView;
    private TextView marketValueView;
    private ImageView prevSwitchView;
    private ImageView nextSwitchView;
    private TextView buyView;
    private TextView sellView;
    private TextView hqView;
    private CustomTabLayout tabLayout;

    /**
     * Holdings list and the index into it, both supplied through the arguments; next and prev
     * change currentIndex, and refreshView keeps currentPosition in step with it.
     */
    private List<Position> positions;
    private int currentIndex;
    private Position currentPosition;
    private CustomTabLayout.TabItem[] tabItems;

    /**
     * Used only by openQuotePage, which falls back to the plain stock detail page when this is
     * null.
     */
    private NearStockManager nearStockManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so refreshView already has the list when
        // onActivityCreated runs.
        readArguments();
        user = HkTradeAccountManager.getInstance().getUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        HkUser newUser = HkTradeAccountManager.getInstance().getUser();
        // The screen is closed only when both users exist, the stored id is non-null and the ids
        // differ; a null user on either side leaves it open.
        if (user != null && newUser != null && user.getUserId() != null && !user.getUserId().equals(newUser.getUserId())) {
            activity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_holding_detail;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Views are bound here rather than in initViews, and refreshView must come after every
     * findViewById below because it writes to these views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleBar = (EMTitleBar) rootView.findViewById(R.id.layout_titlebar);
        titleBar.setTitleText(activity.getResources().getString(R.string.trade_holding_detail_entry_title));
        titleBar.hideRight();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        stockCodeView = (TextView) rootView.findViewById(R.id.stock_code);
        stockNameView = (TextView) rootView.findViewById(R.id.stock_name);
        marketValueView = (TextView) rootView.findViewById(R.id.value_ccsz);
        prevSwitchView = (ImageView) rootView.findViewById(R.id.operation_switch_prev);
        nextSwitchView = (ImageView) rootView.findViewById(R.id.operation_switch_next);
        buyView = (TextView) rootView.findViewById(R.id.operation_buy);
        sellView = (TextView) rootView.findViewById(R.id.operation_sell);
        hqView = (TextView) rootView.findViewById(R.id.operation_hq);
        prevSwitchView.setOnClickListener(this);
        nextSwitchView.setOnClickListener(this);
        buyView.setOnClickListener(this);
        sellView.setOnClickListener(this);
        hqView.setOnClickListener(this);

        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.custom_tab_layout);

        refreshView();
    }

    /**
     * The list is an unchecked cast of the serialized argument; a missing index defaults to 0, the
     * first holding.
     */
    @SuppressWarnings("unchecked")
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            positions = (List<Position>) args.getSerializable("BUNDLE_KEY_POSITION_LIST");
            currentIndex = args.getInt("BUNDLE_KEY_POSITION", 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operation_switch_prev) {
            // No bounds check is needed here because refreshView disables the arrow at each end,
            // and an index out of range leaves the previous currentPosition in place.
            currentIndex--;
            refreshView();
        } else if (v.getId() == R.id.operation_switch_next) {
            currentIndex++;
            refreshView();
        } else if (v.getId() == R.id.operation_buy) {
            openBuyPage();
        } else if (v.getId() == R.id.operation_sell) {
            openSellPage();
        } else if (v.getId() == R.id.operation_hq) {
            openQuotePage();
        }
    }

    private void refreshView() {
        // The previous arrow is disabled on the first holding, or for any negative index.
        if (currentIndex <= 0) {
            prevSwitchView.setEnabled(false);
            prevSwitchView.setClickable(false);
        } else {
            prevSwitchView.setEnabled(true);
            prevSwitchView.setClickable(true);
        }

        // The next arrow is enabled only while a later holding exists; with 3 holdings it works at
        // indexes 0 and 1 and is disabled at 2, and also when the list is null.
        if (positions != null && currentIndex < positions.size() - 1) {
            nextSwitchView.setEnabled(true);
            nextSwitchView.setClickable(true);
        } else {
            nextSwitchView.setEnabled(false);
            nextSwitchView.setClickable(false);
        }

        // currentPosition changes only for an in-range index; otherwise the last shown holding
        // stays on screen.
        if (positions != null && currentIndex >= 0 && currentIndex < positions.size()) {
            currentPosition = positions.get(currentIndex);
        }

        if (currentPosition != null) {
            stockCodeView.setText(currentPosition.getmZqdm());
            stockNameView.setText(currentPosition.getmZqjtmc());
            marketValueView.setText(currentPosition.getmZxsz());
            buildTabItems();
            // Rebuilds the grid on every switch as a two-column layout, with 15dp outer margins
            // and a 10dp inner left margin.
            tabLayout.setColumns(2)
                    .setShowDivider(true)
                    .setDividerColor(SkinManager.getSkin().getColor(R.color.em_skin_color_10))
                    .setLeftMargin(DensityUtil.dpToPx(15f))
                    .setRightMargin(DensityUtil.dpToPx(15f))
                    .setInnerLeftMargin(DensityUtil.dpToPx(10f))
                    .setItems(tabItems);
        }
    }

    private void buildTabItems() {
        if (currentPosition != null) {
            // titleIds[i] labels values[i], and both arrays must stay the same length as tabItems;
            // adding a row means extending both arrays and the size of tabItems.
            int[] titleIds = new int[] {
                    R.string.title_holding_profit,
                    R.string.hk_trade_profit_and_lost_rate,
                    R.string.trade_holding_detail_title_day_profit_and_lost,
                    R.string.trade_holding_detail_title_holding_amount,
                    R.string.trade_holding_detail_title_position,
                    R.string.trade_holding_detail_title_available_amount,
                    R.string.trade_holding_detail_title_latest_price,
                    R.string.trade_holding_detail_title_cost_price,
                    R.string.trade_holding_detail_title_money_type,
                    R.string.trade_holding_detail_title_market_type
            };
            // Only the profit ratio is formatted, as a percent; the other amounts are shown as the
            // raw strings on the position.
            String[] values = new String[] {
                    currentPosition.getmLjyk(),
                    DecimalCalc.formatPercent(currentPosition.getmYkbl()),
                    currentPosition.getmDryk(),
                    currentPosition.getmZqsl(),
                    currentPosition.getmCwbl(),
                    currentPosition.getmKysl(),
                    currentPosition.getmZxjg(),
                    currentPosition.getmCbjg(),
                    getCurrencyName(),
                    getMarketName()
            };

            tabItems = new CustomTabLayout.TabItem[10];
            for (int i = 0; i < tabItems.length; i++) {
                CustomTabLayout.TabItem item = new CustomTabLayout.TabItem();
                tabItems[i] = item;
                tabItems[i].title = getResources().getString(titleIds[i]);
                tabItems[i].value = values[i];
            }

            // Cells 0 and 1 share a color taken from the sign of getmLjyk: zero or positive, as in
            // "12.5", gets em_kb_skin_color_20, and negative gets em_kb_skin_color_19_1. Text that
            // is not a number leaves both cells in their default color.
            if (!TextUtils.isEmpty(currentPosition.getmLjyk())) {
                try {
                    if (Double.valueOf(currentPosition.getmLjyk()) >= 0) {
                        tabItems[0].valueColor = SkinManager.getSkin().getColor(R.color.em_kb_skin_color_20);
                        tabItems[1].valueColor = SkinManager.getSkin().getColor(R.color.em_kb_skin_color_20);
                    } else {
                        tabItems[0].valueColor = SkinManager.getSkin().getColor(R.color.em_kb_skin_color_19_1);
                        tabItems[1].valueColor = SkinManager.getSkin().getColor(R.color.em_kb_skin_color_19_1);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }
            }

            // Cell 2 is colored by the sign of getmDryk using the same rule.
            if (!TextUtils.isEmpty(currentPosition.getmDryk())) {
                try {
                    if (Double.valueOf(currentPosition.getmDryk()) >= 0) {
                        tabItems[2].valueColor = SkinManager.getSkin().getColor(R.color.em_kb_skin_color_20);
                    } else {
                        tabItems[2].valueColor = SkinManager.getSkin().getColor(R.color.em_kb_skin_color_19_1);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getCurrencyName() {
        if (currentPosition != null) {
            String currencyName;
            // Matches the position's getmHblx against the dictionary labels; any value that is
            // neither the HKD nor the USD label, including null, shows the renminbi name.
            if (HkTradeDict.hblx_hkd.getLabel().equals(currentPosition.getmHblx())) {
                currencyName = "港币";
            } else if (HkTradeDict.hblx_usd.getLabel().equals(currentPosition.getmHblx())) {
                currencyName = "美元";
            } else {
                currencyName = "人民币";
            }
            return currencyName;
        } else {
            // The Hong Kong dollar name is shown when no position is selected.
            return "港币";
        }
    }

    private String getMarketName() {
        // The US market name is shown only when getmJysc equals the scdm_usa label; everything
        // else, including no position, shows the Hong Kong market name.
        return currentPosition != null && HkTradeDict.scdm_usa.getLabel().equals(currentPosition.getmJysc()) ? "美股" : "港股";
    }

    private void openBuyPage() {
        if (currentPosition != null) {
            // The local stock database lookup uses the holding's name and code; when it finds a
            // match, its market prefix is used, and otherwise TradeRule derives the market from
            // the code alone.
            String stockQueryValue = StockDataBaseHelper.queryStock(activity, currentPosition.getmZqjtmc(), currentPosition.getmZqdm());
            String market = "";
            if (!TextUtils.isEmpty(stockQueryValue)) {
                market = StockCodeUtil.getMarketPrefix(stockQueryValue);
            } else {
                market = TradeRule.getQuoteMarket(currentPosition.getmZqdm());
            }
            // The trade page opens through a custom URL whose tab_position picks the tab: "0" here
            // for buy and "1" in openSellPage for sell.
            Uri uri = Uri.parse(getSchemeUrl()).buildUpon()
                    .appendQueryParameter("stock_code", currentPosition.getmZqdm())
                    .appendQueryParameter("stock_name", currentPosition.getmZqjtmc())
                    .appendQueryParameter("stock_market", market)
                    .appendQueryParameter("tab_position", "0")
                    .build();

            // If no handler accepts the URL, nothing happens.
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
        }
    }

    private String getSchemeUrl() {
        // Every tag other than TradeTag.HK gets the US trade scheme.
        return TradeTag.HK.equals(getTradeTag()) ? "dfcft://hktrade" : "dfcft://usatrade";
    }

    private void openSellPage() {
        if (currentPosition != null) {
            String stockQueryValue = StockDataBaseHelper.queryStock(activity, currentPosition.getmZqjtmc(), currentPosition.getmZqdm());
            String market = "";
            if (!TextUtils.isEmpty(stockQueryValue)) {
                market = StockCodeUtil.getMarketPrefix(stockQueryValue);
            } else {
                market = TradeRule.getQuoteMarket(currentPosition.getmZqdm());
            }

            // Same as openBuyPage except tab_position is "1", which opens the sell tab.
            Uri uri = Uri.parse(getSchemeUrl()).buildUpon()
                    .appendQueryParameter("stock_code", currentPosition.getmZqdm())
                    .appendQueryParameter("stock_name", currentPosition.getmZqjtmc())
                    .appendQueryParameter("stock_market", market)
                    .appendQueryParameter("tab_position", "1")
                    .build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
        }
    }

    private void openQuotePage() {
        if (currentPosition != null) {
            // When the lookup finds a match, its result is passed on whole as the stock
            // identifier.
            String stockQueryValue = StockDataBaseHelper.queryStock(activity, currentPosition.getmZqjtmc(), currentPosition.getmZqdm());
            if (!TextUtils.isEmpty(stockQueryValue)) {
                Logger2.log(tag, stockQueryValue + ">>>>>>>>hqBtnClick>>>>>>>>");
                if (nearStockManager != null) {
                    int currentStockPosition = nearStockManager.getPosition(stockQueryValue);
                    // A negative position means the near-stock list does not contain this stock,
                    // so the plain detail page is opened instead. When it does, the cursor is set
                    // to the stock, and the stock passed on is the one getNextStock returns after
                    // getPreviousStock.
                    if (currentStockPosition >= 0) {
                        nearStockManager.setCurrentPosition(currentStockPosition);
                        nearStockManager.getPreviousStock();
                        Stock ns = nearStockManager.getNextStock();
                        startStockActivity(nearStockManager, ns);
                    } else {
                        TradeUrlHelper.openStockDetail(getActivity(), stockQueryValue, currentPosition.getmZqjtmc());
                    }
                } else {
                    TradeUrlHelper.openStockDetail(getActivity(), stockQueryValue, currentPosition.getmZqjtmc());
                }
            } else {
                // With no database match, the identifier is built by prefixing TradeRule's market
                // to the code.
                TradeUrlHelper.openStockDetail(getActivity(), TradeRule.getQuoteMarket(currentPosition.getmZqdm()) + currentPosition.getmZqdm(), currentPosition.getmZqjtmc());
            }
        }
    }

    /**
     * 进入行情详情页。
     */
    protected void startStockActivity(NearStockManager stockManager, Stock stock) {
        // Any exception thrown while starting the activity is swallowed, so a failed launch does
        // nothing visible.
        try {
            Intent mIntent = new Intent();
            // The target activity is named by a string, so it is resolved only at run time.
            mIntent.setClassName(activity, "com.elveza.android.activity.StockActivity");
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", stock);
            mBundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
            mIntent.putExtras(mBundle);
            getActivity().startActivity(mIntent);
        } catch (Exception ignore) {

        }
    }
}
