/*
 * Builds a trading account screen with a header and two grids of configurable entries. The header
 * shows the account and the first bank card when the user is logged in; when logged out, its views
 * become prompts that open account-opening, password or unlock pages. onCreateView inflates the
 * layout, and onActivityCreated binds the views and fills both grids from TradeConfigManager. Each
 * onResume then re-applies the login state and, if requested, re-sends a stockholder-list query.
 * Server replies arrive in completed(), which dispatches on the header message id. The grid click
 * handlers share the pendingBusinessRefresh flag with onResume to trigger that re-query.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.EntryItem;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.query.StockHolderListRequest;
import com.elveza.service.trade.req.query.QueryRequest;
import com.elveza.service.trade.response.StockHolderListResponse;
import com.elveza.service.trade.response.query.BankQueryResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 口袋股总
 */
public class TradeHandOfficeFragment extends TradeBaseFragment {
    private static final String LOG_TAG = "TradeHandOfficeFragment";

    /**
     * Keys passed to lookUpLinkUrl for the bank and locked-account rows. Those rows only get
     * entryClickListener while logged out, so these links are only reachable then.
     */
    private static final String MODIFY_PASSWORD_LIST_KEY = "list_modifypassword";
    private static final String ACCOUNT_UNLOCK_LIST_KEY = "list_accountunlock";

    /**
     * Inflated in onCreateView and read by initViews, which looks up every other view through it.
     */
    private View rootView;

    //页面顶部相关
    private TextView accountText;//账号
    private TextView accountTipText;//账号提示
    private TextView bankNameText;//银行名称
    private TextView bankNumText;//银行卡号
    private TextView topTipText;//顶部未开户，一分钟极速开户
    private View accountLockedLayout;//账号锁定
    private View accountLayout;//账号布局
    private View bankLayout;//银行布局

    private GridView topGridView;//中间区域

    //底部办理类
    private GridView bottomGridView;//下部区域

    /**
     * Each grid's list is indexed by item position in both its adapter and its click handler, so
     * the list order decides which entry a cell opens.
     */
    private List<EntryItem> topBusinessList;
    private List<EntryItem> sectionList;
    private List<EntryItem> bottomBusinessList;

    private boolean visibilityFlag = false;
    /**
     * Set by a grid click on the "pocket_grid_businesstransaction" entry and cleared in
     * requestBusinessQuery, so returning from that flow re-sends the stockholder query once.
     */
    private boolean pendingBusinessRefresh; // 标志是否需要重新拉取办理业务的状态
    /**
     * Shared by four header views. updateLoginState attaches it only in the logged-out state and
     * sets each listener to null when logged in, so these branches only run for a logged-out user.
     */
    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId =v.getId() ;
            // Uses the configured menu entry URL when there is one; otherwise it falls back to a
            // fixed deep link handled the same way through TradeUtils.handleCustomUrl.
            if(vId == R.id.text_trade_hand_office_top_tip){
                String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                if(TextUtils.isEmpty(url)){
                    String defaultUrl = "dfcft://kaihu?url=http%3A%2F%2Fstats.example%2F11071";
                    TradeUtils.handleCustomUrl(defaultUrl);
                }else{
                    TradeUtils.handleCustomUrl(url);
                }
            }else if(vId == R.id.layout_trade_hand_office_account){

                // Targets the activity by class-name string, so this module needs no compile-time
                // reference to it. The extras ENTRY_KEY=1 and OPEN_LOGIN=true are passed along
                // unchanged.
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.kaihu.activity.KaihuFrameActivity");
                intent.putExtra("ENTRY_KEY",1);
                intent.putExtra("OPEN_LOGIN",true);
                startActivity(intent);
            }else if(vId == R.id.layout_trade_hand_office_bank){
                // When logged out, this row shows "forgot password" text, so it opens the
                // configured modify-password link. An empty URL means the click does nothing.
                // loginFlag is false, so the page opens in the web host without the login route.
                String url = TradeConfigManager.getInstance().lookUpLinkUrl(MODIFY_PASSWORD_LIST_KEY);
                if(!TextUtils.isEmpty(url)){
                    openEntryUrl(null,url,false);
                }
            }else if( vId == R.id.layout_trade_hand_office_account_locked){
                String url = TradeConfigManager.getInstance().lookUpLinkUrl(ACCOUNT_UNLOCK_LIST_KEY);
                if(!TextUtils.isEmpty(url)){
                    openEntryUrl(null,url,false);
                }
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_trade_hand_office,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is kept in the context field. initViews, the grid item inflation
        // and the click logging all read it, so none of them can run before this line.
        context = getActivity().getApplicationContext();
        initViews();
    }

    private Context context;
    /**
     * 初始化页面
     */
    private void initViews() {
        //标题栏相关
        TradeTitleBar titleBar = (TradeTitleBar) rootView.findViewById(R.id.titleBar);
        // The right side of the title bar is hidden, and the left button finishes the hosting
        // activity instead of popping the fragment.
        titleBar.updateTitle(getResources().getString(R.string.trade_hand_office));
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });

        topGridView = (GridView) rootView.findViewById(R.id.hand_office_top_grid_view);
        bottomGridView = (GridView) rootView.findViewById(R.id.hand_office_bottom_item_container);

        accountLockedLayout = rootView.findViewById(R.id.layout_trade_hand_office_account_locked);
        accountTipText = (TextView) rootView.findViewById(R.id.text_trade_hand_office_account_tip);
        accountText = (TextView) rootView.findViewById(R.id.text_trade_hand_office_account);
        bankNameText = (TextView) rootView.findViewById(R.id.text_trade_hand_office_bank_name);
        bankNumText = (TextView) rootView.findViewById(R.id.text_trade_hand_office_bank_num);
        topTipText = (TextView) rootView.findViewById(R.id.text_trade_hand_office_top_tip);

        accountLayout = rootView.findViewById(R.id.layout_trade_hand_office_account);
        bankLayout = rootView.findViewById(R.id.layout_trade_hand_office_bank);

        // visibilityFlag is flipped here once per view creation.
        visibilityFlag = !visibilityFlag;

        // Vertical spacing of 10dp is converted to pixels for the current screen density before it
        // is applied to both grids.
        topGridView.setVerticalSpacing(DisplayUtil.dpToPx(context, 10.0F));
        bottomGridView.setVerticalSpacing(DisplayUtil.dpToPx(context, 10.0F)) ;

        // Both grids read their entries from configuration only here. Entries changed later only
        // show up once the view is created again.
        setupTopGrid();
        setupBottomGrid();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a login page switches the header between its
        // two states. A logged-in resume also re-sends the bank query.
        updateLoginState();
        if (!isHidden()) {
            // The notice refresh runs only while the fragment is visible. onDestroy releases this
            // fragment from NoticeUtils again.
            NoticeUtils.getInstance().refresh(this, 7, true, NoticeUtils.MarketType.A);
        }
        requestBusinessQuery();
    }

    /**
     * 办理业务后重新发送查询请求
     */
    private void requestBusinessQuery() {
        // Nothing is sent unless a grid click set the flag.
        if (!pendingBusinessRefresh) {
            return;
        }
        // The flag is cleared before sending, so a later resume without a new click sends nothing,
        // whatever the request's outcome.
        pendingBusinessRefresh = false;
        StockHolderListRequest request = new StockHolderListRequest();
        final BinaryWriter writer = request.build();
        sendRequest(new TradeRequest(writer, 0, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NoticeUtils.getInstance().releaseFragment(this);
    }
    /**
     * In the logged-in state, the tip shows the customer name and the account row shows the user
     * id. The bank number is blanked and the bank query is sent, and completed() fills the bank
     * views when the reply arrives. In the logged-out state, the texts become prompts, the
     * locked-account row appears, and all four header views get entryClickListener.
     */
    private void updateLoginState() {
        //更新登录状态
        if (UserInfo.getInstance().getUser().getLoginStatus()) {
            String khmc = UserInfo.getInstance().getUser().getKhmc();
            String loginTip = getResources().getString(R.string.trade_login_top_tip,khmc);
            topTipText.setText(loginTip);
            topTipText.setOnClickListener(null);

            accountTipText.setVisibility(View.VISIBLE);
            accountText.setText(UserInfo.getInstance().getUser().getUserId());
            accountLayout.setOnClickListener(null);
            bankNameText.setVisibility(View.VISIBLE);
            // Cleared so a card number from an earlier reply is not shown while the new query is
            // in flight.
            bankNumText.setText("");
            bankLayout.setOnClickListener(null);
            requestBankInfo();

            accountLockedLayout.setVisibility(View.GONE);
            accountLockedLayout.setOnClickListener(null);

        }else{
            topTipText.setText("未开户，一分钟极速开户");
            topTipText.setOnClickListener(entryClickListener);
            accountTipText.setVisibility(View.GONE);
            accountText.setText("忘记资金账号？");
            accountLayout.setOnClickListener(entryClickListener);
            bankNameText.setVisibility(View.GONE);
            bankNumText.setText("忘记密码？");
            bankLayout.setOnClickListener(entryClickListener);

            accountLockedLayout.setVisibility(View.VISIBLE);
            accountLockedLayout.setOnClickListener(entryClickListener);
        }
    }

    /**
     * 请求银行信息
     */
    private void requestBankInfo(){
        // Message id 405 with the RMB currency name. completed() recognizes the reply by the same
        // id 405 in the response header.
        QueryRequest request = new QueryRequest((short) 405, TradeRule.BZ.RMB.name());
        final BinaryWriter writer = request.build();
        TradeRequest tradeRequest = new TradeRequest(writer, 0,null,false);
        sendRequest(tradeRequest);
    }

    @Override
    protected void completed(HttpResponseParser response) {
        // Only TradeResponse results are handled. Ids other than 405 and 2014 are logged and
        // otherwise ignored.
        if (response instanceof TradeResponse) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Logger2.log(LOG_TAG, tradeResponse.getHeader().getmPkgSize() + ">>>>>>>" + (int) tradeResponse.getHeader().getmMsgId());
            if (tradeResponse.getHeader().getmMsgId() == 405) {
                BankQueryResponse bankQueryResponse = new BankQueryResponse(tradeResponse);
                if (bankQueryResponse.isSuccess()) {
                    List<Bank> bankList = bankQueryResponse.getBankList();
                    // Only the first bank in the list is shown. A failed, null or empty reply
                    // leaves the bank number blank as set in updateLoginState.
                    if (bankList != null && bankList.size() > 0) {
                        final Bank bank = bankList.get(0);
                        if(bank == null){
                            return ;
                        }
                        // The view updates are posted through runOnUiThread rather than applied
                        // directly in this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bankNameText.setText(bank.getYhmc());
                                bankNameText.setVisibility(View.VISIBLE);
                                // The card number yhzh is shown only after
                                // TradeRule.getHiddenBankcode has transformed it.
                                bankNumText.setText(TradeRule.getHiddenBankcode(bank.getYhzh()));
                            }
                        });
                    }
                }
            } else if(tradeResponse.getHeader().getmMsgId() == 2014 ){
                // A successful stockholder list only updates the shared UserInfo state through
                // updateGgtPreviledge. This screen's views are not changed.
                StockHolderListResponse stockHolderListResponse = new StockHolderListResponse(tradeResponse);
                if(stockHolderListResponse.isSuccess()){
                    UserInfo.getInstance().updateGgtPreviledge(stockHolderListResponse.getHolders());
                }
            }
        }
    }
    /**
     * The twelve icons pair by position with the configured query entries. The ArrayList copy is
     * needed because GridAdapter may append default icons, and the fixed-size list from
     * Arrays.asList would throw on add.
     */
    private void setupTopGrid() {

        List<Integer> topGridIcons = new ArrayList<>(Arrays.asList(

                R.drawable.ic_trade_hd_day_deal,
                R.drawable.ic_trade_hd_day_entrust,
                R.drawable.ic_trade_hd_history_deal,
                R.drawable.ic_trade_hd_history_entrust,
                R.drawable.ic_trade_hd_delivery_order,
                R.drawable.ic_trade_hd_bank_statement,
                R.drawable.ic_trade_hd_new_shares_num,
                R.drawable.ic_trade_hd_new_shares_sign,
                R.drawable.ic_trade_hd_protocol_query,
                R.drawable.ic_trade_hd_account_info,
                R.drawable.ic_trade_hd_czyyb,
                R.drawable.ic_trade_hd_login_setting

        ));

        // A null or empty list gives an empty grid: assignStatKeys returns early and the adapter's
        // getCount returns 0.
        topBusinessList = TradeConfigManager.getInstance().fetchPocketBusinessQueryInfo();
        assignStatKeys(topBusinessList);


        GridAdapter topAdapter = new GridAdapter(topBusinessList, topGridIcons);
        topGridView.setAdapter(topAdapter);
        topGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EntryItem entryItem = topBusinessList.get(position);
                if (entryItem == null) {
                    return;
                }
                // Marks the business-transaction entry so the next onResume re-sends the
                // stockholder query.
                if(entryItem.getKey() != null && entryItem.getKey().equals("pocket_grid_businesstransaction")){
					pendingBusinessRefresh = true;
                }
                // The event is logged for every non-null entry, even when its URL is empty and
                // nothing is opened.
                EMLogEvent.logEvent(context,entryItem.getLogEventId());
                String url = entryItem.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // A native entry is routed to the TRADE module with the entry's own islogin
                    // value and its URL as uri. A web entry opens through openEntryUrl, where only
                    // an islogin value of "1" takes the login route.
                    if (entryItem.isNativeLinkType()) {
                        // 客户端原生界面
                        Bundle bundle = new Bundle();
                        bundle.putString("islogin", entryItem.getIsLogin());
                        try {

                            bundle.putString("uri", url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Modules.route(mActivity, ModuleNames.TRADE, bundle);
                    } else {
                        // 客户端自带webkit界面
                        openEntryUrl(entryItem, url, "1".equals(entryItem.getIsLogin()));
                    }
                }
            }
        });
    }

    /**
     * Sets the statistics code of each entry in place, based on its key. An entry with a null key
     * or an unknown key keeps its code. For example, an entry keyed "pocket_grid_daydeal" leaves
     * with "jy.hs.grsz.drcj".
     */
    private void assignStatKeys(List<EntryItem> list){
        if(list == null || list.isEmpty()){
            return ;
        }
        for(EntryItem temp: list){
            // A switch on a null String throws NullPointerException, so null keys are skipped
            // before the switch.
            if (temp.getKey() == null) {
                continue;
            }
            switch (temp.getKey()){
                //当日成交
                case "pocket_grid_daydeal":
                    temp.setLogCode("jy.hs.grsz.drcj");
                    break;
                //当日委托
                case "pocket_grid_dayent":
                    temp.setLogCode("jy.hs.grsz.drwt");
                    break;

                //历史成交
                case "pocket_grid_histdeal":
                    temp.setLogCode("jy.hs.grsz.lscj");
                    break;

                //历史委托
                case "pocket_grid_histent":
                    temp.setLogCode("jy.hs.grsz.lswt");
                    break;

                //交割单查询
                case "pocket_grid_deliveryorder":
                    temp.setLogCode("jy.hs.grsz.jgd");
                    break;

                //银行转账明细
                case "pocket_grid_bankstatement":
                    temp.setLogCode("jy.hs.grsz.yhls");
                    break;

                //新股配号查询
                case "pocket_grid_newstockassignment":
                    temp.setLogCode("jy.hs.grsz.xgph");
                    break;

                //新股中签查询
                case "pocket_grid_newstocksuccess":
                    temp.setLogCode("jy.hs.grsz.xgzq");
                    break;

                //协议签署查询
                case "pocket_grid_signedagreement":
                    temp.setLogCode("jy.hs.grsz.yqxy");
                    break;

                //账户信息查询
                case "pocket_grid_accountinformation":
                    temp.setLogCode("jy.hs.grsz.zhxx");
                    break;

                    //修改密码
                case "pocket_grid_changepassword":
                    temp.setLogCode("jy.hs.grsz.mmxg");
                    break;

                case "pocket_grid_gemchange":
                    temp.setLogCode("jy.hs.grsz.cybzq");
                    break;

                    case "pocket_grid_retiesphone":
                        temp.setLogCode("jy.hs.grsz.cbsjh");
                        break;

                            case "pocket_grid_changebank":
                                temp.setLogCode("jy.hs.grsz.yhbg");
                                break;

                                case "pocket_grid_transfer":
                                    temp.setLogCode("jy.hs.grsz.yzzz");
                                    break;
                                        case "pocket_grid_custdata":
                                            temp.setLogCode("jy.hs.grsz.yhzl");
                                            break;
                                                case "pocket_grid_updateidcard":
                                                    temp.setLogCode("jy.hs.grsz.sfzgx");
                                                    break;

                                                        // Both keys fall through to the same code. One of
                                                        // them, "pocket_grid_businesstransaction", also sets
                                                        // pendingBusinessRefresh when clicked.
                                                        case "pocket_grid_accounttransfer":
                                                        case "pocket_grid_businesstransaction":
                                                            temp.setLogCode("jy.hs.grsz.zhzr");
                                                            break;


                case "pocket_grid_quickloginsetting":
                    temp.setLogCode("jy.hs.grsz.dlsz");
                    break;

                case "pocket_grid_risklevel":
                    temp.setLogCode("jy.hs.grsz.fxzj");
                    break;


            }
        }
    }
    /**
     * With loginFlag set, the URL is appended to the url= parameter of a fixed quicktrade URI and
     * routed through the TRADE module with islogin "1", so the trade module decides how to open
     * it. Otherwise, the URL is resolved by TradeAppConfig and opened directly in the H5 activity
     * from the H5ActivityHost service. Both paths pass "刷新" as the right-button label.
     */
    private void openEntryUrl(EntryItem entryItem, String url, boolean loginFlag) {
        if (loginFlag) {
            Bundle bundle = new Bundle();
            bundle.putString("islogin", "1");
            bundle.putString("uri", "dfcft://quicktrade?tradeflag=webh5&url=" + url);
            bundle.putString("rightbtn", "刷新");
            Modules.route(mActivity, ModuleNames.TRADE, bundle);

        } else {
            H5ActivityHost host = Modules.getService(H5ActivityHost.class);
            Intent intent = host.createIntent(getActivity());
            intent.putExtra("url", TradeAppConfig.getInstance().resolveUrl(url));
            intent.putExtra("rightbtn", "刷新");
            startActivity(intent);
        }
    }

    private String joinUrl(String head, String tail) {
        String url = "";
        if (TextUtils.isEmpty(head) || TextUtils.isEmpty(tail)) {
            return url;
        }
        if (!head.toLowerCase().startsWith("http")) {
            return url;
        }
        boolean endHeadIsSlash = head.endsWith("/");
        boolean startTailIsSlash = tail.startsWith("/");
        String wantHead = head;
        String wantTail = tail;
        if (endHeadIsSlash && startTailIsSlash) {
            wantTail = tail.substring(1, tail.length());
        }
        url = wantHead + wantTail;
        return url;
    }


    /**
     * Same flow as setupTopGrid, with nine default icons paired by position with the configured
     * deal entries. Missing icons are padded by the adapter in the same way.
     */
    private void setupBottomGrid() {

        List<Integer> bottomGridIcons = new ArrayList<>(Arrays.asList(
                R.drawable.ic_trade_hd_processing_function,
                R.drawable.ic_trade_hd_password_modify,
                R.drawable.ic_trade_hd_gem_resign,
                R.drawable.ic_trade_hd_rebind_phone_num,
                R.drawable.ic_trade_hd_third_save_change,
                R.drawable.ic_trade_hd_bank_securities_transfer,
                R.drawable.ic_trade_hd_base_info,
                R.drawable.ic_trade_hd_valid_data_change,
                R.drawable.ic_trade_hd_account_transfer

        ));

        // This list supplies the bottom grid. Its click handler indexes it by position, so its
        // order must match the adapter's.
        bottomBusinessList = TradeConfigManager.getInstance().fetchPocketBusinessDealInfo();
        assignStatKeys(bottomBusinessList);
        GridAdapter bottomAdapter = new GridAdapter(bottomBusinessList, bottomGridIcons);
        bottomGridView.setAdapter(bottomAdapter);
        bottomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EntryItem entryItem = bottomBusinessList.get(position);
                if (entryItem == null) {
                    return;
                }
                // A business-transaction entry in this grid sets the same refresh flag that the
                // top grid sets.
                if(entryItem.getKey() != null && entryItem.getKey().equals("pocket_grid_businesstransaction")){
                    pendingBusinessRefresh = true;
                }
                EMLogEvent.logEvent(context, entryItem.getLogEventId());
                String url = entryItem.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (entryItem.isNativeLinkType()) {
                        // 客户端原生界面
                        Bundle bundle = new Bundle();
                        bundle.putString("islogin", entryItem.getIsLogin());
                        // Unlike the top grid, this path puts the uri without a try block. The
                        // routed bundle is otherwise identical.
                        bundle.putString("uri", url);
                        Modules.route(mActivity, ModuleNames.TRADE, bundle);
                    } else {
                        // 客户端自带webkit界面
                        openEntryUrl(entryItem, url, "1".equals(entryItem.getIsLogin()));
                    }
                }
            }
        });
    }

    /**
     * Absolute http and https URLs are returned unchanged. Anything else is prefixed with
     * TradeAppConfig.resourceUrl, so "img/a.png" becomes resourceUrl + "img/a.png". getView only
     * calls this with a non-empty icon URL.
     */
    private String resolveUrl(String url) {
        if (!TextUtils.isEmpty(url) && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
            return url;
        }
        return TradeAppConfig.resourceUrl + url;
    }
    /**
     * 功能区网格适配器
     */
    private class GridAdapter extends BaseAdapter {
        private List<Integer> mIcons;
        private List<EntryItem> mItems;

        public GridAdapter(List<EntryItem> items, List<Integer> icons) {
            this.mItems = items;
            this.mIcons = icons;
            // Pads the icon list with the default logo until it is as long as the item list. With
            // 12 icons and 14 items, two default logos are appended. This changes the list the
            // caller passed in.
            if (mItems != null && mItems.size() > mIcons.size()) {
                // 图标不足时用默认图标补齐
                while (mIcons.size() < mItems.size()) {
                    mIcons.add(R.drawable.account_default_logo);
                }
            }
        }

        @Override
        public int getCount() {
            // A null item list shows as an empty grid.
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Item views are reused through the tag. Only a newly inflated view looks up its child
            // views, and a recycled one reads them back from its ViewHolder.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.trade_hand_office_grid_item, parent, false);
                holder = new TradeHandOfficeFragment.GridAdapter.ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.hand_office_grid_item_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.hand_office_grid_item_name);
                convertView.setTag(holder);
            } else {
                holder = (TradeHandOfficeFragment.GridAdapter.ViewHolder) convertView.getTag();
            }
            EntryItem itemData = mItems.get(position);

            // Only status "0" is drawn. Any other status, including null, sets the cell to GONE,
            // and the cell still keeps its position in the list.
            if ("0".equals(itemData.getStatus())) {// 0显示，其余不显示
                convertView.setVisibility(View.VISIBLE);
                String name = itemData.getTitle();
                String iconUrl = itemData.getIconUrl();
                // A blank title is displayed as "-".
                holder.nameText.setText(TextUtils.isEmpty(name) ? "-" : name);
                // A remote icon URL is resolved and loaded with the position's local icon id as
                // the third argument, or 0 when there is no icon for that position. Without a URL,
                // the local icon is set directly.
                if (!TextUtils.isEmpty(iconUrl)) {
                    iconUrl = resolveUrl(iconUrl);
                    int imgId = 0;
                    if (mIcons != null && mIcons.size() > position) {
                        imgId = mIcons.get(position);
                    }
                    ImageLoader2.loadUrl(iconUrl, holder.icon, imgId);
                } else {
                    if (mIcons != null && mIcons.size() > position) {
                        holder.icon.setImageResource(mIcons.get(position));
                    }
                }
            } else { // 不显示
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the two child views of one grid cell, so a recycled cell skips the findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView nameText;
            ImageView icon;
        }
    }

}
