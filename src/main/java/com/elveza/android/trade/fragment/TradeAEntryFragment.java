/*
 * Builds and drives the A-share trade entry screen: a fragment that, on each configuration reload,
 * rebuilds a vertical stack of views (message bar, account header, menu grid, mid-page ad, grouped
 * entry list, exit button, help view) inside one container. reloadConfig loads the filtered menu
 * and list items, rebuilds the views from them, then refreshes login-dependent parts through
 * refreshAll, which always runs on the UI thread. Network replies come back through the onEvent
 * overloads and a socket job whose callbacks post updates to the adapters. A quote request made
 * once per activity creation fills the "list_gznhg" entry's highlight text. The login state from
 * UserInfo is checked again at each refresh, so views swap between an account view and a login
 * header.
 */
package com.elveza.android.trade.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.activity.TradeLoginSettingActivity;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.adapter.TradeEntryAdapter2;
import com.elveza.android.trade.api.ThunderNoticeListener;
import com.elveza.android.trade.entrylist.EntryProcessor;
import com.elveza.android.trade.entrylist.ShortcutEntryProcessor;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.trade.widget.TradeEntryHeadView;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.common.CodedValue;
import com.elveza.home.config.AdConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.crypto.CryptoUtils;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import skin.lib.SkinAttr;
import skin.lib.SkinManager;

/**
 * Most parts are added only when mIsNativeTrade is true; the grouped content list is added in
 * every case. Account state is read fresh from UserInfo at each refresh rather than cached here,
 * so every refresh reflects the latest login.
 */
public class TradeAEntryFragment extends TradeBaseFragment {
    private View rootView; // Fragment view
    private TradeEntryAdapter adapter;
    private TradeEntryAdapter2 adapter2;
    private TradeAdView medAdView;
    private TradeAdView bottomAdView;
    /**
     * Columns in the menu grid; filterMenuItems pads the menu list to a multiple of this value, so
     * the grid always ends on a full row.
     */
    private int columnCount = 4;
    private CustomerHelpView helpView;
    private LinearLayout exitLayout;
    private LinearLayout addLayout;
    private FrameLayout accountContainer;
    private TradePopupAccountViewV3 accountView;
    private TradePopupAccountViewV3.PopupListener accountListener;
    /**
     * Last unread-message count from a type-106 event, kept so a newly created account view starts
     * with the current count instead of zero.
     */
    private int messageCount;
    private EntryCallback entryCallback;
    private RelativeLayout msgBarLayout;
    private TextView msgTextView;
    /**
     * Last text built by onNewStockData; loadConfigItems reapplies it because a reload replaces
     * the list items that held it.
     */
    private String gznhgTips;

    /**
     * Callback type the host can register through setEntryCallback.
     */
    public interface EntryCallback {
        void onCallback();
    }

    /**
     * Groups of entry-list rows shown by adapter2; the list is cleared and refilled in place, so
     * the adapter built over it sees the new content.
     */
    private List<List<TradeEntryListItem>> contentGroups = new ArrayList<List<TradeEntryListItem>>();

    /**
     * Menu entries for the grid, already filtered and padded with null cells up to a full row.
     */
    private List<EntryItem> menuItems = new ArrayList<EntryItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates and looks up views; content is built later in onActivityCreated, once the
        // activity and entryProcessor exist.
        Logger2.debug(TAG, "onCreateView");
        // 该Fragment拥有自己的layout，引用到当前fragment上
        rootView = inflater.inflate(R.layout.fragment_a_entry, null);
        // Must run before reloadConfig, since rebuildLayout calls addLayout.removeAllViews.
        findViews();

        // 返回layout文件中的view
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created here so it exists before onActivityCreated calls reloadConfig, which filters
        // both entry lists through it.
        entryProcessor = new ShortcutEntryProcessor(mActivity);
    }
    private EntryProcessor entryProcessor;

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden; onHiddenChanged does the refresh when the fragment becomes
        // visible.
        if (!isHidden()) {
            if (UserInfo.getInstance().isUserAvailable()) {
                // The quick-login flag is stored per funcid, so each account is handled on its
                // own.
                String funcid = UserInfo.getInstance().getKeyFunc();

                // 快捷登录
                if (TradeAppConfig.getInstance().isQuickLoginEnabled()){
                    // If the prompt was already shown for this funcid or quick login is already
                    // on, only the flag is saved; otherwise the prompt is shown, but only while
                    // the parent TBaseFragment reports it is active.
                    if (TradeLocalManager.isQuickLoginShow(getContext(), funcid) || UserInfo.getInstance().isQuickLoginOpen(funcid)){
                        TradeLocalManager.saveQuickLoginFlag(getContext(), funcid);
                    }else {
                        if (getParentFragment() != null && getParentFragment() instanceof TBaseFragment && ((TBaseFragment)getParentFragment()).isActive()){
                            showQuickLoginDialog();
                        }
                        // The flag is saved whether or not the dialog was shown.
                        TradeLocalManager.saveQuickLoginFlag(getContext(), funcid);
                    }
                } else {
                    TradeLocalManager.saveQuickLoginFlag(getContext(), funcid);
                }

                // When a notice dialog appears, any open quick-login dialog is dismissed so the
                // two do not stack.
                NoticeUtils.getInstance().checkNotice(mActivity, 2, true,
                        NoticeUtils.MarketType.A, new ThunderNoticeListener() {
                            @Override
                            public void onNoticeShown() {
                                if (quickLoginDialog != null && quickLoginDialog.isShowing()) {
                                    quickLoginDialog.dismiss();
                                }
                            }

                            @Override
                            public void onNoNotice() {

                            }
                        });
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accountView != null) {
            // The account view holds a presenter that must be released with the fragment;
            // accountView stays null if the account view was never built.
            accountView.releasePresenter();
        }
        // Unregisters this fragment from NoticeUtils, since the onResume check passed it a
        // listener.
        NoticeUtils.getInstance().releaseFragment(this);
    }



    private void showQuickLoginDialog() {
        // Kept in a field so both button handlers and the notice listener in onResume can dismiss
        // it.
        quickLoginDialog = DialogUtils.createTwoButtonDialog(mActivity, mActivity.getString(R.string.trade_quick_login_title),
                mActivity.getResources().getString(R.string.trade_quick_login_tips),
                mActivity.getResources().getString(R.string.trade_quick_login_rightbutton),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quickLoginDialog.dismiss();
                        // 快捷登录处理
                        Bundle bundle = new Bundle();
                        // Extras for the login settings screen: source tag, the current user's id
                        // as funcid, and a flag marking entry from the home page.
                        bundle.putString("sourceType","agu");
                        bundle.putString("funcid",UserInfo.getInstance().getUser().getUserId());
                        bundle.putBoolean("isFromHomePage",true);
                        Intent intent = new Intent(getContext(), TradeLoginSettingActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                },mActivity.getResources().getString(R.string.trade_quick_login_leftbutton),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The left button only shows a guide toast and closes; nothing is saved
                        // here, because onResume has already stored the flag.
                        Toast.makeText(getActivity(), R.string.trade_quick_login_setting_guide, Toast.LENGTH_LONG).show();
                        quickLoginDialog.dismiss();

                    }
                });
        // Tapping outside does not close the prompt, so it ends only through one of the two
        // buttons.
        quickLoginDialog.setCanceledOnTouchOutside(false);
        quickLoginDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // reloadConfig runs first so contentGroups is filled before the quote reply calls
        // setGznhgText on it.
        reloadConfig();

        requestNewStockData();

        Logger2.debug(TAG, "onActivityCreated");
    }

    /**
     * Only code 1 is handled; it triggers a full reload, posted to the UI thread because the event
     * may arrive on another thread.
     */
    public void onEvent(CodedValue codedValue) {
        Logger2.debug(TAG, "onEvent TradeNotifyEvent " + codedValue.getCode());
        if (codedValue.getCode() == 1) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    reloadConfig();
                }
            });
        }
    }

    // decide whether to show native trade
    private boolean mIsNativeTrade = false;
    private AlertDialog quickLoginDialog;

    protected boolean isNativeTrade() {
        // The device EUID is Base64-encoded before the config decides whether this device gets the
        // native trade screen.
        String euid = CryptoUtils.Base64Utils.encodeBase64(EuidUtil.getEuid(mActivity).getBytes());
        return TradeAppConfig.getInstance().isNativeTrade(euid);

    }

    /*
     * 重新配置交易界面的菜单项
     */
    public void reloadConfig() {
        // Logs the previous and the freshly computed value before the field is overwritten.
        Logger2.debug(TAG, "configChanged mIsNativeTrade=" + mIsNativeTrade + "," + isNativeTrade());
        mIsNativeTrade = isNativeTrade();
        if (!mIsNativeTrade) {
            // With the native screen off, the trade network manager is shut down.
            TradeNetManager.getInstance().shutdown();
        }

        // Order matters: items are loaded first, views are built from them, then refreshAll
        // updates the login-dependent views that rebuildLayout just created.
        loadConfigItems();
        rebuildLayout();
        refreshAll();
    }

    public void refreshAll() {
        // Callers include event handlers and the account view's login callback, so the work is
        // always posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshMsgBar();
                refreshAccountView();
                refreshExitVisibility();
                if (UserInfo.getInstance().isUserAvailable()) {
                    // Message config is fetched only when a user is logged in; the unread count
                    // then comes back as a type-106 TradeEvent.
                    loadMessages();
                }
                // Runs whether or not a user is logged in; the result comes back as a type-114
                // TradeEvent.
                loadNewStockCount();
                if (medAdView != null){
                    // medAdView exists only after addMedAd ran in native mode.
                    medAdView.requestQrqmData("001");
                }

            }
        });
    }

    @Override
    public void onEvent(TradeEvent event) {
        Logger2.debug("TradeLogin", "content1=" + event.message + ">>>>" + event.type);
        switch (event.type) {
            case 114:
                if (!TextUtils.isEmpty(event.message)) {
                    Logger2.debug("TradeLogin", "REQUEST_114MESSAGE=" + event.message);
                    try {
                        JSONObject data = new JSONObject(event.message);
                        // Only a "Data" field triggers the tips; "Status" is optional and becomes
                        // 0 when absent. Parse errors are only printed.
                        if (data.has("Data")) {
                            int count = data.getInt("Data");
                            showNewStockTips(count, data.optInt("Status"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 106:
                // A null, empty or unparseable message yields 0, which clears the badge.
                int count = parseMessageCount(event.message);
                Logger2.debug("TradeLogin", "REQUEST_106MESSAGE=" + event.message + ">>>>" + count);
                updateMessageCount(count);
        }
    }

    protected void loadMessages() {
        MessageContentFactory.createContent(MessageConst.MessageMarketType.A).fetchAllConfig();
    }

    /**
     * Reads Result["6"] only when Status is 1; for example {"Status":1,"Result":{"6":5}} gives 5.
     * Any other status, empty input or parse error gives 0.
     */
    private int parseMessageCount(String content) {
        int count = 0;
        try {
            if (TextUtils.isEmpty(content))
                return count;
            JSONObject object = new JSONObject(content);
            if (object.getInt("Status") == 1) {
                JSONObject resultObject = object.getJSONObject("Result");
                {
                    count = resultObject.getInt("6");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private void loadNewStockCount() {
        // The reply is delivered later as a type-114 TradeEvent handled in onEvent.
        TradeRequestImpl.getInstance().queryDelivery(TradeAppConfig.tradeBaseUrl + "/External/GetNewStockCount2");
    }

    protected void showNewStockTips(final int count, final int status) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // adapter exists only after addMenuGrid built a grid, which needs native mode and
                // at least one menu item.
                if (adapter != null) {
                    adapter.showNewStockTips(count, status);
                }
            }
        });
    }

    protected void updateMessageCount(int count) {
        // Stored first so a later refreshAccountView also gets this count.
        this.messageCount = count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMessageIconView(messageCount);
            }
        });
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible; the layout itself is not rebuilt.
        if (!hidden) {

            refreshAll();
        }
        Logger2.debug(TAG, "onHiddenChanged");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 找到Fragment中所需的元素
     */
    private void findViews() {
        // Parent of every view built by rebuildLayout.
        addLayout = (LinearLayout) rootView.findViewById(R.id.addlayout);
    }

    private void loadConfigItems() {
        // Cleared and refilled in place rather than replaced, so adapters holding the lists still
        // point at them.
        contentGroups.clear();
        List<List<TradeEntryListItem>> tempContent = filterContentGroups(TradeConfigManager.getInstance().getmContentItemList());
        if (tempContent != null) {
            contentGroups.addAll(tempContent);
        }
        // Reapplies the cached text to the new items; it does nothing until the first quote reply
        // has set gznhgTips.
        setGznhgText(gznhgTips);

        menuItems.clear();
        List<EntryItem> tempMenu = filterMenuItems(TradeConfigManager.getInstance().getmTradeMenuList());
        if (tempMenu != null) {
            menuItems.addAll(tempMenu);
        }

    }

    // 菜单项补齐到整行，空位用null填充
    private List<EntryItem> filterMenuItems(List<EntryItem> menuItems) {
        // Example with columnCount 4: 10 filtered items leave remainder 2, so 2 nulls are added
        // for 12. With remainder 0, num is 4 but nothing is added. A null result from the
        // processor is returned as is.
        List<EntryItem> temp = entryProcessor.filterEntries(menuItems);
        if(temp != null) {
            int remainder = temp.size() % columnCount;
            int num = columnCount - remainder;
            if (remainder != 0) {
                for (int i = 0; i < num; i++) {
                    temp.add(null);
                }
            }
        }
        return temp;
    }

    private List<List<TradeEntryListItem>> filterContentGroups(List<List<TradeEntryListItem>> contentItems) {
        return entryProcessor.filterEntryLists(contentItems);
    }

    private void rebuildLayout() {
        // Every view is detached first; views kept in fields (message bar, mid-page ad, account
        // container) are then re-added, and the rest are created new.
        addLayout.removeAllViews();
        // Views are added in this order, which is their top-to-bottom order on screen.
        addMsgBar();
        addMenuGrid();
        addMedAd();
        addContentList();
        addExitButton();
        addCustomerHelp();
    }

    /**
     * Builds a new ad view each time with the trade ad data; like the other sections, it is
     * skipped outside native mode.
     */
    private void addBottomAd() {
        if (!mIsNativeTrade) {
            return;
        }
        bottomAdView = new TradeAdView(mActivity);
        bottomAdView.setIsReSkin(true);
        bottomAdView.setmHeightForViewPager(DisplayUtil2.dipToPx(80));
        bottomAdView.setmTopMarginForViewPager(DisplayUtil2.dipToPx(10));
        bottomAdView.setClickLogEventStr("jy.ad.bot.0");
        bottomAdView.setData(AdConfig.getInstance().getTradeAdData());
        addLayout.addView(bottomAdView);
    }

    private void addMedAd() {
        if (!mIsNativeTrade) {
            return;
        }
        // Created once and reused across rebuilds; removeAllViews detaches it, so adding it again
        // is allowed.
        if (medAdView == null) {
            medAdView = new TradeAdView(mActivity);
            medAdView.setIsReSkin(true);
            medAdView.setmHeightForViewPager(DisplayUtil2.dipToPx(80));
            medAdView.setmTopMarginForViewPager(DisplayUtil2.dipToPx(10));
            medAdView.setClickLogEventStr("jy.ad.med.0");
            medAdView.initQRQMAdDefaultView();
        }


        addLayout.addView(medAdView);
    }

    private void addMenuGrid() {
        if (!mIsNativeTrade) {
            return;
        }
        // The account container is reused so refreshAccountView can check its current child and
        // update it instead of rebuilding.
        if (accountContainer == null) {
            accountContainer = new FrameLayout(mActivity);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        accountContainer.setLayoutParams(params);
        // The container is added before the empty-menu check, so the account header shows even
        // with no menu items.
        addLayout.addView(accountContainer);

        if (menuItems.size() <= 0) {
            return;
        }

        NoScrollGridView menuGrid = new NoScrollGridView(mActivity);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // One pixel of top padding; the background colour set below shows through this gap.
        menuGrid.setPadding(0, 1, 0, 0);
        menuGrid.setLayoutParams(params);
        menuGrid.setNumColumns(columnCount);

        menuGrid.setSelector(R.drawable.selector_trade_entry_list_item);
        // A new adapter is made per rebuild; showNewStockTips uses whatever adapter is current.
        adapter = new TradeEntryAdapter(mActivity, menuItems);
        adapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {

            @Override
            public void onEntryClick(EntryItem item) {
                // Null items are the padding cells added by filterMenuItems.
                if (item == null) {
                    return;
                }
                // 判断是否为nativeLink
                if (item.isNativeLinkType() && CustomURL.canHandle(item.getLinkUrl())) {
                    CustomURL.handle(item.getLinkUrl());
                    return;
                }

                if (!TextUtils.isEmpty(item.getIsLogin()) && "0".equals(item.getIsLogin()) && !item.isNativeLinkType()) {
                    Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.getLinkUrl());
                    bundle.putBoolean("supportzoom", true);
                    intent.putExtras(bundle);
                    // Restricts the intent to this app's package.
                    intent.setPackage(mActivity.getPackageName());
                    startActivity(intent);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("islogin", item.getIsLogin());
                bundle.putString("uri", item.getLinkUrl());
                Modules.route(mActivity, ModuleNames.TRADE, bundle);

            }
        });
        menuGrid.setAdapter(adapter);
        menuGrid.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        // Registers the background with the skin system so it is repainted when the skin changes.
        SkinAttr skinAttrBackground2 = new SkinAttr("background", R.color.em_skin_color_10);
        List<SkinAttr> skinAttrLists2 = new ArrayList<>();
        skinAttrLists2.add(skinAttrBackground2);
        addSkinView(menuGrid, skinAttrLists2);
        addLayout.addView(menuGrid);
    }

    /**
     * Adds a one-pixel line in the skin background colour.
     */
    private void addDivider() {
        View divider = new View(mActivity);
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        addLayout.addView(divider);
    }

    /**
     * Added even outside native mode; group titles come from a string array resource in the same
     * order as contentGroups.
     */
    private void addContentList() {
        adapter2 = new TradeEntryAdapter2(mActivity, contentGroups);
        adapter2.setGroupNames(mActivity.getResources().getStringArray(R.array.trade_a_entry_list_group_name));
        adapter2.setOnItemClickListener(new TradeEntryAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(TradeEntryListItem item) {
                if (item == null) {
                    return;
                }
                // 判断是否为nativelink类型
                if (item.isNativeLinkType() && CustomURL.canHandle(item.getmLinkUrl())) {
                    CustomURL.handle(item.getmLinkUrl());
                    return;
                }

                if (!TextUtils.isEmpty(item.getmIsLogin()) && "0".equals(item.getmIsLogin()) && !item.isNativeLinkType()) {
                    Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.getmLinkUrl());
                    bundle.putBoolean("supportzoom", true);
                    intent.putExtras(bundle);
                    intent.setPackage(mActivity.getPackageName());
                    startActivity(intent);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("islogin", item.getmIsLogin());
                // Menu names are compared ignoring case.
                if ("list_zqhd".equalsIgnoreCase(item.getmMenuName())) {
                    bundle.putBoolean("list_zqhd", true);
                    bundle.putBoolean("isjf", true);
                }
                if ("list_accountana".equalsIgnoreCase(item.getmMenuName())) {
                    bundle.putBoolean("is_layer_type_software", true);
                }
                bundle.putString("uri", item.getmLinkUrl());
                Modules.route(mActivity, ModuleNames.TRADE, bundle);

            }
        });
        ListViewForScrollView entryList = new ListViewForScrollView(mActivity);
        entryList.setSelector(R.drawable.selector_trade_entry_list_item);
        entryList.setDivider(null);
        entryList.setAdapter(adapter2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addLayout.addView(entryList, params);
    }

    private void addCustomerHelp() {
        if (!mIsNativeTrade) {
            return;
        }
        // Created new on every rebuild.
        helpView = new CustomerHelpView(mActivity);
        helpView.setIsReSkin(true);
        helpView.setMarketType(CustomerHelpView.MarketType.agu);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        helpView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        // The value 30 is passed to setBottomPadding as is.
        helpView.setBottomPadding(30);
        addLayout.addView(helpView, params);
    }

    private void addExitButton() {
        if (!mIsNativeTrade) {
            return;
        }

        // 退出按钮的外层Layout
        exitLayout = new LinearLayout(mActivity);
        exitLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 30 dp above the button; the button itself is 345 × 48 dp, centred horizontally.
        exitLayout.setPadding(0, DisplayUtil.dp2px(mActivity, 30f), 0, 0);
        exitLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        exitLayout.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_6));

        // Background colours are registered with the skin system so they follow later skin
        // changes.
        SkinAttr skinAttrBackground = new SkinAttr("background", R.color.em_skin_color_6);
        List<SkinAttr> skinAttrLists = new ArrayList<>();
        skinAttrLists.add(skinAttrBackground);
        addSkinView(exitLayout, skinAttrLists);

        // 退出按钮
        TouchChangeAlphaButton exitBtn = new TouchChangeAlphaButton(mActivity);

        SkinAttr skinAttrBackground1 = new SkinAttr("background", R.drawable.selector_trade_entry_exit_btn);
        List<SkinAttr> skinAttrLists1 = new ArrayList();
        skinAttrLists1.add(skinAttrBackground1);
        addSkinView(exitBtn, skinAttrLists1);

        exitBtn.setText("退出交易");
        exitBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
        exitBtn.setGravity(Gravity.CENTER);
        exitBtn.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        // Both the skin registration and this call use the same drawable, so the first paint and
        // later reskins match.
        exitBtn.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.selector_trade_entry_exit_btn));
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout goes through the account view's listener, which refreshAccountView
                // creates once a user is logged in.
                Dialog dlg = DialogUtils.createTwoButtonDialog(mActivity, "", "确定退出当前账户？", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        accountListener.onLogoutCurrent();
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dlg.show();

            }
        });
        exitLayout.addView(exitBtn, new LinearLayout.LayoutParams(DisplayUtil.dp2px(mActivity, 345f), DisplayUtil.dp2px(mActivity, 48f)));
        addLayout.addView(exitLayout);
    }

    /**
     * 刷新退出按钮
     */
    private void refreshExitVisibility() {
        // exitLayout is null until addExitButton has run in native mode.
        if (!mIsNativeTrade) {
            return;
        }
        if (exitLayout != null) {
            // The button shows only while a user is logged in.
            if (UserInfo.getInstance().isUserAvailable()) {

                exitLayout.setVisibility(View.VISIBLE);
            } else {
                exitLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setEntryCallback(EntryCallback callback) {
        // Stores the callback in entryCallback.
        this.entryCallback = callback;

    }

    /**
     * The account container holds exactly one child: an account view when logged in, or a login
     * header otherwise. An existing child of the right type is updated or kept; otherwise it is
     * replaced.
     */
    private void refreshAccountView() {
        if (!mIsNativeTrade) {
            return;
        }

        if (UserInfo.getInstance().isUserAvailable()) {
            UserInfo.getInstance().getUser();

            // Fast path: an account view already in place only gets the current user.
            if (accountContainer.getChildCount() == 1) {
                View view = accountContainer.getChildAt(0);
                if (view instanceof TradePopupAccountViewV3) {
                    ((TradePopupAccountViewV3) view).updateUser(UserInfo.getInstance().getUser());
                    return;
                }
            }

            if (accountView != null) {
                // Releases the old view's presenter before replacing it.
                accountView.releasePresenter();
            }
            // Starts with the last known unread count.
            accountView = new TradePopupAccountViewV3(mActivity, messageCount);
            // An inner class of the new account view; only the message click is overridden, to
            // open the message centre for market A.
            accountListener = accountView.new DefaultPopupListener() {
                @Override
                public void onMessageClick() {
                    Intent intent = new Intent(mActivity, TradeFrameActivity.class);
                    intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageCenterFragment.class.getCanonicalName());
                    intent.putExtra("mark_type", MessageConst.MessageMarketType.A);
                    mActivity.startActivity(intent);
                }
            };
            accountView.setmListener(accountListener);
            accountView.setAccountListener(new TradePopupAccountViewV3.AccountCallback() {

                @Override
                public void hideLoading() {
                    hideProgressDialog();
                }

                @Override
                public void showLoading(int action) {
                    showProgressDialog(action);
                }

                @Override
                public void onLoginSuccess() {
                    // After login the whole fragment refreshes, which also swaps the header and
                    // shows the exit button.
                    refreshAll();
                }

            });
            accountView.setmDataSourceListener(new AccountListAdapter.DataSourceListener() {

                @Override
                public ArrayList<? extends User> getAccounts() {
                    // The account switcher reads cached accounts from UserInfo on each call.
                    return UserInfo.getInstance().fetchCacheDataForPopWin();
                }
            });
            // Fixed 45 dp height across the full width.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mActivity, 45.0f));
            accountView.setLayoutParams(lp);
            // Clears whatever header was there before adding the new view.
            accountContainer.removeAllViews();
            accountContainer.addView(accountView);

            accountView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
            SkinAttr skinAttrBackground5 = new SkinAttr("background", R.color.em_skin_color_5);
            List<SkinAttr> skinAttrLists5 = new ArrayList<>();
            skinAttrLists5.add(skinAttrBackground5);
            addSkinView(accountView, skinAttrLists5);

            accountView.updateUser(UserInfo.getInstance().getUser());
        } else {
            // Logged out with the login header already shown: nothing to do.
            if (accountContainer.getChildCount() == 1 && accountContainer.getChildAt(0) instanceof TradeEntryHeadView) {
                return;
            }

            TradeEntryHeadView view = new TradeEntryHeadView(mActivity);
            view.setBackgroundColor(mActivity.getResources().getColor(R.color.trade_entry_head_offline_background_a));
            view.showTradeLoginButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 添加EMLogEvent事件
                    EMLogEvent.logClick(v, "jy.hs.login");
                    // 跳转到登录界面
                    Modules.route(mActivity, ModuleNames.TRADE, "login");
                }
            });
            view.showTradeOpenaccButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 添加EMLogEvent事件
                    EMLogEvent.logClick(v, "jy.hs.kaihu");
                    // 跳转到开户界面
                    String intentStr = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                    if (TextUtils.isEmpty(intentStr)) {
                        TradeUtils.handleCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fstattg.example%2F11071");
                    } else {
                        TradeUtils.handleCustomUrl(intentStr);
                    }
                }
            });
            accountContainer.removeAllViews();
            accountContainer.addView(view);
        }
    }

    /**
     * Built once and reused across rebuilds; each rebuild re-adds it hidden, and refreshMsgBar,
     * run by refreshAll afterwards, decides whether to show it.
     */
    private void addMsgBar() {
        if (!mIsNativeTrade) {
            return;
        }
        if (msgBarLayout == null) {
            msgBarLayout = new RelativeLayout(mActivity);

            msgTextView = new TextView(mActivity);
            msgTextView.setGravity(Gravity.CENTER);
            msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            msgTextView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_41));
            msgTextView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_40));
            List<SkinAttr> skinAttrList = new ArrayList<>();
            skinAttrList.add(new SkinAttr("textColor", R.color.em_skin_color_41));
            skinAttrList.add(new SkinAttr("background", R.color.em_skin_color_40));
            addSkinView(msgTextView, skinAttrList);
            // The text spans the full width at 34 dp high, with the close icon on top of its right
            // edge.
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mActivity, 34));
            msgBarLayout.addView(msgTextView, textParams);

            ImageView closeImageView = new ImageView(mActivity);
            closeImageView.setImageResource(SkinManager.getInstance().getId(R.drawable.ic_close_msg));
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only hides the bar; the next refreshMsgBar may show it again.
                    if (msgBarLayout != null) {
                        msgBarLayout.setVisibility(View.GONE);
                    }
                }
            });
            // The close icon starts hidden.
            closeImageView.setVisibility(View.GONE);
            List<SkinAttr> skinAttrList1 = new ArrayList<>();
            skinAttrList1.add(new SkinAttr("src", R.drawable.ic_close_msg));
            addSkinView(closeImageView, skinAttrList1);
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ivParams.rightMargin = DisplayUtil.dp2px(mActivity, 15);
            msgBarLayout.addView(closeImageView, ivParams);
        }


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addLayout.addView(msgBarLayout, layoutParams);
        // Hidden by default after every rebuild.
        msgBarLayout.setVisibility(View.GONE);
    }

    private void refreshMsgBar() {
        if (!mIsNativeTrade) {
            return;
        }
        if (UserInfo.getInstance().isUserAvailable()) {
            User user = UserInfo.getInstance().getUser();
            // The bar is shown only when the user's random code equals "-1"; it then displays the
            // user's extra message tips.
            if (user != null && user.getmRandomCode() != null && user.getmRandomCode().equals("-1")) {
                msgTextView.setText(user.getmExtraMsgTips());
                msgBarLayout.setVisibility(View.VISIBLE);
            } else {
                msgBarLayout.setVisibility(View.GONE);
            }
        } else {
            msgBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The count is applied only if the container currently holds an account view; otherwise it is
     * just kept in messageCount.
     */
    private void updateMessageIconView(int msgCount) {
        if (!mIsNativeTrade) {
            return;
        }
        if (UserInfo.getInstance().isUserAvailable() && accountContainer.getChildCount() == 1) {
            View view = accountContainer.getChildAt(0);
            if (view instanceof TradePopupAccountViewV3) {
                ((TradePopupAccountViewV3) view).setMessageCount(msgCount);
                return;
            }
        }
    }

    /**
     * Request fields are written into this record on each call, so a repeat request replaces the
     * earlier values.
     */
    private DataRecord dataRecord = new DataRecord();
    /**
     * Fields asked for in the quote request; the first one, CODE, also sets the sort column.
     */
    final Packet2<?, ?>[] requestPackets = {
            P5059.CODE,
            P5059.NAME,
            P5059.PRICE,
            P5059.DECIMAL
    };

    /**
     * Requests quotes for a fixed list of 18 codes and keeps, for each code, the integer at the
     * same index, used later in the tip text.
     */
    private void requestNewStockData() {
        String[] arrayOfString = new String[18];
        arrayOfString[0] = "SH204001";
        arrayOfString[1] = "SH204002";
        arrayOfString[2] = "SH204003";
        arrayOfString[3] = "SH204004";
        arrayOfString[4] = "SH204007";
        arrayOfString[5] = "SH204014";
        arrayOfString[6] = "SH204028";
        arrayOfString[7] = "SH204091";
        arrayOfString[8] = "SH204182";
        arrayOfString[9] = "SZ131810";
        arrayOfString[10] = "SZ131811";
        arrayOfString[11] = "SZ131800";
        arrayOfString[12] = "SZ131809";
        arrayOfString[13] = "SZ131801";
        arrayOfString[14] = "SZ131802";
        arrayOfString[15] = "SZ131803";
        arrayOfString[16] = "SZ131805";
        arrayOfString[17] = "SZ131806";

        String[] requestStockCodes = arrayOfString;

        Integer[] arrayOfInteger = new Integer[18];
        arrayOfInteger[0] = 1;
        arrayOfInteger[1] = 2;
        arrayOfInteger[2] = 3;
        arrayOfInteger[3] = 4;
        arrayOfInteger[4] = 7;
        arrayOfInteger[5] = 14;
        arrayOfInteger[6] = 28;
        arrayOfInteger[7] = 91;
        arrayOfInteger[8] = 182;
        arrayOfInteger[9] = 1;
        arrayOfInteger[10] = 2;
        arrayOfInteger[11] = 3;
        arrayOfInteger[12] = 4;
        arrayOfInteger[13] = 7;
        arrayOfInteger[14] = 14;
        arrayOfInteger[15] = 28;
        arrayOfInteger[16] = 91;
        arrayOfInteger[17] = 182;



        // Index i of this array belongs to index i of requestStockCodes; both have 18 entries.
        Integer[] count = arrayOfInteger;

        // 代码 -> 天数
        dayCounts.clear();
        int length = requestStockCodes.length;
        for (int i = 0; i < length; i++) {
            dayCounts.put(requestStockCodes[i], count[i]);
        }

        // Request for a self-chosen stock list: start position 0, list given explicitly, sorted
        // descending.
        dataRecord.put(P5059.REQUEST_TYPE, RequestType.T3_SELF_STOCK);
        dataRecord.put(PushProtocol.pushType, PushType.REQUEST);
        dataRecord.put(P5059.REQUEST_FIELDS, requestPackets);
        dataRecord.put(P5059.POSITION, 0);
        dataRecord.put(P5059.SORT_COLUMN, 0);
        dataRecord.put(P5059.SELF_STOCK_CODES, requestStockCodes);
        dataRecord.put(P5059.SELF_STOCK_COUNT, requestStockCodes.length);
        // Looks up the protocol field id of CODE and sends it as a short for the sort column.
        short sortCol = P5059.FIELD_IDS.idOf(requestPackets[0]).shortValue();
        dataRecord.put(P5059.SELF_STOCK_SORT_COLUMN, sortCol);
        dataRecord.put(P5059.SORT_TYPE, SortType.DESC);
        P5059 p5059 = new P5059();
        // bindLifecycle ties the job to this fragment, so it follows the fragment's lifecycle.
        SocketJobBuilder.create(p5059, "TradeFra-P5059")
                .request(dataRecord)
                .onSuccess(new JobCallback() {
                    @Override
                    public void accept(Job job) {
                        DataRecord resultData = job.getResponse();
                        // A missing MORE_FLAG counts as false.
                        boolean hasMore = Boolean.TRUE.equals(resultData.get(P5059.MORE_FLAG));

                        List<DataRecord> list = resultData.get(P5059.RESULT_LIST);

                        onNewStockData(list, hasMore);

                    }
                }).onFail(new JobCallback() {
            @Override
            public void accept(Job job) {
                Logger2.error("error!!!!@@@@@@@@@@@@@!");
            }
        }).bindLifecycle(TradeAEntryFragment.this).build().start();
    }

    private HashMap<String, Integer> dayCounts = new HashMap<>();

    /**
     * Picks the record with the highest price among those with a non-empty code. Example: A at 250
     * and B at 310, both decimal 2, gives maxCode B. The price and decimal are formatted, combined
     * with dayCounts[B] into the tip, and a "%" is appended. No usable record leaves maxCode empty
     * and changes nothing.
     */
    public void onNewStockData(List<DataRecord> stocks, boolean hasMore) {
        if (stocks == null) {
            return;
        }
        int count = stocks.size();

        // Starts at the lowest long so any real price wins the first comparison.
        Long maxPrice = Long.MIN_VALUE;
        // Defaults used when no record qualifies; each record then replaces decimal with its own
        // value.
        Short decimal = 2;
        Short maxDecimal = 2;
        String maxCode = "";
        for (int i = 0; i < count; i++) {
            DataRecord data = stocks.get(i);
            if (data == null) {
                continue;
            }
            String stockCode = getFieldValue(data, P5059.CODE);
            Long price = getFieldValue(data, P5059.PRICE);
            String stockName = getFieldValue(data, P5059.NAME);
            decimal = getFieldValue(data, P5059.DECIMAL);
            Logger2.debug("TradeFragment", price + ">>>>>>" + decimal + ">>>>>>" + stockCode + ">>>" + stockName);
            // Only a strictly higher price wins, so on equal prices the earlier record is kept.
            if (!StringUtil.isEmpty(stockCode) && price > maxPrice) {
                maxCode = stockCode;
                maxPrice = price;
                maxDecimal = decimal;
            }
        }
        Logger2.debug("TradeFragment", String.valueOf(dayCounts.get(maxCode)) + ">>>>>>" + maxPrice + ">>>>>>" + maxCode);
        if (!TextUtils.isEmpty(maxCode)) {

            // The decimal of the winning record is kept alongside its price, since records may
            // have different precision.
            String value = PriceFormatter.format(maxPrice.longValue(), maxDecimal.shortValue());
            // Stored in gznhgTips as well, so a later reload can reapply it.
            gznhgTips = mActivity.getResources().getString(R.string.trade_gznhg_tips,
                    String.valueOf(dayCounts.get(maxCode)),
                    value) + "%";
            setGznhgText(gznhgTips);
            if (adapter2 != null) {
                // setGznhgText has already changed the items; the adapter is told on the UI thread
                // so the list redraws.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter2.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Returns null instead of throwing when the record lookup fails; the failure is logged with
     * the key.
     */
    private <V> V getFieldValue(DataRecord data, DataKey<V> key) {
        V value = null;
        try {
            value = data.get(key);

        } catch (Exception e) {
            Logger2.error("TradeFragment", " getFieldValue key:" + key + " e:" + e);
        }
        return value;
    }

    private void setGznhgText(String text) {
        // Empty text is ignored, so the item's earlier text stays as it was.
        if (contentGroups == null || TextUtils.isEmpty(text)) {
            return;
        }
        int size = contentGroups.size();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < contentGroups.get(i).size(); j++) {
                TradeEntryListItem item = contentGroups.get(i).get(j);
                // Every row named "list_gznhg", in any group, gets the text.
                if (item != null && item.getmMenuName().equals("list_gznhg")) {
                    contentGroups.get(i).get(j).setmImportText(text);
                    Logger2.debug("TradeFragment", text + ">>>>>>");
                }
            }
        }
    }


}
