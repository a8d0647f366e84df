/*
 * Lets the user pick the province, city and branch of a bank card's bank, then either hands the
 * choice back to the caller or submits it to the server as a branch change. Picking a province
 * fetches its cities (request 15005), and picking a city fetches its branches (request 15006). The
 * lists come back through httpCompleted, which parses them into the arrays the pick dialogs are
 * built from. Submitting sends request 15007, unless isAddCard is set, in which case the choice is
 * returned as a BankBranchInfo extra with result code 1. Closing the progress dialog, success and
 * error are posted to the handler and carried out in obtainMsg.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.BankBranchInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

public class FundBankCardValidateActivity extends HttpListenerActivity
		implements DialogInterface.OnClickListener, View.OnClickListener, BaseNavigationCallback, MessageCallback, GoBackListener {

	/**
	 * Only STATE_DONE is used, as the message code that triggers the success dialog in obtainMsg.
	 */
	private final static int STATE_IDLE = 0;
	private final static int STATE_BUSY = 1;
	private final static int STATE_DONE = 2;
	/**
	 * Message codes handled by obtainMsg; they must not clash with STATE_DONE, which shares the
	 * same handler.
	 */
	private static final int MSG_CLOSE_PROGRESS = 1002;
	private static final int MSG_LOAD_BRANCHES = 1003;
	private static final int MSG_ERROR = 1004;
	private HandlerManager.MessageHandler handler;

	private GTitleBar titleBar;

	private TextView tvCardName;
	private TextView tvCardHint;
	private Button btnSubmit;
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvBranch;
	/**
	 * One builder is reused for the province, city and branch dialogs; each create() yields a new
	 * dialog carrying the items set just before it.
	 */
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog provinceDialog;
	private AlertDialog cityDialog;
	private AlertDialog branchDialog;
	private String[] provinces = {"北京市", "天津市", "河北省", "山西省", "内蒙古自治区", "辽宁省", "吉林省", "黑龙江省", "上海市", "江苏省",
			"浙江省", "安徽省", "福建省", "江西省", "山东省", "河南省", "湖北省", "湖南省", "广东省", "海南省", "广西壮族自治区", "重庆市",
			"四川省", "贵州省", "云南省", "西藏自治区", "陕西省", "甘肃省", "青海省", "宁夏回族自治区", "新疆维吾尔自治区"};
	private String province;
	private String city;
	private String branchName;
	private String branchCode;
	/**
	 * Prompt for the next missing step, shown by the submit button while no branch is chosen; it
	 * moves on as province and city are picked.
	 */
	private String hintMessage = "请选择省份";
	private BankInfo bankInfo;
	private BankBranchInfo bankBranchInfo;
	private boolean isAddCard;// true为添加银行卡的支行修改
	private ProgressDialog progressDialog;
	// Counts finished list requests; the controls are enabled again once it exceeds 1
	private int loadedCount = 1;
	/**
	 * Filled by parseCityList and parseBranchList and cleared when a higher level changes; while
	 * null, the matching picker does not open. branchNames and branchCodes share indexes.
	 */
	private String[] cityNames;
	private String[] branchNames;
	private String[] branchCodes;


	/**
	 * Runs the UI work that other methods post through the handler, so network callbacks only send
	 * message codes.
	 */
	@Override
	public void obtainMsg(Message msg) {
		if (msg.what == MSG_CLOSE_PROGRESS) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
				btnSubmit.setEnabled(true);
			}

		} else if (msg.what == STATE_DONE) {
			// Shown after a successful change-branch response; confirming returns result code 1 to
			// the caller.
			String flag = "设置支行成功";
			String flag_s = "确定";
			fundDialogUtil.showDialog(fundDialogUtil.showSingleButtonDialog("温馨提示", flag, flag_s,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							FundBankCardValidateActivity.this.setResult(1);
							ActivityBackStack.goBack(FundBankCardValidateActivity.this);
						}
					}));
		} else if (msg.what == MSG_LOAD_BRANCHES) {
			requestBranchList();
		} else if (msg.what == MSG_ERROR) {
			// msg.obj carries either the server's FirstError text or hintMessage.
			fundDialogUtil.showAlert((String) msg.obj);
		}
	}

	/**
	 * In edit mode, meaning a BankBranchInfo extra is present, the saved selection is shown and
	 * both the city and branch lists are requested at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_bankcard_invalidate);
		handler = HandlerManager.getInstance().getMessageHandler(this);
		getIntentData();
		// Without bank info, initView is skipped and the views keep no listeners or text, because
		// every request and label depends on bankInfo.
		if (bankInfo == null) {
			return;
		}
		initView();
		if (bankBranchInfo != null) {
			// 当前是修改支行界面，需提前加载数据
			loadedCount = 0;
			// The controls stay unclickable until httpCompleted has counted two list responses,
			// moving loadedCount from 0 to 2.
			startProgress();
			tvProvince.setClickable(false);
			tvCity.setClickable(false);
			tvBranch.setClickable(false);
			btnSubmit.setClickable(false);
			tvProvince.setText(bankBranchInfo.getProvince());
			tvCity.setText(bankBranchInfo.getCity());
			tvBranch.setText(bankBranchInfo.getBranchName());
			province = bankBranchInfo.getProvince();
			city = bankBranchInfo.getCity();
			branchName = bankBranchInfo.getBranchName();
			branchCode = bankBranchInfo.getBranchCode();
			requestCityList();
			// The branch list is requested 500 ms later through MSG_LOAD_BRANCHES rather than
			// straight away.
			handler.sendEmptyMessageDelayed(MSG_LOAD_BRANCHES, 500);
		}
	}

	@Override
	protected void setIntentData() {
	}

	/**
	 * Reads the card to edit, an optional existing branch and the isaddcard flag.
	 */
	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			bankInfo = (BankInfo) intent
					.getSerializableExtra(BankInfo.CLASSNAME);
			bankBranchInfo = (BankBranchInfo) intent
					.getSerializableExtra("BankBranchInfo");
			isAddCard = intent.getBooleanExtra("isaddcard", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a user who is no longer logged in is redirected even when
		// coming back to this screen.
		AppStatusHelper.checkLoginAndRedirect(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dispatches on the request id echoed in the response code. Each list response bumps
	 * loadedCount. Outside edit mode it starts at 1, so every response closes the progress. In
	 * edit mode the progress closes only on the second of the two responses.
	 */
	@Override
	public void httpCompleted(ResponseHandler result) throws Exception {
		if (result != null) {
			if (result instanceof NetworkResponse) {
				NetworkResponse nr = (NetworkResponse) result;

				FundLogger.debug(nr.content);
				switch (nr.code) {
					case 15005:
						loadedCount++;
						if (loadedCount > 1) {
							closeProgress();
						}
						parseCityList(nr.content);
						break;
					case 15006:
						loadedCount++;
						if (loadedCount > 1) {
							closeProgress();
						}
						parseBranchList(nr.content);
						break;
					// The submit result closes the submit dialog through the handler rather than
					// through closeProgress.
					case 15007:
						closeProgressDialog();
						handleSubmitResult(nr.content);
						break;
				}

			}
			// Re-enables the controls after any response once loadedCount is above 1, which in
			// edit mode is only after both list responses.
			if (loadedCount > 1) {
				tvProvince.setClickable(true);
				tvCity.setClickable(true);
				tvBranch.setClickable(true);
				btnSubmit.setClickable(true);
			}
		} else {
			// A null result counts as a failure: a message is shown and the submit dialog is
			// closed.
			showMessage("");
			closeProgressDialog();
		}
	}

	/**
	 * Posts the close rather than doing it here. The dialog created in onClick after the request
	 * was sent therefore exists by the time obtainMsg runs.
	 */
	@Override
	public void closeProgressDialog() {
		handler.sendEmptyMessage(MSG_CLOSE_PROGRESS);
	}

	/**
	 * Expects JSON with a boolean Success; on failure the FirstError string is shown as an alert.
	 */
	private void handleSubmitResult(String s) throws Exception {
		JSONObject json = new JSONObject(s);
		if (json.getBoolean("Success")) {
			handler.sendEmptyMessage(STATE_DONE);
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_ERROR;
			msg.obj = json.getString("FirstError");
			handler.sendMessage(msg);

		}

	}

	/**
	 * Data is a comma list of name|code pairs; for example "A|001,B|002" gives names [A, B] and
	 * codes [001, 002].
	 */
	private void parseBranchList(String s) throws Exception {
		JSONObject json = new JSONObject(s);
		if (json.getBoolean("Success")) {

			String[] temp = json.getString("Data").split(",");
			String[] names_temp = new String[temp.length];
			String[] codes_temp = new String[temp.length];
			for (int i = 0; i < temp.length; i++) {
				names_temp[i] = temp[i].split("\\|")[0];
				codes_temp[i] = temp[i].split("\\|")[1];
			}
			branchNames = names_temp;
			branchCodes = codes_temp;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_ERROR;
			msg.obj = json.getString("FirstError");
			handler.sendMessage(msg);
		}

	}

	private void parseCityList(String s) throws Exception {
		JSONObject json = new JSONObject(s);
		if (json.getBoolean("Success")) {
			String temp = json.getString("Data");
			// Data is a plain comma list of city names, used unchanged as the dialog items.
			cityNames = temp.split(",");
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_ERROR;
			msg.obj = json.getString("FirstError");
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar_bankcard_invalidate);
		TitleBarHelper.setup(this, titleBar, 10, "填写支行信息");

		tvCardName = (TextView) findViewById(R.id.textview_cardname);
		tvCardHint = (TextView) findViewById(R.id.textview_cardhint);
		// Shows the bank's hotline underlined in link colour; tapping it dials the number through
		// onClick.
		tvCardHint.setText(Html.fromHtml("<font color='#385487'><u>"
				+ BankList.getBankHotline(bankInfo.getBankCode())
				+ "</u></font>"));
		tvCardHint.setOnClickListener(this);
		tvCardName.setText("银行卡:" + bankInfo.getBankName() + "|"
				+ bankInfo.getBankCardNoLast4Digitals());
		btnSubmit = (Button) findViewById(R.id.button_bankvalidate_submit);
		btnSubmit.setOnClickListener(this);
		tvProvince = (TextView) findViewById(R.id.tv_chooseprovince);
		tvCity = (TextView) findViewById(R.id.tv_choosecity);
		tvBranch = (TextView) findViewById(R.id.tv_choosebranchbank);
		tvProvince.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		tvBranch.setOnClickListener(this);
		dialogBuilder = new AlertDialog.Builder(this);
		// Built once with the fixed provinces array; the city and branch dialogs are rebuilt each
		// time they open, because their items change.
		provinceDialog = dialogBuilder
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择省份")
				.setItems(provinces, this).create();

	}

	/**
	 * Closes the submit dialog before the base class handles the failure.
	 */
	@Override
	public void exception(Exception e, HttpHandler handler) {
		closeProgressDialog();
		super.exception(e, handler);
	}

	@Override
	public void toNeedFake() {

	}

	@Override
	public void onClick(View v) {

		if (v == btnSubmit) {
			// A null branchName means the chain is incomplete, because changing the province or
			// the city clears it.
			if (branchName == null) {
				Message msg = Message.obtain();
				msg.what = MSG_ERROR;
				msg.obj = hintMessage;
				handler.sendMessage(msg);
			} else {
				EventLogger.logClick(this, "bk.zhxx.done");
				// When adding a card, nothing is sent: the choice goes back in the result intent,
				// reusing the incoming BankBranchInfo if there was one.
				if (isAddCard) {
					if (bankBranchInfo == null) {
						bankBranchInfo = new BankBranchInfo();
					}
					Intent intent = new Intent();
					bankBranchInfo.setBankCode(bankInfo.getBankCode());
					bankBranchInfo.setBranchCode(branchCode);
					bankBranchInfo.setBranchName(branchName);
					bankBranchInfo.setCity(city);
					bankBranchInfo.setProvince(province);
					intent.putExtra("BankBranchInfo", bankBranchInfo);
					setResult(1, intent);
					ActivityBackStack.goBack(this);
				} else {
					// The request is sent first and the dialog is shown afterwards. The button
					// stays disabled until MSG_CLOSE_PROGRESS arrives, so a second submit is
					// blocked.
					requestChangeBranch();
					if (progressDialog == null) {
						btnSubmit.setEnabled(false);
						progressDialog = new ProgressDialog(this);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setMessage("提交中…");
					}
					progressDialog.show();
				}
			}
		} else if (v == tvProvince) {
			EventLogger.logClick(this, "bk.zhxx.sf");
			provinceDialog.show();
		} else if (v == tvCity) {
			EventLogger.logClick(this, "bk.zhxx.cs");
			if (cityNames != null) {
				// Stored in cityDialog, because onClick(DialogInterface, int) tells the pickers
				// apart by comparing against these fields.
				cityDialog = dialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择城市")
						.setItems(cityNames, this).create();
				cityDialog.show();
			}
		} else if (v == tvBranch) {
			EventLogger.logClick(this, "bk.zhxx.zh");
			if (branchNames != null) {
				branchDialog = dialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择支行")
						.setItems(branchNames, this).create();
				branchDialog.show();
			}
		} else if (v == tvCardHint) {
			EventLogger.logClick(this, "bk.zhxx.hotline");
			CommonUtils.dialPhone(this,
					BankList.getHotlineNumber(bankInfo.getBankCode()));
		}
	}

	/**
	 * Sends no retries and an end time of 70000, so a slow reply is not submitted twice.
	 */
	private void requestChangeBranch() {
		TextRequest req = new TextRequest(
				FundApiUrls.changeBranchMobileUrl);
		req.setRetryCount(0);
		req.setEndTime(70000L);
		req.requestId = 15007;
		Hashtable<String, String> param = new Hashtable<>();
		String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
		param.put("CustomerNo", customerNo);
		// The customer number is sent both as CustomerNo and as UserId.
		param.put("UserId", customerNo);
		param.put("BankAccountNo", bankInfo.getAccountNo());
		param.put("BranchID", branchCode);

		req.body = TradeUrlUtil.toQueryStringForContext(this, param);
		sendRequest(req);
	}

	/**
	 * Back is consumed and routed through ActivityBackStack, so the default finish does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				EventLogger.logClick(this, "bk.zhxx.return");
				ActivityBackStack.goBack(FundBankCardValidateActivity.this);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Records this screen's class name under "back2" on ActivityBackStack.
	 */
	@Override
	public void setGoBack() {
		Bundle temp = new Bundle();
		temp.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(temp);

	}

	/**
	 * The dialogs share this listener, and which one fired is found by identity against the stored
	 * dialog fields.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog == provinceDialog) {

			// Picking the same province again does nothing. A new province clears the city, the
			// branch and both lists, then fetches its cities.
			if (province == null || !province.equals(provinces[which])) {
				province = provinces[which];
				tvProvince.setText(province);
				tvCity.setText("请选择城市");
				tvBranch.setText("请选择正确的支行");
				hintMessage = "请选择城市";
				city = null;
				branchName = null;
				cityNames = null;
				branchNames = null;

				requestCityList();

			}

		} else if (dialog == cityDialog) {
			// A new city clears the branch choice and its list, then fetches the branches for that
			// city.
			if (city == null || !city.equals(cityNames[which])) {
				city = cityNames[which];
				tvCity.setText(city);
				tvBranch.setText("请选择正确的支行");
				hintMessage = "请选择正确的支行";
				branchName = null;
				branchNames = null;

				requestBranchList();

			}

		} else if (dialog == branchDialog) {

			// The same index picks the name and the code, which parseBranchList fills in step.
			branchName = branchNames[which];
			branchCode = branchCodes[which];
			tvBranch.setText(branchName);

		}

	}

	/**
	 * The province name is URL-encoded and sent under the key "Provience", the spelling the
	 * request uses.
	 */
	private void requestCityList() {
		TextRequest req = new TextRequest(
				FundApiUrls.replaceParams(FundApiUrls.branchBankCitiesUrl, null));
		req.requestId = 15005;
		Hashtable<String, String> param = new Hashtable<>();
		param.put("BankCode", bankInfo.getBankCode());
		param.put("Provience", urlEncode(province));
		param.put("type", "getcitys");
		req.body = TradeUrlUtil.toQueryStringForContext(this, param);
		sendRequest(req);
		startProgress();
	}

	/**
	 * Encodes as UTF-8 and then upper-cases the whole result, letters included, so "ab c" becomes
	 * "AB+C".
	 */
	public String urlEncode(String str) {
		String encString = "";
		try {
			encString = URLEncoder.encode(str, "UTF-8").toUpperCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encString;
	}

	/**
	 * Uses the current city, which must already be set. In edit mode it comes from the saved
	 * BankBranchInfo.
	 */
	private void requestBranchList() {
		TextRequest req = new TextRequest(
				FundApiUrls.replaceParams(FundApiUrls.branchBanksUrl, null));
		req.requestId = 15006;
		Hashtable<String, String> param = new Hashtable<>();
		param.put("type", "getbranchs");
		param.put("BankCode", bankInfo.getBankCode());
		param.put("City", urlEncode(city));
		req.body = TradeUrlUtil.toQueryStringForContext(this, param);
		sendRequest(req);
		startProgress();
	}

	/**
	 * The title bar's left button leaves the same way as the back key, logging the same event.
	 */
	@Override
	public void onLeftButtonClick() {
		EventLogger.logClick(this, "bk.zhxx.return");
		ActivityBackStack.goBack(this);
	}

}
