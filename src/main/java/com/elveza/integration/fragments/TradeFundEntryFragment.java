/*
 * Builds the fund trading home screen: a title bar, an account line, an assets summary, a grid of
 * shortcut entries and an embedded holdings list, all inside a custom scroll view. Setup in
 * initViewLastChance does three things in order. It reads the launch arguments, loads and filters
 * the menu entries before the grid adapter is built, and then creates the holdings child fragment,
 * handing it the scroll view and an assets callback that feeds the assets view. Each onResume
 * pushes fund id and session into the child, refreshes it and asks for the new-stock count. That
 * reply comes back as a TradeEvent and ends up as a tip on the grid.
 */
package com.elveza.integration.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.entrylist.ShortcutEntryProcessor;
import com.elveza.android.trade.fragment.TradeLoginBaseFragment;
import com.elveza.android.trade.fragment.TradeTabMyHoldingFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.integration.widget.FundTradeAssetsView;
import com.elveza.integration.widget.FundTradeScrollView;
import com.elveza.my.EntryItem;
import com.elveza.service.trade.api.TradeApi;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TradeFundEntryFragment extends TradeLoginBaseFragment {

    private static final String QUICK_TRADE_URL = "dfcft://quicktrade?tab_position=4";
    private String customerName;
    private TextView accountInfoText;
    private String fundId;
    private String sessionId;
    private GridView gridView;
    private TradeEntryAdapter gridAdapter;
    /**
     * Fixed at 4, and setupGrid applies it to the grid, so menu entries wrap after every four
     * items.
     */
    private int columnCount = 4;
    private FundTradeAssetsView assetsView;
    private LinearLayout addContainer;
    private ShortcutEntryProcessor menuProcessor;
    /**
     * Created by setupHoldingFragment and null until initViewLastChance has run, which is why
     * onResume checks it.
     */
    private TradeFundTabMyHoldingFragment holdingFragment;

    /**
     * Filled by loadMenuItems and passed to TradeEntryAdapter; setupGrid builds nothing when this
     * list is empty.
     */
    private ArrayList<EntryItem> menuItems = new ArrayList<EntryItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because loadMenuItems, run later from initViewLastChance, filters through
        // it.
        menuProcessor = new ShortcutEntryProcessor(mActivity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fund_fragment_entry;
    }

    @Override
    protected void initViewLastChance() {
        if (getArguments() != null) {
            customerName = getArguments().getString("customer_name");
            fundId = getArguments().getString("funcid");
            sessionId = getArguments().getString("session");
            getArguments().getBoolean("is_show_title");

            // When the launch carries a fund id and the stored user already has a non-empty key
            // that differs from it, every function is logged out. Example: stored key A with
            // argument B gives a logout, while an empty stored key leaves the login as it is.
            User mUser = UserInfo.getInstance().getUser();
            if (fundId != null && !TextUtils.isEmpty(mUser.getKey()) && !fundId.equals(mUser.getKey())) {
                UserInfo.getInstance().loginOutAllFunc();
            }
        }

        TradeTitleBar title = (TradeTitleBar) mRootView.findViewById(R.id.title_bar_layout);
        title.setVisibility(View.VISIBLE);
        title.updateTitle(getString(R.string.trade_jj_sdk_home_title));
        title.hideRightLayout();
        title.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // The back arrow closes the host activity rather than only this fragment.
                getActivity().finish();
            }
        });

        addContainer = (LinearLayout) mRootView.findViewById(R.id.addLayout);
        accountInfoText = (TextView) mRootView.findViewById(R.id.fund_account_info);

        assetsView = (FundTradeAssetsView) mRootView.findViewById(R.id.trade_asset_view);
        gridView = (GridView) mRootView.findViewById(R.id.fund_home_grid_view);

        // Must be assigned before setupHoldingFragment, which hands this view to the child; the
        // casts below require the layout to hold a FundTradeScrollView.
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_container);

        ((FundTradeScrollView)mScrollView).setBottomHeight(1);

        assetsView.setOnArrowClickListener(new FundTradeAssetsView.OnArrowClickListener() {
            @Override
            public void onArrowClick(View v) {
                Bundle bundle = new Bundle();
                // Routes to the trade module with islogin set to "1" and the same address that
                // QUICK_TRADE_URL holds.
                bundle.putString("islogin", "1");
                bundle.putString("uri", "dfcft://quicktrade?tab_position=4");
                Modules.route(mActivity, ModuleNames.TRADE, bundle);
            }
        });

        // Order matters here: setupGrid only builds the adapter when menuItems is non-empty, so
        // the items must be loaded first.
        loadMenuItems();

        setupGrid();

        // Runs after mScrollView is assigned, so the child receives a non-null scroll view.
        setupHoldingFragment();

        ((FundTradeScrollView)mScrollView).init(mRootView.findViewById(R.id.tab_bottom_container));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The account line reads name(id), with the id passed through TradeRule.getHiddenAccount.
        String name = customerName + "(" + TradeRule.getHiddenAccount(fundId) + ")";
        accountInfoText.setText(name);

        if (holdingFragment != null) {
            // Re-sent on each resume so the next holdings request uses this fragment's fund id and
            // session; refresh then starts a reload.
            holdingFragment.setQuery(fundId, sessionId);
            holdingFragment.refresh();
        }

        // The reply arrives later as a type 115 TradeEvent, which onEvent handles.
        requestNewStockCount();

        if (UserInfo.getInstance().isUserAvailable()) {
            // The notice is shown only when UserInfo reports an available user.
            NoticeUtils.getInstance().showNotice(mActivity, 2, true, NoticeUtils.MarketType.A);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from the NoticeUtils singleton it was shown through in onResume.
        NoticeUtils.getInstance().releaseFragment(this);
    }

    private void setupGrid() {
        gridView.setNumColumns(columnCount);
        // The 1-pixel vertical spacing lets the divider colour, set as the grid background below,
        // show between rows.
        gridView.setVerticalSpacing(1);

        if (menuItems.size() > 0) {
            gridView.setSelector(R.drawable.selector_trade_entry_list_item);
            gridAdapter = new TradeEntryAdapter(mActivity, menuItems);
            gridAdapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {
                @Override
                public void onEntryClick(EntryItem entry) {
                    if (entry == null) {
                        return;
                    }

                    // A custom URL that CustomURL can handle is dispatched and nothing else runs.
                    // A custom URL it cannot handle falls through to the module route, because the
                    // H5 branch excludes custom URLs.
                    if (entry.isCustomUrl() && CustomURL.canHandle(entry.getUrl())) {
                        CustomURL.handle(entry.getUrl());
                        return;
                    }

                    // Plain URLs whose islogin is "0" open in the H5 host activity with zoom
                    // enabled; every other case routes to the trade module with the entry's
                    // islogin and URL.
                    if (!TextUtils.isEmpty(entry.getIsLogin()) && "0".equals(entry.getIsLogin()) && !entry.isCustomUrl()) {
                        H5ActivityHost h5Activity = Modules.getService(H5ActivityHost.class);
                        Intent intent = h5Activity.createIntent(mActivity);
                        Bundle extras = new Bundle();
                        extras.putString("url", entry.getUrl());
                        extras.putBoolean("supportzoom", true);
                        intent.putExtras(extras);
                        // Limiting the intent to this app's package keeps it from resolving to
                        // another app's activity.
                        intent.setPackage(mActivity.getPackageName());
                        startActivity(intent);
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putString("islogin", entry.getIsLogin());
                        bundle.putString("uri", entry.getUrl());
                        Modules.route(mActivity, ModuleNames.TRADE, bundle);

                    }
                }
            });
            gridView.setAdapter(gridAdapter);
            gridView.setBackgroundColor(mActivity.getResources().getColor(R.color.trade_list_divider));
        }
    }

    private void setupHoldingFragment() {
        // Reuses this fragment's own arguments bundle, so the child also sees keys such as
        // customer_name; without one, an empty bundle is used. The keys below are written into
        // that same bundle.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        // True makes the child send the 2000 request carrying session and fund id instead of 303,
        // and the RMB currency turns off row selection there.
        args.putBoolean("BUNDLE_KEY_REQ_STOCK_DETAIAL_NEW", true);
        args.putString("BUNDLE_KEY_TYPE_CURRENCY", TradeRule.BZ.RMB.name());
        args.putString("session", sessionId);
        args.putString("funcid", fundId);
        args.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.no_view);

        // Placed in tab_bottom_container, the same view the scroll view is initialised with at the
        // end of initViewLastChance.
        holdingFragment = (TradeFundTabMyHoldingFragment) this.showOrCreateFragment(getChildFragmentManager(),
                R.id.tab_bottom_container, TradeFundTabMyHoldingFragment.class, "TradeFundTabMyHoldingFragment",
                -1, -1, true, args);
        holdingFragment.setScrollView(mScrollView);
        holdingFragment.setAssetsListener(new TradeTabMyHoldingFragment.AssetsListener() {
            @Override
            public void onAssetsLoaded(final Assets assets) {
                // The view update is posted to the UI thread because the child calls this listener
                // from its response handling.
                TradeFundEntryFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        assetsView.setAssetsData(assets);
                    }
                });

            }
        });
    }

    private void loadMenuItems() {
        menuItems.clear();
        // This is the full configured menu; the filter decides which shortcuts appear.
        List<EntryItem> allMenus = TradeConfigManager.getInstance().getmTradeMenuList();
        List<EntryItem> filteredMenus = filterMenuItems(allMenus);
        // A null filter result leaves menuItems empty, and the grid then gets no adapter.
        if (filteredMenus != null) {
            menuItems.addAll(filteredMenus);
        }
    }

    private List<EntryItem> filterMenuItems(List<EntryItem> entries) {
        return menuProcessor.filterEntries(entries);
    }

    /**
     * Maps a grid entry id to its log event name. An unknown id gets an empty name, and a null or
     * empty id leaves the entry untouched. Example: id grid_sell gets jy.btn.sell.
     */
    private void applyButtonCode(EntryItem entry) {
        if (entry == null) {
            return;
        }
        String auid = entry.getId();
        if (!TextUtils.isEmpty(auid)) {
            switch (auid) {
            case "grid_buy":
                entry.setLogEventName("jy.btn.buy");
                break;
            case "grid_sell":
                entry.setLogEventName("jy.btn.sell");
                break;
            case "grid_cancel":
                entry.setLogEventName("jy.btn.cd");
                break;
            case "grid_position":
                entry.setLogEventName("jy.btn.zjcc");
                break;
            case "grid_entrustdeal":
                entry.setLogEventName("jy.btn.wtcj");
                break;
            case "grid_newstock":
                entry.setLogEventName("jy.btn.xgsg");
                break;
            case "grid_more":
                entry.setLogEventName("jy.btn.more");
                break;
            case "grid_transfer":
                entry.setLogEventName("jy.btn.yzzz");
                break;
            default:
                entry.setLogEventName("");
                break;
            }
        }
    }

    private void requestNewStockCount() {
        TradeApi tradeRequest = TradeRequestImpl.getInstance();
        // The endpoint is the configured trade base URL plus a fixed GetNewStockCount path.
        String newUrl = TradeAppConfig.tradeBaseUrl + "/External/GetNewStockCount";
        tradeRequest.queryIpoStatus(newUrl);
    }

    @Override
    protected void onLoginResult(final int count, final int stat) {

        // Called from onEvent, so the grid update is posted to the UI thread; gridAdapter is null
        // when no menu entries loaded, and then the tip is skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gridAdapter != null) {
                    gridAdapter.showNewStockTips(count, stat);
                }
            }
        });

    }

    @Override
    public void onEvent(TradeEvent tradeEvent) {
        // Only type 115 (the queryIpoStatus reply) with non-empty data counts. "Data" must be present and readable as an int,
        // "Status" defaults to 0, and any parse failure is logged and dropped.
        if (tradeEvent.type == 115 && !TextUtils.isEmpty(tradeEvent.message)) {
            try {
                JSONObject jsonObject = new JSONObject(tradeEvent.message);
                if (jsonObject.has("Data")) {
                    // Example: the message {"Data":3} yields count 3 and stat 0, which are passed
                    // on to the grid tip.
                    int count = jsonObject.getInt("Data");
                    int stat = jsonObject.optInt("Status");
                    onLoginResult(count, stat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
