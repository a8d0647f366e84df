/*
 * Runs a trading home screen that switches between an unauthorized layout and an authorized
 * layout, driven by the two flags hgtAuthorized and sgtAuthorized. When either flag is set, it
 * requests asset figures and fills them into four TextViews. On each resume the flags are either
 * read from TradeRule or, if the quick-trade flow was just launched, re-queried from the server
 * through a holder-list request. Replies arrive in completed, which dispatches on the message id
 * and posts view updates to the UI thread. Below the header, containerLayout is rebuilt from
 * configuration lists, and entries gated by the two flags open an authorization dialog instead of
 * their target.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.adapter.TradeEntryAdapter2;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.entrylist.EntryProcessor;
import com.elveza.android.trade.entrylist.ShortcutEntryProcessor;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.AdConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.bean.ggt.GGTAssets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.ggt.GGTAssetsRequest;
import com.elveza.service.trade.req.query.StockHolderListRequest;
import com.elveza.service.trade.response.ggt.GGTAssetsResponse;
import com.elveza.service.trade.response.StockHolderListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股通交易首页
 */

public class GGTHomeEntryFragment extends TradeBaseFragment {

    /**
     * Every refreshViews call appends a menu grid, an ad banner, a content list and a help view
     * here, in that order. Views added by earlier calls are removed first.
     */
    private LinearLayout containerLayout;

    private TradeTitleBar titleBar;

    private LinearLayout unauthorizedLayout;// 未认证 布局

    private LinearLayout authorizedLayout;// 已认证 布局

    private RelativeLayout unauthorizedTips;// 未认证业务的 提示

    private TextView unauthorizedTipsDetail;// 未认证 业务 提示 详情

    private ImageView closeIcon;

    private TextView openButton;

    private Button openAllButton;

    private TextView totalAssetsView;// 总资产

    private TextView szValueView;// 港股市值

    private TextView freeAssetView;// 可参考浮动盈亏

    private TextView purchasePowerView;// 购买力

    private TradeAdView tradeAdView;// 广告

    private CustomerHelpView customerHelpView;

    private TradeEntryAdapter menuAdapter;

    private TradeEntryAdapter2 listAdapter;

    private EntryProcessor entryPresenter;

    /**
     * Column count of the menu grid; padMenuList pads the menu list up to a multiple of this value
     * so the last row is full.
     */
    private int gridColumns = 5;

    /**
     * Refilled in place by loadConfigData and handed to a fresh TradeEntryAdapter2 on every
     * refreshViews call.
     */
    private List<List<TradeEntryListItem>> contentGroups = new ArrayList<>();

    /**
     * May end with null padding entries added by padMenuList; the grid click listener returns
     * early on those.
     */
    private ArrayList<EntryItem> menuItems = new ArrayList<>();

    /**
     * Either flag being true unlocks the gated menu entries and triggers an asset request; both
     * are reset from TradeRule on resume or after a holder-list reply.
     */
    private boolean hgtAuthorized = false;// 已开通沪港通业务
    private boolean sgtAuthorized = false;// 已开通深港通业务

    /**
     * Set by openQuickTrade; the next refreshAuthorization clears it and asks the server for the
     * holder list instead of reading the cached TradeRule state.
     */
    private boolean quickTradePending = false;


    /**
     * 点击处理
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Two of the three ids start the same quick-trade flow and differ only in the event
            // name they log.
            if (view.getId() == R.id.close) {
                // 关闭 未认证 业务 提示
                unauthorizedTips.setVisibility(View.GONE);
            } else if (view.getId() == R.id.open) {
                EMLogEvent.log(mActivity, "ggt.mfkt2");
                openQuickTrade();
            } else if (view.getId() == R.id.open_all) {
                EMLogEvent.log(mActivity, "ggt.mfkt1");
                openQuickTrade();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // padMenuList and buildContentGroups call this processor, so it has to exist before
        // onConfigChanged runs from view setup.
        entryPresenter = new ShortcutEntryProcessor(mActivity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_entry;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        containerLayout = (LinearLayout) mRootView.findViewById(R.id.addlayout);
        titleBar = (TradeTitleBar) mRootView.findViewById(R.id.layout_titlebar);
        titleBar.setBackgroundColor(mActivity.getResources().getColor(R.color.ggt_entry_assets_top_bg));
        titleBar.updateTitle(mActivity.getResources().getString(R.string.ggt_entry_title));
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                mActivity.onBackPressed();
            }
        });

        unauthorizedLayout = (LinearLayout) mRootView.findViewById(R.id.layout_unauthorized);
        authorizedLayout = (LinearLayout) mRootView.findViewById(R.id.layout_authorized);
        unauthorizedTips = (RelativeLayout) mRootView.findViewById(R.id.unauthorized_tips);
        unauthorizedTipsDetail = (TextView) mRootView.findViewById(R.id.unauthorized_tips_detail);
        closeIcon = (ImageView) mRootView.findViewById(R.id.close);
        openButton = (TextView) mRootView.findViewById(R.id.open);
        openAllButton = (Button) mRootView.findViewById(R.id.open_all);

        totalAssetsView = (TextView) mRootView.findViewById(R.id.value_total_assets);
        szValueView = (TextView) mRootView.findViewById(R.id.value_total_sz);
        freeAssetView = (TextView) mRootView.findViewById(R.id.value_reference_free_asset);
        purchasePowerView = (TextView) mRootView.findViewById(R.id.value_purchase_power);

        closeIcon.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        openAllButton.setOnClickListener(clickListener);

        // Builds the dynamic section once the views are bound; onConfigChanged is public, so it
        // can also be called again later to rebuild.
        onConfigChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an available user the activity is closed, and the return skips the title update
        // and the authorization refresh.
        if (!UserInfo.getInstance().isUserAvailable()) {
            mActivity.finish();
            return;
        }

        titleBar.updateTitle(mActivity.getResources().getString(R.string.display_name_ggt_prefix, UserInfo.getInstance().getUser().getDisplayName()));

        refreshAuthorization();
    }

    private void requestAssets() {
        // Request built with empty strings and zero; its reply is handled in completed under
        // message id 5033.
        BinaryWriter writer = new GGTAssetsRequest("", "", "", "", "", "", 0).build();
        // The reply comes back asynchronously through completed, or through exception on failure.
        sendRequest(new TradeRequest(writer, 0, null));
    }

    /**
     * Each field sits in its own try block, so a value that fails to format leaves only that
     * TextView unchanged while the others still update.
     */
    private void updateAssets(GGTAssets assets) {
        if (assets == null) {
            return;
        }
        try {
            String totalAssets = DecimalUtils.truncateScale(assets.getZzc(), 2);
            totalAssetsView.setText(totalAssets);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String szValue = DecimalUtils.truncateScale(assets.getHkzxsz(), 2);
            szValueView.setText(szValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The displayed floating profit is the sum of getHgtljyk and getSgtljyk, and purchase
            // power below is the sum of getKyzj and getHkkyzj, each passed to
            // DecimalUtils.addRounded with scale 2.
            String reference = DecimalUtils.addRounded(assets.getHgtljyk(), assets.getSgtljyk(), 2);
            freeAssetView.setText(reference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String purchase = DecimalUtils.addRounded(assets.getKyzj(), assets.getHkkyzj(),2);
            purchasePowerView.setText(purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler hander) {
        super.exception(e, hander);
    }

    @Override
    protected void completed(HttpResponseParser result) {
        // Parsers other than TradeResponse are ignored.
        if (result instanceof TradeResponse) {
            TradeResponse response = (TradeResponse) result;
            Logger2.log(TAG, "{trade Response]" + response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader().getmMsgId());
            // Id 5033 is parsed as GGTAssetsResponse; an unsuccessful reply leaves the displayed
            // asset figures as they were.
            if (response.getHeader().getmMsgId() == 5033) {
                final GGTAssetsResponse assets = new GGTAssetsResponse(response);
                if (assets.isSuccess()) {
                    // View updates are posted with runOnUiThread so they run on the UI thread
                    // whichever thread calls completed.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (assets != null) {
                                updateAssets(assets.getAssets());
                            }
                        }
                    });
                }
            } else if (response.getHeader().getmMsgId() == 2014) {// 用于更新港股通权限
                // UserInfo is updated first because the two TradeRule calls that follow read the
                // privileges it now holds; reversing the order would reload the stale flags.
                final StockHolderListResponse holderResponse = new StockHolderListResponse(response);
                if (holderResponse.isSuccess()) {
                    UserInfo.getInstance().updateGgtPreviledge(holderResponse.getHolders());
                    hgtAuthorized = TradeRule.isHgtAuthenticated();
                    sgtAuthorized = TradeRule.isSgtAuthenticated();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAuthViews();
                            // Completes the chain started by refreshAuthorization: holder list,
                            // then flags, then views, then an asset request when either flag is
                            // set.
                            if (hgtAuthorized || sgtAuthorized) {
                                requestAssets();
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * loadConfigData must come before refreshViews, because refreshViews builds new adapters over
     * menuItems and contentGroups.
     */
    public void onConfigChanged() {
        Logger2.log(TAG, "configChanged");
        loadConfigData();
        refreshViews();
    }

    private void refreshViews() {
        // Clearing first keeps repeated calls from stacking duplicate sections in the container.
        containerLayout.removeAllViews();
        addMenuGrid();
        addAdBanner();
        addContentList();
        addCustomerHelp();
    }

    /**
     * 功能入口
     */
    private void addMenuGrid() {
        // With an empty menu list no grid is added; the banner, content list and help view are
        // added on every call.
        if (menuItems.size() > 0) {
            final NoScrollGridView gridView = new NoScrollGridView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(gridColumns);
            gridView.setSelector(R.drawable.selector_trade_entry_list_item);
            menuAdapter = new TradeEntryAdapter(mActivity, menuItems, false);
            menuAdapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {
                @Override
                public void onEntryClick(EntryItem item) {
                    // Null entries are the padding cells appended by padMenuList.
                    if (item == null) {
                        return;
                    }
                    if (isLockedMenu(item.getMenuName())) {
                        showUnauthorizedDialog();
                    } else {
                        // A native link goes to CustomURL only if CustomURL can handle it; a
                        // non-native item with isLogin exactly "0" opens the H5 page; any other
                        // item does nothing here, unlike the content list, which routes it to the
                        // trade module.
                        if (item.isNativeLinkType() && CustomURL.canHandle(item.getLinkUrl())) {
                            CustomURL.handle(item.getLinkUrl());
                        } else if (!TextUtils.isEmpty(item.getIsLogin()) && ("0".equals(item.getIsLogin()) && !item.isNativeLinkType())) {
                            Intent intent = Modules.getService(H5ActivityHost.class)
                                    .createIntent(mActivity);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", item.getLinkUrl());
                            bundle.putBoolean("supportzoom", true);
                            intent.putExtras(bundle);
                            // Restricting the package keeps the intent inside this app.
                            intent.setPackage(mActivity.getPackageName());
                            startActivity(intent);
                        }
                    }
                }
            });
            gridView.setAdapter(menuAdapter);
            gridView.setBackgroundColor(mActivity.getResources().getColor(R.color.trade_list_divider));

            containerLayout.addView(gridView);
        }
    }

    /**
     * Gating applies only while neither flag is set: then the six named entries are locked and
     * every other name, including null, stays open. Example: "grid_ggt_buy" with both flags false
     * gives true; with sgtAuthorized true it gives false.
     */
    private boolean isLockedMenu(String menu) {
        if (hgtAuthorized || sgtAuthorized) {
            return false;
        }
        if (menu != null) {
            return (menu.equals("grid_ggt_buy")
                    || menu.equals("grid_ggt_sell")
                    || menu.equals("grid_ggt_cancel")
                    || menu.equals("grid_ggt_position")
                    || menu.equals("grid_ggt_entrustdeal")
                    || menu.equals("list_ggt_jycx"));
        }
        return false;
    }

    private void showUnauthorizedDialog() {
        // The right button starts the quick-trade flow, which sets quickTradePending so that
        // authorization is re-queried on return; the left button only dismisses.
        DialogUtils.createTwoButtonDialog(mActivity,
                mActivity.getResources().getString(R.string.ggt_unauthorized_title),
                mActivity.getResources().getString(R.string.ggt_unauthorized_message),
                mActivity.getResources().getString(R.string.ggt_unauthorized_right_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openQuickTrade();
                    }
                },
                mActivity.getResources().getString(R.string.ggt_unauthorized_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void addContentList() {
        listAdapter = new TradeEntryAdapter2(mActivity, contentGroups, false);
        listAdapter.setGroupNames(mActivity.getResources().getStringArray(R.array.trade_ggt_entry_list_group_name));
        listAdapter.setOnItemClickListener(new TradeEntryAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(TradeEntryListItem item) {
                if (item == null) {
                    return;
                }
                if (isLockedMenu(item.getmMenuName())) {
                    showUnauthorizedDialog();
                } else {
                    if (item.isNativeLinkType() && CustomURL.canHandle(item.getmLinkUrl())) {
                        CustomURL.handle(item.getmLinkUrl());
                    } else if (!TextUtils.isEmpty(item.getmIsLogin()) && ("0".equals(item.getmIsLogin()) && !item.isNativeLinkType())) {
                        Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.getmLinkUrl());
                        bundle.putBoolean("supportzoom", true);
                        intent.putExtras(bundle);
                        intent.setPackage(mActivity.getPackageName());
                        startActivity(intent);
                    } else {
                        // Everything else lands here, including a native link that CustomURL
                        // cannot handle, and is routed to the trade module with islogin and uri;
                        // "list_zqhd" also adds two boolean flags.
                        Bundle bundle = new Bundle();
                        bundle.putString("islogin", item.getmIsLogin());
                        if ("list_zqhd".equalsIgnoreCase(item.getmMenuName())) {
                            bundle.putBoolean("list_zqhd", true);
                            bundle.putBoolean("isjf", true);
                        }
                        bundle.putString("uri", item.getmLinkUrl());
                        Modules.route(mActivity, ModuleNames.TRADE, bundle);
                    }
                }
            }
        });

        ListViewForScrollView listView = new ListViewForScrollView(mActivity);
        listView.setSelector(R.drawable.selector_trade_entry_list_item);
        listView.setDivider(null);
        listView.setAdapter(listAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(listView, params);
    }

    private void addCustomerHelp() {
        customerHelpView = new CustomerHelpView(mActivity);
        customerHelpView.setMarketType(CustomerHelpView.MarketType.agu);
        customerHelpView.setmIsGgt(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(customerHelpView, params);
    }

    /**
     * 添加广告
     */
    private void addAdBanner() {
        tradeAdView = new TradeAdView(mActivity);
        // Banner height of 80dp and top margin of 10dp, converted to pixels.
        tradeAdView.setmHeightForViewPager(DisplayUtil2.dipToPx(80.0F));
        tradeAdView.setmTopMarginForViewPager(DisplayUtil2.dipToPx(10.0F));
        tradeAdView.setClickLogEventStr("ggt.banner");
        tradeAdView.setData(AdConfig.getInstance().getGgtAdList());
        containerLayout.addView(tradeAdView);
    }

    private void loadConfigData() {
        // Clearing before addAll stops repeated config changes from accumulating entries; a null
        // result leaves the list empty.
        contentGroups.clear();
        List<List<TradeEntryListItem>> list = buildContentGroups(TradeConfigManager.getInstance().getGgtContentItemList());
        if (list != null) {
            contentGroups.addAll(list);
        }
        menuItems.clear();
        List<EntryItem> items = padMenuList(TradeConfigManager.getInstance().getGgtTradeMenuList());
        if (items != null) {
            menuItems.addAll(items);
        }
    }

    /**
     * 不足整行 补空
     */
    private List<EntryItem> padMenuList(List<EntryItem> items) {
        // Filters through entryPresenter, then appends nulls up to a full row. Example: 7 entries
        // with 5 columns gives 7 % 5 = 2, so 5 - 2 = 3 nulls are added for 10 cells; 10 entries
        // get none.
        List<EntryItem> entryItems = entryPresenter.filterEntries(items);

        // When the input list is null, padding is skipped and the filter result is returned as is.
        if (items != null) {
            int count = entryItems.size();
            if (count % gridColumns != 0) {
                // count is a local that is not updated by the adds, so the loop bound stays fixed
                // while nulls are appended.
                for (int i = 0; i < gridColumns - count % gridColumns; i++) {
                    entryItems.add(null);
                }
            }
        }
        return entryItems;
    }

    private List<List<TradeEntryListItem>> buildContentGroups(List<List<TradeEntryListItem>> groups) {
        return entryPresenter.filterEntryLists(groups);
    }

    private void openQuickTrade() {
        // The flag is set before launching, so the next onResume after returning re-queries
        // authorization from the server; it stays set even when CustomURL cannot handle the URI.
        quickTradePending = true;
        Uri uri = Uri.parse("dfcft://quicktrade").buildUpon()
                .appendQueryParameter("tradeflag", "webh5")
                .appendQueryParameter("is_trade_shortcut", "1")
                .appendQueryParameter("url", "/GGT/Step1_App")
                .build();
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    /**
     * 刷新认证信息 或者 开通流程返回后重新查询认证信息
     */
    private void refreshAuthorization() {
        // Normal path: cached flags are read and the views and assets are updated at once.
        if (!quickTradePending) {
            hgtAuthorized = TradeRule.isHgtAuthenticated();
            sgtAuthorized = TradeRule.isSgtAuthenticated();
            updateAuthViews();
            if (hgtAuthorized || sgtAuthorized) {
                requestAssets();
            }
        } else {
            // The flag is cleared so later resumes use the cached path; the views keep their
            // previous state until the holder-list reply (id 2014) arrives in completed.
            quickTradePending = false;
            BinaryWriter writer = new StockHolderListRequest().build();
            sendRequest(new TradeRequest(writer, 0, null));
        }

    }

    /**
     * Three outcomes: neither flag set shows the unauthorized layout; both set shows the
     * authorized layout without the tip; exactly one set shows the tip naming the other. Example:
     * hgt true and sgt false shows the sgt tip text.
     */
    private void updateAuthViews() {
        if (!hgtAuthorized && !sgtAuthorized) {
            unauthorizedLayout.setVisibility(View.VISIBLE);
            authorizedLayout.setVisibility(View.GONE);
        } else {
            authorizedLayout.setVisibility(View.VISIBLE);
            unauthorizedLayout.setVisibility(View.GONE);

            if (hgtAuthorized && sgtAuthorized) {
                unauthorizedTips.setVisibility(View.GONE);
            } else {
                unauthorizedTips.setVisibility(View.VISIBLE);
                // 设置 部分未开户 提示
                if (hgtAuthorized) {
                    unauthorizedTipsDetail.setText(mActivity.getResources().getString(R.string.ggt_entry_unauthorized_sgt_tips));
                } else {
                    unauthorizedTipsDetail.setText(mActivity.getResources().getString(R.string.ggt_entry_unauthorized_hgt_tips));
                }
            }
        }
    }

}
