/*
 * Shows the details of one fund fixed-investment application and lets the user cancel it with
 * their trade password. The flow starts from the RevokeDetail passed in the intent. A detail
 * request (type 2216) returns JSON, which httpCompleted copies into the string fields and then
 * posts MSG_REFRESH so obtainMsg can fill the PreviewItem rows. Pressing confirm with a non-empty
 * password sends a cancel request (type 2219). On success, obtainMsg records a back-stack entry
 * and opens FundThrowWithdrawalResultActivity.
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

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.fundtrade.RevokeDetail;
import com.elveza.android.fund.data.manager.SpecialFundManager;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Functions;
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

import org.json.JSONObject;

/**
 * 撤单申请页
 */
public class FundThrowWithdrawalActivity extends HttpListenerActivity implements GoBackListener, MessageCallback, View.OnClickListener
{
	private GTitleBar mTitleBar;

	/**
	 * Posted once the detail response has been parsed; obtainMsg then copies the fields into the
	 * rows.
	 */
	private final int MSG_REFRESH = 1002;

	/**
	 * Posted after a successful cancel response; obtainMsg then opens the result screen.
	 */
	private final int MSG_SUCCESS = 1003;

	/**
	 * Obtained in onCreate with this activity as its callback, so httpCompleted only stores data
	 * and leaves view updates to obtainMsg.
	 */
	private HandlerManager.MessageHandler mHandler;

	// 申请编号
	private String sno;

	// 申请时间
	private String mApplyDate;

	// 申请份额
	private String mApplyVol;

	// 基金代码 基金名字
	private String mFundCode, mFundName;

	/**
	 * Filled from "AppAmount" in the detail response; mRelativeBank, mBusinType and mStatus
	 * likewise come from "ReletiveBank", "BusinType" and "AppState".
	 */
	private String mApplyAmount;

	// 手续费
	private String mChargeType;

	private String mRelativeBank;

	private String mBusinType;

	private String mStatus;

	// 申请工作日
	private String mWorkday;

	/** 申请时间 **/
	private PreviewItem piApplyDate;

	/** 申请工作日 **/
	private PreviewItem piWorkday;

	/** 业务类别 */
	private PreviewItem piBusinType;

	/** 基金代码 */
	private PreviewItem piFundCode;

	/** 基金名称 */
	private PreviewItem piFundName;

	/** 手续类别 **/
	private PreviewItem piChargeType;

	/** 关联银行卡 **/
	private PreviewItem piRelativeBackCard;

	/** 申请金额 **/
	private PreviewItem piApplyAmount;

	/** 申请份额 **/
	private PreviewItem piApplyVol;

	/** 购买状态 **/
	private PreviewItem piStatus;

	/**
	 * Only its length is checked before submitting; its MD5 hash is sent as "Pwd".
	 */
	private EditText etPassword;

	private Button btnConfirm;

	// 撤单详情
	private RevokeDetail rDetail;

	/**
	 * getIntentData must run before initView, which reads mFundCode, and the request goes last so
	 * the rows exist when MSG_REFRESH arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow_withdrawal);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		getIntentData();
		initView();
		sendGetDetailWithdrawalRequest();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Detaches this activity from requestManager's listeners while it is paused.
		requestManager.removeListener(this);
	}

	@Override
	protected void initView()
	{
		initTitleBar();
		piApplyDate = (PreviewItem) findViewById(R.id.pi_applydate);
		piWorkday = (PreviewItem) findViewById(R.id.pi_applyworkday);
		piBusinType = (PreviewItem) findViewById(R.id.pi_busintype);
		piFundCode = (PreviewItem) findViewById(R.id.pi_fundcode);
		// At this point mFundCode holds the intent's value; if isXJBFund accepts it, this row gets
		// a different label.
		piFundName = (PreviewItem) findViewById(R.id.pi_fundname);
		if (SpecialFundManager.getInstance().isXJBFund(mFundCode))
			piFundName.setLable("活期宝关联基金");
		piChargeType = (PreviewItem) findViewById(R.id.pi_chargetype);
		piRelativeBackCard = (PreviewItem) findViewById(R.id.pi_relativebankcard);
		piApplyAmount = (PreviewItem) findViewById(R.id.pi_applyamount);
		piApplyVol = (PreviewItem) findViewById(R.id.pi_applyvol);
		piStatus = (PreviewItem) findViewById(R.id.pi_status);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		etPassword = (EditText) findViewById(R.id.edt_pwd);
	}

	// 标题栏
	private void initTitleBar()
	{
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "定投撤单");
	}

	@Override
	protected void getIntentData()
	{
		Intent intent = getIntent();
		// The activity expects a RevokeDetail under "Detail"; without one, sno stays null, and
		// putting it into the Hashtable in sendGetDetailWithdrawalRequest throws
		// NullPointerException.
		if (intent != null)
		{
			// Only the serial number, volume and fund code are taken here; the other displayed
			// values come from the server.
			rDetail = (RevokeDetail) intent.getParcelableExtra("Detail");
			if (rDetail != null)
			{
				sno = rDetail.AppSheetSerialNo;
				mApplyVol = rDetail.AppVol;
				mFundCode = rDetail.FundCode;
			}
		}
	}

	@Override
	protected void setIntentData()
	{
	}

	// 请求定投申请详情
	private void sendGetDetailWithdrawalRequest()
	{
		// Closed by closeProgress in the 2216 branch of httpCompleted.
		startProgress();
		RequestFailure request = new RequestFailure(UrlParser.URL_GetInvestmentApplyDetail);
		Hashtable<String, String> params = new Hashtable<String, String>();

		params.put("AppSheetSerialNo", sno);
		request.params = PostPamams.getParamsNew(this, params);
		// This code comes back as response.flags and selects the branch in httpCompleted.
		request.requestType = 2216;
		sendRequest(request);
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception
	{
		// Null and any non-NetworkResponse handler are ignored.
		if (resp == null || !(resp instanceof NetworkResponse))
		{
			return;
		}
		NetworkResponse response = (NetworkResponse) resp;
		Logger.d("response = " + response.content);
		JSONObject obj;
		// flags matches the requestType set when the request was built: 2216 for details, 2219 for
		// the cancel; other values do nothing.
		switch (response.flags)
		{
		// 获取定投详情
		case 2216:
		{
			closeProgress();
			obj = new JSONObject(response.content);
			if (obj.optBoolean("Success"))
			{
				// 申请时间，申请工作日，业务类别，基金代码
				// ，手续费，关联银行卡，申请金额，购买状态，
				JSONObject productListObj = obj.getJSONObject("Data");
				// getString throws JSONException if a key is missing, and it propagates because
				// httpCompleted declares Exception; mFundCode is overwritten here with the
				// server's value.
				mApplyDate = productListObj.getString("AppTime");
				mWorkday = productListObj.getString("AppWordDay");
				mBusinType = productListObj.getString("BusinType");
				mFundCode = productListObj.getString("FundCode");
				mFundName = productListObj.getString("FundName");
				mChargeType = productListObj.getString("ChargeType");
				mRelativeBank = productListObj.getString("ReletiveBank");
				mApplyAmount = productListObj.getString("AppAmount");
				mStatus = productListObj.getString("AppState");
				mHandler.sendEmptyMessage(MSG_REFRESH);
				break;
			}
			else
			{
				// On failure the server's "FirstError" text is shown and the rows keep their
				// layout defaults.
				fundDialogUtil.showDialog(obj.optString("FirstError"));
				break;
			}
		}
			// 提交
		case 2219:
			// Pairs with showProgressDialogImmeiately in sendAccept, while the detail branch pairs
			// closeProgress with startProgress.
			closeProgressDialog();
			obj = new JSONObject(response.content);
			if (obj.optBoolean("Success"))
			{
				mHandler.sendEmptyMessage(MSG_SUCCESS);
			}
			else
			{
				fundDialogUtil.showDialog(obj.optString("FirstError"));
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key is routed through ActivityBackStack and consumed.
			ActivityBackStack.goBack(this);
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
		// Stores this class name under "back2" so ActivityBackStack can return here; it runs just
		// before the result screen starts.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	public void exception(Exception e, HttpHandler handler)
	{
		// Dismisses the blocking dialog from sendAccept when a request fails, then defers to the
		// base handling.
		closeProgressDialog();
		super.exception(e, handler);
	}

	@Override
	public void obtainMsg(Message msg)
	{
		switch (msg.what)
		{
		case MSG_REFRESH:
			piApplyDate.setContent(mApplyDate);
			piWorkday.setContent(mWorkday);
			piBusinType.setContent(mBusinType);
			piFundCode.setContent(mFundCode);
			piFundName.setContent(mFundName);
			piChargeType.setContent(mChargeType);
			piRelativeBackCard.setContent(mRelativeBank);
			piApplyAmount.setContent(mApplyAmount);
			// The volume comes from the intent, not the response; if Functions.isNull reports it
			// empty, "0.00" is shown.
			piApplyVol.setContent(Functions.isNull(mApplyVol) ? "0.00" : mApplyVol);
			piStatus.setContent(mStatus);
			break;
		case MSG_SUCCESS:
			setGoBack();
			Intent intent = new Intent(this, FundThrowWithdrawalResultActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == btnConfirm.getId())
		{
			// Only emptiness is checked, so any password of one or more characters is submitted.
			if (etPassword.getText().length() == 0)
			{
				Toaster.showDialog(this, "请输入交易密码");

			}
			else
			{
				sendAccept();
			}
		}
	}

	private void sendAccept()
	{
		// 执行撤销
		this.showProgressDialogImmeiately("数据加载中...", false);
		RequestFailure request = new RequestFailure(UrlParser.URL_ExecInvestmentCancel);
		// This submission is not retried, whereas the detail request leaves the retry count unset.
		request.setRetryCount(0);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Sno", sno);
		// Requires FundApp.mUser to be set, since getUID is called on it directly.
		params.put("Uid", FundApp.mUser.getUID());
		// The raw password never leaves the device; only MD5.toMD5 of its text is sent.
		params.put("Pwd", MD5.toMD5(etPassword.getText().toString()));
		request.params = PostPamams.getParamsNew(this, params);
		request.requestType = 2219;
		sendRequest(request);
	}

}
