/*
 * Shows one sub-account's holdings in a RecyclerView through FundHoldAdapter, with buy,
 * fixed-investment, transfer-in and a more menu in a bottom bar. Every resume calls onRefresh,
 * which shows either the full-page FundRefreshView loader or the swipe spinner; requestAssetDetail
 * then fetches the detail, copies its sub-account info into subAccountInfo, subAccountName,
 * openFlag, subAccountState and followFansCount, and hands the whole detail to the adapter. The
 * more menu uses openFlag to offer closing and disbanding, confirmation dialogs open the matching
 * password activity for a result, and a disband result ends this screen with RESULT_DISBANDED.
 * Hardware back and the title bar back both leave through ActivityBackStack.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.FundHoldAdapter;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountAssetDetail;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountInfoBean;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountUpdateResultBean;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator.AdPageNavigator;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.ResponseHandler;

import java.io.Serializable;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundSubAccountAssetActivity extends HttpListenerActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseNavigationCallback, GoBackListener {
    private static final String LOG_TAG = "FundSubAccountAssetActivity";
    /**
     * Request codes for the two password activities, matched in onActivityResult.
     */
    public static final int REQUEST_DISBAND_SUB_ACCOUNT = 100;
    public static final int REQUEST_CLOSE_SUB_ACCOUNT = 101;
    /**
     * Result given to the caller once a disband succeeds, set just before going back.
     */
    public static final int RESULT_DISBANDED = 1;
    private GTitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FundRefreshView refreshView;

    private View bottomMenu;
    private TextView buyText;
    private TextView investText;
    private TextView transferText;
    private TextView moreText;
    private View investDivider;

    private FundHoldAdapter adapter;
    /**
     * Taken from the intent and used in the detail request, the adapter, the purchase intent and
     * the transfer URL.
     */
    private String subAccountNo;
    /**
     * Starts as an empty string, but getIntentData can replace it with null when the extra is
     * absent; updateAssetDetail turns a null name back into an empty string.
     */
    private String subAccountName = "";
    /**
     * Only the value 2 counts as open (see isSubAccountOpen). It is set from the detail response
     * and from the close activity's result.
     */
    private int openFlag;
    private int subAccountState;
    /**
     * Fan count from the detail response; both confirmation messages derive their numbers from it.
     */
    private int followFansCount;
    /**
     * Passed to both password activities. It is replaced by the server's bean once a detail
     * response carries one.
     */
    private FundSubAccountInfoBean subAccountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_sub_account_asset);
        // Intent data must be read before initView, because the adapter is created there with
        // subAccountNo and subAccountName.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = this.getIntent();
        if (intent != null) {
            subAccountNo = intent.getStringExtra("sub_account_no");
            subAccountName = intent.getStringExtra("sub_account_name");
        }

        // Built from the intent values, so the password screens still get a bean with the number
        // and name if they are opened before any detail has loaded.
        subAccountInfo = new FundSubAccountInfoBean();
        subAccountInfo.setSubAccountNo(subAccountNo);
        subAccountInfo.setSubAccountName(subAccountName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate and again after returning from every page opened
        // here, so the holdings and openFlag are reloaded each time.
        onRefresh();
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar = (GTitleBar) findViewById(R.id.sub_account_titlebar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.sub_account_list);
        bottomMenu = findViewById(R.id.sub_account_bottom_menu);
        buyText = (TextView) findViewById(R.id.tv_buy);
        investText = (TextView) findViewById(R.id.tv_invest);
        investDivider = findViewById(R.id.tv_invest_divider);
        transferText = (TextView) findViewById(R.id.tv_transfer);
        moreText = (TextView) findViewById(R.id.tv_more);
        refreshView = (FundRefreshView) findViewById(R.id.load_refresh_view);

        // The title starts empty and is filled in by updateAssetDetail once a non-empty name
        // arrives.
        TitleBarHelper.setup(this, titleBar, 17, "");

        // Tapping anywhere on the full-page loader retries through the same onRefresh path.
        refreshView.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        // The spinner offset is given in pixels, so 42dp is converted for this device's density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, DeviceUtil.dpToPx(this,42f));

        // The adapter keeps the number and name as they are at creation; later name changes from
        // the server only reach the title.
        adapter = new FundHoldAdapter(this, subAccountNo, subAccountName);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        // The decoration is given the adapter so it can base its drawing on the adapter's items.
        FundHoldAdapter.HideLastDividerDecoration dividerDecoration = new FundHoldAdapter.HideLastDividerDecoration(this, adapter);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.f_recycler_gapline));
        recyclerView.addItemDecoration(dividerDecoration);

        buyText.setOnClickListener(this);
        investText.setOnClickListener(this);
        transferText.setOnClickListener(this);
        moreText.setOnClickListener(this);

        // The HideSubDT switch hides the invest entry and its divider together, so the bottom bar
        // never shows a divider without its entry.
        if (FundGlobalConfigManager.getInstance()
                .isBasicsSwitchOn(this, "HideSubDT")) {
            investText.setVisibility(View.GONE);
            investDivider.setVisibility(View.GONE);
        } else {
            investText.setVisibility(View.VISIBLE);
            investDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新UI
     */
    private void updateAssetDetail(FundSubAccountAssetDetail data) {
        // If data or its sub-account info is null, the existing fields and title stay unchanged.
        FundSubAccountInfoBean info = data != null ? data.getSubAccountInfo() : null;
        if (info != null) {
            subAccountInfo = info;
            // Normalised so the emptiness check and later use never see null.
            subAccountName = info.getSubAccountName() == null ? "" : info.getSubAccountName();
            openFlag = info.getOpenFlag();
            subAccountState = info.getState();
            followFansCount = info.getFollowFans();

            // An empty name leaves the previous title in place instead of blanking it.
            if (!DisplayFormatUtil.isEmptyValue(subAccountName)) {
                // 设置标题
                TitleBarHelper.setup(this, titleBar, 17, subAccountName);
            }
        }

        //资产信息
        if (data != null) {
            // The adapter is updated whenever data is present, even if its sub-account info is
            // missing.
            adapter.setAssetDetail(data);
        }
    }

    private void requestAssetDetail() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("SubAccountNo", subAccountNo);
        // fillParams returns the table to send; the returned table replaces params before the
        // request is built.
        params = TradeParamUtil.fillParams(this, params);

        addRxRequest(FundRetrofit
                .getService(FundTradeService.class)
                .queryAccountAssetDetail(FundApiUrls.myAssetDetailsUrl, params), new FundRxCallBack<BaseTradeBean<FundSubAccountAssetDetail>>() {
            @Override
            public void onSuccess(BaseTradeBean<FundSubAccountAssetDetail> response) {
                if (response.isSuccess()) {
                    // After a successful load the full-page loader is set to GONE, so later
                    // refreshes, including pull-to-refresh, use the swipe spinner instead.
                    if (isRefreshViewShowing()) {
                        refreshView.dismissProgress();
                        refreshView.setVisibility(View.GONE);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    FundSubAccountAssetDetail data = response.getData();
                    updateAssetDetail(data);
                } else {
                    // A server-side failure shows its first error inside the full-page loader
                    // while that is visible; otherwise it stops the spinner and shows the error in
                    // a dialog.
                    if (isRefreshViewShowing()) {
                        refreshView.dismissProgressByErrorSimple(response.getFirstError());
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        CommonUtils.showCustomDialog(response.getFirstError());
                    }
                }
            }

            @Override
            public void onError(Response response, Throwable t) {
                // A transport error leaves the full-page loader in its error state; otherwise the
                // callback's default error handling runs and the spinner stops.
                if (isRefreshViewShowing()) {
                    refreshView.dismissProgressByError();
                } else {
                    super.onError(response, t);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //获取用户昵称
    private void loadUserNicknames(String userId) {
        Hashtable<String, String> params = new Hashtable<>();
        params = TradeParamUtil.fillUserParams(this, params);
        params = TradeParamUtil.fillAccountParams(this, params, true);
        params.put("uids", userId);
        // The parameters travel in the URL query string built here, so the request itself is given
        // an empty table.
        String url = UrlConfig.getFundMBSpecialUrl() + "FZHBatchGetUserInfos" + TradeUrlUtil.toQueryUrl(params);
        addRxRequest(FundRetrofit.getDefaultService().queryStringRx(url, new Hashtable<String, String>()),
                new FundRxCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        FundLogger.debug(LOG_TAG, "FZHBatchGetUserInfos:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.optJSONArray("Data");
                            if (jsonArray != null) {
                                // get(0) throws on an empty array, and a non-object element fails
                                // the cast; either exception is caught below and only printed,
                                // leaving the adapter filter unchanged.
                                Object object = jsonArray.get(0);
                                if (object != null) {
                                    JSONObject dataObject = (JSONObject) object;
                                    String nickname = dataObject.optString("user_nickname");
                                    if (!DisplayFormatUtil.isEmptyValue(nickname)) {
                                        // Only a non-empty nickname, as judged by isEmptyValue, is
                                        // passed to the adapter as its filter.
                                        adapter.setFilter(nickname);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response response, Throwable t) {
                        FundLogger.debug(LOG_TAG, "FZHBatchGetUserInfos code:" + response.code());
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The indicator is chosen by the same visibility test the callbacks use, so the one
        // started here is the one they later stop.
        if (isRefreshViewShowing()) {
            refreshView.startProgress();
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
        requestAssetDetail();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the buy branch pushes a back record and passes sub_account_no in the intent; the
        // invest URL carries no sub-account number, while the transfer URL is built from it.
        if (viewId == buyText.getId()) {
            Intent intent = new Intent();
            String clazz = "com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity";
            intent.setClassName(this, clazz);
            intent.putExtra("sub_account_no", subAccountNo);
            setGoBack();
            this.startActivity(intent);
            EventLogger.logClick(this, "jjcp.combo.buy");
        } else if (viewId == investText.getId()) {//定投
            AdPageNavigator.openCommonUrl(this, UrlConfig.getFixedInvestmentUrl());
            EventLogger.logClick(this, "jjcp.combo.regular");
        } else if (viewId == transferText.getId()) {
            WeexUrlHelper.openWeexOrH5(this, WeexUrlHelper.getChooseFundUrl(subAccountNo));
            EventLogger.logClick(this, "jjcp.combo.swtichin");
        } else if (viewId == moreText.getId()) {
            showMoreDialog();
            EventLogger.logClick(this, "jjcp.combo.more");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch runs before the onResume that follows, so the refresh started there reloads
        // openFlag from the server after a close result.
        switch (requestCode) {
            case REQUEST_DISBAND_SUB_ACCOUNT:
                if (resultCode == RESULT_OK) {
                    FundLogger.debug(LOG_TAG, "sub account disband success");
                    // The result is set before going back so the caller receives RESULT_DISBANDED,
                    // which is 1.
                    setResult(RESULT_DISBANDED);
                    ActivityBackStack.goBack(this);
                }
                break;
            case REQUEST_CLOSE_SUB_ACCOUNT:
                // The result bean's open state is copied into openFlag at once, so a more menu
                // opened before the refresh response arrives already reflects the close.
                if (resultCode == RESULT_OK && data != null) {
                    Serializable resultObj = data.getSerializableExtra("FundSubAccountUpdateResultBean");
                    if (resultObj != null && (resultObj instanceof FundSubAccountUpdateResultBean)) {
                        openFlag = ((FundSubAccountUpdateResultBean) resultObj).getOpenState();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any state other than VISIBLE, including GONE after the first successful load, counts as not
     * showing.
     */
    private boolean isRefreshViewShowing() {
        return refreshView.getVisibility() == View.VISIBLE;
    }

    private boolean isSubAccountOpen() {
        // Any other value, including the default 0 before the first detail loads, is treated as
        // not open.
        return openFlag == 2;
    }

    /**
     * 弹出更多框
     */
    private void showMoreDialog() {
        // When open, the primary button closes and the secondary disbands; when not open, the
        // primary button disbands and there is no secondary button.
        String msg = isSubAccountOpen() ? "子账户处于公开状态，请选择要进行的操作" : "子账户处于非公开状态，请选择要进行的操作";
        String primaryText = isSubAccountOpen() ? "关停子账户" : "解散子账户";
        String secondaryText = isSubAccountOpen() ? "解散子账户" : null;

        DialogInterface.OnClickListener correctListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventLogger.logClick(FundSubAccountAssetActivity.this, "jjcp.combo.more.pause");
                showCloseDialog();
            }
        };
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventLogger.logClick(FundSubAccountAssetActivity.this, "jjcp.combo.more.dismiss");
                showDisbandDialog();
            }
        };
        // The secondary text and listener are both null in the not-open case, so the dialog gets a
        // single action.
        DialogInterface.OnClickListener primaryListener = isSubAccountOpen() ? correctListener : deleteListener;
        DialogInterface.OnClickListener secondaryListener = isSubAccountOpen() ? deleteListener : null;

        // The last argument is passed as the dialog's tag; both button colours use f_c6.
        Dialog dialog = fundDialogUtil.showSizedDialogWithTag(msg, primaryText, secondaryText, R.color.f_c6, R.color.f_c6,
                primaryListener, secondaryListener, "jjcp.combo.more.cancel");
        // Touching outside dismisses the menu without choosing an action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 解散提示
     */
    private void showDisbandDialog() {
        // The cancel button only dismisses; the continue button dismisses and then opens the
        // disband password screen.
        Dialog dialog = fundDialogUtil.createDialog(null, getDisbandMessage(), "取消", 0,
                "继续解散", 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmDisband();
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private String getDisbandMessage() {
        // For example, followFansCount 5 gives a message naming 4 followers; a count of 1 or less
        // gives the general warning without a number.
        if (followFansCount > 1) {
            return "有" + (followFansCount - 1) + "人正关注你的子账户，确定要解散吗？"
                    + "（解散不能恢复，关注者将无法再看到你的账户动态）";
        } else {
            return "解散不能恢复，关注者将无法再看到你的实盘动态";
        }
    }

    /**
     * 关停提示
     */
    private void showCloseDialog() {
        // The cancel button only dismisses; the close button dismisses and then opens the close
        // password screen.
        Dialog dialog = fundDialogUtil.createDialog(null, getCloseMessage(), "取消", 0,
                "关停", 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmClose();
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private String getCloseMessage() {
        if (followFansCount > 1) {
            // Same rule as getDisbandMessage: a count of 3 shows 2, and a count of 1 or less shows
            // the message without a number.
            return "有" + (followFansCount - 1) + "正关注你的子账户，关停后他人无法看到你的账户动态，30天内无法重新公开，确定要关停吗？";
        } else {
            return "关停后他人无法看到你的账户动态，30天内无法重新公开，确定要关停吗？";
        }
    }

    /**
     * 确认关停
     */
    private void confirmClose() {
        // No further confirmation happens here; the password screen performs the close.
        startClosePwdActivity();
    }

    /**
     * 显示关停子账户密码验证界面
     */
    private void startClosePwdActivity() {
        // The back record is pushed first. The result comes back to onActivityResult under
        // REQUEST_CLOSE_SUB_ACCOUNT.
        setGoBack();
        Intent intent = new Intent(this, FundSubAccountClosePwdActivity.class);
        // Sends whichever bean is current: the server's after a detail load, otherwise the one
        // built from the intent.
        intent.putExtra("sub_account_info_bean", subAccountInfo);
        startActivityForResult(intent, REQUEST_CLOSE_SUB_ACCOUNT);

    }


    /**
     * 确认解散
     */
    private void confirmDisband() {
        startDisbandPwdActivity();
    }

    /**
     * 显示解散子账户密码验证界面
     */
    private void startDisbandPwdActivity() {
        setGoBack();
        Intent intent = new Intent(this, FundSubAccountDisbandPwdActivity.class);
        intent.putExtra("sub_account_info_bean", subAccountInfo);
        // A RESULT_OK for this request makes onActivityResult finish this screen with
        // RESULT_DISBANDED.
        startActivityForResult(intent, REQUEST_DISBAND_SUB_ACCOUNT);
    }

    /**
     * All requests in this activity go through addRxRequest callbacks, so this listener hook has
     * nothing to handle.
     */
    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so it takes the same logged
        // ActivityBackStack route as the title bar button instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "jjcp.combo.nav.return");
        ActivityBackStack.goBack(this);
    }
}
