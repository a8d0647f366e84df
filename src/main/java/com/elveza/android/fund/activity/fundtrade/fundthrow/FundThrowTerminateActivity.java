/*
 * Lets the user stop a fund auto-investment plan. It shows the plan details handed over by the
 * launching intent, asks for the trading password and posts a stop request carrying the plan's
 * serial number. A successful response overwrites the display fields with the server's values and
 * posts MSG_SUCCESS to the handler. obtainMsg then records a back-stack entry and opens the result
 * screen with those values. A failed response shows the server's FirstError text in a dialog
 * instead.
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

public class FundThrowTerminateActivity extends HttpListenerActivity implements GoBackListener, MessageCallback, View.OnClickListener {
	/**
	 * Bound to this activity by HandlerManager; messages sent through it arrive in obtainMsg, so
	 * the result screen is opened from the handler rather than inside httpCompleted.
	 */
	private HandlerManager.MessageHandler mHandler;
	private final int MSG_REFRESH = 1002;
	private final int MSG_SUCCESS = 1003;
	private GTitleBar mTitleBar;
	private PreviewItem piFundName;// 基金名称
	private PreviewItem piChargeType;// 定投方式
	private PreviewItem piPayAccount;// 付款银行账号
	private PreviewItem piChargeDate;// 定投日期
	private PreviewItem piChargePeriod;// 定投周期
	private PreviewItem piChargeAmount;// 定投金额
	private Button btnConfirm;
	private EditText etPassword;
	/**
	 * Serial number from the BusinSerialNo extra, sent as businSerialNo to name the plan being
	 * stopped.
	 */
	private String sno;
	private String mFundName, mChargetype, mPayBankCard, mPeriodName, mPeriodType, mFundCode, mAmountOrVol;
	/**
	 * Set only by a successful stop response and forwarded unchanged to the result screen.
	 */
	private String mApplyTime, mApplyWorkDay, mReminder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow_terminate);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		// Must run before initView, which reads mFundCode and the display strings stored here.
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
		// Depends on mFundCode already being read from the intent; when isXJBFund is true, only
		// the label of the fund-name row changes.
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
		// The names cross over: mPeriodName holds the chargedate extra and fills the date row,
		// while mPeriodType holds chargeperiod and fills the period row.
		piChargeDate.setContent(mPeriodName);
		piChargePeriod.setContent(Formattion.fontColorFundRed_DC0000(mPeriodType));
		// The amount string is formatted by format2Digitals and then given the currency suffix.
		piChargeAmount.setContent(Formattion.format2Digitals(mAmountOrVol) + "元");
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);

	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "定投终止");
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		// With no intent, every field stays null and the rows are filled with null content.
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

	private void sendTerminateRequest() {
		// This dialog is closed either in the 2215 branch of httpCompleted or in exception.
		showProgressDialogImmeiately("数据加载中...", false);
		RequestFailure request = new RequestFailure(UrlParser.URL_StopRationPlan);
		request.setRetryCount(0);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("businSerialNo", sno);
		params.put("Uid", FundApp.mUser.getUID());
		// The typed password goes through MD5.toMD5 before it is placed in the parameters.
		params.put("PassWord", MD5.toMD5(etPassword.getText().toString()));

		request.params = PostPamams.getParamsNew(this, params);
		// This type comes back as response.flags and selects the only branch handled in
		// httpCompleted.
		request.requestType = 2215;
		sendRequest(request);
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		if (resp != null) {
			if (resp instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) resp;
				Logger.d("response = " + response.content);
				// Responses with any other flags are ignored, and the progress dialog is left open
				// for them.
				switch (response.flags) {
				case 2215:
					closeProgressDialog();
					JSONObject obj = new JSONObject(response.content);
					// optBoolean yields false when Success is missing or not a boolean, which
					// leads to the error dialog. On success, each getString throws if its Data key
					// is absent, and that exception leaves httpCompleted before MSG_SUCCESS is
					// sent.
					if (obj.optBoolean("Success")) {
						JSONObject data = obj.getJSONObject("Data");
						mApplyTime = data.getString("ApplyTime");
						mApplyWorkDay = data.getString("ApplyWorkDay");
						mReminder = data.getString("RationReminder");
						mFundName = data.getString("FundName");
						mPeriodType = data.getString("PeriodTypeName");
						mPeriodName = data.getString("PeriodName");
						mAmountOrVol = data.getString("AmountOrVol");
						mHandler.sendEmptyMessage(MSG_SUCCESS);
					} else {
						fundDialogUtil.showDialog(obj.optString("FirstError"));
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and lets ActivityBackStack decide where to go, so the default back
		// handling never runs here.
		if (keyCode == event.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Records this class name so that ActivityBackStack can later return to this screen.
		gobackBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Closes the progress dialog before the base class handles the failure, so the dialog does
		// not stay on screen.
		closeProgressDialog();
		super.exception(e, handler);
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case MSG_SUCCESS:
			gotoResult();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnConfirm.getId()) {
			// Only an empty field is rejected; any other input, including spaces, is sent.
			if (etPassword.getText().length() == 0) {
				Toaster.showDialog(this, "请输入交易密码");
			} else {
				sendTerminateRequest();
			}
		}
	}

	private void gotoResult() {
		setGoBack();
		// Extras are keyed the same way as the ones this screen read, so chargeperiod carries
		// mPeriodType and chargedate carries mPeriodName.
		Intent intent = new Intent(this, FundThrowTerminateResultActivity.class);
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
