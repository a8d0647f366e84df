/*
 * Fetches one investment plan's details by its business serial number and shows them read-only,
 * with a single recover button and a title-bar link to the plan's deduction history. onCreate
 * takes the serial number and fund code from the "Detail" parcelable extra, then builds the views,
 * then requests the details. The parsed reply is stored in string fields by httpCompleted, and
 * obtainMsg moves them into the PreviewItem rows when MSG_REFRESH arrives through mHandler. Both
 * ways forward, recover and history, pass the serial number on and push a back record naming this
 * class onto ActivityBackStack.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.data.manager.SpecialFundManager;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.MessageCallback;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终止
 * 定投详情-恢复
 */
public class FundThrowDetailTerminateActivity extends HttpListenerActivity implements
		GoBackListener, MessageCallback, View.OnClickListener {

	/**
	 * Read only for its BusinSerialNo and FundCode; the rows are filled from the server reply
	 * instead.
	 */
	private InvestmentPlanDetail iDetail;
	// 基金名称
	private String mFundName;
	private String mChargetype;
	// 支付账户
	private String mPayBankName;
	private String mPayBankCard;
	// 定投周期
	private String mPeriodType;
	// 定投周期 时点/日期
	private String mPeriodName;
	// 定投金额
	private String mAmountOrVol;
	// 备注
	private String mRemark;
	/**
	 * Known from the intent before any response, which lets initView test it straight away.
	 */
	private String mFundCode;
	/**
	 * Plan serial number: the "Sno" parameter of the request and the "BusinSerialNo" extra for the
	 * screens opened from here.
	 */
	private String sno;

	/**
	 * The only action button on this screen, wired to onClick.
	 */
	private TextView tvRecover ;
	// 线程通迅
	private HandlerManager.MessageHandler mHandler;
	/**
	 * Codes handled in obtainMsg: MSG_REFRESH repaints the rows, CREATE_TIPS_DIALOG shows msg.obj
	 * as a toast.
	 */
	private final int MSG_REFRESH = 1002;
	private final int CREATE_TIPS_DIALOG = 1003;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow_detail_terminate);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		// Runs first because initView reads mFundCode and sendGetDetailRequest reads sno.
		getIntentData();
		initView();

		sendGetDetailRequest();

	}
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
		
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	protected void onPause() {
		super.onPause();
	
	}
	private PreviewItem piFundName;
	private PreviewItem piChargeType;
	private PreviewItem piPayAccount;
	private PreviewItem piChargeDate;
	private PreviewItem piChargePeriod;
	private PreviewItem piChargeAmount;
	private PreviewItem piRemark;

	protected void initView() {
		initTitleBar();
		
		piFundName = (PreviewItem) findViewById(R.id.pi_fundname);

		// A fund code flagged by SpecialFundManager only swaps the row label; the row value is
		// still FundName.
		if (SpecialFundManager.getInstance().isXJBFund(mFundCode)) {
			piFundName.setLable("活期宝关联基金");
		}
		piChargeType = (PreviewItem) findViewById(R.id.pi_chargetype);
		piPayAccount = (PreviewItem) findViewById(R.id.pi_payaccount);
		piChargeDate = (PreviewItem) findViewById(R.id.pi_chargedate);
		piChargePeriod = (PreviewItem) findViewById(R.id.pi_chargeperiod);
		piChargeAmount = (PreviewItem) findViewById(R.id.pi_chargeamount);
		piRemark = (PreviewItem) findViewById(R.id.pi_remark);

		tvRecover= (TextView) findViewById(R.id.tv_recover);

		tvRecover.setOnClickListener(this);

	}

	private GTitleBar mTitleBar;

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10,
				"定投详情");

		mTitleBar.setRightButtonVisibility(View.VISIBLE);
		// Records this screen, then opens the deduction history with only the serial number as
		// extra.
		mTitleBar.setCustomRightButton(R.color.transparent, "历史扣款", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoBack();
				Intent intent = new Intent(FundThrowDetailTerminateActivity.this,
						FundThrowHistoricalDeductionActivity.class);
				intent.putExtra("BusinSerialNo", sno);
				startActivity(intent);
			}
		});
	}

	protected void getIntentData() {

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra or null intent leaves sno and mFundCode null.
			iDetail = intent.getParcelableExtra("Detail");
			if (iDetail != null) {
				sno = iDetail.BusinSerialNo;
				mFundCode = iDetail.FundCode;
			}
		}
	}

	protected void setIntentData() {

	}

	private void sendGetDetailRequest() {
		startProgress();
		RequestFailure request = new RequestFailure(
				UrlParser.URL_GetInvestmentDetail);
		Hashtable<String, String> htParams = new Hashtable<String, String>();

		// Hashtable throws NullPointerException on a null value, so this needs sno set from the
		// "Detail" extra.
		htParams.put("Sno", sno);

		request.params = PostPamams.getParamsNew(this, htParams);
		// Echoed back as response.flags; httpCompleted acts on no other value.
		request.requestType = 2211;
		sendRequest(request);
		startProgress();
	}


	public void httpCompleted(ResponseHandler resp) {
		// The progress is closed before filtering, so non-NetworkResponse results also clear it.
		closeProgress();
		if (resp == null || !(resp instanceof NetworkResponse)) {
			return;
		}
		NetworkResponse response = (NetworkResponse) resp;
		Logger.d("response = " + response.content);
		switch (response.flags) {
		case 2211:
			try {
				JSONObject obj = new JSONObject(response.content);
				// A reply with "Success" absent or false shows "FirstError" as a toast, or an
				// empty text if that key is missing too.
				if (obj.optBoolean("Success")) {
					JSONObject data = obj.getJSONObject("Data");
					// Any missing key makes getString throw; fields already read keep the new
					// values but no refresh is posted, so the rows stay as they were.
					mFundName = data.getString("FundName");
					mChargetype = data.getString("Chargetype");
					mPayBankName = data.getString("PayBankName");
					mPayBankCard = data.getString("PayBankCard");
					mPeriodType = data.getString("PeriodType");
					mPeriodName = data.getString("PeriodName");
					mAmountOrVol = data.getString("AmountOrVol");
					mRemark = data.getString("Remark");
					// Row updates happen in obtainMsg, reached through mHandler.
					mHandler.sendEmptyMessage(MSG_REFRESH);
				} else {
					Toaster.showToast(this,obj.optString( "FirstError"));
				}

			} catch (JSONException e) {
				// Bad JSON, no "Data" object or a missing field all lead to this fixed retry
				// toast.
				Message m = mHandler.obtainMessage();
				m.what = CREATE_TIPS_DIALOG;
				m.obj = "网络不给力,请稍后重试";
				mHandler.sendMessage(m);

			}
			break;
		default:
			break;
		}

	}

	public void exception(Exception cause, HttpHandler handler) {
		// A failed request also clears the progress indicator before the superclass deals with the
		// cause.
		closeProgress();
		super.exception(cause, handler);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes wherever ActivityBackStack says; returning true skips the default handling
			// in super.onKeyDown.
			ActivityBackStack.goBack(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		Bundle b = new Bundle();
		// Stores this activity's fully qualified class name under "back2".
		b.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH:

			piFundName.setContent(mFundName);
			piChargeType.setContent(mChargetype);
			// Name and card joined by "|", e.g. "BankA" and "1234" become "BankA|1234"; a null
			// field appears as "null".
			piPayAccount.setContent(mPayBankName + "|" + mPayBankCard);
			piChargeDate.setContent(mPeriodName);
			piChargePeriod.setContent(Formattion.fontColorFundRed_DC0000(mPeriodType));
			// Formatted by Formattion.format2Digitals, then the yuan sign 元 is appended.
			piChargeAmount.setContent(Formattion.format2Digitals(mAmountOrVol)
					+ "元");
			piRemark.setContent(mRemark);
			break;
		case CREATE_TIPS_DIALOG:
			Toaster.showToast(this, (String) msg.obj);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Forwards the fields from the last successful response, which are null if the button is
		// tapped before it arrives; no bank code or remark is passed.
		if((v.getId() ==tvRecover.getId())){
	
			Intent intent = new Intent(this,FundThrowRecoverActivity.class);
			intent.putExtra("fundname", mFundName);
			intent.putExtra("chargetype", mChargetype);
			intent.putExtra("payaccount", mPayBankName + "|" + mPayBankCard);
			intent.putExtra("chargeperiod", mPeriodType);
			intent.putExtra("chargedate", mPeriodName);
			intent.putExtra("chargeamount", mAmountOrVol);
			intent.putExtra("BusinSerialNo", sno);
			intent.putExtra("fundcode", mFundCode);
			startActivity(intent);
			setGoBack();
		}
	}

}
