/*
 * Hosts the private-fund ranking pager, with one tab per strategy channel read from ChannelConfig,
 * a filter popup, and a button that opens FundSMRankStrategyActivity to edit those channels.
 * initTabData loads the channels into FundRankTabHelper's shared tab names and builds the filter
 * menu, and each tab page is a FundSmRankItemFragment. Filter choices stay inside the menu until
 * confirmed. They are then copied to selectedOptions, which the popup and buildParams apply to the
 * menu again. Count requests and width remeasuring go to whichever page the ViewPager currently
 * shows. The strategy screen answers through onActivityResult, which reloads the channels when
 * their order changed and selects a tab.
 */
package com.elveza.android.fund.centralis.activity.highend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.KeyValueItem;
import com.elveza.android.fund.centralis.ui.FundFilterOptionMenu;
import com.elveza.android.fund.centralis.ui.bean.FundHotTagBean;
import com.elveza.android.fund.centralis.ui.FundRankTabHelper;
import com.elveza.android.fund.centralis.util.ChannelConfig;
import com.elveza.android.fund.fundmarket.activity.rank.FundMarketBaseMainFragment;
import com.elveza.android.fund.fundmarket.bean.FundHighendRankBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.PopupWindowHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FundSMRankFragment extends FundMarketBaseMainFragment implements FundFilterOptionMenu.FilterActionListener, FundFilterOptionMenu.RequestCountListener {
    /**
     * Request code for starting the strategy screen; FundSMRankStrategyActivity answers with
     * RESULT_STRATEGY from saveAndExit.
     */
    public static final int REQUEST_STRATEGY = 1;
    public static final int RESULT_STRATEGY = 10;
    private Context context;
    private FundFilterOptionMenu filterMenu;
    private PopupWindowHelper popupHelper;
    private int currentTabIndex = 0;
    /**
     * channelItems and channelNames are parallel: loadChannels rebuilds the names from the items,
     * so tab index i names channelItems.get(i).
     */
    private ArrayList<ChannelItem> channelItems = new ArrayList<>();
    private ArrayList<String> channelNames = new ArrayList<>();
    /**
     * Committed filter selection. It changes only in onConfirm, so edits made in the popup and
     * then abandoned are dropped when the popup or buildParams applies it again.
     */
    private ArrayList<FundFilterOptionMenu.FilterOption> selectedOptions;
    private int savedPosition = 0;
    private List<KeyValueItem> defaultOptions = new ArrayList<>();

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.bg_grey));
        moreImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_click_greyf5));
        filterImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_click_greyf5));

        moreImg.setImageResource(R.drawable.f_hd_019);
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab index is read fresh from the ViewPager because swiping does not update
                // currentTabIndex; the matching ChannelItem is passed so the strategy screen knows
                // which channel is active.
                EventLogger.logClick(context, "gdlc.rank.tzcl.more");
                FundNavigator.notifyGoBack(context);
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.fund.centralis.activity.highend.FundSMRankStrategyActivity");
                Bundle bundle = new Bundle();
                currentTabIndex = getViewPager().getCurrentItem();
                bundle.putSerializable("currentItem", (Serializable) channelItems.get(currentTabIndex));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_STRATEGY);
            }
        });
        filterImg.setImageResource(R.drawable.f_btn_smrank);
        filterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this call opens the filter popup.
                updateLayoutForOrientation();
                EventLogger.logClick(context, "gdlc.rank.filter.button");
            }
        });
    }

    @Override
    public void initTabData() {
        eventPrefix = "smrank";
        loadChannels();
        // context must be set before initFilterMenu builds the menu with it; loadChannels uses
        // getSharedPrefs and does not need it.
        context = getActivity();
        selectedOptions = new ArrayList<>();
        initFilterMenu();
        initDefaultOptions();
    }

    private void initDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new ArrayList<>();
        }
        // The first option has value "1" and the second an empty value.
        defaultOptions.add(new KeyValueItem("可购产品","1"));
        defaultOptions.add(new KeyValueItem("全部产品",""));
    }

    private void initFilterMenu() {
        filterMenu = new FundFilterOptionMenu(context, this);
        // Cached hot-tag JSON. With no cached value the menu gets a null category list instead of
        // a parsed one.
        String json = SharedPrefsHelper.getPreferences(context).getString("key_smrank_hottag", null);
        if (json != null) {
            FundHotTagBean hotTagBean = JsonUtil.fromJson(json, FundHotTagBean.class);
            filterMenu.setHotTagCategory(hotTagBean.getItems());
        } else {
            filterMenu.setHotTagCategory(null);
        }
        filterMenu.setOnRequestCountListener(this);
    }

    public void updateLayoutForOrientation() {
        // Replaces whatever is left in the menu with the committed selection, so reopening the
        // popup shows what was last confirmed.
        if (selectedOptions != null) {
            filterMenu.clearSelection();
            filterMenu.setSelection(selectedOptions);
        }
        // The popup helper is created once, on first open, and reused; its dismiss callback is
        // what hides the cover.
        if (popupHelper == null) {
            popupHelper = new PopupWindowHelper(getActivity(), filterMenu, filterImg);
            popupHelper.setDismissCallback(new PopupWindowHelper.DismissCallback() {
                @Override
                public void onDismissed() {
                    hideCover();
                }
            });
        }
        // The count is reset to -1 before a new request, so the popup does not show the previous
        // result while the new one loads.
        filterMenu.setCount(-1);
        filterMenu.requestCount();
        popupHelper.show();
        showCover();
    }

    /**
     * Matches by channel name, not by object, because the item returned by the strategy screen is
     * a deserialized copy. Returns -1 when nothing matches or the list is null.
     */
    private int findChannelIndex(String name) {
        if (channelItems != null) {
            for (int i = 0; i < channelItems.size(); i++) {
                if (channelItems.get(i).getName().equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Fragment createTabFragment() {
        return new FundSmRankItemFragment();
    }

    /**
     * Returns null before initFilterMenu has run. With isRequest false, the committed selection is
     * applied to the menu first, so the parameters reflect confirmed filters. With isRequest true,
     * whatever is currently selected in the menu is used as is.
     */
    public Hashtable<String, String> buildParams(boolean isRequest) {
        if (filterMenu == null) {
            return null;
        }
        Hashtable<String, String> params = new Hashtable<>();
        if (selectedOptions != null && !isRequest) {
            filterMenu.clearSelection();
            filterMenu.setSelection(selectedOptions);
        }
        params.putAll(filterMenu.getParams());
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps a tab's channel name to a strategy type code. For example, a tab named "复合策略" gives
     * "003". Position -1, the "全部" tab and any unlisted name all give an empty string.
     */
    public String getTypeCodeForPosition(int position) {
        if (position == -1) {
            return "";
        }
        ChannelItem item = channelItems.get(position);
        switch (item.getName()) {
            case "全部":
                return "";
            case "股票策略":
                return "001";
            case "宏观策略":
                return "002";
            case "复合策略":
                return "003";
            case "相对价值":
                return "004";
            case "管理期货":
                return "005";
            case "事件驱动":
                return "006";
            case "组合基金":
                return "007";
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results sent with RESULT_STRATEGY are handled, and only when they carry a
        // currentItem.
        if (resultCode == RESULT_STRATEGY && data != null) {
            if (data.getSerializableExtra("currentItem") != null) {
                final ChannelItem currentItem = (ChannelItem) data.getSerializableExtra("currentItem");
                boolean change = data.getBooleanExtra("change", false);
                // When the channel list changed, the channels are reloaded and the tabs rebuilt
                // before the lookup below, so the index refers to the new order.
                if (change) {
                    loadChannels();
                    resetTabs();
                }
                int index = findChannelIndex(currentItem.getName());
                // If the returned channel is no longer present, the previous currentTabIndex is
                // kept.
                if (index != -1) {
                    currentTabIndex = index;
                }
                // The 100 ms delay gives the rebuilt tabs time to exist before one is selected. If
                // the stored index has no tab, for example because the list got shorter, the first
                // tab is selected instead.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TabLayout.Tab tab = tabLayout.getTabAt(currentTabIndex);
                        if (tab != null) {
                            tab.select();
                        } else {
                            tab = tabLayout.getTabAt(0);
                            tab.select();
                        }
                    }
                }, 100);
            }
        }
    }

    private void loadChannels() {
        // Order matters: the names must be handed to FundRankTabHelper before selectTexts and
        // tabTypes are read back from it.
        channelItems = (ArrayList) ChannelConfig.getInstance().setPreferences(getSharedPrefs()).getStrategyChannels();
        channelNames.clear();
        for (ChannelItem channelItem : channelItems) {
            channelNames.add(channelItem.getName());
        }
        FundRankTabHelper.setTabNames(channelNames);
        selectTexts = FundRankTabHelper.tabNames;
        tabTypes = FundRankTabHelper.buildTabTypes();
    }

    @Override
    public void onConfirm(FundFilterOptionMenu menu) {
        // The menu's selection is copied rather than referenced, so later edits in the menu do not
        // touch the committed filter. popupHelper exists here because confirming is only possible
        // from a popup that updateLayoutForOrientation created.
        if (selectedOptions == null) {
            selectedOptions = new ArrayList<>();
        }
        selectedOptions.clear();
        selectedOptions.addAll(menu.getSelection());
        popupHelper.dismiss();
        ((FundSmRankItemFragment) getPagerAdapter().getItem(getViewPager().getCurrentItem())).measureRightWidth();
    }

    @Override
    public void onReset(FundFilterOptionMenu menu) {
        // Only the menu is cleared. selectedOptions keeps the old filter until the user confirms,
        // and the count is requested again for the cleared filter.
        menu.clearSelection();
        menu.requestCount();
    }

    @Override
    public void onRequestCount(FundCallBack<BaseSearchBean<List<FundHighendRankBean>, String>> callBack) {
        ((FundSmRankItemFragment) getPagerAdapter().getItem(getViewPager().getCurrentItem())).requestRank(callBack);
    }

    /**
     * Hides the cover at once, while showCover shows it after a 100 ms delay.
     */
    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    public void showCover() {
        coverView.postDelayed(new Runnable() {

            @Override
            public void run() {
                coverView.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * savedPosition is only stored and returned here; this class never reads it itself.
     */
    public int getSavedPosition() {
        return savedPosition;
    }

    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    public List<KeyValueItem> getDefaultOptions() {
        return defaultOptions;
    }

    @Override
    protected void onLayoutReady() {

    }

    @Override
    protected void collapseFilter() {

    }

}
