/*
 * Shows the signed-in user's account settings screen: the masked login name, the bank card count,
 * the risk level, the gesture-password controls and a logout button. onCreate builds the views
 * using the card count from the launching intent. Each onResume, once login is confirmed, matches
 * the gesture section to the stored lock pattern and sends two HTTP requests, one for the bank
 * card list and one for user info. httpCompleted routes the responses by request id and stores the
 * results in cardCount or on the user object, then posts a message so obtainMsg refreshes the
 * labels. Row taps push a back-stack record and open other screens; the gesture switch starts a
 * password check whose result returns through onActivityResult.
 */
package com.elveza.android.fund.funduser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 交易账户设置页面
 *
 */
public class FundTradeAccountSettingActivity extends HttpListenerActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, MessageCallback, GoBackListener {

    /**
     * Message what-codes posted after a response is parsed and switched on in obtainMsg.
     */
    private static final int MSG_CARD_COUNT = 82837;
    private static final int MSG_RISK_NAME = 82838;
    /**
     * Within this class it is only ever set to true, in the logout confirmation.
     */
    public static boolean logoutFlag;// 用于判断是否从本界面退出登录
    /**
     * Label text for the card count: either a number followed by 张 or the placeholder "--".
     */
    private String cardCount;
    private SwitchButton gesturePwdSwitch;
    private HandlerManager.MessageHandler messageHandler;
    private SharedPreferences preferences;
    private GTitleBar titleBar;
    private RelativeLayout bankCardLayout;
    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout gesturePwdModifiedLayout;
    private RelativeLayout gesturePwdSwitchLayout;
    private RelativeLayout riskAccessLayout;
    private TextView modifyGestureText;
    private TextView cardCountText;
    private TextView riskText;
    private TextView accountNameText;
    private Button exitButton;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_trade_account_setting);
        messageHandler = HandlerManager.getInstance().getMessageHandler(this);
        stopped = true;

        // getIntentData must run before initView, because initView copies cardCount into its
        // label.
        getIntentData();
        initView();

    }

    @Override
    protected void onResume() {
        // The refresh runs only when both login checks pass; otherwise only super.onResume is
        // called.
        if (AppStatusHelper.checkLoginAndRedirect(this)) {
            if (AccountManager.getInstance().hasLogined(this)) {

                // A non-empty stored pattern shows the modify row and its divider and turns the
                // switch on.
                String patterns = AccountManager.getInstance().getLockPattern(this);
                if (!patterns.equals("")) {
                    gesturePwdModifiedLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.gesture_pwd_modified_divider).setVisibility(View.VISIBLE);
                    gesturePwdSwitch.setChecked(true, false);
                } else {
                    // Inflating the layout again and rerunning initView rebinds every view field
                    // and listener, so later handler messages write to the new views. The card
                    // label falls back to the current cardCount.
                    setContentView(R.layout.f_activity_trade_account_setting);
                    initView();
                    gesturePwdModifiedLayout.setVisibility(View.GONE);
                    findViewById(R.id.gesture_pwd_modified_divider).setVisibility(View.GONE);
                    gesturePwdSwitch.setChecked(false, false);
                }
                // Both requests go out on every resume, so the count and risk name refresh after
                // returning from another screen.
                getBankCardList();
                requestRiskName();
            }
        }
        super.onResume();
    }

    @Override
    protected void getIntentData() {// 先通过getIntent获取传过来的Intent
        // Any failure while reading the extras falls back to "--". Examples: card=3 gives "3张";
        // card=0 gives "0张", which then becomes "--"; a missing extra reads as -1 and gives "--".
        try {
            intent = getIntent();
            if (intent == null || intent.getIntExtra("card", -1) == -1) {
                cardCount = "--";
            } else {
                int realNameCount = intent.getIntExtra("card", 0);
                cardCount = realNameCount + "张";
            }
            if (cardCount.equals("0张")) {
                cardCount = "--";
            }
        } catch (Exception ex) {
            cardCount = "--";
        }
    }

    @Override
    protected void initView() {
        preferences = getPreference();
        titleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.initTitleBar(this, titleBar, 10, "账户管理");
        bankCardLayout = (RelativeLayout) findViewById(R.id.layout_bankCard);
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.layout_modifyPassword);
        gesturePwdModifiedLayout = (RelativeLayout) findViewById(R.id.gesture_pwd_modified);
        gesturePwdSwitchLayout = (RelativeLayout) findViewById(R.id.gesture_pwd_switch);
        riskAccessLayout = (RelativeLayout) findViewById(R.id.layout_risk_access);
        bankCardLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        gesturePwdModifiedLayout.setOnClickListener(this);
        gesturePwdSwitchLayout.setOnClickListener(this);
        riskAccessLayout.setOnClickListener(this);
        modifyGestureText = (TextView) findViewById(R.id.tv_modify_geture);

        gesturePwdSwitch = (SwitchButton) findViewById(R.id.geture_pwd_swtich);
        gesturePwdSwitch.setOnCheckedChangeListener(this);

        cardCountText = (TextView) findViewById(R.id.textView_cardCount);
        cardCountText.setText(cardCount);

        riskText = (TextView) findViewById(R.id.textView_risk);
        // The label is set only for a non-null risk name; otherwise it keeps the layout's text.
        if (AccountManager.getInstance().getUser().getRiskName(this) != null) {
            riskText.setText(AccountManager.getInstance().getUser().getRiskName(this));
        }

        accountNameText = (TextView) findViewById(R.id.account_name);
        // The login name is shown through maskPhone rather than as stored.
        accountNameText.setText(DisplayFormatUtil.maskPhone(AccountManager.getInstance().getUser().getmLoginName(this)));

        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);
    }

    private void getBankCardList() {
        // The body is a query string built from the Uid map. Request id 26520 routes the response
        // to the bank card branch of httpCompleted.
        TextRequest request = new TextRequest(FundApiUrls.banksWithOpenTimeUrl);
        Hashtable<String, String> map = new Hashtable<String, String>();
        map.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        request.body = TradeUrlUtil.toQueryStringForContext(this, map);
        request.requestId = 26520;
        sendRequest(request);
        // The progress indicator started here is closed only in the 26520 branch of httpCompleted.
        startProgress();
    }

    private void requestRiskName() {
        String url = FundApiUrls.replaceParams(FundApiUrls.myAssetUserInfoUrl, null);
        TextRequest request = new TextRequest(url);
        // Request id 10090 sends the response to handleRiskResponse. This request shows no
        // progress indicator, and its parameter key is lowercase uid.
        request.requestId = 10090;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(request);
    }

    @Override
    public void setGoBack() {
        // Records this activity's class name under "back2" so ActivityBackStack can return here.
        // onClick calls it before checking which view was tapped, so even the empty switch-row
        // branch pushes a record.
        Bundle backlists = new Bundle();
        backlists.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(backlists);
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void onClick(View v) {
        setGoBack();
        if (v.getId() == R.id.layout_bankCard) {
            EMLogEvent.w(this, "trade.zhanghu.yhkgl");
            Intent bankCardIntent = new Intent(this, FundBankCardManagementV2Activity.class);
            startActivity(bankCardIntent);
        } else if (v.getId() == R.id.layout_modifyPassword) {// 修改交易密码
            EMLogEvent.w(this, "trade.zhanghu.jymm");
            Intent modifyIntent = new Intent(this, FundModifyPasswordActivity.class);
            startActivity(modifyIntent);
        } else if (v.getId() == R.id.gesture_pwd_modified) {// 修改手势密码
            EMLogEvent.w(this, "trade.zhanghu.ssmm");
            // A password check starts only while the switch is on, using the same codes that
            // turning the switch on uses.
            if (gesturePwdSwitch.isChecked()) {
                FundNavigator.UserNavigator.startPasswordCheckWithReturn(this, 8787, 8787, null);
            }
        } else if (v.getId() == R.id.gesture_pwd_switch) {// 开关
        } else if (v.getId() == R.id.btn_exit) {
            EMLogEvent.w(this, "trade.zhanghu.exit");
            // Cancelling only dismisses the dialog. Confirming sets the flag, logs out, trims the
            // back stack to one entry and goes back.
            fundDialogUtil.showMessageDialog(null, "确认退出登录？", "取消", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fundDialogUtil.dismissCurrentDialog();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logoutFlag = true;
                    AccountManager.logoutAccount(FundTradeAccountSettingActivity.this, true, true);
                    ActivityBackStack.resizeStack(1);
                    ActivityBackStack.goBack(FundTradeAccountSettingActivity.this);
                }
            }).show();
        } else if (v.getId() == R.id.layout_risk_access) {
            EMLogEvent.w(this, "fxcp.btn.in");
            Intent intent = new Intent();
            // The target is named by a class-name string, not a class reference.
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            Hashtable<String, String> map = new Hashtable<String, String>();
            map.put("uid", AccountManager.getInstance().getUser().getCustomerNo(this));
            map.put("zone", AccountManager.getInstance().getUser().getZone(this));
            map.put("ctoken", AccountManager.getInstance().getUser().getcToken(this));
            map.put("utoken", AccountManager.getInstance().getUser().getuToken(this));
            map.put("deviceid", DeviceUtil.getDeviceId(this));
            // The URL is the risk assessment base plus a query string holding uid, zone, ctoken,
            // utoken and deviceid.
            intent.putExtra("commonurl", UrlConfig.getRiskAssessmentUrl() + TradeUrlUtil.toQueryString(map));
            startActivity(intent);
        }
    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 7978 does nothing. For 122342, a true "valid" extra opens the gesture pattern
        // screen with from=setting under request code 200. That branch reads extras from data
        // directly.
        if (resultCode == 7978) {
        } else if (resultCode == 122342) {
            boolean isValidate = data.getExtras().getBoolean("valid");
            if (isValidate) {

                Intent gestureIntent = new Intent(this, FundGesturePatternActivity.class);
                gestureIntent.putExtra("from", "setting");
                startActivityForResult(gestureIntent, 200);
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        // Runs through messageHandler after a response is parsed and copies the latest stored
        // values into the labels.
        switch (msg.what) {
            case MSG_CARD_COUNT:
                cardCountText.setText(cardCount);
                break;
            case MSG_RISK_NAME:
                riskText.setText(AccountManager.getInstance().getUser().getRiskName(this));
                break;
            default:
                break;
        }
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        // Null responses and responses that are not NetworkResponse are ignored.
        if (response == null)
            return;
        if (response instanceof NetworkResponse) {
            NetworkResponse r = (NetworkResponse) response;
            switch (r.requestId) {
                case 10090:
                    handleRiskResponse(r);
                    break;
                case 26520:
                    // The progress indicator closes before parsing, so it closes even if the JSON
                    // parse throws.
                    closeProgress();
                    FundLogger.debug(r.content);
                    JSONObject responseJSON = new JSONObject(r.content);
                    if (responseJSON.getBoolean("Success")) {
                        JSONObject response1 = responseJSON.getJSONObject("Data");
                        // The count is the length of the BankCardList array, so two cards give
                        // "2张". Unlike getIntentData, zero here shows "0张".
                        cardCount = response1.getJSONArray("BankCardList").length() + "张";
                        messageHandler.sendEmptyMessage(MSG_CARD_COUNT);
                    } else {
                        // A failed call shows FirstError as a tip; the risk request shows its
                        // error as an alert.
                        fundDialogUtil.showTip(responseJSON.getString("FirstError"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On success, stores RiskName and Risk on the user object and posts MSG_RISK_NAME, so
     * obtainMsg reads the name back from the user.
     */
    private void handleRiskResponse(NetworkResponse r) throws Exception {
        FundLogger.debug(r.content);
        JSONObject responseJSON = new JSONObject(r.content);
        if (responseJSON.getBoolean("Success")) {
            JSONObject response = responseJSON.getJSONObject("Data");
            AccountManager.getInstance().getUser().setRiskName(this, response.getString("RiskName"));
            AccountManager.getInstance().getUser().setRisk(this, response.getString("Risk"));
            messageHandler.sendEmptyMessage(MSG_RISK_NAME);
        } else {
            fundDialogUtil.showAlert(responseJSON.getString("FirstError"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        EMLogEvent.w(this, "trade.zhanghu.switch");
        // Both directions start a password check: turning on uses codes 8787 and turning off uses
        // 8788.
        if (isChecked) {
            FundNavigator.UserNavigator.startPasswordCheckWithReturn(this, 8787, 8787, null);
        } else {
            FundNavigator.UserNavigator.startPasswordCheckWithReturn(this, 8788, 8788, null);

        }
    }
}
