/*
 * Builds a vertical stack of trade-entry views (an icon grid, two ad banners, a grouped list, an
 * exit button and a help view) inside one LinearLayout container. configure() first stores
 * useNativeTrade() in nativeTrade, then loads data through the EntryProcessor helper, rebuilds
 * every view from scratch and refreshes the exit button's visibility. Data comes from protected
 * getters that return null here, so subclasses supply the grid items, list groups and ad data.
 * When nativeTrade is false, no views are added. Clicks on grid or list items are passed to
 * CustomURL, and the exit button opens a confirmation dialog before asking the parent fragment to
 * refresh its account popup.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.adapter.TradeEntryAdapter2;
import com.elveza.android.trade.entrylist.EntryProcessor;
import com.elveza.android.trade.ui.SubmitDialog;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.AdConfig;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinAttr;
import skin.lib.SkinManager;

public class TradeBaseHKEntryFragment extends TradeBaseFragment {

    /**
     * Used both as the grid's column count and as the row width that padToColumns pads the grid
     * data up to.
     */
    private int columnCount = 4; // 每行个数

    /**
     * Never assigned in this class; it must be non-null before configure() runs, because
     * loadEntries calls its filter methods directly.
     */
    protected EntryProcessor helper;

    /**
     * Both data lists are cleared and refilled in place by loadEntries and are never reassigned;
     * the adapters are built on these same instances.
     */
    private List<List<TradeEntryListItem>> entryGroups = new ArrayList<>();
    private ArrayList<EntryItem> gridItems = new ArrayList<EntryItem>();

    /**
     * Gates every view builder and updateExitVisibility; it is refreshed from useNativeTrade() on
     * each configure() call.
     */
    private boolean nativeTrade = false;
    private LinearLayout container;

    private TradeAdView topAdView;
    private TradeAdView bottomAdView;
    private TradeEntryAdapter gridAdapter;
    private TradeEntryAdapter2 listAdapter;
    private CustomerHelpView helpView;
    private LinearLayout exitLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_entry;
    }

    @Override
    protected void initViewLastChance() {
        // The container must be looked up before configure(), because buildViews calls
        // removeAllViews and addView on it.
        container = (LinearLayout) mRootView.findViewById(R.id.addlayout);
        configure();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-evaluates the exit button each time the fragment becomes visible again, since the
        // account state may have changed while it was hidden.
        if (!hidden) {
            refreshState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases AdConfig only in native mode, the only mode in which this fragment builds ad
        // views.
        if (nativeTrade) {
            AdConfig.getInstance().destroy();
        }
    }

    public void configure() {
        // Logs the old flag next to the new value before the next line overwrites it.
        Logger2.log(TAG, "configChanged mIsNativeTrade=" + nativeTrade + "," + useNativeTrade());
        nativeTrade = useNativeTrade();
        // The order matters: buildViews reads gridItems and entryGroups filled by loadEntries, and
        // refreshState reads exitLayout, which only buildViews creates.
        loadEntries();
        buildViews();
        refreshState();
    }

    /**
     * Assumes the parent fragment is a TradeHKUSAEntryFragment; with any other parent the cast
     * throws ClassCastException.
     */
    private void exitAccount() {
        ((TradeHKUSAEntryFragment) getParentFragment()).refreshPopupAccount();
    }

    private void updateExitVisibility() {
        if (!nativeTrade) {
            return;
        }
        // exitLayout stays null until addExitButton has run, so a refresh before the first build
        // does nothing.
        if (exitLayout != null) {
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                exitLayout.setVisibility(View.VISIBLE);
            } else {
                exitLayout.setVisibility(View.GONE);
            }
        }
    }

    private void loadEntries() {
        // Clearing first keeps a repeated configure() from appending duplicate entries; a null
        // result from the helper leaves the list empty.
        entryGroups.clear();
        List<List<TradeEntryListItem>> lists = prepareGroups(getEntryGroups());
        if (lists != null) {
            entryGroups.addAll(lists);
        }

        gridItems.clear();
        List<EntryItem> items = padToColumns(getGridItems());
        if (items != null) {
            gridItems.addAll(items);
        }
    }

    /**
     * Filters the items through the helper, then appends null cells so the count is a multiple of
     * columnCount. For example, 6 items with 4 columns gives 6 % 4 = 2, so the loop adds 4 - 2 = 2
     * nulls, for 8 cells. The returned list must accept add(). A null result from the helper is
     * returned unchanged.
     */
    private List<EntryItem> padToColumns(List<EntryItem> list) {
        List<EntryItem> result = helper.filterEntries(list);
        if (result != null) {
            int len = result.size();
            if (len % columnCount != 0) {
                // len is fixed before the loop, so the bound columnCount - len % columnCount does
                // not shift as nulls are appended.
                for (int i = 0; i < columnCount - len % columnCount; i++) {
                    result.add(null);
                }
            }
        }

        return result;
    }

    private List<List<TradeEntryListItem>> prepareGroups(List<List<TradeEntryListItem>> list) {
        return helper.filterEntryLists(list);
    }

    private void buildViews() {
        // Clearing first lets configure() run again without stacking duplicate views; the adds
        // below set the top-to-bottom order, so the view from addTopAd sits below the list.
        container.removeAllViews();
        addEntryGrid();
        addBottomAd();
        addEntryList();
        addTopAd();
        addExitButton();
        addHelpView();
    }

    private void addTopAd() {
        if (!nativeTrade) {
            return;
        }
        // A new ad view is created on every build; the previous one was dropped by removeAllViews.
        topAdView = new TradeAdView(mActivity);
        topAdView.setIsReSkin(true);
        // The pager is 80dp tall with a 10dp top margin, the same values the bottom ad uses.
        topAdView.setmHeightForViewPager(DisplayUtil2.dipToPx(80f));
        topAdView.setmTopMarginForViewPager(DisplayUtil2.dipToPx(10f));
        AdConfig.TradeAdInfo config = getTopAdData();
        topAdView.setData(config);
        container.addView(topAdView);
    }

    private void addBottomAd() {
        if (!nativeTrade) {
            return;
        }
        bottomAdView = new TradeAdView(mActivity);
        bottomAdView.setIsReSkin(true);
        bottomAdView.setmHeightForViewPager(DisplayUtil2.dipToPx(80f));
        bottomAdView.setmTopMarginForViewPager(DisplayUtil2.dipToPx(10f));
        AdConfig.TradeAdInfo config = getBottomAdData();
        bottomAdView.setData(config);
        container.addView(bottomAdView);
    }

    private void addEntryGrid() {
        // The grid is skipped when there are no items; otherwise padToColumns has already made the
        // size a multiple of columnCount.
        if (nativeTrade && gridItems.size() > 0) {
            NoScrollGridView view = new NoScrollGridView(mActivity);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setNumColumns(columnCount);
            view.setPadding(0, 1, 0, 0);
            view.setSelector(R.drawable.selector_trade_entry_list_item);
            gridAdapter = new TradeEntryAdapter(mActivity, gridItems);
            gridAdapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {
                @Override
                public void onEntryClick(EntryItem item) {
                    onGridItemClick(item);
                }
            });
            view.setAdapter(gridAdapter);
            // The color is applied now and also registered through addSkinView as a background
            // attribute, so a later skin change updates it.
            view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
            SkinAttr attr = new SkinAttr("background", R.color.em_skin_color_10);
            List<SkinAttr> attrs = new ArrayList<>();
            attrs.add(attr);
            addSkinView(view, attrs);
            container.addView(view);
        }
    }

    private void addHelpView() {
        if (!nativeTrade) {
            return;
        }
        helpView = new CustomerHelpView(mActivity);
        helpView.setIsReSkin(true);
        helpView.setMarketType(getMarketType());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Passes 30 as the bottom padding; the unit depends on CustomerHelpView.
        helpView.setBottomPadding(30);
        helpView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        container.addView(helpView, params);
    }

    /**
     * Subclasses override this to show help for a different market.
     */
    protected CustomerHelpView.MarketType getMarketType() {
        return CustomerHelpView.MarketType.hk;
    }

    private void addExitButton() {
        if (!nativeTrade) {
            return;
        }
        exitLayout = new LinearLayout(mActivity);
        exitLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // 30dp top padding separates the button from the view above it.
        exitLayout.setPadding(0, DisplayUtil.dip2px(mActivity, 30), 0, 0);
        exitLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        exitLayout.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_6));
        SkinAttr attr = new SkinAttr("background", R.color.em_skin_color_6);
        List<SkinAttr> attrs = new ArrayList<>();
        attrs.add(attr);
        addSkinView(exitLayout, attrs);
        final TouchChangeAlphaButton button = new TouchChangeAlphaButton(mActivity);
        SkinAttr attrBtn = new SkinAttr("background", R.drawable.selector_trade_entry_exit_btn);
        List<SkinAttr> attrsBtn = new ArrayList<>();
        attrsBtn.add(attrBtn);
        addSkinView(button, attrsBtn);
        button.setText("退出交易");
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        button.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.selector_trade_entry_exit_btn));

        // Logging out happens only after confirmation: OK dismisses the dialog, logs the
        // "jy.gm.logout" event and calls exitAccount, while Cancel only dismisses.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SubmitDialog submitDialog = new SubmitDialog(mActivity, button);
                submitDialog.setHtmlContentText("确定退出当前账户？", Gravity.CENTER);
                submitDialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitDialog.dismiss();
                        EMLogEvent.w(v, "jy.gm.logout");
                        exitAccount();
                    }
                });
                submitDialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitDialog.dismiss();
                    }
                });

                submitDialog.show();
            }
        });

        exitLayout.addView(button,
                new LinearLayout.LayoutParams(DisplayUtil.dip2px(mActivity, 345), DisplayUtil.dip2px(mActivity, 48)));
        container.addView(exitLayout);
    }

    private void addEntryList() {
        // Unlike the grid, the list is built even when entryGroups is empty.
        if (nativeTrade) {
            listAdapter = new TradeEntryAdapter2(mActivity, entryGroups);
            listAdapter.setOnItemClickListener(new TradeEntryAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(TradeEntryListItem item) {
                    onListItemClick(item);
                }
            });
            ListViewForScrollView listView = new ListViewForScrollView(mActivity);
            // Removes dividers so the adapter's own item views set the spacing.
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setAdapter(listAdapter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(listView, params);
        }
    }

    /**
     * Maps an item's menu name to a drawable and falls back to list_default for a null item or an
     * unknown name. The menu name must not be null, because a switch on a null String throws
     * NullPointerException. Paired hk and usa names share the hk drawable.
     */
    private int iconFor(TradeEntryListItem item) {
        int iconRes = R.drawable.list_default;
        if (item != null) {
            String iconName = item.getmMenuName();
            switch (iconName) {
                case "list_hk_xgsg": {
                    iconRes = R.drawable.list_hk_xgsg;
                    break;
                }
                case "list_hk_crjzy": // fall through
                case "list_usa_crjzy": {
                    iconRes = R.drawable.list_hk_crjzy;
                    break;
                }
                case "list_hk_hbdh": // fall through
                case "list_usa_hbdh": {
                    iconRes = R.drawable.list_hk_hbdh;
                    break;
                }
                case "list_usa_yjtc": {
                    iconRes = R.drawable.list_usa_yjtc;
                    break;
                }
                case "list_hk_grxx": // fall through
                case "list_usa_grxx": {
                    iconRes = R.drawable.list_hk_grxx;
                    break;
                }
                case "list_hk_online": // fall through
                case "list_usa_online": {
                    iconRes = R.drawable.list_hk_online;
                    break;
                }
                case "list_hk_feedback": // fall through
                case "list_usa_feedback": {
                    iconRes = R.drawable.list_hk_feedback;
                    break;
                }
                default:
                    break;
            }
        }

        return iconRes;
    }

    /**
     * Posts to the UI thread because it may be called from elsewhere. It does nothing while
     * gridAdapter is null, as before the grid is built or when nativeTrade is false.
     */
    protected void notifyGridItemChanged(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gridAdapter != null) {
                    gridAdapter.showNewStockTips(index, -1);
                }
            }
        });
    }

    /**
     * The base version only updates the exit button's visibility; subclasses can extend it.
     */
    protected void refreshState() {
        updateExitVisibility();
    }

    protected void onGridItemClick(EntryItem item) {
        // A null item, such as a padding cell, and any link CustomURL cannot handle are both
        // ignored.
        if (item != null && CustomURL.canHandle(item.getLinkUrl())) {
            CustomURL.handle((item.getLinkUrl()));
        }
    }

    protected void onListItemClick(TradeEntryListItem item) {
        if (item != null && CustomURL.canHandle(item.getmLinkUrl())) {
            CustomURL.handle(item.getmLinkUrl());
        }
    }

    /**
     * The defaults below are for subclasses to override; this class always uses native mode and
     * has no data of its own.
     */
    protected boolean useNativeTrade() {
        return true;
    }

    /**
     * Whatever is returned is passed through helper.filterEntryLists before it is stored.
     */
    protected List<List<TradeEntryListItem>> getEntryGroups() {
        return null;
    }

    protected List<EntryItem> getGridItems() {
        return null;
    }

    protected AdConfig.TradeAdInfo getBottomAdData() {
        return null;
    }

    protected AdConfig.TradeAdInfo getTopAdData() {
        return null;
    }
}
