/*
 * Collects the trade password and sends a restore request for the plan identified by the
 * BusinSerialNo extra. The plan's details arrive as intent extras and are shown read-only.
 * Pressing confirm with a non-empty password sends the serial number, the user id and the MD5 of
 * the password. A successful reply overwrites several fields with server values, and via
 * MSG_SUCCESS and obtainMsg it opens FundThrowRecoverResultActivity with them as extras. A failed
 * reply shows the server's FirstError in a dialog.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.data.manager.SpecialFundManager;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundThrowRecoverActivity extends HttpListenerActivity implements GoBackListener, MessageCallback,View.OnClickListener{

    /**
     * MSG_SUCCESS is the code obtainMsg acts on to open the result screen.
     */
    private final int MSG_REFRESH = 1002;
    private final int MSG_SUCCESS = 1003;

    private EditText etPassword;
    
    private String sno;
	/**
	 * Plan fields read from the launching intent and shown in initView. After a successful
	 * restore, several of them are replaced with values from the reply before being passed on.
	 */
	private String mFundName,mChargetype,mPayBankCard,mPeriodType,mPeriodName,mAmountOrVol,mFundCode;
    /**
     * Filled only from a successful restore reply and forwarded to the result screen.
     */
    private String mPeriodTypeName,mApplyWorkDay,mApplyTime,mRationReminder,mOpenTime;

	
    private PreviewItem piFundName,piChargeType,piPayAccount,piChargeDate,piChargePeriod,piChargeAmount;
    private Button btnConfirm;
    
    private GTitleBar mTitleBar;
    
    private HandlerManager.MessageHandler mHandler;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundthrow_recover);
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        // getIntentData must run first, because initView reads mFundCode to pick the fund label
        // and fills the rows from the intent fields. No request is sent at this point; it waits
        // for the confirm button.
        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckCurrentTask.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters this activity from requestManager whenever it leaves the foreground.
        requestManager.removeListener(this);
    }

    @Override
    protected void initView() {
    	initTitleBar();
        piFundName = (PreviewItem) findViewById(R.id.pi_fundname);
        // When SpecialFundManager.isXJBFund accepts the fund code, the fund row's label is
        // replaced with 活期宝关联基金.
        if (SpecialFundManager.getInstance().isXJBFund(mFundCode)) {
        	piFundName.setLable("活期宝关联基金");
        }
        piChargeType = (PreviewItem) findViewById(R.id.pi_chargetype);
        piPayAccount = (PreviewItem) findViewById(R.id.pi_payaccount);
        piChargeDate = (PreviewItem) findViewById(R.id.pi_chargedate);
        piChargePeriod = (PreviewItem) findViewById(R.id.pi_chargeperiod);
        piChargeAmount = (PreviewItem) findViewById(R.id.pi_chargeamount);
        etPassword = (EditText) findViewById(R.id.edt_pwd);
        
        piFundName.setContent(mFundName);
        piChargeType.setContent(mChargetype);
        piPayAccount.setContent(mPayBankCard);
        piChargeDate.setContent(mPeriodName);
        // The period text is wrapped by fontColorFundRed_DC0000. The amount is formatted by
        // format2Digitals and gets a 元 suffix.
        piChargePeriod.setContent(Formattion.fontColorFundRed_DC0000(mPeriodType));
        piChargeAmount.setContent(Formattion.format2Digitals(mAmountOrVol)+"元");
        
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }
    
    private void initTitleBar(){
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "定投恢复");
	}


    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
        	mFundName = intent.getStringExtra("fundname");
            mChargetype = intent.getStringExtra("chargetype");
            mPayBankCard = intent.getStringExtra("payaccount");
            mPeriodType = intent.getStringExtra("chargeperiod");
            mPeriodName = intent.getStringExtra("chargedate");
            mAmountOrVol = intent.getStringExtra("chargeamount");
            sno = intent.getStringExtra("BusinSerialNo");
            mFundCode = intent.getStringExtra("fundcode");
        }
    }

    @Override
    protected void setIntentData() {
    }

    private void sendRecoverRequest() {
        // The dialog opened here is closed in one of two places: in httpCompleted on a 2220 reply,
        // or in exception when the request fails.
        showProgressDialogImmeiately("数据加载中...", false);
        RequestFailure request = new RequestFailure(UrlParser.URL_RestoreRationPlan);
        request.setRetryCount(0);
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("businSerialNo", sno);
        hashtable.put("Uid", FundApp.mUser.getUID());
        // The password is sent as the digest from MD5.toMD5, not as typed. onClick has already
        // rejected an empty field.
        hashtable.put("PassWord", MD5.toMD5(etPassword.getText().toString()));
        request.params = PostPamams.getParamsNew(this, hashtable);
        // 2220 ties the reply to the matching case in httpCompleted.
        request.requestType = 2220;
        sendRequest(request);
    }



    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {
        if (resp != null && resp instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) resp;
            Logger.d("response = " + response.content);
            switch (response.flags) {
                case 2220:
                    // The dialog is closed before parsing, so it is gone even if the parsing below
                    // throws.
                    closeProgressDialog();
                    JSONObject obj = new JSONObject(response.content);
                    boolean success = obj.optBoolean("Success");
                    if (success) {
                        // Each getString throws if its key is missing, and in that case
                        // MSG_SUCCESS is never sent.
                        JSONObject data = obj.getJSONObject("Data");
                        mApplyTime = data.getString("ApplyTime");
                        mApplyWorkDay = data.getString("ApplyWorkDay");
                        mRationReminder = data.getString("RationReminder");
                        mOpenTime = data.getString("OpenTime");
                        mFundName = data.getString("FundName");
                        mPeriodTypeName = data.getString("PeriodTypeName");
                        mPeriodName = data.getString("PeriodName");
                        mAmountOrVol = data.getString("AmountOrVol");
                        // Navigation happens in obtainMsg through the handler rather than from
                        // inside this callback.
                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                    } else {
                        fundDialogUtil.showDialog(obj.optString("FirstError"));
                    }
                    break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
    	// Closes the dialog from sendRecoverRequest when the request fails, before the base class
    	// handles the exception.
    	closeProgressDialog();
    	super.exception(e, handler);
    }
    
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS:
            	gotoRecoverResult();
                break;
        }
    }

    
	@Override
	public void onClick(View view) {
		// Only the confirm button is handled. An empty password shows a prompt dialog and sends
		// nothing.
		if (view.getId() == btnConfirm.getId()) {
			if (etPassword.getText().length() == 0) {
				Toaster.showDialog(this, "请输入交易密码");
			}else{
				sendRecoverRequest();
			}
		}
	}

	private void gotoRecoverResult(){
		// setGoBack runs before startActivity, so the back stack holds a record of this screen by
		// the time the result opens.
		setGoBack();
		Intent intent = new Intent(FundThrowRecoverActivity.this, FundThrowRecoverResultActivity.class);
		intent.putExtra("applytime", mApplyTime);
		intent.putExtra("applyworkday", mApplyWorkDay);
		intent.putExtra("rationreminder", mRationReminder);
		intent.putExtra("opentime", mOpenTime);
		intent.putExtra("fundname", mFundName);
		// The key names cross over: mPeriodTypeName goes as chargeperiod and mPeriodName as
		// chargedate, matching how FundThrowRecoverResultActivity reads them. mFundCode is the
		// intent's value, not one from the reply.
		intent.putExtra("chargeperiod", mPeriodTypeName);
		intent.putExtra("chargedate", mPeriodName);
		intent.putExtra("amountorvol", mAmountOrVol);
		intent.putExtra("fundcode", mFundCode);
		startActivity(intent);
	}
}
