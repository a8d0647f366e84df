/*
 * Shows a read-only summary of an index-fund order, takes the trade password, submits the order
 * and then opens the result screen with the server's reply. Order details arrive as Intent extras.
 * onStop writes them to the default SharedPreferences, and getIntentData reads them back from
 * there when no Intent is present. Tapping confirm disables the button, sends either a
 * subscription or a purchase request depending on bCanRengo, and shows a progress dialog that
 * can't be dismissed. httpCompleted parses the JSON reply by request type and posts messages to
 * mHandler, which closes the dialog and re-enables the button, or starts
 * FundIndexPurchaseResultActivity.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 指数理财-预览付款页面
 */
public class FundIndexPurchasePreviewActivity extends HttpListenerActivity implements View.OnClickListener,GoBackListener{

	/**
	 * Message codes handled by mHandler: APPLY_ACCEPTED carries the ten-field result array, and
	 * CLOSE_PROGRESS_DIALOG dismisses the dialog and re-enables the confirm button.
	 */
	private final int APPLY_ACCEPTED = 1001;// 指令已提交
	private final int CLOSE_PROGRESS_DIALOG = 1002; // 关闭动画

	private Fund mFund; //基金
	private String mFundCode = "";	//基金代码
	private String mChargeType = "";	//收费方式
	private double mAmount; // 交易金额
	private String mChineseAmount = ""; // 中文金额
	private String mAccountNo = ""; // 付款账户ID
	private String mBank = ""; //付款账户
	private String mRiskLevel = ""; // risk level of purchase fund

	private String mBankCode = ""; // bank code
	/**
	 * Payment method code; "800" selects the 活期宝 display in row 4, and the value is sent as PayWay
	 * in both requests.
	 */
	private String mPayment; //付款方式
	/**
	 * Read from the password field on confirm and sent only as an MD5 hash in either request.
	 */
	private String mPassword; // 交易密码
	/**
	 * True sends the subscription request (sendRengoRequest); false sends the purchase request
	 * (sendPurchaseRequest).
	 */
	private boolean bCanRengo = false; //是否可以申请认购


	private EditText mEditText_tradePassword;
	private AlertDialog mAlertDialog;
	private ProgressDialog mProgressDialog;
	private Button mButton_purchaseConfirm;
	private GTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fund_indexpurchase_preview);
		// Must run before initView, because setLineText reads the fields filled here.
		getIntentData();
		initView();
	}

	@Override
	protected void getIntentData() {
		// With an Intent present, every field comes from its extras; a missing string extra sets
		// the field to null, overwriting the "" defaults declared above.
		Intent in = getIntent();
		if (in != null) {
			mFund = (Fund)getIntent().getSerializableExtra("fund");
			mFundCode = in.getStringExtra("CODE");
			mChargeType = in.getStringExtra("CHARGE");
			mAmount = in.getDoubleExtra("AMOUNT", 0);
			mChineseAmount = in.getStringExtra("CHINESE");
			mAccountNo = in.getStringExtra("ACCOUNT");
			mRiskLevel = in.getStringExtra("RISK");			
			mBank = in.getStringExtra("BANK");
			mPayment = in.getStringExtra("PAYMENT" );
			mBankCode = in.getStringExtra("BANK_CODE");
			bCanRengo = in.getBooleanExtra("CANRENGOU", false);
		}else
		{
			// Restores the values saveIntentData wrote in onStop, using the same keys; the Fund is
			// rebuilt from name and code only, and AMOUNT is stored as text, so 1500.0 round-trips
			// as "1500.0" through Double.parseDouble.
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
			String strPrFundName = spf.getString(FUND_NAME, "");
			String strPrFundCode = spf.getString(FUND_CODE, "");
			mFund = new Fund(strPrFundName, strPrFundCode);
			mFundCode = spf.getString(KEY_FUND_CODE, "");
			mChargeType = spf.getString("CHARGE", "");
			mAmount = Double.parseDouble(spf.getString("AMOUNT", "0"));
			mChineseAmount = spf.getString("CHINESE", "");
			mAccountNo = spf.getString("ACCOUNT", "");
			mRiskLevel = spf.getString("RISK", "");
			mBank = spf.getString("BANK", "");
			mPayment = spf.getString("PAYMENT", "");
			mBankCode = spf.getString("BANK_CODE", "");
			bCanRengo = spf.getBoolean("CANRENGOU", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	protected void onStop() {
		// Saving before super.onStop lets getIntentData rebuild the screen from preferences if it
		// is later created without an Intent.
		saveIntentData();
		super.onStop();
	}

	/**
	 * Preference keys for the Fund's own name and code, kept apart from KEY_FUND_CODE ("CODE"),
	 * which holds mFundCode.
	 */
	public static final String FUND_NAME="FP_FUND_NAME";
	public static final String FUND_CODE="FP_FUND_CODE";
	private void saveIntentData() {
		SharedPreferences.Editor editorSettings= PreferenceManager.getDefaultSharedPreferences(this).edit();
		editorSettings.putString(FUND_NAME, mFund.getmFundName());
		editorSettings.putString(FUND_CODE, mFund.getmFundCode());
		editorSettings.putString(KEY_FUND_CODE, mFundCode);
		editorSettings.putString("CHARGE", mChargeType);
		editorSettings.putString("AMOUNT", String.valueOf(mAmount));
		editorSettings.putString("CHINESE", mChineseAmount);
		editorSettings.putString("ACCOUNT", mAccountNo);
		editorSettings.putString("RISK", mRiskLevel);
		editorSettings.putString("BANK", mBank);
		editorSettings.putString("PAYMENT", mPayment);
		editorSettings.putString("BANK_CODE", mBankCode);
		editorSettings.putBoolean("CANRENGOU", bCanRengo);
		// commit() writes synchronously, so the values are stored before onStop continues.
		editorSettings.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 发送申购请求
	 */
	private void sendPurchaseRequest() {
		// Uses the user from FundApp.getUser(pf) when it is non-null, otherwise FundApp.mUser; its
		// UID is sent as Uid.
		User temp = FundApp.getUser(pf) != null ? FundApp.getUser(pf) : FundApp.mUser;
		RequestFailure specialRequest = new
				RequestFailure(UrlParser.getUrl(UrlParser.URL_INDEX_BAG_RECHARGE,null));
		// No retries and a 70-second timeout (70*1000 ms); requestType 10011 matches the case in
		// httpCompleted that parses the purchase reply.
		specialRequest.setRetryCount(0);
		specialRequest.setTimeout(70*1000L);
		specialRequest.requestType = 10011;

		Hashtable<String, String> mParams = new Hashtable<String, String>();
		mParams.put("FundAmount", String.valueOf(mAmount));
		mParams.put("FundCode", mFundCode);
		mParams.put("PayBank", mAccountNo);
		mParams.put("PayWay", mPayment);
		mParams.put("Pwd", MD5.toMD5(mPassword));	
		mParams.put("Uid", temp.getUID());

		specialRequest.params = PostPamams.getParamsNew(this, mParams);
		sendRequest(specialRequest);
	}

	/**
	 * 发送认购请求
	 */
	private void sendRengoRequest() {
		User temp = FundApp.getUser(pf) != null ? FundApp.getUser(pf) : FundApp.mUser;

		String mUid = temp.getUID();
		// Subscription skips the retry and timeout overrides set for purchase, sends the UID as
		// CustomerNo and includes ChargeType.
		RequestFailure specialRequest = new RequestFailure(UrlParser.URL_SubscribeFund);

		Hashtable<String, String> mParams = new Hashtable<String, String>();
		mParams.put("Amount", String.valueOf(mAmount));
		mParams.put("BankAccountNo", mAccountNo);
		mParams.put("ChargeType", mChargeType);
		mParams.put("CustomerNo", mUid);
		mParams.put("FundCode", mFundCode);
		mParams.put("Password", MD5.toMD5(mPassword));		
		mParams.put("PayWay", mPayment);
		specialRequest.params = PostPamams.getParamsNew(this, mParams);
		// 10012 matches the case in httpCompleted that parses the subscription reply.
		specialRequest.requestType = 10012;
		sendRequest(specialRequest);
	}

	@Override
	public void httpCompleted(ResponseHandler response) throws Exception {
		if (response != null)
			if (response instanceof NetworkResponse) {
				NetworkResponse sp = (NetworkResponse) response;
				// 处理指数理财特殊返回的返回结果
				switch (sp.flags) {
				case 10011:
					JSONObject obj = new JSONObject(sp.content);
					Logger.v("AAA", "dd:"+sp.content);
					Message msg = new Message();
					// On an error reply only the dialog is closed, so the user stays on this
					// screen and can retry with the re-enabled button.
					if(PostPamams.hasError(fundDialogUtil, obj))
					{
						closeProgressDialog();
					}
					else
					{
						closeProgressDialog();
						// getJSONObject throws if Data is absent, while optString yields "" for
						// missing fields; ApplyTime and Desc come from the top-level object, and
						// the fund code is the one this screen sent.
						JSONObject obj2 = obj.getJSONObject("Data");
						String[] ret = new String[]{mFundCode,obj2.optString("FundName"),obj2.optString("ApplyAmount"),obj2.optString("ApplyWorkDay"),obj2.optString("ExceptConfirmTime"),obj2.optString("Status"),obj.optString("ApplyTime"),obj.optString("Desc"),obj2.optString("ReMark"),obj2.optString("ChargeState")};
						msg.obj = ret;
						msg.what = APPLY_ACCEPTED;
						mHandler.sendMessage(msg);
					}
					closeProgress();
					break;
				case 10012:
					Logger.d(">>>>>>>>>>>>>>>", sp.content);
					obj = new JSONObject(sp.content);
					msg = new Message();
					if(PostPamams.hasError(fundDialogUtil, obj))
					{
						closeProgressDialog();
					}
					else
					{
						closeProgressDialog();
						JSONObject objsc = obj.getJSONObject("Data");
						// Unlike the purchase reply, the fund code comes from the server's Data,
						// PayState fills the status slot and the top-level Message fills the
						// description slot.
						String[] ret = new String[]{objsc.optString("FundCode"),objsc.optString("FundName"),objsc.optString("Amount"),objsc.optString("ApplyWorkDay"),objsc.optString("ExceptConfirmTime"),objsc.optString("PayState"),objsc.optString("ApplyTime"),obj.optString("Message"),objsc.optString("Remark"),objsc.optString("ChargeState")};
						msg.obj = ret;
						msg.what = APPLY_ACCEPTED;
						mHandler.sendMessage(msg);
					}
					closeProgress();
					break;
				}
			}
			else {
			}
		else {
			// A null response shows an error dialog with an empty message and closes the progress
			// dialog.
			showErrorDialog("");
			closeProgressDialog();
		}
	}

	@Override
	protected void initView() {
		mEditText_tradePassword = (EditText)findViewById(R.id.edittext_tradePassword);
		mButton_purchaseConfirm = (Button)findViewById(R.id.button_purchaseConfirm);
		mTitleBar = (GTitleBar) findViewById(R.id.titlebar_purchasePreview);
		TitleBarHelper.setup(this, mTitleBar, 10, "预览付款");

		// Fills every row in LINE_ID; setLineText picks each row's label, value and background by
		// its index.
		for(int i = 0;i<LINE_ID.length;++i){
			setLineText(i);
		}
		mButton_purchaseConfirm.setOnClickListener(this);
	}

	/**
	 * Five summary rows, indices 0 to 4: index 0 gets the top background, 4 the bottom one, and
	 * the rest the middle one.
	 */
	private final int[] LINE_ID = new int[]{R.id.line0,R.id.line1,R.id.line2,R.id.line3,R.id.line4};
	private void setLineText(int index)
	{
		LinearLayout line = (LinearLayout)findViewById(LINE_ID[index]);
		TextView textName = (TextView)line.findViewById(R.id.textView_name);
		TextView textValue = (TextView)line.findViewById(R.id.textView_value);
		ImageView icon = (ImageView)line.findViewById(R.id.imageView_icon);
		String[] ret = new String[2];
		switch(index)
		{
		case 0:
			line.setBackgroundResource(R.drawable.fixed_home_item_up_bg);
			ret[0] = ("基金名称：");
			ret[1] = (mFund.getmFundName());
			break;
		case 1:
			line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			ret[0] = ("收费方式：");
			// Charge type "0" shows 前端收费, any other non-null value 后端收费, and null an empty string.
			ret[1] = (mChargeType!=null?(mChargeType.equals("0")?"前端收费":"后端收费"):"");
			break;
		case 2:
			line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			ret[0] = ("申请金额：");
			// The pattern keeps two decimals and appends 元, so 1500 shows as 1500.00元 and 0.5 as
			// 0.50元.
			DecimalFormat dcmFmt = new DecimalFormat("#0.00元");
			ret[1] = (dcmFmt.format(mAmount));
			break;
		case 3:
			line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			ret[0] = ("大写金额：");
			// Wrapped in a font tag so the amount in words renders red, which is why row 3 goes
			// through Html.fromHtml below.
			ret[1] = ("<font color='#ff0000'>"+mChineseAmount+"</font>");
			break;
		case 4:
			line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			ret[0] = ("支付账户：");
			boolean bHqb = mPayment.equals("800"); //800代表活期宝
			icon.setVisibility(View.VISIBLE);
			// Payment 800 shows the 活期宝 icon and "活期宝(关联账户:" + mBank + ")"; any other payment
			// shows the icon looked up from mBankCode and mBank alone.
			icon.setImageResource(bHqb?R.drawable.huoqibao_icon:BankList.getBankIcon(mBankCode));
			ret[1] = ((bHqb?"活期宝(关联账户:":"") + mBank + (bHqb?")":""));
			findViewById(LINE_ID[4]).setBackgroundResource(R.drawable.fixed_home_item_down_bg);
			break;
		case 5:
			if (mRiskLevel.equals(""))
			{
				line.setVisibility(View.GONE);
				findViewById(LINE_ID[3]).setBackgroundResource(R.drawable.fixed_home_item_down_bg);
			}
			line.setBackgroundResource(R.drawable.fixed_home_item_down_bg);
			ret[0] = ("风险提示：");
			ret[1] = (mRiskLevel);
			break;
		default:
			break;
		}
		textName.setText(ret[0]);
		// Row 3's value carries a font tag and is parsed as HTML; other rows are set as plain
		// text.
		if(5 == index || 3 == index )
		{
			textValue.setText(Html.fromHtml(ret[1]));
		}
		else
		{
			textValue.setText(ret[1]);
		}
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void closeProgressDialog() {
		// Posting instead of closing directly means the dialog is always handled on the thread
		// that owns mHandler, whichever thread calls this.
		mHandler.sendEmptyMessage(CLOSE_PROGRESS_DIALOG);
	}

	@Override
	public void onClick(View v) {
		// An empty password shows the reminder dialog and sends nothing.
		if (v.getId() == mButton_purchaseConfirm.getId()) {
			if (mEditText_tradePassword.getText().length() > 0) {
				mPassword = mEditText_tradePassword.getText().toString();
				// Disabling the button blocks a second submission until CLOSE_PROGRESS_DIALOG
				// re-enables it.
				mButton_purchaseConfirm.setEnabled(false);
				if(bCanRengo){
					sendRengoRequest();
				}else{
					sendPurchaseRequest();
				}
				// Built lazily and not dismissable by back or outside taps; mHandler nulls it on
				// close, so each submission builds a new one.
				if (mProgressDialog==null) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setMessage("指令正在提交中…");
				}
				mProgressDialog.show();
			}
			else {
				// The reminder dialog is created once and reused on later empty submissions.
				if (mAlertDialog == null)
					mAlertDialog = new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage("请输入交易密码")
					.setPositiveButton("确定", null).create();
				mAlertDialog.show();
			}
		}
	}

	@Override
	public void exception(Exception e, HttpHandler hp) {
		// Closes the progress dialog first; a message starting with "timeout" picks the timeout
		// text, any other non-null message the connection-failure text, and a null message shows
		// nothing.
		mHandler.sendEmptyMessage(CLOSE_PROGRESS_DIALOG);
		if(null != e.getMessage())
		{
			String str;
			if (e.getMessage().startsWith("timeout")) {
				str = "网络连接超时，请重试。";
			}else {
				str = "网络连接失败，请重试。";
			}
			Toaster.showDialog(this, str);
			closeProgressDialog();
		}
	}

	@Override
	protected void closeProgressFromException() {
		closeProgressDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed here and routed through ActivityBackStack instead of the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			ActivityBackStack.goBack(this);
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		// Records this class name under back2 on ActivityBackStack; it is called right after the
		// result screen is started.
		Bundle b = new Bundle();
		b.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case APPLY_ACCEPTED:
				// Indices follow the array order that httpCompleted builds for both request types.
				String[] ret = (String[])msg.obj;
				Intent intent = new Intent(FundIndexPurchasePreviewActivity.this, FundIndexPurchaseResultActivity.class);
				intent.putExtra("fund", mFund);
				intent.putExtra(KEY_FUND_CODE, ret[0]);
				intent.putExtra(KEY_FUND_NAME, ret[1]);
				intent.putExtra(KEY_AMOUNT, ret[2]);
				intent.putExtra(KEY_APPLY_WORK_DAY, ret[3]);
				intent.putExtra(KEY_CONFIRM_TIME, ret[4]);
				intent.putExtra(KEY_PAY_STATE, ret[5]);
				intent.putExtra(KEY_APPLY_DAY, ret[6]);
				intent.putExtra(KEY_DESC, ret[7]);
				intent.putExtra(KEY_REMARK, ret[8]);
				intent.putExtra(KEY_CHARGE_STATE, ret[9]);
				startActivity(intent);
				setGoBack();
				break;
			case CLOSE_PROGRESS_DIALOG:
				// The button is re-enabled only when a showing dialog is closed; nulling the
				// dialog makes onClick create a fresh one.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
					mProgressDialog = null;
					mButton_purchaseConfirm.setEnabled(true);
				}
				break;
			}
		}
	};


	/**
	 * Extra keys for the result screen; "CODE" and "AMOUNT" are also the extra names getIntentData
	 * reads, and KEY_FUND_CODE doubles as a preference key.
	 */
	public static final String KEY_FUND_CODE="CODE";
	public static final String KEY_FUND_NAME="NAME";
	public static final String KEY_AMOUNT="AMOUNT";
	public static final String KEY_APPLY_WORK_DAY="WORK";
	public static final String KEY_CONFIRM_TIME="CONFIRM";
	public static final String KEY_PAY_STATE="STATE";
	public static final String KEY_APPLY_DAY="APPLY";
	public static final String KEY_DESC="DESC";
	public static final String KEY_REMARK="REMARK";
	public static final String KEY_CHARGE_STATE="CHARGE_STATE";



}
