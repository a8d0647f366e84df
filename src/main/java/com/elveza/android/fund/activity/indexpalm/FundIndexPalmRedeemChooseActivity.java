/*
 * Shows the customer's index-fund holdings so one can be picked for redemption, loading them
 * either from the list passed in the launching intent or from the position-list request. The
 * request, sent on resume, on pull-to-refresh or from the title bar button, carries the customer
 * number; httpCompleted parses the JSON Data array into FundIndexPalmFundBean objects and stores
 * them in intentList. UI changes go through mHandler messages to obtainMsg, which redraws from
 * intentList and ends the pull animation. Only the response to lastRequset is accepted, so an
 * older request cannot overwrite newer data.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBean;
import com.elveza.android.fund.activity.indexpalm.ui.FundIndexPalmRedeemChooseScrollView;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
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

public class FundIndexPalmRedeemChooseActivity extends HttpListenerActivity implements MessageCallback, GoBackListener,
        RightSecondButtonClickable {
    public static String mRiskName = null;
    public static int iRiskLevel = -999;
    /**
     * Holdings currently shown; filled from the intent extra "list" and replaced after every
     * successful fetch, and obtainMsg renders this field rather than the message payload.
     */
    private ArrayList<FundIndexPalmFundBean> intentList;
    private FundIndexPalmRedeemChooseScrollView mIndexFundList;
    private ScrollView mIndexFundScrollView;
    private GTitleBar mTitleBar;
    /**
     * Most recent request sent; acceptResponse accepts a response only when its request equals
     * this one.
     */
    private Request2 lastRequset;
    private HandlerManager.MessageHandler mHandler;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private RelativeLayout mTextView_noFund;

    /**
     * Message codes handled by obtainMsg; they must stay distinct from each other.
     */
    private final int REFRESH_LIST_END = 999;
    private final int REFRESH_LIST = 998;
    private final int SHOW_DATA = 997;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_index_palm_redeem_choose);
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        // Both checks avoid a null dereference when the activity is started without extras or
        // without a "list" entry.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("list") != null) {
            // Unchecked cast: an extra of another type would throw ClassCastException here.
            intentList = (ArrayList<FundIndexPalmFundBean>) getIntent().getExtras().get("list");
        }
    }

    @Override
    protected void setIntentData() {

    }

    @Override
    public void initView() {
        mIndexFundList = (FundIndexPalmRedeemChooseScrollView) findViewById(R.id.my_assets_data);
        mTitleBar = (GTitleBar) findViewById(R.id.title_myAssets);
        mTextView_noFund = (RelativeLayout) findViewById(R.id.textView_noFund);
        TitleBarHelper.setup(this, mTitleBar, 88, "持仓详情");

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_view);
        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime());
        mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉更新数据");
        mPullRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("正在更新数据");
        mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("释放更新数据");
        // Only a downward pull from the top starts a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                sendProductList();
            }
        });
        // Kept so REFRESH_LIST can scroll the content back to the top after redrawing.
        mIndexFundScrollView = mPullRefreshScrollView.getRefreshableView();

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean canResume = CheckCurrentTask.onResume(this);
        // Nothing loads unless CheckCurrentTask allows resuming and a login has happened.
        if (canResume && LoginActivity.bHasLogined) {
            // A non-empty list is drawn without a network call; a null or empty list, such as one
            // left by an earlier fetch that returned no holdings, triggers a fetch on every
            // resume.
            if (intentList != null && intentList.size() > 0) {
                sendRefreshMessage(REFRESH_LIST, intentList);
            } else {
                sendProductList();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void sendProductList() {
        // Prefers the user from FundApp.getUser(pf) and falls back to FundApp.mUser; if both are
        // null, getUID throws NullPointerException.
        User mUser = null;
        if (FundApp.getUser(pf) != null) {
            mUser = FundApp.getUser(pf);
        } else {
            mUser = FundApp.mUser;
        }
        RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_INDEX_POSITION_LIST, null));
        // No retries and a 70000 ms (70 second) timeout, so a failed call goes straight to
        // exception.
        request.setRetryCount(0);
        request.setTimeout(70000L);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", mUser.getUID());
        // This code comes back as response.flags and selects the parsing branch in httpCompleted.
        request.requestType = 5684;
        request.params = PostPamams.getParamsNew(this, params);
        lastRequset = request;
        sendRequest(request);
        // A pull refresh shows its own header indicator, so the progress dialog is only for other
        // triggers.
        if (!mPullRefreshScrollView.isRefreshing()) {
            startProgress();
        }
    }

    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {
        if (resp != null) {
            closeProgress();
            if (resp instanceof NetworkResponse) {
                NetworkResponse response = ((NetworkResponse) resp);
                switch (response.flags) {
                    case 5684:
                        try {
                            JSONObject obj = new JSONObject(response.content);
                            Logger.d("我的资产>>>>>>>>", response.content);
                            // On failure the server's FirstError text is shown in a dialog, but
                            // not during a pull refresh.
                            if (obj.getBoolean("Success")) {
                                JSONArray myAssets = obj.optJSONArray("Data");
                                // A missing Data array counts as empty, which leads to the no-fund
                                // placeholder.
                                if (myAssets == null) {
                                    myAssets = new JSONArray();
                                }
                                ArrayList<FundIndexPalmFundBean> list = new ArrayList<FundIndexPalmFundBean>();
                                int len = myAssets.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject jsonObject = myAssets.getJSONObject(i);
                                    FundIndexPalmFundBean fixedHomeBean = new FundIndexPalmFundBean(jsonObject);
                                    list.add(fixedHomeBean);
                                }
                                // The handler later reads intentList, so the assignment just below
                                // must take effect before the queued message is handled.
                                sendRefreshMessage(REFRESH_LIST, list);
                                intentList = list;
                            } else {
                                if (!mPullRefreshScrollView.isRefreshing()) {
                                    Toaster.showDialog(this, obj.getString("FirstError"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (!mPullRefreshScrollView.isRefreshing()) {
                                showErrorDialog("");
                            }
                        }
                        // Runs after both the success path and a JSON error, so the pull animation
                        // always ends once a response arrives.
                        if (mPullRefreshScrollView.isRefreshing()) {
                            mHandler.sendEmptyMessage(REFRESH_LIST_END);
                        }
                        break;
                }
            }
        } else {
            closeProgress();
            showErrorDialog("");
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // During a pull refresh the failure is silent apart from ending the animation; otherwise
        // the dialog closes and the base class handles the error.
        if (mPullRefreshScrollView.isRefreshing()) {
            mHandler.sendEmptyMessage(REFRESH_LIST_END);
        } else {
            closeProgress();
            super.exception(e, handler);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        // Back is always consumed here and navigation goes through ActivityBackStack instead of
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
        } else
            res = super.onKeyDown(keyCode, event);
        return res;
    }

    @Override
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        // Records this class name under "back2" so the back stack can return to this screen.
        gobackBundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return request.equals(lastRequset);
    }

    private void sendRefreshMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds the "last updated" label from fixed positions in TimeManager.getTimeNow(): characters
     * 4-6 and 6-8 joined by "-", then 9-11 and 11-13 joined by ":". Character 8 is skipped, and a
     * string shorter than 13 characters throws StringIndexOutOfBoundsException.
     */
    private String updateTime() {
        String tempText = "上次更新时间:";
        String timeNow = TimeManager.getTimeNow();
        String ftime = tempText + timeNow.substring(4, 6) + "-" + timeNow.substring(6, 8) + " "
                + timeNow.substring(9, 11) + ":" + timeNow.substring(11, 13);
        return ftime;
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            default:
                break;
            case SHOW_DATA:
                // The payload must be a Boolean; the list and the placeholder are always set to
                // opposite visibilities.
                boolean showData = (Boolean) msg.obj;
                mIndexFundList.setVisibility(showData ? View.VISIBLE : View.GONE);
                mTextView_noFund.setVisibility(showData ? View.GONE : View.VISIBLE);
                break;
            case REFRESH_LIST:
                mIndexFundList.setIndexFundInfo(intentList);
                mIndexFundScrollView.scrollTo(0, 0);
                // A null or empty intentList hides the list and shows the no-fund placeholder.
                boolean bNoFund = intentList == null || intentList.size() == 0;
                mTextView_noFund.setVisibility(bNoFund ? View.VISIBLE : View.GONE);
                mIndexFundList.setVisibility(bNoFund ? View.GONE : View.VISIBLE);
                break;
            case REFRESH_LIST_END:
                // Closes the pull header first, then stamps the current time as the new
                // last-updated label.
                mPullRefreshScrollView.onRefreshComplete();
                mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime());
                break;
        }
    }

    @Override
    public void onRightSecondButtonClick() {
        // The title bar's second right button forces a reload with the progress dialog, even when
        // a list is already shown.
        startProgress();
        sendProductList();
    }

    @Override
    protected GTitleBar getTitleBar() {
        return mTitleBar;
    }

}
