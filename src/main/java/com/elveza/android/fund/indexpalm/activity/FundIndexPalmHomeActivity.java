/*
 * Runs the index-fund home screen for a logged-in user: a title bar with a help link, a market
 * price bar, a dismissible tip banner and a scroll view that shows asset totals and held funds. A
 * pull-down refresh calls reloadData, which clears two load flags and sends two HTTP requests,
 * asset summary (5681) and product list (5684). httpCompleted parses each reply and hands UI work
 * to the UI thread, through messageHandler and obtainMsg or through runOnUiThread. The spinner
 * stops when the second of the two replies succeeds, or when a failure posts a timeout message for
 * a section. Before each screen it opens, the activity pushes its own class name onto
 * ActivityBackStack.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.bean.palmbeans.FundIndexPalmFundBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.indexpalm.ui.FundIndexPalmHomeScrollView;
import com.elveza.android.fund.ui.pricebar.StockInfoBar;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指数宝首页
 */
public class FundIndexPalmHomeActivity extends HttpListenerActivity implements BaseNavigationCallback,
        FundIndexPalmHomeScrollView.RefreshListener, FundIndexPalmHomeScrollView.WithdrawlListener, FundIndexPalmHomeScrollView.SafeClickListener,
        MessageCallback, GoBackListener {

    public static final String CLASS_NAME = "com.elveza.android.fund.indexpalm.activity.FundIndexPalmHomeActivity";

    private GTitleBar titleBar;

    /**
     * Renders the value and product sections, and reports retry, redeem and exit clicks back here
     * through the three listener interfaces registered in initView.
     */
    private FundIndexPalmHomeScrollView scrollView;

    /**
     * Tip banner, filled and slid into view from onCreate when a global tip exists, and hidden
     * again by hintCloseButton.
     */
    private RelativeLayout hintLayout;
    private TextView hintText;
    private ImageView hintCloseButton;
    private StockInfoBar stockInfoBar;

    private FundSwipeRefreshLayout refreshLayout;

    /**
     * Funds from the last successful product-list reply (5684). It is replaced whole on each
     * success, is null until the first one, and is handed to the redeem screen.
     */
    private ArrayList<FundIndexPalmFundBean> fundBeans;

    /**
     * The what codes that obtainMsg handles; each one only has to differ from the others sent to
     * this handler.
     */
    private final int MSG_STOP_REFRESH = 919;
    private final int MSG_SHOW_ASSETS = 888;
    private final int MSG_UNUSED_666 = 666;
    private final int MSG_PRODUCTS_TIMEOUT = 898;
    // 获取当前值超时
    private final int MSG_ASSETS_TIMEOUT = 866;
    private final int MSG_LOAD_PRODUCTS = 989;
    private final int MSG_UNUSED_717 = 717;
    private final int MSG_START_REFRESH = 3105;
    private final int MSG_END_REFRESH = 3106;

    /**
     * Both flags are reset in reloadData and set by the success branch of their own reply.
     * Whichever reply succeeds second sees the other flag already true and stops the spinner. For
     * example, assets arrive first (flag true, products false, spinner keeps running), then
     * products arrive, see assetsLoaded and post MSG_STOP_REFRESH.
     */
    private boolean productsLoaded;
    private boolean assetsLoaded;
    private HandlerManager.MessageHandler messageHandler;
    private AlertDialog exitDialog;
    private final String exitTitle = "确认退出";

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_index_palm_home);
        // The activity passes itself as the MessageCallback, and messages sent through this
        // handler reach obtainMsg.
        messageHandler = HandlerManager.getInstance().getMessageHandler(this);

        final String tip = FundGlobalConfigManager.getInstance().getFriendlyTip(this);
        // The banner is only set up when the configured tip is non-empty.
        if (!DisplayFormatUtil.isEmptyValue(tip)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // hintText and hintLayout are bound only in initView, so the runnable does
                    // nothing if the views are not bound yet.
                    if (hintText == null || tip == null) {
                        return;
                    }
                    hintText.setText(tip);
                    hintLayout.setVisibility(View.VISIBLE);
                    // Y moves from -1.0 to 0.0 of the banner's own height, so it slides down from
                    // just above its resting place over 200 ms.
                    Animation mHiddenAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    mHiddenAction.setDuration(200);
                    hintLayout.startAnimation(mHiddenAction);
                }
            });
        }
    }

    @Override
    public void toNeedFake() {

    }

    /**
     * Binds views and listeners, then starts the refresh animation. onResume calls it again after
     * each logged-in check, so the listeners are set again and startRefresh runs again on every
     * such resume.
     */
    @Override
    protected void initView() {

        scrollView = (FundIndexPalmHomeScrollView) findViewById(R.id.fixedcontent_data);
        scrollView.setSafeOnClick(this);
        scrollView.setOrderwithdrawlClick(this);
        scrollView.setMyRefreshListener(this);
        titleBar = (GTitleBar) findViewById(R.id.title_myFixed_home);
        TitleBarHelper.setup(this, titleBar, 77, "指数宝");
        titleBar.getRightButton().setText("了解指数宝");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records this screen on the back stack before leaving, so that going back returns
                // here.
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(FundIndexPalmHomeActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("title", "了解指数宝");
                // When the stored "help-zsb" preference is empty, the help screen gets a fixed
                // page URL. Otherwise the stored value goes in as "adid" instead of a URL. Both
                // branches pass style 17.
                if (getPreference().getString("help-zsb", "").equals("")) {
                    intent.putExtra("commonurl", "https://appunit.fund.example/IndexBag/index.html?isin=app&spm=006001.sa&showShareButton=1");

                    intent.putExtra("style", 17);
                    startActivity(intent);
                } else {
                    intent.putExtra("adid", getPreference().getString("help-zsb", ""));

                    intent.putExtra("style", 17);
                    startActivity(intent);
                }
            }

        });
        hintLayout = (RelativeLayout) findViewById(R.id.rlHintFixedHome);
        stockInfoBar = (StockInfoBar) findViewById(R.id.stockinfo);
        stockInfoBar.setLayout();
        stockInfoBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same back-stack record as the other outbound clicks, then opens the market page
                // from UrlConfig and logs the click.
                setGoBack();
                Intent intent1 = new Intent();

                intent1.putExtra("title", "行情中心");
                intent1.putExtra("commonurl", UrlConfig.stockMarketUrl);

                intent1.setClassName(FundIndexPalmHomeActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                startActivity(intent1);
                // 统计点击
                EventLogger.logClick(FundIndexPalmHomeActivity.this, "zsb.zs.szzs");
            }

        });

        hintText = (TextView) findViewById(R.id.tvTradeMainHint);
        hintCloseButton = (ImageView) findViewById(R.id.ivTradeMainClose);
        hintCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintLayout.setVisibility(View.GONE);
            }
        });
        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the spinner on only if the pull has not already done so, but reloads data
                // either way.
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                    refreshLayout.setRefreshEntry();
                }
                reloadData();
            }
        });

        // Animates the spinner at the top of the page; the data requests themselves go through
        // reloadData.
        startRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any dialog fundDialogUtil still shows from before the pause.
        fundDialogUtil.dismissCurrentDialog();
        // initView runs only when both the redirect check and the logged-in check pass; otherwise
        // the views keep their earlier binding.
        if (AppStatusHelper.checkLoginAndRedirect(this) && AccountManager.getInstance().hasLogined(this)) {
            initView();
        }
        // The price bar's resume, pause and destroy are forwarded from this activity's lifecycle,
        // with a null check because initView may never have run.
        if (stockInfoBar != null) {
            stockInfoBar.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stockInfoBar != null) {
            stockInfoBar.onPause();
        }
    }


    public void reloadData() {
        // Both flags are cleared before the requests go out, so a true left from the previous
        // round cannot stop the new spinner early.
        assetsLoaded = false;
        productsLoaded = false;

        requestAssetData();
        requestProductData();
    }

    /**
     * Wraps the code and payload in a Message and queues it, so obtainMsg handles it on the
     * handler's thread.
     */
    private void sendMessage(int type, Object obj) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    /**
     * Same shape as requestProductData except for URL and requestId. The customer number is sent
     * under both "CustomerNo" and "UserId", and the timeout is 70000 ms (70 s). The request ids
     * are the numbers httpCompleted switches on.
     */
    protected void requestAssetData() {
        FundUser fundUser = AccountManager.getInstance().getUser();
        String url = FundApiUrls.replaceParams(FundApiUrls.indexBagMainUrl,null);
        TextRequest request = new TextRequest(url);
        request.setTimeout(70000L);

        Hashtable<String, String> myValues = new Hashtable<String, String>();
        myValues.put("CustomerNo", fundUser.getCustomerNo(this));
        myValues.put("UserId", fundUser.getCustomerNo(this));
        request.requestId = 5681;
        request.body = TradeUrlUtil.toQueryStringForContext(this, myValues);
        sendRequest(request);
    }

    protected void requestProductData() {
        FundUser fundUser = AccountManager.getInstance().getUser();

        String url = FundApiUrls.replaceParams(FundApiUrls.indexBagPositionListUrl,null);

        TextRequest request = new TextRequest(url);
        request.setTimeout(70000L);

        Hashtable<String, String> myValues = new Hashtable<String, String>();
        myValues.put("CustomerNo", fundUser.getCustomerNo(this));
        myValues.put("UserId", fundUser.getCustomerNo(this));
        request.requestId = 5684;
        request.body = TradeUrlUtil.toQueryStringForContext(this, myValues);
        sendRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler resphandler) throws Exception {
        // Only NetworkResponse replies carry requestCode and content; anything else is ignored.
        if (resphandler == null || !(resphandler instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse response = (NetworkResponse) resphandler;

        switch (response.requestCode) {
            // 当前份额，总收益
            case 5681:
                FundLogger.verbose("AAA", "***:::" + response.content);
                // Malformed JSON, or a success reply without a "Data" object, throws JSONException
                // out of this method instead of posting a timeout.
                JSONObject valueObj = new JSONObject(response.content);
                // optBoolean gives false when "Success" is absent, so a reply without it takes the
                // failure branch.
                Boolean success = valueObj.optBoolean("Success");
                if (success) {
                    assetsLoaded = true;

                    JSONObject data = valueObj.getJSONObject("Data");
                    // Totals go out as a two-element array, market value then profit. optString
                    // yields an empty string for a missing field.
                    sendMessage(MSG_SHOW_ASSETS, new String[]{data.optString("TotalMarketValue"), data.optString("TotalProfitValue")});
                    JSONArray advArray = data.optJSONArray("FundInformation");
                    if (advArray == null) {
                        advArray = new JSONArray();
                    }

                    ArrayList<AssetsData> assetSharePartList = new ArrayList<>();
                    ArrayList<FundIndexPalmFundBean> partList = new ArrayList<>();

                    for (int i = 0, size = advArray.length(); i < size; i++) {
                        JSONObject item = advArray.getJSONObject(i);

                        FundIndexPalmFundBean indexPalmFundBean = new FundIndexPalmFundBean(item);

                        // optDouble returns NaN when the field is missing or non-numeric. NaN > 0
                        // is false, so no unconfirmed entry is added in that case.
                        double unconfirmedShare = item.optDouble("UnConfirmedShare");
                        if (unconfirmedShare != Double.NaN && unconfirmedShare > 0) {
                            AssetsData assetsData = new AssetsData();
                            assetsData.setAssetsDataV2(item);
                            assetsData.setUnconfirmShare(DisplayFormatUtil.formatDoubleToString(unconfirmedShare, 2));
                            assetSharePartList.add(assetsData);
                            FundLogger.debug(assetsData.getFundName() + " " + assetsData.getUnconfirmShare());
                        }

                        try {
                            // A fund counts as held only if TotalVol parses to a positive float.
                            // For example "150.5" is kept, while "0.00", an empty string or text
                            // that makes parseFloat throw is left out. One item can end up in both
                            // lists.
                            if (Float.parseFloat(indexPalmFundBean.getTotalVol()) > 0) {
                                partList.add(indexPalmFundBean);
                            }
                        } catch (Exception e) {
                        }

                    }
                    // The lists are built on the callback thread and handed to the scroll view on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.addIndexProduct(assetSharePartList, partList);

                        }
                    });
                    // If the product reply already succeeded this round, this is the second
                    // success, so the spinner stops.
                    if (productsLoaded) {
                        messageHandler.sendEmptyMessage(MSG_STOP_REFRESH);

                    }
                } else {
                    // A reply with Success false marks the value section as timed out, and
                    // obtainMsg then stops the spinner.
                    messageHandler.sendEmptyMessage(MSG_ASSETS_TIMEOUT);
                }
                break;
            // 产品列表
            case 5684:
                FundLogger.verbose("AAA", "***:::" + response.content);
                JSONObject fixedProductObj = new JSONObject(response.content);
                // Reuses the Boolean declared in the 5681 branch; the switch cases share one
                // scope.
                success = fixedProductObj.optBoolean("Success");

                if (success) {
                    productsLoaded = true;

                    JSONArray advArray = fixedProductObj.optJSONArray("Data");
                    if (advArray == null) {
                        advArray = new JSONArray();
                    }
                    ArrayList<FundIndexPalmFundBean> list = new ArrayList<FundIndexPalmFundBean>();
                    for (int i = 0, size = advArray.length(); i < size; i++) {
                        FundIndexPalmFundBean item = new FundIndexPalmFundBean(advArray.getJSONObject(i));
                        list.add(item);
                    }
                    // Unlike the 5681 branch, every item is kept here, with no volume filter.
                    fundBeans = list;
                    if (assetsLoaded) {
                        messageHandler.sendEmptyMessage(MSG_STOP_REFRESH);
                    }

                } else {
                    messageHandler.sendEmptyMessage(MSG_PRODUCTS_TIMEOUT);
                }
                break;
        }
    }

    @Override
    public void exception(Exception error, HttpHandler handler) {
        // Each side that has not yet succeeded in this round gets its own timeout message, so a
        // side that already loaded keeps its data on screen.
        if (error != null) {
            // A failure is not tied to a request code, so the flags decide which sections to mark.
            // If both already loaded, nothing is posted.
            if (!assetsLoaded) {
                messageHandler.sendEmptyMessage(MSG_ASSETS_TIMEOUT);
            }
            if (!productsLoaded) {
                messageHandler.sendEmptyMessage(MSG_PRODUCTS_TIMEOUT);
            }
        }
    }

    @Override
    public void onSafeClick() {
        // The dialog is built once on first use and reused later; the showing check keeps repeated
        // taps from showing it twice.
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(
                    FundIndexPalmHomeActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert).setTitle(exitTitle)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Confirming logs out, cuts the back stack down to one record and
                            // navigates back from there. Cancel has no listener and only closes
                            // the dialog.
                            AccountManager.logoutAccount(FundIndexPalmHomeActivity.this, true, true);
                            ActivityBackStack.resizeStack(1);
                            ActivityBackStack.goBack(FundIndexPalmHomeActivity.this);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true). It logs the same event as the title-bar left
        // button and leaves through ActivityBackStack, not the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logClick(this, "zsb.nav.return");
            ActivityBackStack.goBack(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 赎回
     */
    @Override
    public void onWithdrawl() {
        setGoBack();
        Intent intentFund = new Intent(this,
                FundIndexPalmRedeemChooseActivity.class);
        // Sent as the "list" extra. It is null if no product reply has succeeded yet.
        intentFund.putExtra("list", fundBeans);
        startActivity(intentFund);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Each of the three screens this class opens is preceded by this call, which stores the
        // class name under "back2".
        bundle.putString("back2", this.getClass().getName());

        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * 从列表中删除，没有将返回null
     */
    private FixedFundAssetsFundData takeFundByCode(ArrayList<FixedFundAssetsFundData> l, String code) {
        FixedFundAssetsFundData fund;
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).getFundCode().equals(code)) {
                fund = l.get(i);
                l.remove(i);
                return fund;
            }
        }
        return null;
    }

    /**
     * 解析份额列表
     */
    private ArrayList<FixedFundAssetsFundData> parseAssetList(JSONObject valueObj) {
        ArrayList<FixedFundAssetsFundData> list = new ArrayList<FixedFundAssetsFundData>();
        FixedFundAssetsFundData fund;
        try {
            JSONObject data = valueObj.getJSONObject("Data");
            JSONArray advArray = data.optJSONArray("Shares");
            if (advArray == null) {
                advArray = new JSONArray();
            }
            for (int i = 0; i < advArray.length(); i++) {

                fund = takeFundByCode(list, advArray.getJSONObject(i).getString("FundCode"));
                if (fund == null) {
                    fund = new FixedFundAssetsFundData();
                    fund.setFundCode(advArray.getJSONObject(i).getString("FundCode"));
                    fund.setFundName(advArray.getJSONObject(i).getString("FundName"));
                    fund.setShareId(advArray.getJSONObject(i).optString("ShareId"));
                    fund.setAvailableVol(advArray.getJSONObject(i).getString("AvailVol"));
                    fund.setTotalVol(advArray.getJSONObject(i).getString("TotalVol"));
                    fund.setMinSh(advArray.optJSONObject(i).optString("MinSh"));
                    fund.setMinHold(advArray.optJSONObject(i).optString("MinHold"));
                }

                // Reuses the fund's hold list when it already has one, so repeated codes add to
                // it.
                ArrayList<FixedFundAssetsFundHoldData> holdList = fund.getHoldFundList();
                if (holdList == null) {
                    holdList = new ArrayList<FixedFundAssetsFundHoldData>();
                }
                FixedFundAssetsFundHoldData bean = new FixedFundAssetsFundHoldData();
                bean.setShareRegisterDate(advArray.optJSONObject(i).optString("CreateTime"));
                bean.setPeriods(advArray.getJSONObject(i).optString("ExpireField"));
                bean.setAllowRedemptDate(advArray.optJSONObject(i).optString("DrawAccountDate"));
                bean.setClassname(advArray.optJSONObject(i).optString("FundName"));
                bean.setFundCode(advArray.optJSONObject(i).optString("FundCode"));
                holdList.add(bean);
                fund.setFixedFundAssetsFundHoldDataList(holdList);
                list.add(fund);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onValueRetry() {
        // Retries only the value side. Its flag is still false from the failed round, so the stop
        // logic in httpCompleted still works when this reply succeeds.
        requestAssetData();
    }


    @Override
    public void onProductRetry() {
        // Retries only the product side, with the same flag reasoning as onValueRetry.
        requestProductData();
    }


    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_STOP_REFRESH:
                // Stops the spinner only if it is still running, so a second stop message does
                // nothing.
                if (refreshLayout != null && refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                break;
            // 获取当前值和总收益 超出
            case MSG_ASSETS_TIMEOUT:
                // Marks the value section as failed, then queues a stop, so the spinner does not
                // wait for the other reply.
                scrollView.valueOverTime();
                messageHandler.sendEmptyMessage(MSG_STOP_REFRESH);
                break;
            // 获取当前值和总收益
            case MSG_SHOW_ASSETS:
                // The two-element array built in httpCompleted: market value, then profit.
                String[] obj = (String[]) msg.obj;
                scrollView.setValue(obj);
                break;

            case MSG_PRODUCTS_TIMEOUT:
                scrollView.fixedProductOverTime();
                messageHandler.sendEmptyMessage(MSG_STOP_REFRESH);
                break;
            case MSG_LOAD_PRODUCTS:
                scrollView.valueBean();
                scrollView.fixedProductBean();
                break;
            case MSG_START_REFRESH:
                // Shows the spinner and schedules MSG_END_REFRESH for 800 ms later.
                refreshLayout.setRefreshing(true);
                messageHandler.sendEmptyMessageDelayed(MSG_END_REFRESH, 800);
                break;
            case MSG_END_REFRESH:
                // setRefreshEntry is skipped if a reply has stopped the spinner within those 800
                // ms.
                if (refreshLayout != null && refreshLayout.isRefreshing())
                    refreshLayout.setRefreshEntry();
                break;
        }
    }

    @Override
    protected GTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void onLeftButtonClick() {
        // Same event and back navigation as the back key in onKeyDown.
        EventLogger.logClick(this, "zsb.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stockInfoBar != null) {
            stockInfoBar.onDestroy();
        }
    }

    public void startRefresh() {
        // Does nothing while a refresh is already showing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        // At the top, the spinner starts at once. Otherwise the view scrolls smoothly to the top
        // and the spinner starts 300 ms later. For example, from scrollY 480 the start message
        // fires at 300 ms and MSG_END_REFRESH at 1100 ms.
        if (scrollView.getScrollY() == 0) {
            messageHandler.sendEmptyMessage(MSG_START_REFRESH);
        } else {
            scrollView.smoothScrollTo(0, 0);
            messageHandler.sendEmptyMessageDelayed(MSG_START_REFRESH, 300);
        }
    }
}
