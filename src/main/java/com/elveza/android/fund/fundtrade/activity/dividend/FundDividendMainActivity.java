/*
 * Shows the user's funds with their dividend method and lets them open a fund to change it, plus
 * an optional header switch for automatic transfer of dividends to the current account. The list
 * is loaded by a text request with id 30007; httpCompleted filters it and fills dividendList,
 * which DividendAdapter shows between a title row and a footer row. Turning the switch first tries
 * fingerprint authorisation through FingerprintTradeController and otherwise opens a password
 * screen, whose result comes back in onActivityResult. Either path ends in submitSwitchSetting,
 * and switchCallback with handleSwitchResult either keeps the new switch state or flips it back
 * through revertSwitch.
 */
package com.elveza.android.fund.fundtrade.activity.dividend;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.util.DividendBean;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fingerprint.FingerprintSettings;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundDividendMainActivity extends HttpListenerActivity implements RightButtonListener,
        GoBackListener,FingerprintTradeController.FallbackCallback {
    private DividendAdapter adapter;
    private PullableList pullList;
    /**
     * Holds only the funds that are shown; it is replaced as a whole on the UI thread after each
     * successful list response.
     */
    private ArrayList<DividendBean> dividendList = new ArrayList<>();
    /**
     * Filled from the Tips field of the list response; the adapter does not read it.
     */
    private String tips = "";
    private Dialog dialog;
    /**
     * The four footer text views are captured when a footer row is inflated in getView and are
     * written each time that row is bound.
     */
    private TextView dotOne;
    private TextView dotTwo;
    private TextView hintOne;
    private TextView hintTwo;
    private View headerView;
    private CompoundButton switchButton;
    private ImageView hotIcon;
    /**
     * Handles fingerprint checks for the switch and reports back through onAuthenticated,
     * onFallback and onCleared.
     */
    private FingerprintTradeController hqbHelper;

    /**
     * Password returned by the password screen; it keeps its earlier value when that screen
     * returns no data, and onAuthenticated also passes it on.
     */
    private String password;

    //是否请求密码下发的支付接口
    private boolean passwordRequest;
    /**
     * Switch state reported by the server in the last list response; optBoolean makes it false
     * when the field is missing.
     */
    private boolean rechargeHqbSwitch;

    /**
     * Message what value sent after a list load and checked in obtainMsg to set the switch from
     * the server state.
     */
    private static final int switchMsgWhat = 100;
    private String ruleText = "因基金公司规则,货币、理财基金分红方式只支持\n红利再投,暂不支持修改;股票、混合、债券等基金一\n般默认为现金分红,投资者可修改分红方式。";
    private String noticeText = "基金产品分红方式仅供参考，如遇客户通过非我司平\n台修改分红方式,可能存在客户有效的登记分红方式\n结果与页面展示不一致情况,请以基金公司最终确认\n为准。";
    /**
     * Set while a fingerprint-authorised submit is in flight so that a second onAuthenticated does
     * not send it again; switchCallback clears it.
     */
    private boolean loading;
    /**
     * While true, the switch listener stops before onSwitchChecked, so state set by code is not
     * sent to the server.
     */
    private boolean ignoreSwitchChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_divident_main);
        // Created before initView so the switch listener can use it as soon as the header exists.
        hqbHelper = new FingerprintTradeController(this, fundDialogUtil);

        initView();
        // Loads the list when the screen opens; the same call is used after a successful switch
        // setting and after returning from the modify screen.
        pullList.refresh();
    }

    @Override
    protected void initView() {
        GTitleBar gTitleBar = findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, gTitleBar, 10, "修改分红方式");
        gTitleBar.getRightButton().setText("分红说明");
        pullList = findViewById(R.id.pullableList);
        adapter = new DividendAdapter();
        FundLogger.debug("IsAutoRechargeHQB", "" + FundGlobalConfigManager.getInstance().isAutoRechargeHqb(this));
        // The switch header is built only when the auto-recharge config is on, so headerView,
        // hotIcon and switchButton stay null otherwise; every later use first checks the same
        // config or runs only after the switch was touched.
        if (FundGlobalConfigManager.getInstance().isAutoRechargeHqb(this)) {
            //智能转活期开关
            headerView = LayoutInflater.from(this).inflate(R.layout.view_header_switch, pullList, false);
            pullList.addHeaderView(headerView);
            hotIcon = headerView.findViewById(R.id.iv_switch_hot);
            switchButton = (SwitchButton) headerView.findViewById(R.id.dividend_switch);
            // The hot icon shows until the switch has changed once, which is remembered in
            // preferences under ClickSwitchHot.
            if (SharedPrefsHelper.getPreferences(FundDividendMainActivity.this).getBoolean("ClickSwitchHot", false)) {
                hotIcon.setVisibility(View.GONE);
            } else {
                hotIcon.setVisibility(View.VISIBLE);
            }
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This runs before the ignoreSwitchChange check, so a change made by code in
                    // obtainMsg or revertSwitch also hides the icon and saves the flag.
                    SharedPrefsHelper.getPreferences(FundDividendMainActivity.this).edit()
                            .putBoolean("ClickSwitchHot", true).apply();
                    hotIcon.setVisibility(View.GONE);
                    if (ignoreSwitchChange) {
                        return;
                    }
                    onSwitchChecked();
                }
            });
            // The header stays hidden until the first list response arrives, and it is hidden
            // again when that list is empty.
            headerView.setVisibility(View.GONE);
        }
        pullList.setAdapter(adapter);
        // The list is never paged, so bottom loading is off and onLoadMore does nothing.
        pullList.setBottomEnable(false);
        pullList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDividendList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        pullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views count toward position, so they are subtracted to get the adapter
                // position; with the switch header, tapping position 2 gives i = 1, the first
                // fund.
                int i = position - pullList.getHeaderViewsCount();
                // Adapter position 0 is the title row and the last position is the footer, and
                // neither opens anything.
                if (i <= 0 || i == adapter.getCount() - 1) {
                    return;
                }
                EventLogger.logClick(FundDividendMainActivity.this, "trade.fh.btn");
                // Funds that hold a ZH share cannot be changed here and get a tip dialog; other
                // funds open the modify screen with request code 0, which onActivityResult
                // handles.
                if (adapter.getDividend(i).isHasZhShare()) {
                    showTipDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(FundDividendMainActivity.this, "com.elveza.android.fund.fundtrade.activity.dividend.FundDividendModifyActivity");
                    intent.putExtra("Bean", adapter.getDividend(i));
                    startActivityForResult(intent, 0);
                    setGoBack();
                }
            }
        });

    }

    //智能转活期开关
    private void onSwitchChecked() {
        // If checkFingerprintLock returns false, fingerprint cannot be used and the password
        // screen opens; otherwise the controller answers later through onAuthenticated, onFallback
        // or onCleared.
        boolean fp = hqbHelper.checkFingerprintLock();
        if (!fp) {
            startCashSwitchPwd();
        }
    }

    /**
     * Opens the password screen with request code 1; onActivityResult reads result 1 as a password
     * to submit and result 2 as cancel.
     */
    private void startCashSwitchPwd() {
        setGoBack();
        EventLogger.logClick(this, "trade.fh.hqb");
        Intent intent = new Intent(this, FundDividendCashSwitchPwdActivity.class);
        startActivityForResult(intent, 1);
    }

    private void showTipDialog() {
        // Both buttons close the dialog through fundDialogUtil and then directly; the second
        // button opens the help page first.
        dialog = fundDialogUtil.createDialog((String) null, getResources().getString(R.string.zh_modify_divided_tip),
                "我知道了", "了解详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fundDialogUtil.dismissDialog(FundDividendMainActivity.this.dialog);
                        FundDividendMainActivity.this.dialog.dismiss();
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openHelpCenter();
                        fundDialogUtil.dismissDialog(FundDividendMainActivity.this.dialog);
                        FundDividendMainActivity.this.dialog.dismiss();
                    }
                });
        dialog.show();
        // Extra styling applies only when the helper returns a CustomDialog: a black first button,
        // an orange second button and no line margins.
        if (dialog instanceof CustomDialog) {
            CustomDialog dialogNew = (CustomDialog) dialog;
            dialogNew.setFirstTextColor(Color.parseColor("#000000"));
            dialogNew.setSecondTextColor(Color.parseColor("#ff4400"));
            dialogNew.hideLineMargins();
        }
    }

    private void openHelpCenter() {
        Intent i = new Intent();
        i.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        i.putExtra("html5type", 6);
        i.putExtra("title", "帮助中心");
        i.putExtra("url", FundApiUrls.helpMobUrl + "m/q_924.html");
        i.putExtra("style", 17);
        // The class implements GoBackListener, so setGoBack is always called before the help page
        // starts.
        if (this instanceof GoBackListener) {
            setGoBack();
        }
        startActivity(i);
    }

    private void requestDividendList() {
        TextRequest textRequest = new TextRequest(FundApiUrls.dividendsListUrl);
        Hashtable<String, String> params = new Hashtable<>();
        // The customer number is the only request parameter; toQueryStringForContext turns the
        // table into the request body.
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundDividendMainActivity.this));
        textRequest.body = TradeUrlUtil.toQueryStringForContext(this, params);
        // httpCompleted compares this id with response.flags to tell the list response apart.
        textRequest.requestId = 30007;
        sendRequest(textRequest);
    }

    @Override
    public void httpCompleted(ResponseHandler networkResponse)
            throws Exception {
        if (networkResponse instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) networkResponse;
            FundLogger.debug(response.content);
            // Only the list request made with id 30007 is handled here.
            if (response.flags == 30007) {
                JSONObject object = new JSONObject(response.content);
                if (object.getBoolean("Success")) {
                    JSONObject data = object.getJSONObject("Data");
                    final JSONArray dividendsArray = data.getJSONArray("DividendList");
                    final ArrayList<DividendBean> dividends = new ArrayList<>();
                    DividendBean dividend;
                    for (int i = 0; i < dividendsArray.length(); i++) {
                        dividend = new DividendBean((JSONObject) dividendsArray.get(i));
                        // Money market and wealth management funds are skipped because their
                        // dividend method cannot be changed, as the footer's rule text says.
                        String type = StockQueryHelper.getInstance(this).getUserFundCode(dividend
                                .getFundCode());
                        if (FundConst.FundTypeNames.MONEY_MARKET.equals(type) || FundConst.FundTypeNames.WEALTH_MANAGEMENT
                                .equals(type)) {
                            continue;
                        }
                        // Each bean gets the whole Data object for its own tips handling.
                        dividend.setTips(data);
                        dividends.add(dividend);
                    }
                    tips = data.getString("Tips");
                    rechargeHqbSwitch = data.optBoolean("DividendRechargeHqbSwitch");
                    // The list, header and empty view change only inside this Runnable, so the
                    // adapter's data is always changed on the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dividendList.clear();
                            dividendList.addAll(dividends);
                            if (FundGlobalConfigManager.getInstance().isAutoRechargeHqb(FundDividendMainActivity.this)) {
                                headerView.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            pullList.onRefreshComplete();
                            if (FundGlobalConfigManager.getInstance().isAutoRechargeHqb(FundDividendMainActivity.this)) {
                                // The switch is set 200 ms later through obtainMsg instead of
                                // here, with ignoreSwitchChange keeping the change from reaching
                                // the server.
                                mHandler.sendEmptyMessageDelayed(switchMsgWhat, 200);
                            }
                            // getCount is 0 only when no funds were kept, which shows the empty
                            // text and hides the switch header.
                            findViewById(R.id.textview_empty).setVisibility(
                                    adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                            if (adapter.getCount() == 0) {
                                if (FundGlobalConfigManager.getInstance().isAutoRechargeHqb(FundDividendMainActivity.this)) {
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } else {
                    // A failed list shows the server's FirstError and only ends the refresh,
                    // leaving the list shown before unchanged.
                    fundDialogUtil.showMessage(object.getString("FirstError"));
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            pullList.onRefreshComplete();
                        }
                    });
                }

            }
        }
    }

    @Override
    public void exception(Exception exception, HttpHandler httphandler) {
        // The base class handles the error; this override only ends the pull-to-refresh animation.
        super.exception(exception, httphandler);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pullList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onRightButtonClick() {
        setGoBack();
        Intent pageIntent = new Intent();
        pageIntent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        pageIntent.putExtra("html5type", 6);
        pageIntent.putExtra("title", "帮助中心");
        // The app version and the current time are added as query parameters, so each opening uses
        // a different URL.
        pageIntent.putExtra("url", FundApiUrls.helpMobUrl + "m/?version=" + CommonUtils.getAppVersionName(this)
                + "&os=android&random=" + System.currentTimeMillis());
        pageIntent.putExtra("style", 11);
        startActivity(pageIntent);
    }

    @Override
    public void setGoBack() {
        // Records this class under back2 so that pages opened from here can return to it; each
        // path that opens another page calls this first.
        Bundle bb = new Bundle();
        bb.putString("back2",
                FundDividendMainActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(bb);
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void onCleared() {
        // When the fingerprint state has been cleared, the flow falls back to the password screen.
        startCashSwitchPwd();
    }

    @Override
    public void onAuthenticated() {
        if (loading) return;
        loading = true;
        showProgressDialog("加载中", true);
        // Submits to the no-password URL, so submitSwitchSetting adds no Password parameter and
        // passwordRequest becomes false.
        submitSwitchSetting(FundApiUrls.setDividendSwitchHqbNpUrl, password);
    }

    @Override
    public void onFallback() {
        // A fallback from the fingerprint flow undoes the user's switch change.
        revertSwitch();
    }

    /**
     * Adapter rows are the title at position 0, the funds at 1 to size, and the footer at size +
     * 1; for example, 3 funds give a count of 5 with the footer at position 4.
     */
    private class DividendAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getDividend(position);
        }

        //标题行和底部说明行各占一行
        @Override
        public int getCount() {
            // An empty list gives no rows at all, so the title and footer are shown only with at
            // least one fund.
            int size = dividendList.size();
            if (size == 0) {
                return 0;
            } else {
                return size + 2;
            }
        }

        public DividendBean getDividend(int position) {
            // Title and footer positions return null; otherwise position minus 1 is the index into
            // dividendList.
            if (position <= 0 || position >= getCount() - 1) {
                return null;
            }
            return dividendList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The adapter declares no view types, so a recycled view is reused only when its class
            // matches the row kind: TextView for the title, RelativeLayout for the footer and
            // LinearLayout for fund rows.
            View view = convertView;
            if (position == 0) {
                if (view == null || !(view instanceof TextView)) {
                    TextView tv = new TextView(FundDividendMainActivity.this);
                    view = tv;
                    Resources res = getResources();
                    tv.setTextColor(res.getColor(
                            R.color.f_c8));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tv.setBackgroundColor(res.getColor(R.color.bg_grey));
                    int l = res.getDimensionPixelSize(R.dimen.dip_15);
                    int t = res.getDimensionPixelSize(R.dimen.dip_10);
                    tv.setPadding(l, t, l, t);
                }
            } else if (position == getCount() - 1) {
                if (view == null || !(view instanceof RelativeLayout)) {
                    view = LayoutInflater.from(
                            FundDividendMainActivity.this).inflate(
                            R.layout.f_dividend_footer,
                            null);
                    dotOne = (TextView) view.findViewById(R.id.dividend_dot_one);
                    dotTwo = (TextView) view.findViewById(R.id.dividend_dot_two);
                    hintOne = (TextView) view.findViewById(R.id.dividend_hint_one);
                    hintTwo = (TextView) view.findViewById(R.id.dividend_hint_two);
                }
            } else {
                if (view == null || !(view instanceof LinearLayout)) {
                    view = LayoutInflater.from(
                            FundDividendMainActivity.this).inflate(
                            R.layout.f_item_dividend_main,
                            null);
                }
            }

            if (position == 0) {
                ((TextView) view).setText("选择修改分红基金");
            } else if (position == getCount() - 1) {
                dotOne.setText("•");
                dotTwo.setText("•");
                hintOne.setText(Html.fromHtml(ruleText));
                hintTwo.setText(Html.fromHtml(noticeText));
            } else {
                DividendBean dividend = getDividend(position);
                if (dividend != null) {
                    ((TextView) view.findViewById(R.id.textview_fundName))
                            .setText(dividend.getFundName());
                    ((TextView) view.findViewById(R.id.textview_fundCode))
                            .setText(dividend.getFundCode());
                    // Method code 0 shows reinvestment, and any other value shows cash dividend.
                    String str = dividend.getDividendMethod() == 0 ? "红利再投资" : "现金分红";
                    ((TextView) view
                            .findViewById(R.id.textview_dividendMethod))
                            .setText(str);

                    TextView status = (TextView) view
                            .findViewById(R.id.textview_status);
                    // A pending cancel takes precedence, so a fund that is both cancelled and on
                    // the way shows the to-be-confirmed label.
                    if (dividend.isHasCancel() || dividend.isOnWay()) {
                        status.setVisibility(View.VISIBLE);
                        if (dividend.isHasCancel()) {
                            status.setText("待确认");
                        } else if (dividend.isOnWay()) {
                            status.setText("确认中");
                        }
                    } else {
                        status.setVisibility(View.GONE);
                    }
                    final ImageView rightImg = view.findViewById(R.id.right_array_img);
                    if (rightImg != null) {
                        if (dividend.isHasZhShare()) {
                            // INVISIBLE keeps the arrow's space so ZH share rows line up with
                            // others while showing they cannot be opened.
                            rightImg.setVisibility(View.INVISIBLE);
                        } else {
                            rightImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            View divider = view.findViewById(R.id.divider);
            if (divider != null) {
                // getCount() - 2 is the last fund row, whose divider is hidden just above the
                // footer.
                if (position == getCount() - 2) {
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

    }

    private void submitSwitchSetting(String url, String pwd) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundDividendMainActivity.this));
        // Only the password URL sends the password, hashed with MD5, and sets passwordRequest,
        // which onCashSwitchSuccess reads to offer fingerprint setup.
        if (url.equals(FundApiUrls.setDividendSwitchHqbUrl)) {
            params.put("Password", MD5.toMD5(pwd));
            passwordRequest = true;
        } else {
            passwordRequest = false;
        }
        // The switch already shows the user's new state, so isChecked is the value requested;
        // revertSwitch flips it back if the call fails.
        params.put("On", String.valueOf(switchButton.isChecked()));
        TradeUrlUtil.fillParamsMap(this, params);
        addRequest(FundRetrofit.getService(FundTradeService.class)
                .queryTradeTip(url, params), switchCallback);
    }

    private FundCallBack<String> switchCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            // Both outcomes clear loading and close the progress dialog so another fingerprint
            // submit can run.
            loading = false;
            closeProgressDialog();
            handleSwitchResult(response);
        }

        @Override
        public void onError(Response call, Throwable error) {
            loading = false;
            closeProgressDialog();
            // A network or server error puts the switch back before the base class reports the
            // error.
            revertSwitch();
            super.onError(call, error);
        }
    };

    private void handleSwitchResult(String response) {
        FundLogger.debug("dividendRechargeHqb...", response);
        try {
            JSONObject object = new JSONObject(response);
            // onCashSwitchSuccess runs whenever the outer Success is true, even when the inner
            // Data.Success reports that the setting failed. When the outer Success is false,
            // no message is shown and the switch goes back to its earlier state.
            if (object.optBoolean("Success")) {
                onCashSwitchSuccess();
                JSONObject jsonObject = object.optJSONObject("Data");
                if (jsonObject.optBoolean("Success")) {
                    ToastUtil.showToastWithGravity(
                            FundDividendMainActivity.this, "设置成功", Toast.LENGTH_SHORT, Gravity.CENTER);
                    // A successful setting reloads the list, which also brings back the server's
                    // switch state through obtainMsg.
                    pullList.refresh();
                } else {
                    ToastUtil.showToastWithGravity(
                            FundDividendMainActivity.this, "设置失败", Toast.LENGTH_SHORT, Gravity.CENTER);
                    revertSwitch();
                }
            } else {
                revertSwitch();
            }
        } catch (JSONException e1) {
            // A response that is not valid JSON is treated as a failure: the switch flips back and
            // a failure toast shows.
            e1.printStackTrace();
            revertSwitch();
            ToastUtil.showToastWithGravity(
                    FundDividendMainActivity.this, "设置失败", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    //禁用指纹类型
    private void onCashSwitchSuccess() {
        // The fingerprint lock setting is turned off and the controller then locks fingerprint
        // again if one is recorded; after a password submit it also offers to turn on fingerprint
        // trading.
        FingerprintSettings.disableFingerprintLock(this);
        hqbHelper.lockFingerprintIfRecorded();
        if (passwordRequest) {
            //弹出指纹支付界面
            hqbHelper.showEnableTradeFingerprintDialog();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        if (msg.what == switchMsgWhat) {
            ignoreSwitchChange = true;
            if (switchButton != null) {
                // switchButton is null when the header was never built, so nothing is set then.
                switchButton.setChecked(rechargeHqbSwitch);
            }
            ignoreSwitchChange = false;
        }
    }

    //回弹switch
    private void revertSwitch() {
        // Flipping the current state undoes one user change; ignoreSwitchChange keeps the flip
        // from starting another submit.
        ignoreSwitchChange = true;
        switchButton.setChecked(!switchButton.isChecked());
        ignoreSwitchChange = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the password screen: result 1 submits with the password, result 2
        // undoes the switch, and any other result leaves the switch as it is.
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (data != null)
                    password = data.getStringExtra("pwd");
                submitSwitchSetting(FundApiUrls.setDividendSwitchHqbUrl, password);
            } else if (resultCode == 2) {
                revertSwitch();
            }
        } else {
            // Any other request code comes from the modify screen, and the list reloads only when
            // the result is not RESULT_OK.
            if(resultCode != Activity.RESULT_OK){
                pullList.refresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the front, the login state is checked and the user
        // may be redirected.
        AppStatusHelper.checkLoginAndRedirect(this);
    }
}
