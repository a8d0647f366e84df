/*
 * Shows a confirmation screen for pausing a recurring investment plan, collects the trade
 * password, and submits the pause request. onCreate reads the intent extras before building the
 * views, because initView shows those fields and checks mFundCode. A tap on the confirm button
 * with a non-empty password calls sendPauseRequest. The reply reaches httpCompleted, matched by
 * request type 2214, which overwrites the display fields with server values and posts MSG_SUCCESS.
 * obtainMsg then calls gotoResult, which pushes a back-stack record and opens
 * FundThrowSuspendResultActivity with the confirmed values.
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

/**
 * 定投暂停activity
 */
public class FundThrowSuspendActivity extends HttpListenerActivity implements
		GoBackListener, MessageCallback, View.OnClickListener {

	private EditText etPassword;
	private Button btnConfirm;

	private GTitleBar mTitleBar;
	
	private PreviewItem piFundName, piPayAccount, piChargeType, piChargeDate, piChargePeriod, piChargeAmount;
	private String mFundName, mPayBankCard, mChargetype, mPeriodType, mPeriodName;
	private String mAmountOrVol;
	private String mApplyTime, mApplyWorkDay, mReminder;//申请时间、申请工作日、定投提示
	private String mFundCode;

	/**
	 * Taken from the "BusinSerialNo" extra and sent as the businSerialNo parameter of the pause
	 * request.
	 */
	private String sno;
	
	private HandlerManager.MessageHandler mHandler;
	private final int MSG_REFRESH = 1002;
	/**
	 * Posted by httpCompleted and handled in obtainMsg, so gotoResult runs through the message
	 * handler rather than inside the HTTP callback.
	 */
	private final int MSG_SUCCESS = 1003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow_suspend);
		// The handler is obtained before any request can be sent, so httpCompleted always has a
		// handler to post to.
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		// Must run before initView, which reads mFundCode and the display fields.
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
		// Detaches this activity from requestManager whenever it leaves the foreground.
		requestManager.removeListener(this);
	}

	@Override
	protected void initView() {
		initTitleBar();
		piFundName = (PreviewItem) findViewById(R.id.pi_fundname);
		//活期宝基金显示为活期宝关联基金
		if(SpecialFundManager.getInstance().isXJBFund(mFundCode))
		{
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
		piChargePeriod.setContent(Formattion.fontColorFundRed_DC0000(mPeriodType));
		// The amount goes through format2Digitals, and a currency suffix is appended.
		piChargeAmount.setContent(Formattion.format2Digitals(mAmountOrVol)+"元");
		
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}
	
	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "定投暂停");
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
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

	/**
	 * 暂停定投计划
	 */
	private void sendPauseRequest() {
		// This dialog is closed in httpCompleted for request type 2214, or in exception if the
		// request fails.
		showProgressDialogImmeiately("数据加载中...", false);
		RequestFailure request = new RequestFailure(UrlParser.URL_PauseRationPlan);
		// With zero retries, a failed pause request is not resent on its own. The user must tap
		// confirm again.
		request.setRetryCount(0);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("businSerialNo", sno);
		params.put("Uid", FundApp.mUser.getUID());
		// Only the MD5 digest of the typed password is put into the parameters, never the raw
		// text.
		params.put("PassWord", MD5.toMD5(etPassword.getText().toString()));
		request.params = PostPamams.getParamsNew(this, params);
		// httpCompleted selects its branch by this same value, read back as response.flags.
		request.requestType = 2214;
		sendRequest(request);
	}
	
	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		// Null responses and responses of any other type are ignored. The progress dialog then
		// stays open.
		if (resp == null || !(resp instanceof NetworkResponse))
			return;
		NetworkResponse response = (NetworkResponse) resp;
		Logger.d("response = " + response.content);
		switch (response.flags) {
			case 2214:
				closeProgressDialog();
				JSONObject obj = new JSONObject(response.content);
				// optBoolean gives false when "Success" is missing, so such a reply takes the
				// error branch. A missing key inside "Data" makes getString throw, which skips
				// MSG_SUCCESS.
				if (obj.optBoolean("Success")) {
					JSONObject data = obj.getJSONObject("Data");
					mApplyTime = data.getString("ApplyTime");
					mApplyWorkDay = data.getString("ApplyWorkDay");
					mReminder = data.getString("RationReminder");
					// The server values replace the ones received by intent, so the result screen
					// shows what the server confirmed.
					mFundName = data.getString("FundName");
					mPeriodType = data.getString("PeriodTypeName");
					mPeriodName = data.getString("PeriodName");
					mAmountOrVol = data.getString("AmountOrVol");
					mHandler.sendEmptyMessage(MSG_SUCCESS);
				} else {
					// optString yields an empty string when "FirstError" is absent, so the dialog
					// may show no text.
					fundDialogUtil.showDialog(obj.optString("FirstError"));
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and routed through ActivityBackStack instead of the default
			// finish.
			ActivityBackStack.goBack(this);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Stores this class name under "back2" so ActivityBackStack can find its way back to this
		// screen.
		gobackBundle.putString("back2", FundThrowSuspendActivity.this.getClass()
				.getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Closes the dialog opened in sendPauseRequest before the base class handles the failure.
		closeProgressDialog();
		super.exception(e, handler);
	}

	@Override
	public void obtainMsg(Message msg) {
		// MSG_SUCCESS is the only message acted on. Any other what value is ignored.
		switch(msg.what)
		{
			case MSG_SUCCESS:
				gotoResult();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnConfirm.getId()) {
			// An empty password shows a prompt and sends nothing.
			if (etPassword.getText().length() == 0)
				Toaster.showDialog(this, "请输入交易密码");
			else
				sendPauseRequest();
		} 
	}

	private void gotoResult()
	{
		// The back record is pushed before the next activity starts, so returning from the result
		// screen can find this one.
		setGoBack();
		Intent intent = new Intent(this, FundThrowSuspendResultActivity.class);
		// These keys must match those read in FundThrowSuspendResultActivity.getIntentData. The
		// amount goes out as "amountorvol", although this activity reads it in as "chargeamount".
		intent.putExtra("applytime", mApplyTime);
		intent.putExtra("applyworkday", mApplyWorkDay);
		intent.putExtra("rationreminder", mReminder);
		intent.putExtra("fundname", mFundName);
		intent.putExtra("chargeperiod", mPeriodType);
		intent.putExtra("chargedate", mPeriodName);
		intent.putExtra("amountorvol", mAmountOrVol);
		intent.putExtra("fundcode", mFundCode);
		startActivity(intent);
	}
}
