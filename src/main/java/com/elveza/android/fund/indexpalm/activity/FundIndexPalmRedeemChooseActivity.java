/*
 * Shows the user's index-fund holdings to choose from for redemption, loaded from the
 * position-list endpoint and reloaded by pull-down or the title bar's second right button. A list
 * passed in the intent under "list" is shown at once on resume, then a fresh request replaces it.
 * requestFundList sends a TextRequest tagged 5684, and httpCompleted parses the JSON "Data" array
 * into beans and posts a message. All view updates go through messageHandler to obtainMsg, keyed
 * by three what codes, with fundList as the state shared between the response path and the
 * handler. During a pull-down refresh the progress and error dialogs are suppressed, and a 5684
 * response or an exception ends the refresh indicator.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.palmbeans.FundIndexPalmFundBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.indexpalm.ui.FundIndexPalmRedeemChooseScrollView;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshBase;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshScrollView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundIndexPalmRedeemChooseActivity extends HttpListenerActivity implements RightSecondButtonListener, MessageCallback, GoBackListener {

    public static int emptyValue = -999;
    public static String title;
    /**
     * 选择基金
     */
    private FundIndexPalmRedeemChooseScrollView chooseScrollView;
    private GTitleBar titleBar;
    private ArrayList<FundIndexPalmFundBean> fundList;

    /**
     * Latest request sent; acceptResponse compares incoming responses against it, so only the
     * newest request's reply is handled.
     */
    private Request2 request;

    private PullToRefreshScrollView refreshView;
    private ScrollView scrollView;
    /**
     * These codes are dispatched in obtainMsg.
     */
    private final int refreshCompleteWhat = 999;
    private final int fundListWhat = 998;
    private final int visibilityWhat = 997;
    /**
     * Shown instead of chooseScrollView when the list is null or empty.
     */
    private RelativeLayout noFundLayout;
    private HandlerManager.MessageHandler messageHandler;

    @Override
    protected void setIntentData() {
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_index_palm_redeem_choose);
        // Handler that passes posted messages to this activity's obtainMsg; it must exist before
        // onResume or a response posts anything.
        messageHandler = HandlerManager.getInstance().getMessageHandler(this);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        // Only a non-null "list" extra sets fundList; otherwise it stays null and onResume loads
        // it from the server.
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().get("list") != null)) {
            fundList = (ArrayList<FundIndexPalmFundBean>) getIntent().getExtras().get("list");
        }
    }

    @Override
    protected GTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void initView() {
        chooseScrollView = (FundIndexPalmRedeemChooseScrollView) findViewById(R.id.my_assets_data);
        titleBar = (GTitleBar) findViewById(R.id.title_myAssets);
        noFundLayout = (RelativeLayout) findViewById(R.id.textView_noFund);
        TitleBarHelper.setup(this, titleBar, 88, "持仓详情");

        refreshView = (PullToRefreshScrollView) findViewById(R.id.refresh_view);
        // The label starts with the creation time and is reset in obtainMsg each time a refresh
        // completes.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdateText());
        refreshView.getLoadingLayoutProxy().setPullLabel("下拉更新数据");
        refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新数据");
        refreshView.getLoadingLayoutProxy().setReleaseLabel("释放更新数据");
        // Refresh is only triggered by pulling down from the top.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestFundList();
            }
        });
        // Inner scroll view, kept so obtainMsg can scroll back to the top after new data is shown.
        scrollView = refreshView.getRefreshableView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is requested unless the login check passes and a user is logged in.
        if (AppStatusHelper.checkLoginAndRedirect(FundIndexPalmRedeemChooseActivity.this)) {
            if (AccountManager.getInstance().hasLogined(this)) {
                // A cached intent list is shown first so the screen is not empty while the fresh
                // request runs; both branches still fetch.
                if ((fundList != null) && (fundList.size() > 0)) {
                    sendMessage(fundListWhat, fundList);
                    requestFundList();
                } else {
                    requestFundList();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void requestFundList() {
        // Both the CustomerNo and UserId parameters carry the customer number from the current
        // user.
        FundUser user = AccountManager.getInstance().getUser();
        TextRequest textRequest;

        String url = FundApiUrls.indexBagPositionListUrl;
        url = FundApiUrls.replaceParams(url, null);
        textRequest = new TextRequest(url);
        // Timeout is 7 * 10 * 1000 = 70000 in the units TextRequest uses.
        textRequest.setTimeout(7 * 10 * 1000);
        Hashtable<String, String> paramsWX = new Hashtable<String, String>();
        paramsWX.put("CustomerNo", user.getCustomerNo(FundIndexPalmRedeemChooseActivity.this));
        paramsWX.put("UserId", user.getCustomerNo(FundIndexPalmRedeemChooseActivity.this));
        // httpCompleted only parses responses carrying this id.
        textRequest.requestId = 5684;
        textRequest.body = TradeUrlUtil.toQueryStringForContext(this, paramsWX);
        // Stored before sending so acceptResponse can match the reply to this request.
        request = textRequest;
        sendRequest(textRequest);
        // A pull-down refresh already shows its own indicator, so the progress dialog only appears
        // for other triggers.
        if (!refreshView.isRefreshing()) {
            startProgress();
        }
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        if (response != null) {
            // The progress dialog is closed for any non-null response, whatever its type or id.
            closeProgress();
            if (response instanceof NetworkResponse) {
                NetworkResponse networkResponse = (NetworkResponse) response;
                if (networkResponse.requestId == 5684) {
                    try {
                        JSONObject json = new JSONObject(networkResponse.content);
                        FundLogger.debug("我的资产>>>>>>>>", networkResponse.content);
                        // On Success a missing "Data" array counts as empty, so an empty list is
                        // still posted and the no-fund layout appears.
                        if (json.getBoolean("Success")) {
                            JSONArray data = json.optJSONArray("Data");
                            if (data == null) {
                                data = new JSONArray();
                            }
                            ArrayList<FundIndexPalmFundBean> list = new ArrayList<FundIndexPalmFundBean>();
                            int length = data.length();
                            for (int i = 0; i < length; i++) {
                                list.add(new FundIndexPalmFundBean(data.getJSONObject(i)));
                            }

                            sendMessage(fundListWhat, list);
                            fundList = list;
                        } else if (!refreshView.isRefreshing()) {
                            final String firstError = json.getString("FirstError");
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    fundDialogUtil.showDialogNotCancelable(fundDialogUtil.createDialog(null, firstError, "确定", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    fundDialogUtil.dismissCurrentDialog();
                                                }
                                            })
                                    );
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The parse-error message is also skipped during a refresh; the refresh is
                        // ended just below instead.
                        if (!refreshView.isRefreshing()) {
                            showMessage("");
                        }
                    }
                    // Runs after success, server failure or parse error, so a 5684 response never
                    // leaves the pull indicator spinning.
                    if (refreshView.isRefreshing()) {
                        messageHandler.sendEmptyMessage(refreshCompleteWhat);
                    }
                }
            }
        } else {
            closeProgress();
            showMessage("");
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // During a refresh a failure only ends the pull indicator; otherwise the progress dialog
        // is closed and the base class handles the exception.
        if (refreshView.isRefreshing()) {
            messageHandler.sendEmptyMessage(refreshCompleteWhat);
        } else {
            closeProgress();
            super.exception(e, handler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed through ActivityBackStack and consumed, so the default finish does
            // not run.
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setGoBack() {
        // Records this class name under "back2" on the back stack.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // A reply to an earlier, replaced request is rejected here.
        return request.equals(this.request);
    }

    @Override
    public void onRightSecondButtonClick() {
        // Manual reload from the title bar; it shows the progress dialog even though no pull
        // refresh is running.
        startProgress();
        requestFundList();
    }

    /**
     * Wraps what and obj in a Message for messageHandler, which delivers it to obtainMsg.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    private String getLastUpdateText() {
        // Joins characters 4–5 and 6–7 with "-", and 9–10 and 11–12 with ":", so the time string
        // must have one separator at index 8 (a yyyyMMdd?HHmm… layout).
        String dt = TimeManager2.getNowDateTime();
        return "上次更新时间:" + dt.substring(4, 6) + "-" + dt.substring(6, 8) + " " + dt.substring(9, 11) + ":" + dt.substring(11, 13);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case refreshCompleteWhat:
                refreshView.onRefreshComplete();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdateText());
                break;
            case fundListWhat:
                // Takes the list from the fundList field; the two visibility calls below are
                // complementary, so exactly one of the empty view and the list shows.
                chooseScrollView.setIndexFundInfo(fundList);
                scrollView.scrollTo(0, 0);
                noFundLayout.setVisibility((fundList == null || fundList.size() == 0) ? View.VISIBLE : View.GONE);
                chooseScrollView.setVisibility((fundList == null || fundList.size() == 0) ? View.GONE : View.VISIBLE);
                break;
            case visibilityWhat:
                // Expects a Boolean in obj: true shows the list, false shows the no-fund layout.
                boolean isHasFund = (Boolean) msg.obj;
                chooseScrollView.setVisibility(isHasFund ? View.VISIBLE : View.GONE);
                noFundLayout.setVisibility(!isHasFund ? View.VISIBLE : View.GONE);
                break;
        }
    }

}
