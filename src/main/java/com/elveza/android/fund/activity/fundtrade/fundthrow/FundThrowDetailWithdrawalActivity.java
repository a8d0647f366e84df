/*
 * Shows the details of one regular-investment withdrawal application. onCreate reads the serial
 * number, share volume and fund code from the parcelable "Detail" extra, binds the PreviewItem
 * rows, then posts a detail request keyed by that serial number. httpCompleted parses the JSON
 * reply into string fields and posts MSG_REFRESH, so obtainMsg is the place where those fields are
 * written into the rows. A parse failure posts CREATE_TIPS_DIALOG instead, which shows a toast.
 * The back key and the back button both leave through ActivityBackStack.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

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
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundThrowDetailWithdrawalActivity extends HttpListenerActivity implements GoBackListener, MessageCallback, View.OnClickListener{
	/**
	 * Handler message codes; obtainMsg tells the refresh and tip cases apart by these values, so
	 * they must stay distinct.
	 */
	private final int MSG_REFRESH = 1002;
	private final int CREATE_TIPS_DIALOG = 1003;
	private HandlerManager.MessageHandler mHandler;
	/** 撤单详情 */
	private RevokeDetail rDetail;
	private GTitleBar mTitleBar;
	
	private PreviewItem piApplyDate;//申请时间
	private PreviewItem piWorkday;//申请工作日
	private PreviewItem piBusinType;//业务类型
	private PreviewItem piFundCode;//基金代码
	private PreviewItem piFundName;//基金名称
	private PreviewItem piChargeType;//收费方式
	private PreviewItem piRelativeBackCard;//	扣款卡号
	private PreviewItem piApplyAmount;//申请金额(元)
	private PreviewItem piApplyVol;//申请份额(份)
	private PreviewItem piStatus;//状态
	private Button btnBack;
	private String mApplyDate;
	private String mWorkday;
	private String mBusinType;
	private String mFundCode;
	private String mFundName;
	private String mChargeType;
	private String mRelativeBank;
	private String mApplyAmount;
	private String mApplyVol;
	private String mStatus;
	// 流水号
	private String sno;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow_detail_withdrawal);
		// This activity is passed as the MessageCallback, so messages sent through mHandler end up
		// in obtainMsg.
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		// Must run before initView, which checks mFundCode, and before the request, which sends
		// sno.
		getIntentData();
		initView();
		sendGetDetailWithdrawalRequest();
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
	}

	@Override
	protected void initView() {
		initTitleBar();
		piApplyDate = (PreviewItem) findViewById(R.id.pi_applydate);
		piWorkday= (PreviewItem) findViewById(R.id.pi_applyworkday);
		piBusinType= (PreviewItem) findViewById(R.id.pi_busintype);
		piFundCode= (PreviewItem) findViewById(R.id.pi_fundcode);
		piFundName= (PreviewItem) findViewById(R.id.pi_fundname);
		// Uses the fund code from the intent. The code that arrives later in the response does not
		// re-run this label check.
		if(SpecialFundManager.getInstance().isXJBFund(mFundCode)){
			piFundName.setLable("活期宝关联基金");
		}
		piChargeType= (PreviewItem) findViewById(R.id.pi_chargetype);
		piRelativeBackCard= (PreviewItem) findViewById(R.id.pi_relativebankcard);
		piApplyAmount= (PreviewItem) findViewById(R.id.pi_applyamount);
		piApplyVol= (PreviewItem) findViewById(R.id.pi_applyvol);
		piStatus= (PreviewItem) findViewById(R.id.pi_status);
		btnBack = (Button)this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
	}
	private void initTitleBar(){
		mTitleBar = (GTitleBar) this.findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "定投撤单");
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			//rDetail 撤单详情
			rDetail = intent.getParcelableExtra("Detail");
			if (rDetail != null) {
				// If the extra is absent, these fields stay null.
				sno = rDetail.AppSheetSerialNo;
				mApplyVol = rDetail.AppVol;
				mFundCode = rDetail.FundCode;
			}
		}
	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * 定投撤单详情
	 */
	private void sendGetDetailWithdrawalRequest() {
		startProgress();
		RequestFailure req = new RequestFailure(UrlParser.URL_GetInvestmentApplyDetail);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("AppSheetSerialNo", sno);
		req.params = PostPamams.getParamsNew(this, params);
		// httpCompleted matches res.flags against this value, so both places must change together.
		req.requestType = 2216;
		sendRequest(req);
	}

	@Override
	public void httpCompleted(ResponseHandler resp) {
		// The progress indicator closes on every callback, before the response type or flag is
		// checked.
		closeProgress();
		if (resp != null && resp instanceof NetworkResponse) {
			NetworkResponse res = (NetworkResponse) resp;
			Logger.d("response = " + res.content);
			switch (res.flags) {
			case 2216:
				try {
					JSONObject obj = new JSONObject(res.content);
					// optBoolean yields false when "Success" is missing, so such replies take the
					// error branch. optString yields an empty message when "FirstError" is absent.
					if (obj.optBoolean("Success")) {
						JSONObject obj1 = obj.getJSONObject("Data");
						// getString throws JSONException on any missing key. Fields assigned
						// before the throw keep their new values, but no refresh is posted and the
						// tip toast appears instead.
						mApplyDate = obj1.getString("AppTime");
						mWorkday = obj1.getString("AppWordDay");
						mBusinType = obj1.getString("BusinType");
						mFundCode = obj1.getString("FundCode");
						mFundName = obj1.getString("FundName");
						mChargeType = obj1.getString("ChargeType");
						mRelativeBank = obj1.getString("ReletiveBank");
						mApplyAmount = obj1.getString("AppAmount");
						mStatus = obj1.getString("AppState");
						mHandler.sendEmptyMessage(MSG_REFRESH);
					} else {
						String errMessage = obj.optString("FirstError");
						Toaster.showToast(this, errMessage);
					}
				} catch (JSONException e) {
					Message message = mHandler.obtainMessage();
					message.what = CREATE_TIPS_DIALOG;
					message.obj = "网络不给力,请稍后重试";
					mHandler.sendMessage(message);
				}

				break;
			default:
				break;
			}
		}
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed by returning true, so the default back handling never runs.
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Records this activity's class name under "back2" so ActivityBackStack can return here.
		gobackBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}



	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH:
			piApplyDate.setContent(mApplyDate);
			piWorkday.setContent(mWorkday);
			piBusinType.setContent(mBusinType);
			piFundCode.setContent(mFundCode);
			piFundName.setContent(mFundName);
			// The charge type is wrapped by a Formattion helper before display rather than shown
			// as plain text.
			piChargeType.setContent(Formattion.fontColorFundRed_DC0000(mChargeType));
			piRelativeBackCard.setContent(mRelativeBank);
			// The amount is formatted by Formattion.format2Digitals and suffixed with "元"; for
			// example "100" would appear with two decimals followed by the suffix.
			piApplyAmount.setContent(Formattion.format2Digitals(mApplyAmount)+"元");
			// Share volume comes from the intent, not the response. When Functions.isNull reports
			// it as empty, "0.00" is shown instead of formatting.
			piApplyVol.setContent(Functions.isNull(mApplyVol) ? "0.00" : Formattion.format2Digitals(mApplyVol));
			piStatus.setContent(mStatus);
			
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
		// Matches by view id, so only the back button reacts even if this listener is attached
		// elsewhere.
		if(v.getId() == btnBack.getId()){
			ActivityBackStack.goBack(this);
		}
		
	}

}
