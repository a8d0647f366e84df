/*
 * Shows a preview of a fixed-fund redemption built from intent extras, takes the trade password
 * and submits the withdrawal request. onCreate reads the extras through getIntentData, then
 * initView fills the labels from them. A confirm click with a non-empty password disables the
 * button, sends the form-encoded request and shows a blocking loading dialog. httpCompleted hides
 * the dialog; on success it opens FundFixedFundSellResultActivity with the returned fields, and on
 * failure it posts an error message through messageSender. Network exceptions instead go through
 * refreshHandler and errorHandler2. The confirm button is enabled again when dismissHandler closes
 * the dialog.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import app.format.InputUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundFixedFundSellPreviewActivity extends HttpListenerActivity
		implements MessageCallback, GoBackListener {
	private TextView fundNameText, upperMoneyText, sellAmountText,
			methodText, bankCardText;
	private ImageView cashIcon;
	private Button confirmButton;
	private EditText passwordEdit;
	/**
	 * Values copied from the launching intent in getIntentData; they are shown in initView and
	 * sent as request parameters.
	 */
	private String fundCode, fundName, redemptionShare, bankName, upperShare,
			method;
	private GTitleBar titleBar;
	private HandlerManager.MessageHandler messageSender;
	AlertDialog.Builder dialogBuilder;
	AlertDialog loadingDialog;

	/**
	 * Message codes. refreshMsgWhat is matched in refreshHandler, and errorMsgWhat is matched in
	 * obtainMsg.
	 */
	private final int refreshMsgWhat = 1002;
	private final int errorMsgWhat = 1003;
	private String payBank;
	private String payType;
	/**
	 * Filled only when payType is "cash", and sent only in that case.
	 */
	private String cashBagFund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedfund_sell_preview);
		// Obtained with this activity as its MessageCallback; error results posted through it are
		// handled by obtainMsg.
		messageSender = HandlerManager.getInstance().getMessageHandler(this);
		// Must run before initView, which reads payType and the other extras to fill the views.
		getIntentData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the login state is checked again when returning from another
		// screen.
		AppStatusHelper.checkLoginAndRedirect(this);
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
		setupTitleBar();

		fundNameText = (TextView) findViewById(R.id.txt_fund_name);
		bankCardText = (TextView) findViewById(R.id.txt_bank_card);
		upperMoneyText = (TextView) findViewById(R.id.txt_upper_money);
		methodText = (TextView) findViewById(R.id.txt_method);
		passwordEdit = (EditText) findViewById(R.id.edt_pwd);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(confirmClickListener);
		sellAmountText = (TextView) findViewById(R.id.txt_sell_amount);
		cashIcon = (ImageView) findViewById(R.id.imageView_icon);

		fundNameText.setText(fundName);

		// payType must be present in the intent; the cash icon shows only for the exact value
		// "cash".
		if (payType.equals("cash")) {
			cashIcon.setVisibility(View.VISIBLE);
		} else {
			cashIcon.setVisibility(View.GONE);
		}

		if (redemptionShare != null) {
			// The redemption amount is shown with two fraction digits and the yuan suffix.
			sellAmountText.setText(DisplayFormatUtil.formatDoubleDigits(
					redemptionShare, 2) + "元");
		}

		if (bankName != null) {
			bankCardText.setText(bankName);
		}

		if (upperShare != null) {
			upperMoneyText.setText(upperShare);
		}

		if (method != null) {
			// A method of "1" shows the continuous-redemption label; any other non-null value
			// shows the cancel-redemption label.
			methodText.setText(method.equals("1") ? "连续赎回" : "取消赎回");
		}

	}

	private void setupTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, titleBar, 10,
				"预览确认");
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			fundCode = intent.getStringExtra("fundCode");
			fundName = intent.getStringExtra("fundName");
			bankName = intent.getStringExtra("bankName");
			upperShare = intent.getStringExtra("upperShare");
			method = intent.getStringExtra("method");
			redemptionShare = intent.getStringExtra("redempShare");
			payBank = intent.getStringExtra("payBank");
			payType = intent.getStringExtra("payType");
			// The cash-bag fund extra is read only for cash payments; otherwise cashBagFund stays
			// null.
			if (payType.equals("cash")) {
				cashBagFund = intent.getStringExtra("RechargeCashBagFund");
			}
		}
	}

	/**
	 * Builds the withdrawal form: amount, fund code, method as "Larger", pay type, encrypted
	 * password, customer number and pay bank, plus the cash-bag fund for cash payments. The
	 * parameters are turned into a query-string body, sent, and the loading dialog is shown.
	 */
	private void sendSellRequest() {
		String password = passwordEdit.getText().toString();
		String url = FundApiUrls.replaceParams(FundApiUrls.dqbWithdrawUrl, null);
		TextRequest requester = new TextRequest(url);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("FundAmount", redemptionShare);
		params.put("FundCode", fundCode);
		params.put("Larger", method);
		params.put("PayType", payType);
		// Only the encrypted form of the password is placed in the request; the plain text stays
		// in the EditText.
		params.put("Pwd", CryptoUtil.encrypt(password));
		params.put("Uid", AccountManager.getInstance().getUser()
				.getCustomerNo(this));
		params.put("PayBank", payBank);
		if (payType.equals("cash")) {
			params.put("RechargeCashBagFund", cashBagFund);
		}
		String body = TradeUrlUtil.toQueryStringForContext(this, params);
		requester.body = body;
		// httpCompleted only handles responses whose code equals this id.
		requester.requestId = 15004;
		sendRequest(requester);
		showLoadingDialog();
	}

	/**
	 * An empty password only shows a warning and sends nothing. Otherwise the button is disabled
	 * before sending, so a second tap cannot submit again until dismissHandler re-enables it.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_confirm) {
				if (passwordEdit.getText().toString().equals("")) {
					fundDialogUtil.showWarning("请输入交易密码");
				} else {
					confirmButton.setEnabled(false);
					sendSellRequest();
				}
			}
		}
	};

	@Override
	public void httpCompleted(ResponseHandler response) {
		hideLoadingDialog();
		if (response != null && response instanceof NetworkResponse) {
			NetworkResponse res = (NetworkResponse) response;
			FundLogger.debug("response = " + res.content);
			if (res.code == 15004) {
				try {
					JSONObject json = new JSONObject(res.content);
					FundLogger.verbose("AAA", "结果：" + res.content);
					// optBoolean yields false when "Success" is missing, so a response without it
					// takes the error branch.
					if (json.optBoolean("Success")) {
						// getJSONObject and getString throw JSONException when a key is absent,
						// which falls into the catch block with the generic network message.
						JSONObject jsonData = json.getJSONObject("Data");
						String fundName = jsonData.getString("FundName");
						String amount = jsonData.getString("Amount");
						String appTime = jsonData.getString("AppTime");
						String workDay = jsonData.getString("ApplyWorkDay");
						String arrivalTime = jsonData.getString("ArriveTime");
						Intent intent = new Intent(this,
								FundFixedFundSellResultActivity.class);
						intent.putExtra("applyTime", appTime);
						intent.putExtra("applyWorkDay", workDay);
						intent.putExtra("fundName", fundName);
						intent.putExtra("fundCode", fundCode);
						// The returned amount is rounded to two decimals and given the yuan suffix
						// before being passed on.
						intent.putExtra("applyAmount",
								InputUtil.toDecimalPlaces(amount, 2) + "元");
						intent.putExtra("upperShare", upperShare);
						intent.putExtra("bankName", bankName);
						intent.putExtra("arriveTime", arrivalTime);
						startActivity(intent);
						// Called after the result screen is started so that a back-stack record
						// naming this class is pushed.
						setGoBack();
					} else {
						// A non-empty FirstError from the server is shown as is; an empty or
						// absent one falls back to the generic retry message.
						if (json.optString("FirstError") != null
								&& !json.optString("FirstError").equals("")) {
							Message msg = messageSender.obtainMessage();
							msg.what = errorMsgWhat;
							msg.obj = json.optString("FirstError");
							messageSender.sendMessage(msg);
						} else {
							Message msg = messageSender.obtainMessage();
							msg.what = errorMsgWhat;
							msg.obj = "网络不给力,请稍后重试";
							messageSender.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					Message msg = messageSender.obtainMessage();
					msg.what = errorMsgWhat;
					msg.obj = "网络不给力,请稍后重试";
					messageSender.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Sets 13dip text from the first newline to the end of the string. For "A\nB", the span covers
	 * indexes 1 to 3.
	 */
	private SpannableString smallSizeText(String str) {
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new AbsoluteSizeSpan(13, true), str.indexOf("\n"),
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and routed through ActivityBackStack rather than the
			// default finish.
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		Bundle bun = new Bundle();
		bun.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bun);
	}

	@Override
	public void toNeedFake() {

	}

	@Override
	public void exception(Exception e, HttpHandler httpHandler) {
		Message msg = new Message();
		if (e.getMessage() != null) {
			refreshHandler.sendEmptyMessage(refreshMsgWhat);
			if (e.getMessage().startsWith("timeout")) {
				msg.obj = "网络连接超时，请重试。";
				errorHandler2.sendMessage(msg);
			} else {
				msg.obj = "网络连接失败，请重试。";
				errorHandler2.sendMessage(msg);
			}
		}
	}

	/**
	 * Hides the loading dialog for refreshMsgWhat messages and ignores any other code.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshMsgWhat:
				hideLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Marks the request as failed through the inherited requestSuccess field, then shows a
	 * non-cancelable dialog with a single close button. Any exception thrown while building or
	 * showing the dialog is printed and swallowed.
	 */
	private final Handler errorHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestSuccess = false;
			String message = (String) msg.obj;
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FundFixedFundSellPreviewActivity.this);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton("关闭",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The dialog is created once and reused on later calls. It is not cancelable and swallows the
	 * back key, so it closes only through hideLoadingDialog.
	 */
	private void showLoadingDialog() {
		if (loadingDialog == null) {
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder
					.setView(View.inflate(this, R.layout.f_dialog, null));
			loadingDialog = dialogBuilder.create();
			loadingDialog.setCancelable(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键，对话框不关闭
						return true;
					} else
						return false;
				}
			});
		}
		loadingDialog.show();
	}

	private void hideLoadingDialog() {
		// Dismissal is posted to dismissHandler, so it runs on that handler's thread whichever
		// thread calls this method.
		dismissHandler.sendEmptyMessage(0);
	}

	private Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The confirm button is re-enabled only if the dialog was ever created.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				confirmButton.setEnabled(true);
			}
		};
	};

	@Override
	protected void setIntentData() {

	}

	@Override
	public void obtainMsg(Message msg) {
		// Shows the text carried by errorMsgWhat messages as a warning; other codes are ignored.
		if (msg.what == errorMsgWhat) {
			fundDialogUtil.showWarning((String) msg.obj);
		}
	}
}
