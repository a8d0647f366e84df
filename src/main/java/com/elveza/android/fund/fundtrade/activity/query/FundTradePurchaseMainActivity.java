/*
 * Runs the fund purchase screen, where a bottom tab bar switches between a quick-buy view and a
 * product-category list fetched from the server. A search box above both panels searches funds
 * through FundListManager as the text changes, and its results replace both panels until the text
 * is cleared. Tapping a result opens the purchase activity for the sub-account, or shows why the
 * fund cannot be bought. The product list request is answered in httpCompleted, which posts a
 * message code so that obtainMsg can bind the adapter or show the error state. Two watchers share
 * the search box: a plain one switches panels and the delete button, and searchTextWatcher runs
 * the search only between onResume's start and onPause's stop.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundSearchItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.guide.GuideCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.ProductListAdapter2;
import com.elveza.android.fund.fundtrade.bean.FundProductListBean;
import com.elveza.android.fund.fundtrade.bean.FundProductListItem;
import com.elveza.android.fund.fundtrade.ui.FundDoubleTabView;
import com.elveza.android.fund.fundtrade.ui.FundTradePurchaseQuickBuyView;
import com.elveza.android.fund.ui.FundBottomLineTab;
import com.elveza.android.fund.ui.FundCategoryTab2;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.HandlerManager.MessageHandler;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.search.PurchaseSearchAdapter;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.FundListManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 申购基金
 */
public class FundTradePurchaseMainActivity extends HttpListenerActivity implements
        GuideCallback, FundCategoryTab2.OnCategoryClickListener, MessageCallback, GoBackListener {
    /**
     * Filled by searchTextWatcher with sorted matches and set to null in onDestroy, so users must
     * check it first.
     */
    private PurchaseSearchAdapter searchAdapter;
    private ListView searchList;
    private ImageView deleteButton;

    private ProductListAdapter2 productAdapter;

    /**
     * Shown while the search box has focus; a touch on it clears that focus, which hides it again
     * together with the keyboard.
     */
    private View coverView;
    /**
     * Runs the search; started in onResume and stopped in onPause.
     */
    private SimpleTextWatcher searchTextWatcher;

    /**
     * Takes the place of both panels while the search box holds text that is not blank.
     */
    private RelativeLayout searchResultLayout;

    private FundDoubleTabView doubleTabView;
    private EditText searchBox;
    /** 异常界面 **/
    private FundRefreshView loadingBoard;
    /** 产品列表 **/
    private ListView productList;
    private RelativeLayout productPurchaseLayout;
    private FundTradePurchaseQuickBuyView quickBuyView;
    /**
     * The three codes below are sent through this handler and switched on in obtainMsg.
     */
    private MessageHandler messageHandler;
    private GTitleBar titleBar;
    private final int MSG_INIT_CHECK = 889;
    private final int MSG_PRODUCTS_LOADED = 890;
    private final int MSG_LOAD_FAILED = 891;
    /**
     * 0 means the quick-buy panel and 1 the product-category panel; showSelectedPanel reads it to
     * restore the right panel after a search.
     */
    private int selectedTab = 0;
    /** 子帐号 **/
    private String subAccountNo;

    /**
     * Shown only when a search finds no fund; it names the keyword in red.
     */
    private TextView resultTips;

    FundBottomLineTab tabBar;

    /**
     * Replaced only by a successful load in httpCompleted; the category tab requests the list only
     * while this is still empty.
     */
    private List<FundProductListItem> productItems = new ArrayList<FundProductListItem>();

    /**
     * The last searched text; null after onDestroy, which turns the search into a no-op.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is obtained before any view exists because the views' callbacks post to it.
        messageHandler = HandlerManager.getInstance().getMessageHandler(this);
        setContentView(R.layout.f_activity_trade_purchase_main);

        searchTextWatcher = new SimpleTextWatcher() {

            @Override
            public void onTextChange(String nextKeyword) {
                // When the keyword change, search the keyword and show at search result.

                String temp = searchBox.getText().toString();
                // Empty text starts no search, and a null keyword (set in onDestroy) blocks any
                // late callback.
                if (keyword != null && !temp.equals("")) {
                    keyword = temp;

                    final List<FundInfo> funds = FundListManager.searchFunds(FundTradePurchaseMainActivity.this,
                            keyword);
                    final ArrayList<FundSearchItem> items = new ArrayList<FundSearchItem>();
                    // The highlight color goes to each FundSearchItem so that the matched part of
                    // the name can be colored.
                    final int COLOR = getResources().getColor(R.color.keyword_highlight);

                    for (FundInfo info : funds) {
                        FundSearchItem item = new FundSearchItem(info, temp, COLOR);

                        items.add(item);
                    }

                    // Orders results by FundSearchItem's own comparison, not by the order
                    // FundListManager returned them.
                    Collections.sort(items);

                    // Views are touched only inside this runnable, so they are updated on the UI
                    // thread whatever thread ran the search.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (items.size() == 0) {
                                searchList.setVisibility(View.GONE);
                                resultTips.setVisibility(View.VISIBLE);
                                resultTips.setText(Html
                                        .fromHtml("暂无 <font color='#ff0000'>" + keyword + "</font> 的匹配信息，请重新输入"));
                            } else {
                                // After onDestroy the adapter is null, so a search that ends late
                                // updates nothing.
                                if (searchAdapter != null) {
                                    searchList.setVisibility(View.VISIBLE);
                                    resultTips.setVisibility(View.GONE);
                                    searchAdapter.setItems(items);
                                    searchAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }

            }
        };

        if (getIntent() != null) {
            subAccountNo = getIntent().getStringExtra("sub_account_no");
        }

        // initView must come after the watcher is built, because it registers searchTextWatcher on
        // the search box.
        initView();

    }

    @Override
    protected void onResume() {
        AppStatusHelper.checkLoginAndRedirect(this);

        // The 200 ms delayed check ends in obtainMsg, which closes the fund database if it holds
        // no funds.
        messageHandler.sendEmptyMessageDelayed(MSG_INIT_CHECK, 200);

        // The box is cleared while the search watcher is still stopped (onPause stopped it), so
        // the reset starts no search. The plain watcher still sees the empty text and restores the
        // panel for the current tab.
        searchBox.setText("");
        searchBox.clearFocus();
        keyword = "";
        searchTextWatcher.start();

        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with start in onResume, so no search runs while the activity is paused.
        searchTextWatcher.stop();
    }

    @Override
    protected void onDestroy() {
        // A null keyword stops onTextChange from searching again.
        keyword = null;
        // Dropping these references, together with the null keyword, keeps a late search callback
        // from touching the list.
        searchList = null;
        searchAdapter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar = (GTitleBar) this.findViewById(R.id.titleBar);

        tabBar = (FundBottomLineTab) this.findViewById(R.id.meInfoView);
        // Index 0 is quick buy and index 1 is product categories, matching selectedTab.
        tabBar.setViewTitle(new String[] { "快速购买", "产品分类" });

        tabBar.setOnTabClick(new FundBottomLineTab.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // selectedTab still holds the previous tab here, so switching from categories to
                // quick buy logs a different event than re-selecting quick buy.
                if (position == 0) {
                    EventLogger.logClick(FundTradePurchaseMainActivity.this,
                            selectedTab == 1 ? "trade.buy.fl.ksgm" : "trade.buy.ksgm");
                }

                selectedTab = position;
                if (position == 0) {
                    quickBuyView.setVisibility(View.VISIBLE);
                    productPurchaseLayout.setVisibility(View.GONE);

                    // The quick-buy request is sent again each time this tab is chosen.
                    quickBuyView.quickBuyRequest();
                } else {
                    EventLogger.logClick(FundTradePurchaseMainActivity.this, "trade.buy.cpfl");
                    quickBuyView.setVisibility(View.GONE);
                    productPurchaseLayout.setVisibility(View.VISIBLE);
                    // Clearing the box drops any open search, so the category panel is what the
                    // user sees.
                    searchBox.setText("");
                    searchBox.clearFocus();
                    // 数据为空则请求数据
                    if (productItems.size() == 0) {
                        requestProductList();
                    }

                }
            }
        });
        coverView = this.findViewById(R.id.cover);
        TitleBarHelper.setup(this, titleBar, 10, "");

        // Pass the subAccountNo to quick buy view
        quickBuyView = (FundTradePurchaseQuickBuyView) this.findViewById(R.id.quickBuy);
        // The sub-account from the intent is passed on so that quick buy works on the same account
        // as this screen.
        quickBuyView.setSubAccountNo(subAccountNo);

        productPurchaseLayout = (RelativeLayout) this.findViewById(R.id.productPuerchase);
        productList = (ListView) this.findViewById(R.id.productList);
        loadingBoard = (FundRefreshView) this.findViewById(R.id.loading_board);
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A tap during a load is ignored, so only one product request is sent at a time.
                if (!loadingBoard.isLoading()) {
                    requestProductList();
                }
            }
        });

        searchResultLayout = (RelativeLayout) findViewById(R.id.rl_2);
        searchResultLayout.setVisibility(View.GONE);

        searchBox = (EditText) this.findViewById(R.id.searchbox);

        deleteButton = (ImageView) this.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text lets the plain watcher below restore the selected panel and
                // hide this button.
                searchBox.setText("");
            }

        });

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trim means whitespace-only text is treated as empty and brings back the
                // panel for the current tab.
                if (s.toString().trim().length() == 0) {
                    // 显示默认内容
                    deleteButton.setVisibility(View.INVISIBLE);
                    showSelectedPanel();
                    searchResultLayout.setVisibility(View.GONE);

                } else {
                    // 隐藏默认内容，显示搜索结果
                    deleteButton.setVisibility(View.VISIBLE);
                    resultTips.setVisibility(View.GONE);
                    hideAllPanels();
                    searchResultLayout.setVisibility(View.VISIBLE);

                    // Old results are cleared first, so no stale list shows before
                    // searchTextWatcher supplies new items.
                    searchAdapter.setItems(null);
                    searchAdapter.notifyDataSetChanged();
                    searchList.setVisibility(View.VISIBLE);

                }

            }
        });
        searchBox.addTextChangedListener(searchTextWatcher);
        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventLogger.logClick(FundTradePurchaseMainActivity.this, "trade.buy.search");
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    coverView.setVisibility(View.GONE);
                    // Losing focus also hides the soft keyboard, so any path that clears focus
                    // closes it.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                }
            }
        });

        searchList = (ListView) this.findViewById(R.id.search_list);
        searchAdapter = new PurchaseSearchAdapter(this);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FundInfo fund = searchAdapter.getSearchItem(position).fundInfo;
                // Only funds open for subscription in either form can be bought; for the others,
                // the fund's own reason is shown in a dialog.
                if (fund.isCanShengou() || fund.isCanRengou()) {
                    openPurchase(fund);
                } else {
                    fundDialogUtil.showMessageDialog(fund.getDisableSgReason());
                }

            }

        });
        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FundLogger.debug("onScrollStateChanged:" + scrollState);
                // Starting a touch scroll clears focus, which through the focus listener hides the
                // keyboard and the cover.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    searchBox.clearFocus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        resultTips = (TextView) findViewById(R.id.result_tips);

        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_DOWN keeps the tap from reaching the panels under the cover
                // while it clears focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchBox.clearFocus();
                    return true;
                }
                return false;
            }
        });
        if (getIntent() != null) {
            // Any non-zero "tab" extra opens the category tab; for example, both 1 and 2 select
            // position 1.
            int tab = getIntent().getIntExtra("tab", 0);
            if (tab != 0)
                tabBar.setCurrentPosition(1);
        }
    }

    private void openPurchase(FundInfo fund) {
        // Only the code and name are copied into the Fund handed to the purchase activity.
        Fund fundToBuy = new Fund();
        fundToBuy.setmFundCode(fund.getCode());
        fundToBuy.setmFundName(fund.getName());

        // The back record is pushed before the launch, so going back from the purchase screen can
        // return here.
        setGoBack();
        NavigationHelper.startFundActivityForSubAccount(this,
                "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity",
                fundToBuy, subAccountNo);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The record holds this class's name under "back2" for ActivityBackStack to use later.
        bundle.putString("back2", getClass().getName());

        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        ActivityBackStack.goBack(this);
        EventLogger.logClick(this, "trade.buy.return");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once finishing, every key is consumed and nothing else runs.
        if (isFinishing())
            return true;

        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            // With the search box focused, Back only clears focus, and it also resets an open
            // search to the selected panel; it leaves the screen only when the box is not focused.
            if (searchBox.isFocused()) {// 若光标在搜索框，则搜索框行为为取消光标
                searchBox.clearFocus();
                if (searchResultLayout.getVisibility() == View.VISIBLE) {
                    searchResultLayout.setVisibility(View.GONE);
                    showSelectedPanel();
                    deleteButton.setVisibility(View.INVISIBLE);
                    searchBox.setText("");
                }
            } else {
                onLeftButtonClick();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 搜索键
            // The search key is consumed so that it does nothing on this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Left and right D-pad releases are consumed here and never reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void logCategoryClick(int position) {
        // Category positions 0 to 2 each log their own event; any other position logs nothing.
        switch (position) {
        case 0:
            EventLogger.logClick(this, "trade.buy.hot");
            break;
        case 1:
            EventLogger.logClick(this, "trade.buy.new");
            break;
        case 2:
            EventLogger.logClick(this, "trade.buy.favor");
            break;
        default:
            break;
        }
    }

    private void showSelectedPanel() {
        if (selectedTab == 0) {
            quickBuyView.setVisibility(View.VISIBLE);
            productPurchaseLayout.setVisibility(View.GONE);
        } else {
            quickBuyView.setVisibility(View.GONE);
            productPurchaseLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllPanels() {
        quickBuyView.setVisibility(View.GONE);
        productPurchaseLayout.setVisibility(View.GONE);
    }

    /**
     * 请求理财产品列表
     */
    private void requestProductList() {
        // The loading board shows progress until obtainMsg dismisses it on success or with the
        // error state.
        loadingBoard.startProgress();

        Hashtable<String, String> httpArgs = TradeParamUtil.fillAppParams(this,
                new Hashtable<String, String>());

        ServerAddressManager serverAddressManager = ServerAddressManager.getInstance(this);
        TextRequest request = new TextRequest(serverAddressManager.getMeProductUrl()
                + TradeUrlUtil.toQueryUrl(httpArgs));
        request.body = TradeUrlUtil.buildCommonQueryUrl(this, httpArgs);
        // httpCompleted matches this id in response.code to tell product-list responses apart.
        request.requestId = 2115;
        request.responseCharset = "UTF-8";
        this.addRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {
        if (handler == null) {
            return;
        }

        if (handler instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) handler;
            // 2115 is the same value set as request.requestId in requestProductList; only responses
            // carrying it are handled as product-list results, and any other handler or code is
            // ignored.
            if (response.code == 2115) {
                try {
                    if (!TextUtils.isEmpty(response.content)) {
                        FundProductListBean bean =
                                JsonUtil.fromJson(response.content, FundProductListBean.class);
                        // A parse that yields null or an empty data list is treated as a failure,
                        // just like empty content or a thrown exception.
                        if (bean != null && bean.getDatas().size() > 0) {
                            // The list is stored here, but the adapter is built only when
                            // obtainMsg handles MSG_PRODUCTS_LOADED.
                            productItems = bean.getDatas();
                            messageHandler.sendEmptyMessage(MSG_PRODUCTS_LOADED);
                        } else {
                            messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                        }

                    } else {
                        messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                } catch (Exception ex) {
                    messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                }

            }
        }
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
        case MSG_INIT_CHECK:
            // A fund count of zero closes the database after onResume's delayed check.
            if (FundListManager.getFundCount(this) == 0) {
                FundDatabase.closeDatabase(this);
            }
            break;
        case MSG_PRODUCTS_LOADED:
            // Each successful load builds a new adapter around the current productItems rather
            // than updating the old one.
            productAdapter = new ProductListAdapter2(this, productItems);
            productList.setAdapter(productAdapter);
            loadingBoard.dismissProgress();
            break;
        case MSG_LOAD_FAILED:
            loadingBoard.dismissProgressByError();
            break;
        default:
            break;
        }
    }
}
