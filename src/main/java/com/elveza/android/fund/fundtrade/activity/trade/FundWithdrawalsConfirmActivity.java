/*
 * Shows the page that confirms revoking one fund order. The order arrives as a serialized extra in
 * the launching intent. Each time the page resumes, the order's detail is requested (code 10031).
 * The commit button posts the revoke with the typed password (code 10032). httpCompleted routes
 * each response by its request code, fills one of the two FundTradeDetail holders from the JSON,
 * and posts a message to WithdrawalsConfirmHandler, which performs every view change. A successful
 * revoke opens FundWithdrawalsAcceptActivity and finishes this page; a failed one shows the
 * server's FirstError or a default text.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.FundTradeDetail;
import com.elveza.android.fund.bean.fundtrade.FundWithdrawalsData;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 撤单确认页面
*/
public class FundWithdrawalsConfirmActivity extends HttpListenerActivity implements GoBackListener {


    /**
     * Message code for a failed revoke; the handler's default branch handles it and toasts
     * msg.obj.
     */
    private final int defaultCode = -1;  //撤单失败
    private final int okCode = 1;
    
    /**
     * 详情
     */
    FundTradeDetail appDetail = new FundTradeDetail();
    
    /**
     * 交易确认
     */
    FundTradeDetail confirmDetail = new FundTradeDetail();
   
    /**
     * Every view update that follows a response is posted here, so it runs on the handler's thread
     * rather than inside httpCompleted.
     */
    private Handler handler = new WithdrawalsConfirmHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_withdrawals_confirm);
        // Must run before initView, because initView reads the business type from withdrawalsData
        // and would throw on a null field.
        getIntentData();
        initView();
        
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The detail is requested only when the device has a network and the account holds a
        // current key; otherwise the views keep whatever they showed before.
        if (CommonUtils.isNetworkAvailable(this) && AccountManager.getInstance().hasCurrentKey(this) ){
            loadConfirmInfo();
        }
    }

    EditText passwordEdit;
    private FundWithdrawalsData withdrawalsData;
    private GTitleBar titleBar;
    private LinearLayout zfzhLayout;
    private LinearLayout sqjeLayout;
    private TextView kkztView;

    private void initTitleBar()
    {
        titleBar = (GTitleBar) findViewById(R.id.title_fund);
        TitleBarHelper.init(this, titleBar, 10, "撤单确认");
    }

    @Override
    protected void initView()
    {
        initTitleBar();
        zfzhLayout = (LinearLayout)findViewById(R.id.llzfzh);
        sqjeLayout = (LinearLayout)findViewById(R.id.llsqje);
        kkztView = (TextView)findViewById(R.id.tvkkzt);
        String typeSetBonus ="设置分红";
        // A "设置分红" order has no payment account or amount, so those two rows are hidden and the
        // state label is relabelled; a null business type would throw here.
        if(withdrawalsData.getBusinType().equals(typeSetBonus)){
        	zfzhLayout.setVisibility(LinearLayout.GONE);
        	sqjeLayout.setVisibility(LinearLayout.GONE);
        	kkztView.setText("状态:");
        }
        dateView = (TextView) findViewById(R.id.txt_confirm_date);
        workdayView = (TextView) findViewById(R.id.txt_confirm_workday);
        typeView = (TextView) findViewById(R.id.txt_confirm_type);
        nameView = (TextView) findViewById(R.id.txt_confirm_name);
        bankCardView = (TextView) findViewById(R.id.txt_confirm_bank_card);
        moneyView = (TextView) findViewById(R.id.txt_confirm_money);
        cutStateView = (TextView) findViewById(R.id.txt_confirm_cut_state);
        passwordEdit = (EditText) findViewById(R.id.et_confirm_password);
        moneyTitleView = (TextView) findViewById(R.id.txt_confirm_money_title);
        hqbIconView = (ImageView) findViewById(R.id.iv_hqbicon);
        commitButton = (Button) findViewById(R.id.btn_confirm_commit);
        // The listener keeps the activity and calls submitWithdrawal on each click.
        commitButton.setOnClickListener(new CommitClickListener(this));

    }

    @Override
    protected void getIntentData()
    {
        // If the extra is missing, withdrawalsData is null and both initView and loadConfirmInfo
        // throw on it.
        withdrawalsData = (FundWithdrawalsData) this.getIntent().getSerializableExtra("fundWithdrawalsData");
    }

    protected void initData()
    {

    }

    AlertDialog.Builder dialogBuilder;
    android.app.AlertDialog dialog;
    private Button commitButton;

    /**
     * Builds the detail query as a form body from CToken, CustomerNo and the order's
     * AppSheetSerialNo, then starts the progress that httpCompleted or exception later closes.
     */
    private void loadConfirmInfo()
    {
        String customerNo = AccountManager.getInstance().getUser().getuToken(this);
        String token = AccountManager.getInstance().getUser().getCustomerNo(this);
        String pxtoken = AccountManager.getInstance().getUser().getPassportCtoken(this);
        String AppSheetSerialNo = withdrawalsData.getAppSheetSerialNo();

        CryptoUtil.encrypt(customerNo + "|" + pxtoken + "|" + token);
        CryptoUtil.encrypt(token + "|" + AppSheetSerialNo);
        RequestFailure request = new RequestFailure(FundApiUrls.replaceParams(FundApiUrls.cancelDetailUrl, null));
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CToken", AccountManager.getInstance().getUser().getcToken(this));
        params.put("CustomerNo", token);
        params.put("AppSheetSerialNo", AppSheetSerialNo);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);

        // 10031 is the code that httpCompleted switches on and that the handler uses to fill the
        // detail views.
        request.requestCode = 10031;
        this.sendRequest(request);
        startProgress();
    }

    /**
     * Reads the password at the moment of the click, with no length or empty check, and sends it
     * through CryptoUtil.encrypt together with the customer number and serial number.
     */
    final void submitWithdrawal()
    {
        String password = this.passwordEdit.getText().toString();
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        String appSheetSerialNo = withdrawalsData.getAppSheetSerialNo();
        
        RequestFailure request = new RequestFailure(FundApiUrls.cancelUrl);
        // 70000 ms gives the revoke up to 70 seconds before the request times out.
        request.setTimeout(70000L);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", customerNo);
        params.put("AppSheetSerialNo", appSheetSerialNo);
        params.put("Password", CryptoUtil.encrypt(password));
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        request.requestCode = 10032;
        sendRequest(request);
        // The dialog is non-cancelable and stays up until the handler dismisses it on success or
        // failure, or Back is released on it.
        showPasswordDialog();
    }

    @Override
    public void httpCompleted(ResponseHandler result) throws JSONException
    {
        // Progress is closed here directly and again through message 1, for every response that
        // arrives.
        closeProgress();
        hideLoading();
        if (result != null && result instanceof NetworkResponse)
        {
            NetworkResponse entityData = (NetworkResponse) result;
            // The body is parsed once up front only to read FirstError on failure; a body that is
            // not JSON throws JSONException out of this method before any branch runs.
            JSONObject jsonObject = new JSONObject(entityData.content);
            FundLogger.debug("response = " + entityData.content);
            // A request code other than 10031 or 10032 falls through the switch, so nothing
            // further happens.
            switch (entityData.requestCode)
            {
            	case 10031:
            		// Posted only when Success was true. When it is false, appDetail keeps
            		// its previous field values and the views are left as they are.
            		if (this.parseAppDetail(entityData.content)) {
            			handler.sendEmptyMessage(10031);
            		}
                    break;
                case 10032:
                    // On Success the handler leaves the page; otherwise a failure message carries
                    // the text to show.
                    if (this.parseConfirmDetail(entityData.content))
                    {
                    	handler.sendEmptyMessage(10032);
                    } else{
                    	Message msg = handler.obtainMessage();
                        msg.what = defaultCode;
                        // A missing FirstError yields null and the fallback text:
                        // {"Success":false} shows "撤单失败", while {"Success":false,"FirstError":"X"}
                        // shows "X".
                        String errorMsg = jsonObject.optString("FirstError", null);
                        msg.obj = errorMsg == null ? "撤单失败" : errorMsg;
                        handler.sendMessage(msg);
                    }
                    break;
            }
        }
    }

    /**
     * 解析基金交易记录
     */
    private boolean parseAppDetail(String data) throws JSONException {
        // Fields are copied one at a time from lower-camel keys; getString throws on the first
        // missing key, leaving earlier fields updated and later ones untouched.
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getBoolean("Success"))
        {
        	JSONObject datajson = jsonObject.getJSONObject("Data");
        	appDetail.setBusinType(datajson.getString("businType"));
        	appDetail.setFundCode(datajson.getString("fundCode"));
        	appDetail.setFundName(datajson.getString("fundName"));
        	appDetail.setBankName(datajson.getString("bankName"));
        	appDetail.setBankCardNo(datajson.getString("bankCardNo"));

        	appDetail.setDividendMethod(datajson.getString("dividendMethod"));
        	appDetail.setChargeType(datajson.getString("chargeType"));
        	appDetail.setAppAmount(datajson.getString("appAmount"));
        	appDetail.setAppVol(datajson.getString("appVol"));
        	appDetail.setObjFundCode(datajson.getString("objFundCode"));

        	appDetail.setObjFundName(datajson.getString("objFundName"));
        	appDetail.setObjChargeType(datajson.getString("objChargeType"));
        	appDetail.setAppState(datajson.getString("appState"));
        	appDetail.setAppTime(datajson.getString("appTime"));
        	// The workday is read from the key "appWordDay", as the server names it.
        	appDetail.setAppWorkDay(datajson.getString("appWordDay"));
        	
        	// This key alone starts with a capital letter, unlike the other keys in this response.
        	appDetail.setReletiveBank(datajson.getString("ReletiveBank"));
        	
            return true;
        }
        return false;
    }
    
    /**
     * 解析基金交易记录
     */
    private boolean parseConfirmDetail(String data) throws JSONException {
        // The revoke response uses PascalCase keys, unlike the detail response, and fills
        // confirmDetail rather than appDetail; a missing key throws JSONException.
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getBoolean("Success"))
        {
        	JSONObject datajson = jsonObject.getJSONObject("Data");
        	confirmDetail.setBusinType(datajson.getString("BusinType"));
        	confirmDetail.setAppWorkDay(datajson.getString("AppWordDay"));
        	confirmDetail.setAppTime(datajson.getString("AppTime"));
        	confirmDetail.setFundCode(datajson.getString("FundCode"));
        	confirmDetail.setFundName(datajson.getString("FundName"));

        	confirmDetail.setReletiveBank(datajson.getString("ReletiveBank"));
        	
        	confirmDetail.setDividendMethod(datajson.getString("DividendMethod"));
        	confirmDetail.setChargeType(datajson.getString("ChargeType"));
        	confirmDetail.setAppAmount(datajson.getString("AppAmount"));
        	confirmDetail.setAppVol(datajson.getString("AppVol"));
        	confirmDetail.setObjFundName(datajson.getString("ObjFundName"));
        	confirmDetail.setAppState(datajson.getString("AppState"));
        	
            return true;
        }
        return false;
    }
 
    TextView dateView;
    TextView typeView;
    TextView moneyView;
    TextView nameView;

    TextView cutStateView;
    TextView bankCardView;
    TextView moneyTitleView;
    ImageView hqbIconView;
    TextView workdayView;   

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back leaves through ActivityBackStack rather than the default key handling.
            ActivityBackStack.goBack(this);
            // Returning true consumes the key, so the default Back handling does not also finish
            // the activity.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setGoBack()
    {

    }

    @Override
    public void exception(Exception e, HttpHandler entity)
    {
        // An exception with a null message clears loading and shows the generic failure text.
        if (e.getMessage() != null)
        {
            hideLoading();
            // A message that starts with "timeout" picks the timeout text, so "timeout after
            // 70000ms" shows 网络连接超时; any other message shows the general failure text.
            ToastUtil.show(this, e.getMessage().startsWith(
                    "timeout") ? "网络连接超时，请重试。"
                    : "网络连接失败，请重试。");
        }
        else
        {
            hideLoading();
            ToastUtil.show(this, "网络连接失败，请重试。");
        }
    }

    private void showPasswordDialog()
    {
        // A new builder and dialog are created on every submit, and the dialog field always points
        // to the latest one.
        this.dialogBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.f_dialog, null);
        this.dialogBuilder.setView(view);
        this.dialog = dialogBuilder.create();
        this.dialog.setCancelable(false);
        this.dialog.show();
        // The key listener is what lets Back close this non-cancelable dialog and leave the page.
        this.dialog.setOnKeyListener(new DialogKeyListener(this));
    }

    private void hideLoading()
    {
        // Message 1 makes the handler call closeProgress on its own thread.
        handler.sendEmptyMessage(1);
    }

    /** Shows what the revoke page learns: the order's detail (10031), the revoke's outcome (10032, -1). */
    private static class WithdrawalsConfirmHandler extends Handler {
        private final FundWithdrawalsConfirmActivity activity;

        WithdrawalsConfirmHandler(FundWithdrawalsConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            FundWithdrawalsConfirmActivity a = activity;
            // Cases: 1 closes progress, 10031 fills the detail views, 10032 leaves for the
            // accepted page, and any other code, including -1, shows msg.obj as a toast.
            switch (msg.what) {
                case 1:
                    a.closeProgress();
                    break;
                case 10031:
                    FundTradeDetail d = a.appDetail;
                    a.dateView.setText(d.getAppTime());
                    a.workdayView.setText(d.getAppWorkDay());
                    a.typeView.setText(d.getBusinType());
                    // Name and code join as "name(code)"; for example, fund name A and code 000001
                    // show as "A(000001)".
                    a.nameView.setText(d.getFundName() + "(" + d.getFundCode() + ")");
                    // Bank name and card number are joined with a single space.
                    a.bankCardView.setText(d.getBankName() + " " + d.getBankCardNo());
                    a.moneyView.setText(d.getAppAmount());
                    a.cutStateView.setText(d.getAppState());
                    break;
                case 10032:
                    // The dialog is closed before the activity finishes, so the finished page does
                    // not keep a showing dialog.
                    a.dismissPasswordDialog();
                    a.startActivity(new android.content.Intent(a, FundWithdrawalsAcceptActivity.class));
                    a.finish();
                    break;
                default:
                    a.dismissPasswordDialog();
                    // String.valueOf prints "null" for a null obj, but the failure branch in
                    // httpCompleted always sets a text.
                    ToastUtil.show(a, String.valueOf(msg.obj));
                    break;
            }
        }
    }

    /** The commit button sends the revoke with the password typed. */
    private static class CommitClickListener implements View.OnClickListener {
        private final FundWithdrawalsConfirmActivity activity;

        CommitClickListener(FundWithdrawalsConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // No input check happens here, so an empty password field is still sent.
            activity.submitWithdrawal();
        }
    }

    /** Back, on key-up, closes the waiting dialog and leaves the page. */
    private static class DialogKeyListener implements android.content.DialogInterface.OnKeyListener {
        private final FundWithdrawalsConfirmActivity activity;

        DialogKeyListener(FundWithdrawalsConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only key-up is acted on, so one Back press closes the dialog and finishes once
            // rather than twice.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                activity.dismissPasswordDialog();
                activity.finish();
            }
            // Returning false leaves the key unconsumed for the dialog's own handling.
            return false;
        }
    }

    private void dismissPasswordDialog() {
        // dialog stays null until showPasswordDialog first runs.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
