/*
 * Shows a preview of a fund purchase or subscription order and submits it once the user types a
 * trade password. Order fields come from intent extras in getIntentData, or else from default
 * SharedPreferences, and onStop writes the same fields back under the same keys. initView fills
 * the labelled rows from those fields. onClick sends a subscription or a purchase request,
 * depending on bCanRengo, then disables the button and shows a progress dialog. httpCompleted
 * turns a successful reply into a ten-string array that mHandler uses to open
 * ApplyAcceptedActivity; every closeProgressDialog call is routed through mHandler, which also
 * re-enables the button.
 */
package com.elveza.android.fund.activity.fundtrade;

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

public class PurchasePreviewActivity extends HttpListenerActivity implements
		View.OnClickListener, GoBackListener {

	/**
	 * Preference keys for the fund name and code, written by saveIntentData and read back only in
	 * the fallback branch of getIntentData to rebuild mFund.
	 */
	public static final String FUND_NAME = "FP_FUND_NAME";
	public static final String FUND_CODE = "FP_FUND_CODE";

	/**
	 * Extra keys read by ApplyAcceptedActivity, listed in the same order as indices 0 to 9 of the
	 * result array built in httpCompleted; KEY_FUND_CODE and KEY_AMOUNT also serve as incoming
	 * extra keys and preference keys.
	 */
	public static final String KEY_FUND_NAME = "NAME";// 基金名称
	public static final String KEY_FUND_CODE = "CODE";// 基金代码
	public static final String KEY_AMOUNT = "AMOUNT";// 申请金额
	public static final String KEY_APPLY_WORK_DAY = "WORK";// 申请工作日
	public static final String KEY_CONFIRM_TIME = "CONFIRM";// 预期确认时间表
	public static final String KEY_PAY_STATE = "STATE";// 支付状态
	public static final String KEY_APPLY_DAY = "APPLY";// 申请日
	public static final String KEY_DESC = "DESC";// 描述信息
	public static final String KEY_REMARK = "REMARK";// 备注信息
	public static final String KEY_CHARGE_STATE = "CHARGE_STATE";// 收费状态

	private Button mButton_purchaseConfirm;
	private EditText mEditText_tradePassword;

	private Fund mFund;
	private String mFundCode = "";
	/**
	 * Shown in row 1: "0" reads as front-end charge, any other non-null value as back-end, and
	 * null as empty text.
	 */
	private String mChargeType = "";// 收费类型(0前端，1后端)
	private double mAmount;// 申请金额
	private String mChineseAmount = "";
	private String mAccountNo = "";// 支付账户
	private String mRiskLevel = "";
	private String mBank = "";

	private GTitleBar mTitleBar;

	private String mBankCode = "";// 银行代号
	private String mPayment;// 支付方式
	private String mPassword;
	/**
	 * True sends sendRengoRequest (subscription) instead of sendPurchaseRequest.
	 */
	private boolean bCanRengo = false;

	/**
	 * 申请成功
	 */
	private final int APPLY_ACCEPTED = 1001;
	private final int CLOSE_PROGRESS_DIALOG = 1002;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity; the dialog and button work below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case APPLY_ACCEPTED:
				// Relies on the exact ten-slot order filled in httpCompleted, for example index 2
				// is the amount and index 9 the charge state.
				String[] result = (String[]) msg.obj;
				Intent intent = new Intent(PurchasePreviewActivity.this,
						ApplyAcceptedActivity.class);
				intent.putExtra("fund", mFund);

				intent.putExtra(KEY_FUND_CODE, result[0]);
				intent.putExtra(KEY_FUND_NAME, result[1]);
				intent.putExtra(KEY_AMOUNT, result[2]);
				intent.putExtra(KEY_APPLY_WORK_DAY, result[3]);
				intent.putExtra(KEY_CONFIRM_TIME, result[4]);
				intent.putExtra(KEY_PAY_STATE, result[5]);
				intent.putExtra(KEY_APPLY_DAY, result[6]);
				intent.putExtra(KEY_DESC, result[7]);
				intent.putExtra(KEY_REMARK, result[8]);
				intent.putExtra(KEY_CHARGE_STATE, result[9]);
				startActivity(intent);
				// Pushes this class onto the back stack record so navigation can come back here
				// from the accepted screen.
				setGoBack();
				break;
			case CLOSE_PROGRESS_DIALOG:
				// Guarded because closeProgressDialog can be queued more than once per request
				// (exception sends two); the button is re-enabled only when a dialog was actually
				// showing.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
					mProgressDialog = null;
					mButton_purchaseConfirm.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_preview);
		// Must run before initView, because the rows are filled from the fields set here.
		getIntentData();
		initView();
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			mFund = (Fund) intent.getSerializableExtra("fund");
			mFundCode = intent.getStringExtra(KEY_FUND_CODE);
			mChargeType = intent.getStringExtra("CHARGE");
			// A missing amount extra leaves mAmount at 0, which row 2 shows as "0.00元".
			mAmount = intent.getDoubleExtra(KEY_AMOUNT, 0);
			mChineseAmount = intent.getStringExtra("CHINESE");
			mAccountNo = intent.getStringExtra("ACCOUNT");
			mRiskLevel = intent.getStringExtra("RISK");
			mBank = intent.getStringExtra("BANK");
			mPayment = intent.getStringExtra("PAYMENT");
			mBankCode = intent.getStringExtra("BANK_CODE");
			bCanRengo = intent.getBooleanExtra("CANRENGOU", false);
		} else {
			// Restores what saveIntentData wrote; the fund is rebuilt from name and code only, so
			// other Fund data is not kept.
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			mFund = new Fund(sp.getString(FUND_NAME, ""), sp.getString(
					FUND_CODE, ""));
			mFundCode = sp.getString(KEY_FUND_CODE, "");
			mChargeType = sp.getString("CHARGE", "");
			// The amount is stored with String.valueOf, so 1000 comes back from "1000.0"; the
			// default "0" parses to 0.0.
			mAmount = Double.parseDouble(sp.getString(KEY_AMOUNT, "0"));
			mChineseAmount = sp.getString("CHINESE", "");
			mAccountNo = sp.getString("ACCOUNT", "");
			mRiskLevel = sp.getString("RISK", "");
			mBank = sp.getString("BANK", "");
			mPayment = sp.getString("PAYMENT", "");
			mBankCode = sp.getString("BANK_CODE", "");
			bCanRengo = sp.getBoolean("CANRENGOU", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	protected void onStop() {
		// Persisted before super.onStop so that the fallback branch of getIntentData finds the
		// last order values.
		saveIntentData();
		super.onStop();
	}

	private void saveIntentData() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(FUND_NAME, mFund.getmFundName());
		editor.putString(FUND_CODE, mFund.getmFundCode());
		editor.putString(KEY_FUND_CODE, mFundCode);
		editor.putString("CHARGE", mChargeType);
		editor.putString(KEY_AMOUNT, String.valueOf(mAmount));
		editor.putString("CHINESE", mChineseAmount);
		editor.putString("ACCOUNT", mAccountNo);
		editor.putString("RISK", mRiskLevel);
		editor.putString("BANK", mBank);
		editor.putString("PAYMENT", mPayment);
		editor.putString("BANK_CODE", mBankCode);
		editor.putBoolean("CANRENGOU", bCanRengo);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		if (resp != null) {
			if (resp instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) resp;
				// The cases match the requestType values set in sendPurchaseRequest (10011) and
				// sendRengoRequest (10012); any other flag is ignored.
				switch (response.flags) {
				case 10011:
					JSONObject obj = new JSONObject(response.content);
					Logger.d(response.content);
					// When hasError reports a server error, only the progress dialog is closed and
					// no result screen opens.
					if (PostPamams.hasError(fundDialogUtil, obj)) {
						closeProgressDialog();
					} else {
						Message msg = new Message();
						JSONObject result = obj.getJSONObject("Data");
						String[] ret = new String[10];
						// The purchase reply nests its fields under Data.SubscriptioResult, with
						// the key spelled exactly as here; optString gives "" for any missing
						// field.
						JSONObject innerResult = result
								.getJSONObject("SubscriptioResult");
						ret[0] = innerResult.optString("FundCode");
						ret[1] = innerResult.optString("FundName");
						ret[2] = innerResult.optString("ApplyAmount");
						ret[3] = innerResult.optString("ApplyWorkDay");
						ret[4] = innerResult.optString("ExceptConfirmTime");
						ret[5] = innerResult.optString("Status");
						ret[6] = innerResult.optString("ApplyTime");
						ret[7] = innerResult.optString("Message");
						ret[8] = innerResult.optString("Remark");
						ret[9] = innerResult.optString("ChargeState");
						msg.obj = ret;
						msg.what = APPLY_ACCEPTED;
						mHandler.sendMessage(msg);
						closeProgressDialog();
					}
					break;
				case 10012:
					Logger.d(">>>>>>>>>>>>>>>", response.content);
					JSONObject obj1 = new JSONObject(response.content);
					Message msg = new Message();
					if (PostPamams.hasError(fundDialogUtil, obj1)) {
						closeProgressDialog();
					} else {
						// The subscription reply holds its fields directly under Data, with
						// "Amount" and "PayState" in place of the purchase names.
						JSONObject innerJsonObject = obj1.getJSONObject("Data");
						String[] ret = new String[10];
						ret[0] = innerJsonObject.optString("FundCode");
						ret[1] = innerJsonObject.optString("FundName");
						ret[2] = innerJsonObject.optString("Amount");
						ret[3] = innerJsonObject.optString("ApplyWorkDay");
						ret[4] = innerJsonObject
								.optString("ExceptConfirmTime");
						ret[5] = innerJsonObject.optString("PayState");
						ret[6] = innerJsonObject.optString("ApplyTime");
						// The message comes from the top-level object, not from Data as in the
						// purchase branch.
						ret[7] = obj1.optString("Message");
						ret[8] = innerJsonObject.optString("Remark");
						ret[9] = innerJsonObject.optString("ChargeState");
						msg.obj = ret;
						msg.what = APPLY_ACCEPTED;
						mHandler.sendMessage(msg);
						closeProgressDialog();
					}
					// Runs for the subscription request whether or not the server reported an
					// error.
					closeProgress();
					break;
				}
			}
		} else {
			// A null response is treated as failure with an empty message, and the dialog is
			// closed.
			failProgress("");
			closeProgressDialog();
		}
	}

	@Override
	protected void initView() {
		mEditText_tradePassword = (EditText) findViewById(R.id.edittext_tradePassword);
		mButton_purchaseConfirm = (Button) findViewById(R.id.button_purchaseConfirm);

		mTitleBar = (GTitleBar) findViewById(R.id.titlebar_purchasePreview);
		TitleBarHelper.setup(PurchasePreviewActivity.this, mTitleBar,
				10, "预览付款");

		// One call per entry of LINE_ID, so the row index picks its case in setLineText.
		for (int i = 0; i < LINE_ID.length; i++) {
			setLineText(i);
		}
		mButton_purchaseConfirm.setOnClickListener(this);
	}

	/**
	 * Row container ids; position in this array selects the label, value and background used for
	 * that row.
	 */
	private final int[] LINE_ID = { R.id.line0, R.id.line1, R.id.line2,
			R.id.line3, R.id.line4, };

	private void setLineText(int i) {
		LinearLayout lineLayout = (LinearLayout) findViewById(LINE_ID[i]);
		TextView textView_name = (TextView) lineLayout
				.findViewById(R.id.textView_name);
		TextView textView_value = (TextView) lineLayout
				.findViewById(R.id.textView_value);
		ImageView imageView_icon = (ImageView) lineLayout
				.findViewById(R.id.imageView_icon);
		String[] ret = new String[2];
		switch (i) {
		case 0:
			lineLayout.setBackgroundResource(R.drawable.fixed_home_item_up_bg);
			ret[0] = "基金名称：";
			ret[1] = mFund.getmFundName();
			break;
		case 1:
			lineLayout
					.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			ret[0] = "收费方式：";
			// Null charge type gives an empty value instead of a NullPointerException from equals.
			ret[1] = mChargeType != null ? (mChargeType.equals("0") ? "前端收费"
					: "后端收费") : "";
			break;
		case 2:
			lineLayout
					.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			ret[0] = "申请金额：";
			// The pattern keeps two decimals and at least one integer digit, for example 1234.5
			// gives "1234.50元" and 0.5 gives "0.50元".
			DecimalFormat df = new DecimalFormat("#0.00元");
			ret[1] = df.format(mAmount);
			break;
		case 3:
			lineLayout
					.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			ret[0] = "大写金额：";
			ret[1] = mChineseAmount;
			break;
		case 4:
			lineLayout
					.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
			ret[0] = "支付账户：";
			// Payment code "800" means the 活期宝 balance; with bank name "B" the value reads
			// "活期宝(关联账户:B)" with its own icon, otherwise only "B" with the icon BankList maps from
			// mBankCode.
			boolean bHqb = mPayment.equals("800");
			imageView_icon.setVisibility(View.VISIBLE);
			imageView_icon
					.setImageResource(bHqb ? R.drawable.huoqibao_icon : BankList
							.getBankIcon(mBankCode));
			ret[1] = (bHqb ? "活期宝(关联账户:" : "") + mBank + (bHqb ? ")" : "");
			break;
		case 5:
			if (mRiskLevel.equals("")) {
				lineLayout.setVisibility(View.GONE);
				findViewById(LINE_ID[4]).setBackgroundResource(
						R.drawable.fixed_home_item_down_bg);
			}
			lineLayout.setBackgroundResource(R.drawable.fixed_home_item_down_bg);
			ret[0] = "风险提示：";
			ret[1] = mRiskLevel;
			break;
		default:
			break;
		}
		textView_name.setText(ret[0]);
		if (5 == i) {
			textView_value.setText(Html.fromHtml(ret[1]));
		} else {
			textView_value.setText(ret[1]);
		}
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	public void closeProgressDialog() {
		// Queued on mHandler so that cancelling the dialog and re-enabling the button happen on
		// the handler's thread, whichever thread calls this.
		mHandler.sendEmptyMessage(CLOSE_PROGRESS_DIALOG);
	}

	private AlertDialog mAlertDialog;

	/**
	 * 点击确认：校验交易密码后提交申购或认购
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mButton_purchaseConfirm.getId()) {
			// An empty password shows a reminder dialog that is built once and reused on later
			// clicks.
			if (mEditText_tradePassword.getText().length() > 0) {
				mPassword = mEditText_tradePassword.getText().toString();
				// Disabled to block double submission until CLOSE_PROGRESS_DIALOG is handled.
				mButton_purchaseConfirm.setEnabled(false);
				if (bCanRengo) {
					sendRengoRequest();
				} else {
					sendPurchaseRequest();
				}
				// Built lazily and not cancelable by back key or outside touch; the handler nulls
				// it after cancelling, so a fresh one is made on the next submit.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(
							PurchasePreviewActivity.this);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setMessage("指令正在提交中…");
				}
				mProgressDialog.show();
			} else {
				if (mAlertDialog == null) {
					mAlertDialog = new AlertDialog.Builder(
							PurchasePreviewActivity.this)
							.setTitle("温馨提示").setMessage("请输入交易密码")
							.setPositiveButton("确定", null).create();
				}
				mAlertDialog.show();
			}
		}
	}

	private void sendPurchaseRequest() {
		String uid = FundApp.mUser.getUID();
		// Purchase goes to the v2 URL with retries off and a 70000 ms timeout; FundBuyType "sg"
		// marks it as a purchase.
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_sgv2, null));// 申购v2
		request.setRetryCount(0);
		request.setTimeout(70000);
		request.requestType = 10011;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("PayBank", mAccountNo);
		params.put("Uid", uid);
		params.put("FundBuyType", "sg");// 购买类型
		params.put("FundCode", mFundCode);// 基金代码
		params.put("FundAmount", String.valueOf(mAmount));// 购买金额
		params.put("FundChargeType", mChargeType);// 收费方式(0前端，1后端)
		// The password is sent as the MD5 digest from MD5.toMD5, not as typed.
		params.put("Pwd", MD5.toMD5(mPassword));// 交易密码
		params.put("PayWay", mPayment);// 支付方式 800为活期宝
		// getParamsNew builds the final request parameters from this table.
		request.params = PostPamams.getParamsNew(this, params);
		sendRequest(request);
	}

	private void sendRengoRequest() {
		String uid = FundApp.mUser.getUID();
		// Subscription uses its own parameter names and keeps the request's default retry and
		// timeout settings.
		RequestFailure request = new RequestFailure(UrlParser.URL_SubscribeFund);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Amount", String.valueOf(mAmount));
		params.put("BankAccountNo", mAccountNo);
		params.put("ChargeType", mChargeType);// 收费方式(0前端，1后端)
		params.put("CustomerNo", uid);
		params.put("FundCode", mFundCode);// 基金代码
		params.put("Password", MD5.toMD5(mPassword));// 交易密码
		params.put("PayWay", mPayment);// 支付方式 800为活期宝
		request.params = PostPamams.getParamsNew(this, params);
		request.requestType = 10012;
		sendRequest(request);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Only exceptions with a message are handled; a message starting with "timeout" gives the
		// timeout prompt and any other gives the connection-failure prompt.
		if (e.getMessage() != null) {
			mHandler.sendEmptyMessage(CLOSE_PROGRESS_DIALOG);
			String message = "";
			if (e.getMessage().startsWith("timeout")) {
				message = "网络连接超时，请重试。";
			} else {
				message = "网络连接失败，请重试。";
			}
			Toaster.showDialog(this, message);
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
		// Back is routed through ActivityBackStack and consumed; other keys fall through to the
		// default handling.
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
		// Records this class name under "back2" so ActivityBackStack can return to this screen.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}
}
