/*
 * Base entry tab that builds its content at runtime inside the addlayout container.
 * initViewLastChance calls onConfigChanged, which snapshots nativeMode, reloads grid and list menu
 * data from template getters filtered through entryConfig, rebuilds every section in a fixed order
 * and then updates logout visibility. Each section is added only when nativeMode is true.
 * Subclasses supply menu data, ad slot configs, the market type and whether native mode is
 * enabled. Grid and list clicks both go through handleItemClick, which builds and runs a
 * MessageAction.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.menu.item.click.action.MessageAction;
import com.elveza.android.menu.item.click.action.TradeActionBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter;
import com.elveza.android.trade.adapter.TradeEntryListAdapter;
import com.elveza.android.trade.ui.ConfirmDialog;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.trade.widget.TradeQrqmAdView;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LogUtil;
import com.elveza.home.config.AdConfigManager;
import com.elveza.home.config.EntryConfig;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinAttr;
import skin.lib.SkinManager;

/**
 * 港股业务tab基础入口
 */
public class TradeBaseHKEntryFragment extends TradeBaseFragment {

    public TradeBaseHKEntryFragment() {
        super();
    }

    /**
     * Must be non-null before onConfigChanged runs, since both padGridItems and wrapListItems call
     * it.
     */
    protected EntryConfig entryConfig;

    /**
     * Used both as the grid column count and as the multiple the grid list is padded to.
     */
    private int columnCount = 4;
    private LinearLayout contentContainer;

    /**
     * The adapters get these same list objects, so loadEntryData replaces their contents in place
     * instead of making new lists.
     */
    private List<List<TradeEntryListItem>> listItemGroups = new ArrayList<>();
    private TradeEntryListAdapter listAdapter;
    private ArrayList<TradeEntryGridItem> gridItems = new ArrayList<>();
    private TradeEntryGridAdapter gridAdapter;
    private LinearLayout logoutContainer;
    protected TradeQrqmAdView headerPager;
    private TradeQrqmAdView footerPager;

    /**
     * Snapshot of isNativeEnabled taken in onConfigChanged. Every build step and logout update
     * reads this value.
     */
    private boolean nativeMode = false;
    private CustomerHelpView helpView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_entry;
    }

    @Override
    protected void initViewLastChance() {
        // Runs from onActivityCreated after onCreateView, so mRootView is already inflated.
        contentContainer = (LinearLayout) mRootView.findViewById(R.id.addlayout);
        onConfigChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again, logout visibility is rechecked against the current account
        // state.
        if (!hidden) {
            refreshState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The AdConfigManager singleton is only destroyed when this fragment built the native
        // views.
        if (nativeMode) {
            AdConfigManager.getInstance().destroy();
        }
    }

    public void onConfigChanged() {
        // Logs the previous nativeMode next to the new value before overwriting it.
        LogUtil.log(TAG, "configChanged mIsNativeTrade=" + nativeMode+","+isNativeEnabled());
        nativeMode = isNativeEnabled();
        loadEntryData();
        buildViews();
        refreshState();
    }

    /**
     * 退出登录
     */
    private void logout() {
        ((TradeHKUSAEntryFragment)getParentFragment()).logoutAccount();
    }

    /**
     * 设置退出登录的展示状态
     * 用户可用时显示，否则不显示
     */
    private void updateLogoutVisibility() {
        // logoutContainer is null until addLogoutButton has run in native mode, so this does
        // nothing before that.
        if (nativeMode && logoutContainer != null
                ) {
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                logoutContainer.setVisibility(View.VISIBLE);
            } else {
                logoutContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载菜单数据
     */
    private void loadEntryData() {
        // Clearing first means a null result from the template getters leaves the menus empty
        // rather than stale.
        listItemGroups.clear();
        List<List<TradeEntryListItem>> newListItems = wrapListItems(getListItemGroups());
        if (newListItems != null) {
            listItemGroups.addAll(newListItems);
        }
        gridItems.clear();
        List<TradeEntryGridItem> newGridItems =padGridItems(getGridItems());
        if (newGridItems != null) {
            gridItems.addAll(newGridItems);
        }
    }
    /**
     * 确保grid个数为columnCount倍数
     *
     * @param rawItems 容器
     * @return List
     */
    private List<TradeEntryGridItem> padGridItems(List<TradeEntryGridItem> rawItems) {
        List<TradeEntryGridItem> targetItems = null;
        targetItems = (List<TradeEntryGridItem>) entryConfig.processMenuItems(rawItems, true);
        if (targetItems != null) {
            int itemSize = targetItems.size();
            // Example: 6 items give 6 % 4 = 2, so 4 - 2 = 2 nulls are added, making 8, two full
            // rows. Exactly 8 items or 0 items add nothing.
            if (itemSize % columnCount != 0) {
                for (int i = 0; i < columnCount - itemSize % columnCount; i++) {
                    targetItems.add(null);
                }
            }
        }
        return targetItems;
    }

    private List<List<TradeEntryListItem>> wrapListItems(List<List<TradeEntryListItem>> listItemGroups) {
        List<List<TradeEntryListItem>> result = null;
        // The raw List cast is needed to turn the config's return value back into nested item
        // lists.
        result = (List<List<TradeEntryListItem>>) (List) entryConfig
                .processMenuGroups(listItemGroups, true);
        return result;
    }

    private void buildViews() {
        // Removing all views first lets repeated onConfigChanged calls rebuild without duplicates.
        // Call order sets the vertical order: grid, header banner, list, footer banner, logout,
        // help.
        contentContainer.removeAllViews();
        addGridView();
        addHeaderPager();
        addListView();
        addFooterPager();
        addLogoutButton();
        addHelpView();
    }

    /**
     * 增加banner
     */
    private void addFooterPager() {
        // A new footer is built on every rebuild, so getFooterConfig is read each time.
        if (nativeMode) {
            footerPager = new TradeQrqmAdView(mActivity);
            footerPager.setIsReSkin(true);
            footerPager.setmHeightForViewPager(DensityUtil2.dpToPx(80));
            footerPager.setmTopMarginForViewPager(DensityUtil2.dpToPx(10));
            footerPager.setData(getFooterConfig());
            contentContainer.addView(footerPager);
        }
    }
    /**
     * 增加banner
     */
    protected void addHeaderPager() {
        if (nativeMode) {
            // The header is created once and reused across rebuilds, so getHeaderConfig is read
            // only on the first build. removeAllViews has already detached it before it is
            // re-added.
            if (headerPager == null) {
                headerPager = new TradeQrqmAdView(mActivity);
                headerPager.setIsReSkin(true);
                headerPager.setmHeightForViewPager(DensityUtil2.dpToPx(80));
                headerPager.setmTopMarginForViewPager(DensityUtil2.dpToPx(10));
                headerPager.setData(getHeaderConfig());
            }
            contentContainer.addView(headerPager);
        }
    }

    /**
     * 描述:gridview菜单
     */
    private void addGridView() {
        if (nativeMode) {
            // An empty grid is skipped. Padding nulls count as items, so a non-empty grid always
            // fills whole rows.
            if (gridItems.size() > 0) {
                NoScrollGridView gridView = new NoScrollGridView(mActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView.setLayoutParams(layoutParams);
                gridView.setNumColumns(columnCount);
                gridView.setPadding(0, 1, 0, 0);
                gridView.setSelector(R.drawable.selector_trade_entry_list_item);
                gridAdapter = new TradeEntryGridAdapter(mActivity, gridItems);
                gridAdapter.setOnGridItemClickListener(new TradeEntryGridAdapter.OnGridItemClickListener() {
                    @Override
                    public void onClick(TradeEntryGridItem vo) {
                        handleItemClick(vo);
                    }
                });
                gridView.setAdapter(gridAdapter);
                // The colour is set now and also registered through addSkinView with the same
                // background attribute.
                gridView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                SkinAttr gridSkinAttr = new SkinAttr("background", R.color.em_skin_color_10);
                List<SkinAttr> list = new ArrayList<>();
                list.add(gridSkinAttr);
                addSkinView(gridView, list);
                contentContainer.addView(gridView);
            }
        }
    }

    /**
     * 增加帮助与投诉区域
     */
    private void addHelpView() {
        if (nativeMode) {
            helpView = new CustomerHelpView(mActivity);
            helpView.setMarketType(getMarketType());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds bottom padding so the help area is not flush with the end of the content.
            helpView.setBottomPadding(30);
            contentContainer.addView(helpView, layoutParams);
        }
    }

    /**
     * 获取市场类型
     *
     * @return MarketType
     */
    protected CustomerHelpView.MarketType getMarketType() {
        // Default market for this tab; subclasses can return another one.
        return CustomerHelpView.MarketType.hk;
    }

    /**
     * 退出登录按钮
     */
    private void addLogoutButton() {
        if (nativeMode) {
            logoutContainer = new LinearLayout(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            logoutContainer.setLayoutParams(layoutParams);
            // 30dp top padding, converted to pixels for the current screen density.
            logoutContainer.setPadding(0, DensityUtil.dip2px(mActivity, 30), 0, 0);

            logoutContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            logoutContainer.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_6));
            SkinAttr gridSkinAttr2 = new SkinAttr("background", R.color.em_skin_color_6);
            List<SkinAttr> list2 = new ArrayList<>();
            list2.add(gridSkinAttr2);
            addSkinView(logoutContainer, list2);
            final TouchChangeAlphaButton logoutButton = new TouchChangeAlphaButton(mActivity);
            SkinAttr gridSkinAttr3 = new SkinAttr("background", R.drawable.selector_trade_entry_exit_btn);
            List<SkinAttr> list3 = new ArrayList<>();
            list3.add(gridSkinAttr3);
            addSkinView(logoutButton, list3);
            logoutButton.setText("退出交易");
            logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            logoutButton.setGravity(Gravity.CENTER);
            logoutButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
            logoutButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.selector_trade_entry_exit_btn));
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout only runs from the positive button; the negative button just closes
                    // the dialog.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, logoutButton);
                    confirmDialog.setMessage("确定退出当前账户？",
                            Gravity.CENTER);
                    confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            // The click is logged before logout is called.
                            EMLogEvent.logClick(v,"jy.gm.logout");
                            logout();
                        }
                    });
                    confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            });
            // The button has a fixed size of 345 by 48 dp, centred horizontally by its container.
            logoutContainer.addView(logoutButton, new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, 345), DensityUtil.dip2px(mActivity, 48)));
            contentContainer.addView(logoutContainer);
        }
    }

    /**
     * 描述:listview菜单
     */
    private void addListView() {
        if (nativeMode) {
            // Shares listItemGroups, so reloading the data without a rebuild would change what
            // this adapter shows.
            listAdapter = new TradeEntryListAdapter(mActivity, listItemGroups);
            listAdapter.setOnListItemClickListener(new TradeEntryListAdapter.OnListItemClickListener() {
                @Override
                public void onClick(TradeEntryListItem vo) {
                    handleItemClick(vo);
                }
            });

            ListViewForScrollView listView = new ListViewForScrollView(mActivity);
            // Both the divider drawable and its height are cleared so no lines show between
            // groups.
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setAdapter(listAdapter);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentContainer.addView(listView, layoutParams);
        }
    }

    /**
     * 描述:刷新grid的一些标识
     * @param index 指定位置
     * @param type  类型
     */
    protected void refreshGridItem(final int index, final int type) {
        // Posted to the UI thread so it can be called from background threads. It does nothing if
        // the grid was never built.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gridAdapter != null) {
                    gridAdapter.updateNewStockTips(index, type);
                }
            }
        });
    }

    /**
     * 当前模式是否支持原生交易
     *
     * @return true表示支持。
     */
    protected boolean isNativeEnabled() {
        // Default enables native mode; subclasses can turn the native sections off.
        return true;
    }

    protected void refreshState() {
        // Right now this only updates logout visibility.
        updateLogoutVisibility();
    }

    /**
     * Returning null leaves the list section empty.
     */
    protected List<List<TradeEntryListItem>> getListItemGroups() {
        //模板方法
        return null;
    }

    /**
     * Returning null leaves the grid empty, so no grid view is added.
     */
    protected List<TradeEntryGridItem> getGridItems() {
        //模板方法
        return null;
    }

    /**
     * The result is given to the header banner on its first build.
     */
    protected AdConfigManager.AdSlotResult getHeaderConfig() {
        //模板方法
        return null;
    }

    /**
     * The result is given to the footer banner on each rebuild.
     */
    protected AdConfigManager.AdSlotResult getFooterConfig() {
        //模板方法
        return null;
    }

    /**
     * 描述:用户点击item时的响应
     * @param vo 选项对象
     */
    protected void handleItemClick(final TradeEntryCommonItem vo) {
        // A null action is ignored, so the click does nothing.
        final MessageAction emTradeMessageAction = createItemAction(vo);
        if (emTradeMessageAction != null) {
            emTradeMessageAction.execute(mActivity);
        }
    }

    /**
     * 描述:创建处理点击事件的Action
     *
     * @param vo 选项对象
     * @return 返回处理点击事件的MessageAction
     */
    protected MessageAction createItemAction(TradeEntryCommonItem vo) {
        // By default each item gets a new action from TradeActionBuilder.
        return new TradeActionBuilder(vo).prepare().build();
    }
}
