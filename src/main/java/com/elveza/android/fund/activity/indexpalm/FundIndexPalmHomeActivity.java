/*
 * Shows the index-fund holdings screen by firing two independent requests, an asset summary (type
 * 5681) and a position list (type 5684), and turning each JSON reply into handler messages that
 * obtainMsg applies to FundIndexPalmHomeScrollView. The flags mainSuccess and productListSuccess
 * are cleared by sendRequestForFresh, and whichever reply succeeds second posts REFRESH_LIST_END
 * to close the progress indicator and the pull-to-refresh spinner. Failures and Success=false
 * replies post per-section timeout messages instead. A friendly-tips reply (type 32212) can show a
 * dismissible hint bar. The quit dialog and the redeem screen use ActivityBackStack for
 * navigation.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBean;
import com.elveza.android.fund.activity.indexpalm.ui.FundIndexPalmHomeScrollView;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.FriendlyTipsManager;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.util.TimeManager;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshBase;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指数宝 — 我的持仓
 */
public class FundIndexPalmHomeActivity extends HttpListenerActivity implements MessageCallback,
        RightSecondButtonClickable, FundIndexPalmHomeScrollView.SafeOnClick,
        FundIndexPalmHomeScrollView.OrderwithdrawlClick, FundIndexPalmHomeScrollView.OnRefreshListener {
    public static final String TAG = FundIndexPalmHomeActivity.class.getName();
    private ImageView ivTradeMainClose;
    private TextView tvTradeMainHint;
    private FundIndexPalmHomeScrollView contentList;
    /**
     * Beans from the last successful list reply (type 5684); they are never drawn here, only
     * passed to the redeem screen, and the field stays null until such a reply arrives.
     */
    private ArrayList<FundIndexPalmFundBean> intentList;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mIndexFundScrollView;

    private RelativeLayout rlHintFixedHome;

    /**
     * Message codes handled by obtainMsg; they only need to be distinct from one another within
     * that switch.
     */
    private final int REFRESH_LIST_END = 919;  // 数据请求都完成
    private final int REFRESH_DATA = 888; // 主数据
    private final int REFRESH_LIST = 666; // 列表数据
    private final int REFRESH_GO_TOP = 999; // 返回头部
    private final int REFRESH_LIST_OVERTIME = 898;  // 列表数据超时
    private final int REFRESH_MAIN_OVERTIME = 866;  // 主数据超时
    private final int RELOAD_BEAN = 989;  // 重置数据显示

    private HandlerManager.MessageHandler mHandler;
    /**
     * Set by the title bar reload button and cleared when a REFRESH_LIST message is handled; no
     * other code shown here reads it.
     */
    private boolean isRefresh = false;
    private AlertDialog mQuitDialog;
    private final String DIALOG_TITLE = "确认退出";

    private GTitleBar mTitleBar;
    /**
     * Both flags are reset to false at the start of each full refresh, and exception reads them to
     * decide which sections get an error message.
     */
    private boolean mainSuccess;  // 主数据请求是否成功
    private boolean productListSuccess;  // 列表请求是否成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_index_palm_home);
        // The handler is bound to this activity as its MessageCallback, so every message sent
        // through mHandler ends up in obtainMsg.
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        // The tips reply comes back through httpCompleted with flags 32212.
        FriendlyTipsManager.sendGetFriendlyTipsRequest(this);  // 友好的提示
    }

    @Override
    protected void initView() {

        // Runs on every onResume, so views are looked up again and listeners re-registered each
        // time the screen returns to the foreground.
        contentList = (FundIndexPalmHomeScrollView) findViewById(R.id.fixedcontent_data);
        contentList.setSafeOnClick(this);
        contentList.setOrderwithdrawlClick(this);
        contentList.setMyRefreshListener(this);

        mTitleBar = (GTitleBar) findViewById(R.id.title_myFixed_home);
        TitleBarHelper.setup(this, mTitleBar, 88, "指数宝");

        rlHintFixedHome = (RelativeLayout) findViewById(R.id.rlHintFixedHome);
        tvTradeMainHint = (TextView) findViewById(R.id.tvTradeMainHint);
        ivTradeMainClose = (ImageView) findViewById(R.id.ivTradeMainClose);
        // Dismissing hides the hint bar only until another tips reply makes it visible again.
        ivTradeMainClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rlHintFixedHome.setVisibility(View.GONE);
            }
        });
        mPullRefreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.refresh_view);
        // PULL_FROM_START limits refreshing to a downward pull at the top; that gesture calls
        // sendRequestForFresh without startProgress.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新请求
                sendRequestForFresh();
            }

        });

        mIndexFundScrollView = mPullRefreshScrollView.getRefreshableView();
        // The label is rebuilt here on each initView call and again after REFRESH_LIST_END during
        // a pull refresh.
        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime());
        mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉更新数据");
        mPullRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("正在更新数据");
        mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("释放更新数据");

    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean res = CheckCurrentTask.onResume(this);
        initView();
        // Data loads only when CheckCurrentTask.onResume returns true and
        // LoginActivity.bHasLogined is set; otherwise the views are bound but no request goes out.
        if (res && LoginActivity.bHasLogined) {
            startProgress();
            sendRequestForFresh();
        }
    }

    @Override
    public void onRightSecondButtonClick() {
        // RELOAD_BEAN is queued before the requests are sent, so both sections are reset to their
        // placeholder state before the new values arrive.
        mHandler.sendEmptyMessage(RELOAD_BEAN);
        startProgress();
        isRefresh = true;
        sendRequestForFresh();
    }

    /**
     * Clearing both flags before sending matters because the completion check in httpCompleted
     * relies on them; the two replies may arrive in either order.
     */
    public void sendRequestForFresh() {
        mainSuccess = false;
        productListSuccess = false;
        sendIndexMain();
        sendProductList();
    }

    /**
     * Wraps a code and payload into a Message for obtainMsg, for example REFRESH_DATA with the
     * two-string value array.
     */
    private void sendRefreshMessage(int type, Object obj) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * 主持仓数据请求
     */
    protected void sendIndexMain() {
        // Prefers the user from FundApp.getUser(pf) and falls back to FundApp.mUser; the customer
        // number sent is that user's UID.
        User mUser;
        if (FundApp.getUser(pf) != null) {
            mUser = FundApp.getUser(pf);
        } else {
            mUser = FundApp.mUser;
        }
        RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_INDEX_BAG_MAIN, null));
        // No retries and a 70000 ms (70 s) timeout, so a single failure goes straight to
        // exception.
        request.setRetryCount(0);
        request.setTimeout(70000);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", mUser.getUID());  // 参数
        // This request type comes back as response.flags and selects the main-data case in
        // httpCompleted.
        request.requestType = 5681;
        request.params = PostPamams.getParamsNew(this, params);
        sendRequest(request);
    }

    /**
     * 列表数据请求
     */
    protected void sendProductList() {
        User mUser;
        if (FundApp.getUser(pf) != null) {
            mUser = FundApp.getUser(pf);
        } else {
            mUser = FundApp.mUser;
        }
        RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_INDEX_POSITION_LIST, null));
        request.setRetryCount(0);
        request.setTimeout(70000);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", mUser.getUID());  // 参数
        // Type 5684 routes the reply to the list case in httpCompleted.
        request.requestType = 5684;
        request.params = PostPamams.getParamsNew(this, params);
        sendRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {

        if (resp != null) {
            // The progress indicator is closed as soon as any non-null reply arrives, including
            // the tips reply; REFRESH_LIST_END closes it again once both data requests have
            // succeeded.
            closeProgress();
            if (resp instanceof NetworkResponse) {
                NetworkResponse response = (NetworkResponse) resp;
                switch (response.flags) {
                    case 5681:  // 主数据
                        Logger.v("AAA", "***:::" + response.content);
                        // A malformed body or a missing "Data" object throws out of this method,
                        // because it declares throws Exception.
                        JSONObject productJson = new JSONObject(response.content);
                        if (productJson.optBoolean("Success")) {
                            mainSuccess = true;
                            JSONObject myAssets = productJson.getJSONObject("Data"); // 我的资产JSON
                            // values[0] is the total market value and values[1] is the profit,
                            // both kept as raw strings; obtainMsg passes them to setValue.
                            String[] values = new String[2];
                            values[0] = myAssets.optString("TotalMarketValue"); // 总市值
                            values[1] = myAssets.optString("TotalProfitValue"); // 收益
                            sendRefreshMessage(REFRESH_DATA, values);
                            JSONArray holds = myAssets.optJSONArray("FundInformation");
                            // A missing "FundInformation" array becomes an empty one, so
                            // REFRESH_LIST still goes out with an empty list and the view is
                            // redrawn with no holdings.
                            if (holds == null) {
                                holds = new JSONArray();
                            }
                            ArrayList<FundIndexPalmFundBean> list = new ArrayList<>();
                            int len = holds.length();
                            for (int i = 0; i < len; i++) {
                                FundIndexPalmFundBean fixedHomeBean = new FundIndexPalmFundBean(holds.getJSONObject(i));
                                list.add(fixedHomeBean);
                            }
                            sendRefreshMessage(REFRESH_LIST, list);
                            // Completion check. For example, if the list reply arrived first,
                            // productListSuccess is already true here and this reply posts
                            // REFRESH_LIST_END; otherwise the list case will post it later.
                            if (productListSuccess) {
                                mHandler.sendEmptyMessage(REFRESH_LIST_END);
                            }
                        } else {
                            // A reply with Success=false is handled the same way as a timeout, and
                            // mainSuccess stays false.
                            mHandler.sendEmptyMessage(REFRESH_MAIN_OVERTIME); // 接口错误
                        }
                        break;
                    case 32212:
                        String tips = FriendlyTipsManager.onGetFriendlyTipsResponse(this, response);
                        // The bar is shown only when the tips text is non-empty and
                        // FriendlyTipsManager.showTips() allows it.
                        if (!Functions.isNull(tips)) { // 如果有提示信息，加载提示条
                            if (FriendlyTipsManager.showTips()) {
                                // The view changes are posted with runOnUiThread, as the other
                                // cases do through mHandler.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        tvTradeMainHint.setText(tips);
                                        rlHintFixedHome.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                        break;
                    case 5684:  // 列表数据
                        Logger.v("AAA", "***:::" + response.content);
                        JSONObject productJson2 = new JSONObject(response.content);
                        if (productJson2.optBoolean("Success")) {
                            productListSuccess = true;
                            JSONArray myAssets2 = productJson2.optJSONArray("Data");
                            // A missing "Data" array becomes empty, so intentList is set to an
                            // empty list rather than being left unchanged.
                            if (myAssets2 == null) {
                                myAssets2 = new JSONArray();
                            }
                            ArrayList<FundIndexPalmFundBean> list2 = new ArrayList<>();
                            int len2 = myAssets2.length();
                            for (int i = 0; i < len2; i++) {
                                FundIndexPalmFundBean fixedHomeBean = new FundIndexPalmFundBean(myAssets2.getJSONObject(i));
                                list2.add(fixedHomeBean);
                            }
                            // Only stored for orderClick. For example, a Data array of three
                            // objects leaves intentList holding three beans, with nothing drawn.
                            intentList = list2;  // 列表数据
                            if (mainSuccess) {
                                mHandler.sendEmptyMessage(REFRESH_LIST_END);
                            }
                        } else {
                            mHandler.sendEmptyMessage(REFRESH_LIST_OVERTIME); // 接口错误
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // Each request that has not yet succeeded gets its error message, so both can be sent
        // at once.
        if (e != null) {
            // A null exception is ignored. For example, if the main reply had already succeeded,
            // only REFRESH_LIST_OVERTIME is posted.
            closeProgress();
            if (!mainSuccess) {
                mHandler.sendEmptyMessage(REFRESH_MAIN_OVERTIME);
            }
            if (!productListSuccess) {
                mHandler.sendEmptyMessage(REFRESH_LIST_OVERTIME);
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        // Applies view updates posted by httpCompleted, exception and onRightSecondButtonClick.
        switch (msg.what) {
            case REFRESH_DATA: // 主数据
                String[] values = (String[]) msg.obj;
                // Expects the two-element array built in the main-data case.
                contentList.setValue(values);
                break;
            case REFRESH_LIST_OVERTIME: // 列表接口错误
                contentList.fixedProductOverTime();
                // The spinner is stopped only if a pull refresh is in progress; refreshes started
                // from onResume or the title bar use the progress indicator instead.
                if (mPullRefreshScrollView.isRefreshing()) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                break;
            case REFRESH_MAIN_OVERTIME: // 主持仓接口错误
                contentList.valueOverTime();
                if (mPullRefreshScrollView.isRefreshing()) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                break;
            case REFRESH_LIST: // 列表数据
                // Unchecked cast; the only sender of REFRESH_LIST in this class always passes an
                // ArrayList of FundIndexPalmFundBean.
                ArrayList<FundIndexPalmFundBean> list = (ArrayList<FundIndexPalmFundBean>) msg.obj;
                contentList.addIndexProduct(list);
                if (isRefresh) {
                    isRefresh = false;
                }
                break;
            case REFRESH_LIST_END: // 数据请求都完成
                closeProgress();
                // The last-updated label changes only when the refresh came from a pull gesture.
                if (mPullRefreshScrollView.isRefreshing()) {
                    mPullRefreshScrollView.onRefreshComplete();
                    mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime());
                }
                break;
            case REFRESH_GO_TOP: // 滚动到头部
                if (mPullRefreshScrollView != null) {
                    // Scrolls the inner ScrollView back to its top-left origin.
                    mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
                }
                break;
            case RELOAD_BEAN:
                // Resets both the value section and the product section of the content view to
                // their placeholder states.
                contentList.valueBean();
                contentList.fixedProductBean();
                break;
        }
    }

    @Override
    public void safeClick() {
        // The dialog is built once and reused; the isShowing check stops a second tap from showing
        // it again while it is already open.
        if (mQuitDialog == null) {
            mQuitDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(DIALOG_TITLE).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, this logs out through LoginActivity.quit, trims the back
                            // stack to one record, and navigates back through it.
                            LoginActivity.quit(FundIndexPalmHomeActivity.this, true);
                            ActivityBackStack.resizeStack(1);
                            ActivityBackStack.goBack(FundIndexPalmHomeActivity.this);
                        }
                    }).setNegativeButton("取消", null).create();
        }
        if (!mQuitDialog.isShowing()) {
            mQuitDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through ActivityBackStack.goBack; every other key
        // falls through to the default handling.
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActivityBackStack.goBack(this);
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    @Override
    public void orderClick() {
        // Pushes this class name so the redeem screen can return here through ActivityBackStack.
        setGoBack();
        Intent intent = new Intent(this, FundIndexPalmRedeemChooseActivity.class);
        // Carries the last list reply to the redeem screen under "list"; the extra is null if no
        // list reply has succeeded yet.
        intent.putExtra("list", intentList);
        startActivity(intent);
    }

    private void setGoBack() {
        // Stores this class name under "back2", so ActivityBackStack can send the redeem flow back
        // here.
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    /**
     * Linear search by fund code. On a match, it removes that entry from the list and returns it
     * so the caller can append it again at the end; it returns null when nothing matches.
     */
    private FixedFundAssetsFundData checkDuplicateData(ArrayList<FixedFundAssetsFundData> fixedFundAssetsFundData,
                                                       String fundCode) {
        for (int i = 0; i < fixedFundAssetsFundData.size(); i++) {
            if (fixedFundAssetsFundData.get(i).getFundCode().equals(fundCode)) {
                FixedFundAssetsFundData data = fixedFundAssetsFundData.get(i);
                fixedFundAssetsFundData.remove(i);
                return data;
            }
        }
        return null;
    }

    /**
     * Groups the "Shares" rows by FundCode, with one hold entry per row. For example, rows with
     * codes A, B, A give [A], then [A, B], then [B, A], where A holds two hold entries. Fund-level
     * fields come from the first row seen for each code. Any JSONException, such as a missing
     * "FundCode" or "AvailVol", makes the method return null.
     */
    private ArrayList<FixedFundAssetsFundData> parseFixedFundAssets(JSONObject result) {
        ArrayList<FixedFundAssetsFundData> fixedFundAssetsFundData = new ArrayList<FixedFundAssetsFundData>();
        try {
            JSONArray dqbfunds = result.getJSONObject("Data").optJSONArray("Shares");
            if (dqbfunds == null) {
                dqbfunds = new JSONArray();
            }
            for (int i = 0; i < dqbfunds.length(); i++) {
                FixedFundAssetsFundData tmpFundData = checkDuplicateData(fixedFundAssetsFundData,
                        dqbfunds.getJSONObject(i).getString("FundCode"));
                if (tmpFundData == null) {
                    tmpFundData = new FixedFundAssetsFundData();
                    tmpFundData.setFundCode(dqbfunds.getJSONObject(i).getString("FundCode"));
                    tmpFundData.setFundName(dqbfunds.getJSONObject(i).getString("FundName"));
                    tmpFundData.setShareId(dqbfunds.getJSONObject(i).optString("ShareId"));
                    tmpFundData.setAvailableVol(dqbfunds.getJSONObject(i).getString("AvailVol"));
                    tmpFundData.setTotalVol(dqbfunds.getJSONObject(i).getString("TotalVol"));
                    tmpFundData.setMinSh(dqbfunds.optJSONObject(i).optString("MinSh"));
                    tmpFundData.setMinHold(dqbfunds.optJSONObject(i).optString("MinHold"));
                }
                ArrayList<FixedFundAssetsFundHoldData> fixedFundAssetsFundHoldDataList = tmpFundData
                        .getHoldFundList();
                // A newly created fund bean may have no hold list yet, so one is started here
                // before the row is appended.
                if (fixedFundAssetsFundHoldDataList == null) {
                    fixedFundAssetsFundHoldDataList = new ArrayList<FixedFundAssetsFundHoldData>();
                }
                FixedFundAssetsFundHoldData holdData = new FixedFundAssetsFundHoldData();
                // Hold-level fields are read with optString, so missing keys do not abort parsing
                // the way the fund-level getString calls do.
                holdData.setShareRegisterDate(dqbfunds.optJSONObject(i).optString("CreateTime"));
                holdData.setPeriods(dqbfunds.getJSONObject(i).optString("ExpireField"));
                holdData.setAllowRedemptDate(dqbfunds.optJSONObject(i).optString("DrawAccountDate"));
                holdData.setClassname(dqbfunds.optJSONObject(i).optString("FundName"));
                holdData.setFundCode(dqbfunds.optJSONObject(i).optString("FundCode"));
                fixedFundAssetsFundHoldDataList.add(holdData);
                tmpFundData.setFixedFundAssetsFundHoldDataList(fixedFundAssetsFundHoldDataList);
                fixedFundAssetsFundData.add(tmpFundData);
            }
            return fixedFundAssetsFundData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Resends only the main request without resetting the flags, so a list success from an earlier
     * round lets this reply post REFRESH_LIST_END on its own.
     */
    @Override
    public void onMainDataRefresh() {
        sendIndexMain();
    }

    @Override
    public void onProductRefresh() {
        // Resends only the list request; mainSuccess keeps its earlier value for the completion
        // check.
        sendProductList();
    }


    /**
     * Builds the label from characters 4–5 and 6–7 of the time string joined with "-", then 9–10
     * and 11–12 joined with ":". A string shorter than 13 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String updateTime() {
        String time = TimeManager.getTimeNow();
        return "上次更新时间:" + time.substring(4, 6) + "-" + time.substring(6, 8) + " " + time.substring(9, 11) + ":"
                + time.substring(11, 13);
    }

    @Override
    protected GTitleBar getTitleBar() {
        // Returns the bar looked up in initView, so it is null before the first initView call.
        return mTitleBar;
    }

}
