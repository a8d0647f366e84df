/*
 * Builds the "more" grid of the trade menu from the configured menu list and sends each tap to its
 * target. onCreate copies the config items into menuItems and transforms them: each name gets the
 * resource URL prefix, only items with status "0" are kept, h5 items that need login get a
 * quicktrade link, keys are mapped, and the list is padded with nulls to fill the last row.
 * onCreateView wraps that same list in a four-column grid adapter. It uses the activity stored in
 * onAttach, so onAttach and onCreate must already have run. A tap logs an event, then either hands
 * the URL to CustomURL, opens an H5 page directly, or routes to the trade module.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.EntryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易菜单首页更多界面
 */
public class TradeEntryMoreFragment extends TradeBaseFragment {

    private static final String TAG = "TradeEntryMoreFragment";

    /**
     * This is kept from onAttach and used in onCreateView for dp conversion, the adapter, routing
     * and the H5 intent.
     */
    private Activity activity;

    private GridView gridView;
    /**
     * The same value sets the grid's column count and the padding step in convertToViewModels.
     */
    private int columnCount = 4;

    private List<EntryItem> menuItems = new ArrayList<>();
    private TradeEntryAdapter adapter;

    private TradeTitleBar titleBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMenuItems();
    }

    //从系统的配置读更多项
    private void loadMenuItems() {
        // The list is cleared before refilling so that loading again does not append duplicates.
        menuItems.clear();
        List<EntryItem> tradeMenuList = TradeConfigManager.getInstance().getmTradeMoreMenuList();
        ArrayList<EntryItem> menuViews = convertToViewModels(tradeMenuList);
        // A null config list yields null here, which leaves the menu empty.
        if (menuViews != null) {
            menuItems.addAll(menuViews);
        }
    }

    private ArrayList<EntryItem> convertToViewModels(List<EntryItem> models) {

        ArrayList<EntryItem> menuViewItems = null;

        if (models != null) {
            menuViewItems = new ArrayList<>();
            for (EntryItem menu : models) {
                if (menu == null) {
                    continue;
                }
                // The name, URL and key changes below are applied to the object returned by
                // EntryItem.copy.
                EntryItem menuViewModel = EntryItem.copy(menu);
                menuViewModel.setName(TradeAppConfig.resourceUrl + menuViewModel.getName());
                Logger2.info(TAG, "convertToViewModel " + menuViewModel.getName());
                // Items whose status is not "0" are dropped and are not counted when the list is
                // padded.
                if ("0".equals(menuViewModel.getStatus())) {
                    if ("h5".equals(menuViewModel.getType())) {
                        // The login flag and URL are read from the config item. The original URL
                        // is appended unencoded after "url=". An h5 item whose islogin is not "1"
                        // keeps its URL unchanged.
                        if ("1".equals(menu.getIslogin())) {
                            menuViewModel.setUrl("dfcft://quicktrade?tradeflag=webh5&url=" + menu.getUrl());
                        }
                        Logger2.info(TAG, "linkUrlChange " + menuViewModel.getUrl());
                    }
                    setButtonKey(menuViewModel);
                    menuViewItems.add(menuViewModel);
                }
            }
            //假定CloumnCount=4,若size=5，则补足到8，若是8，补足到8，若是9，再补足到12。这样看起来美观
            int total = menuViewItems.size();
            // For example, 6 items give 6 % 4 = 2, so 4 − 2 = 2 null placeholders are added to
            // make a full row of 8. The null cells are ignored by the click handler.
            if (total % columnCount != 0) {
                for (int i = 0; i < columnCount - (total % columnCount); ++i) {
                    menuViewItems.add(null);
                }
            }
        }
        return menuViewItems;
    }

    /**
     * Maps known config keys to event keys. The "list_mnjy" key is kept, any other non-empty key
     * becomes "", and a null or empty key is left as it is.
     */
    private void setButtonKey(EntryItem menuItem) {
        if (menuItem == null) {
            return;
        }
        String key = menuItem.getKey();
        if (!TextUtils.isEmpty(key)) {
            // Keys are compared by exact string value, so matching is case-sensitive.
            switch (key) {
                case "grid_buy":
                    menuItem.setKey("jy.btn.buy");
                    break;
                case "grid_sell":
                    menuItem.setKey("jy.btn.sell");
                    break;
                case "grid_cancel":
                    menuItem.setKey("jy.btn.cd");
                    break;
                case "grid_moneyselect":
                    menuItem.setKey("jy.btn.zjcx");
                    break;
                case "grid_position":
                    menuItem.setKey("jy.btn.zjcc");
                    break;
                case "grid_daydeal":
                    menuItem.setKey("jy.btn.drcj");
                    break;
                case "grid_dayent":
                    menuItem.setKey("jy.btn.drwt");
                    break;
                case "grid_tradeselect":
                    menuItem.setKey("jy.btn.jycx");
                    break;
                case "grid_newstock":
                    menuItem.setKey("jy.btn.xgsg");
                    break;
                case "grid_more":
                    menuItem.setKey("jy.btn.more");
                    break;
                case "grid_transfer":
                    menuItem.setKey("jy.btn.yzzz");
                    break;
                case "grid_sboard":
                    menuItem.setKey("jy.btn.cybzq");
                    break;
                case "grid_alert":
                    menuItem.setKey("jy.btn.ktjsb");
                    break;
                case "grid_feedback":
                    menuItem.setKey("jy.btn.yjfk");
                    break;
                case "grid_setting":
                    menuItem.setKey("jy.btn.grsz");
                    break;
                case "grid_online":
                    menuItem.setKey("jy.btn.zxkf");
                    break;
                case "grid_spzh":
                    menuItem.setKey("jy.btn.spzh");
                    break;
                case "grid_accountana":
                    menuItem.setKey("jy.btn.zhfx");
                    break;
                case "grid_btrade":
                    menuItem.setKey("jy.btn.dzjy");
                    break;
                case "grid_intrade":
                    menuItem.setKey("jy.btn.cnjy");
                    break;
                case "grid_openfund":
                    menuItem.setKey("jy.btn.kfsjj");
                    break;
                case "grid_advisor":
                    menuItem.setKey("jy.btn.tgfw");
                    break;
                case "list_mnjy":
                    break;
                default:
                    menuItem.setKey("");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with the container but not attached to it, because the fragment
        // manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_entry_more, container, false);
        gridView = (GridView) rootView.findViewById(R.id.grid);
        gridView.setNumColumns(columnCount);
        gridView.setVerticalSpacing(DisplayUtil.dpToPx(activity, 1.0F));
        gridView.setHorizontalSpacing(DisplayUtil.dpToPx(activity, 1.0F));
        adapter = new TradeEntryAdapter(activity, menuItems);
        adapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(EntryItem item) {
                // Null items are the padding cells added in convertToViewModels.
                if (item == null) {
                    return;
                }
                EMLogEvent.w(activity, item.getLogEventId());
                String key = item.getKey();
                // "list_mnjy" is the one key that setButtonKey keeps unchanged, which lets it
                // reach this branch. If CustomURL cannot handle its URL, the tap does nothing.
                if ("list_mnjy".equals(key)) {
                    if (CustomURL.canHandle(item.getUrl())) {
                        CustomURL.handle(item.getUrl());
                    }
                } else {
                    // 无需登录的h5页面直接打开，其余交给路由处理
                    if (TextUtils.isEmpty(item.getIslogin()) || !"0".equals(item.getIslogin()) || !"h5".equals(item.getType())) {
                        Bundle data = new Bundle();
                        data.putString("islogin", item.getIslogin());
                        data.putString("uri", item.getUrl());
                        Modules.route(activity, ModuleNames.TRADE, data);
                    } else {
                        Intent intent = Modules.getService(H5ActivityHost.class).createIntent(activity);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.getUrl());
                        bundle.putBoolean("supportzoom", true);
                        intent.putExtras(bundle);
                        // Setting the package limits the intent to activities in this app's own
                        // package.
                        intent.setPackage(activity.getPackageName());
                        startActivity(intent);
                    }
                }
            }
        });
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
    }

    private void initTitleBar() {
        // getView is non-null here because initTitleBar is called from onViewCreated, after
        // onCreateView has returned the root.
        titleBar = (TradeTitleBar) getView().findViewById(R.id.titlebar_layout);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.updateTitle("证券交易");

        titleBar.hideRightLayout();

        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The back button pops this fragment manager's back stack rather than finishing
                // the activity.
                getFragmentManager().popBackStack();
            }
        });
    }

}
