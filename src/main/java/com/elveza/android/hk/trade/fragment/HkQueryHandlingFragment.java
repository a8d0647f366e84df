/*
 * Builds the Hong Kong trade "query and handling" screen: a greeting and account header above four
 * grids of shortcut entries, each grid fed by an entry list from HomeHkUsaConfig and a fixed list
 * of fallback drawables. initViews binds the views and fills the header. For each grid it then
 * drops hidden entries together with their paired icons, and attaches an adapter and a tap
 * listener. A tap opens a web page, or routes natively to the trade module; only the US-query grid
 * routes to "usa", the others to "hk". onResume reads the current user again for the header and
 * refreshes layered notices while visible.
 */
package com.elveza.android.hk.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.ImageLoader2;
import com.elveza.home.config.HkUsConfig;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.my.EntryItem;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @Title 港股查询办理
 */
public class HkQueryHandlingFragment extends HkTradeBaseFragment {

    private GridView hkQueryGrid, usQueryGrid, otherQueryGrid, processingGrid;
    private TextView topTipView, sharesView, accountView;
    /**
     * setupGridWithFlag removes hidden entries from these same list objects in place, and each
     * grid's tap listener indexes into its list by grid position.
     */
    private List<EntryItem> hkItems, usItems, otherItems, processingItems;


    @Override
    public void onResume() {
        super.onResume();
        // Notices refresh only while the fragment is visible, but the header is refreshed on every
        // resume so it shows the current HkUser.
        if (!this.isHidden()) {
            NoticeUtils.getInstance().refresh(this, 111, true, NoticeUtils.MarketType.HK);
        }
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the NoticeUtils refresh in onResume so the notice helper stops tracking this
        // fragment once it is destroyed.
        NoticeUtils.getInstance().releaseFragment(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_query_and_handling;
    }

    @Override
    protected void initViews() {
        TradeTitleBar titleBar = (TradeTitleBar) rootView.findViewById(R.id.titleBar);
        hkQueryGrid = (GridView) rootView.findViewById(R.id.hand_office_hk_query_grid_view);
        usQueryGrid = (GridView) rootView.findViewById(R.id.hand_office_us_query_grid_view);
        otherQueryGrid = (GridView) rootView.findViewById(R.id.hand_office_other_query_grid_view);
        processingGrid = (GridView) rootView.findViewById(R.id.hand_office_processing_item_container);
        topTipView = (TextView) rootView.findViewById(R.id.text_hk_trade_hand_office_top_tip);
        accountView = (TextView) rootView.findViewById(R.id.text_hk_trade_hand_office_account);
        sharesView = (TextView) rootView.findViewById(R.id.text_hk_trade_hand_office_shares);

        CustomerHelpView customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        customerHelpView.setMarketType(CustomerHelpView.MarketType.hk);

        titleBar.updateTitle("查询办理");
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });

        // Config list types map to grids as 2 to HK queries, 3 to US queries, 4 to other queries
        // and 0 to processing items.
        hkItems = HomeHkUsaConfig.getInstance2().getHkPocketListOfType2();
        usItems = HomeHkUsaConfig.getInstance2().getHkPocketListOfType3();
        otherItems = HomeHkUsaConfig.getInstance2().getHkPocketListOfType4();
        processingItems = HomeHkUsaConfig.getInstance2().getHkPocketListOfType0();

        // refreshUserInfo writes to the three header TextViews, so it must stay after their
        // findViewById calls above.
        refreshUserInfo();


        // Drawables pair with entries by index: entry 0 takes the first drawable, entry 1 the
        // second, and so on. They are used directly when an entry has no icon URL, and are
        // otherwise passed to the loader along with the URL.
        ArrayList<Integer> hkImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_hk_trade_hd_day_deal,
                R.drawable.ic_hk_trade_hd_day_entrust,
                R.drawable.ic_hk_trade_hd_history_deal,
                R.drawable.ic_hk_trade_hd_history_entrust
        ));
        ArrayList<Integer> usImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_us_trade_hd_day_deal,
                R.drawable.ic_us_trade_hd_day_entrust,
                R.drawable.ic_us_trade_hd_history_deal,
                R.drawable.ic_us_trade_hd_history_entrust
        ));
        ArrayList<Integer> otherImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_hk_trade_hd_bank_statement,
                R.drawable.ic_hk_trade_hd_single_query,
                R.drawable.ic_hk_trade_hd_account_info,
                R.drawable.ic_hk_trade_hd_bank_info,
                R.drawable.ic_hk_trade_hd_protocol_query,
                R.drawable.ic_hk_trade_hd_free_inquiry
        ));
        ArrayList<Integer> processingImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_hk_trade_hd_pwd_modify,
                R.drawable.ic_hk_trade_hd_rebind_phone,
                R.drawable.ic_hk_trade_hd_rebind_email,
                R.drawable.ic_hk_trade_hd_update_id_card
        ));


        // Only the US grid passes true, which makes its native taps route to "usa" instead of
        // "hk".
        setupGrid(hkQueryGrid, hkItems, hkImageList);
        setupGridWithFlag(usQueryGrid, usItems, usImageList, true);
        setupGrid(otherQueryGrid, otherItems, otherImageList);
        setupGrid(processingGrid, processingItems, processingImageList);
    }

    /**
     * The account view shows getHsUserId and the shares view getUserId. The greeting is "您好" when
     * khmc is null or empty, and "您好,ABC" when khmc is "ABC".
     */
    private void refreshUserInfo() {
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        accountView.setText(user.getHsUserId());
        sharesView.setText(user.getUserId());
        String khmc = user.getKhmc();
        String hello = TextUtils.isEmpty(khmc) ?
                "您好" :
                "您好," + khmc;
        topTipView.setText(hello);
    }


    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }

    /**
     * Shorthand for grids whose native taps route to "hk".
     */
    private void setupGrid(GridView gridView, final List<EntryItem> items, List<Integer> itemResImages) {
        setupGridWithFlag(gridView, items, itemResImages, false);
    }

    private void setupGridWithFlag(GridView gridView, final List<EntryItem> items, List<Integer> itemResImages, final boolean flag) {
        // Hidden entries are removed before the adapter exists, so a grid position is also the
        // entry's index in items and the listener can call items.get(position) directly.
        removeHiddenItems(items, itemResImages);

        gridView.setAdapter(new HandOfficeGridAdapter(items, itemResImages));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EntryItem item = items.get(position);
                // The native flag, login flag and link are read from the entry at tap time.
                boolean isApp = item.isNativeLinkType();
                String islogin = item.getIsLogin();
                String uri = item.getLinkUrl();
                handleItemClick(isApp, islogin, uri, flag);
            }
        });
    }

    /**
     * Walks the entries and icons in lockstep, removing the icon at the same index as each entry
     * whose hide value is "1". Example: entries [A, B(hide "1"), C] with icons [i0, i1, i2, i3]
     * become [A, C] and [i0, i2, i3]; icons beyond the last entry are kept.
     */
    private void removeHiddenItems(List<EntryItem> itemList, List<Integer> itemResImages) {
        if (itemList != null && itemResImages != null) {
            Iterator<EntryItem> itemIterator = itemList.iterator();
            Iterator<Integer> resIterator = itemResImages.iterator();
            while (itemIterator.hasNext()) {
                EntryItem item = itemIterator.next(); // must call next before remove
                if ("1".equals(item.getHide())) { // item hidden
                    itemIterator.remove();
                    // The hasNext checks allow fewer icons than entries; the adapter constructor
                    // later pads the shortfall with a default icon.
                    if (resIterator.hasNext()) {
                        resIterator.next();
                        resIterator.remove();
                    }
                } else {
                    if (resIterator.hasNext()) {
                        resIterator.next();
                    }
                }
            }
        }
    }

    /**
     * Entries with an empty link do nothing. The web path treats only islogin "1" as needing
     * login, while the native path passes the raw islogin string and link on in the bundle.
     */
    private void handleItemClick(boolean isApp, String islogin, String uri, boolean flag) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (!isApp) {
            openUrl(HkUsConfig.getInstance().resolveUrl(uri), "1".equals(islogin));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("islogin", islogin);
            bundle.putString("uri", uri);
            if (flag) {
                Modules.route(getActivity(), ModuleNames.TRADE, "usa", bundle);
            } else {
                Modules.route(getActivity(), ModuleNames.TRADE, "hk", bundle);
            }
        }
    }


    /**
     * A login-required page goes through the "hk" trade route with islogin "1", and the target URL
     * is appended as-is after "url=" in a hktrade URI with tradeflag=webh5. Any other page opens
     * the H5 host activity directly with the URL in the "url" extra.
     */
    private void openUrl(String url, boolean islogin) {
        if (islogin) {
            Bundle bundle = new Bundle();
            bundle.putString("islogin", "1");
            bundle.putString("uri", "dfcft://hktrade?tradeflag=webh5&url=" + url);
            Modules.route(getActivity(), ModuleNames.TRADE, "hk", bundle);
        } else {
            Intent intent = Modules.getService(H5ActivityHost.class).createIntent(getActivity());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    private String toAbsoluteUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        } else {
            return TradeAppConfig.resourceUrl + url;
        }
    }

    /**
     * Renders entries and icons as parallel lists indexed by grid position.
     */
    private class HandOfficeGridAdapter extends BaseAdapter {
        private List<EntryItem> items;
        private List<Integer> images;

        public HandOfficeGridAdapter(List<EntryItem> items, List<Integer> images) {
            this.items = items;
            this.images = images;
            // The padding is added to the list passed in, so afterwards images.size() is at least
            // items.size() and images.get(position) stays in range. Example: 5 entries and 4 icons
            // yield one added account_default_logo.
            if (this.items.size() > this.images.size()) {
                // pad with default icons so every item has one
                int missingCount = this.items.size() - this.images.size();
                for (int i = 0; i < missingCount; i++) {
                    images.add(R.drawable.account_default_logo);
                }
            }
        }

        @Override
        public int getCount() {
            // A null entry list reports zero cells.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem always returns null and getItemId 0; the tap listener reads the captured
            // entry list instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;
            // New cells inflate the layout and cache their views in a holder stored as the tag;
            // recycled cells reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.trade_hand_office_grid_item, parent, false);
                holder = new GridItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.hand_office_grid_item_img);
                holder.name = (TextView) convertView.findViewById(R.id.hand_office_grid_item_name);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // Entries whose hide value is neither "0" nor "1" (for example null) survive
            // removeHiddenItems, yet they are set GONE here while still counted by getCount.
            EntryItem item = items.get(position);
            // 仅显示标记为 "0" 的入口项
            if ("0".equals(item.getHide())) {
                convertView.setVisibility(View.VISIBLE);

                String itemName = item.getName();
                String iconUrl = item.getIconUrl();
                // A missing name shows "-".
                holder.name.setText(TextUtils.isEmpty(itemName) ? "-" : itemName);
                // With an icon URL, the resolved absolute URL is loaded and the position's
                // drawable is passed along; without one, the drawable is set directly.
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageLoader2.loadUrl(toAbsoluteUrl(iconUrl), holder.icon, images.get(position));
                } else {
                    holder.icon.setImageResource(images.get(position));
                }
            } else {
                convertView.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class GridItemHolder {
            ImageView icon;
            TextView name;
        }
    }
}
