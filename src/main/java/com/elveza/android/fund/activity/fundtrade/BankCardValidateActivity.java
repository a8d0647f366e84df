/*
 * Lets the user pick a province, city and branch for one bank card, then either hands the chosen
 * branch back to the caller or submits it to the server. Province names are fixed in listProvince,
 * while the city and branch lists come from server requests typed 15005 and 15006. httpCompleted
 * routes each response by its type into getCity, getBranch or getValidateResult. Each dialog
 * choice clears the levels below it and requests the next list, so province, city and branch are
 * always filled top-down. When an existing BankBranchInfo arrives in the intent, the screen is
 * pre-filled and locked until both lists have loaded.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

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

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.BankBranchInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 银行卡验证
 */
public class BankCardValidateActivity extends HttpListenerActivity implements MessageCallback, View.OnClickListener, GoBackListener, DialogInterface.OnClickListener {
	private static final int MSG_GETBRANCH = 1;
	private static final int MSG_GETCITY = 0;
	// 提交成功
	private static final int MSG_SUBMIT = 2;
	/**
	 * CLOSE_PROGRESS_DIALOG and LOADINGBRANCH are message codes sent through mHandler and handled
	 * in obtainMsg.
	 */
	private final int CLOSE_PROGRESS_DIALOG = 1002;
	private final int LOADINGBRANCH = 1003;
	private Button button_bankvalidate_submit;
	private BankInfo bankInfo;
	private BankBranchInfo branchInfo;
	private TextView textview_cardname;
	private TextView textview_cardhint;
	private TextView tv_chooseprovince;
	private TextView tv_choosecity;
	private TextView tv_choosebranchbank;
	private AlertDialog.Builder builder;
	private AlertDialog dialogProvince;
	private AlertDialog dialogCity;
	private AlertDialog dialogBranch;
	private HandlerManager.MessageHandler mHandler;

	private String province;
	private String city;
	private String branch;
	private String branchcode;
	/**
	 * Shown when submit is pressed before a branch is chosen; onClick(DialogInterface) moves it on
	 * to the city or branch prompt as the higher levels get picked.
	 */
	private String hint = "请选择省份";

	/**
	 * The order of this array defines the `which` index that the province dialog reports back.
	 */
	private String[] listProvince = new String[] { "北京市", "天津市", "河北省", "山西省", "内蒙古自治区", "辽宁省", "吉林省", "黑龙江省", "上海市", "江苏省", "浙江省",
			"安徽省", "福建省", "江西省", "山东省", "河南省", "湖北省", "湖南省", "广东省", "海南省", "广西壮族自治区", "重庆市", "四川省", "贵州省", "云南省", "西藏自治区", "陕西省",
			"甘肃省", "青海省", "宁夏回族自治区", "新疆维吾尔自治区" };
	private String[] listCities;
	private String[] listBranches;
	/**
	 * Parallel to listBranches: the same index gives a branch's display name and its code.
	 */
	private String[] listBranchesCodes;
	private ProgressDialog mProgressDialog;
	// true为新增银行，否者为修改银行
	private boolean isAddCard;
	private GTitleBar mTitleBar;
	/**
	 * Counts list responses; progress closes and the views unlock only once it exceeds 1. From the
	 * default 1, a single response is enough; the pre-filled path resets it to 0 so that both the
	 * city and the branch responses are needed.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_invalidate);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		getIntentData();
		// Views are bound only when a BankInfo was passed in.
		if (bankInfo != null) {
			initView();
			if (branchInfo != null) {
				// Pre-filled path: every choice and the submit button stay unclickable until both
				// lists arrive, and the fields are seeded from the passed branch so submit works
				// without re-picking.
				index = 0;
				startProgress();
				tv_chooseprovince.setClickable(false);
				tv_choosecity.setClickable(false);
				tv_choosebranchbank.setClickable(false);
				button_bankvalidate_submit.setClickable(false);
				tv_chooseprovince.setText(branchInfo.getProvince());
				tv_choosecity.setText(branchInfo.getCity());
				tv_choosebranchbank.setText(branchInfo.getBranchName());
				province = branchInfo.getProvince();
				city = branchInfo.getCity();
				branch = branchInfo.getBranchName();
				branchcode = branchInfo.getBranchCode();
				// Cities are requested now and branches via LOADINGBRANCH with a 500 delay, so
				// both lists exist for the pre-filled city.
				sendGetCityRequest();
				mHandler.sendEmptyMessageDelayed(LOADINGBRANCH, 500);
			}
		}
	}

	@Override
	protected void getIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// A BankBranchInfo extra, when present, selects the pre-filled path; isaddcard
			// defaults to false, which selects the server-submit path.
			bankInfo = (BankInfo) intent.getSerializableExtra(BankInfo.CLASSNAME);
			branchInfo = (BankBranchInfo) intent.getSerializableExtra("BankBranchInfo");
			isAddCard = intent.getBooleanExtra("isaddcard", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Detaches this activity as a response listener while paused.
		requestManager.removeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		// A null response is treated as a failure: an error dialog is shown and any submit
		// progress is closed.
		if (resp != null) {
			if (resp instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) resp;
				Logger.d(response.content);
				switch (response.flags) {
				// Example in the pre-filled path: the city reply raises index from 0 to 1 and the
				// screen stays locked; the branch reply raises it to 2, so progress closes and the
				// check below unlocks the views.
				case 15005:
					index = index + 1;
					if (index > 1) {
						closeProgress();
					}
					getCity(response.content);
					break;
				case 15006:
					index = index + 1;
					if (index > 1) {
						closeProgress();
					}
					getBranch(response.content);
					break;
				case 15007:
					// 15007 is the reply to sendSubmitBranchInfo.
					closeProgressDialog();
					getValidateResult(response.content);
					break;
				default:
					break;
				}
			}
			// Runs for every response type, including 15007, so clicks are re-enabled whenever
			// index is above 1.
			if (index > 1) {
				tv_chooseprovince.setClickable(true);
				tv_choosecity.setClickable(true);
				tv_choosebranchbank.setClickable(true);
				button_bankvalidate_submit.setClickable(true);
			}
		} else {
			showErrorDialog("");
			closeProgressDialog();
		}
	}

	@Override
	public void closeProgressDialog() {
		// Dismissal goes through mHandler into obtainMsg, which also re-enables the submit button.
		mHandler.sendEmptyMessage(CLOSE_PROGRESS_DIALOG);
	}

	private void getValidateResult(String content) throws Exception {
		JSONObject obj = new JSONObject(content);
		// When CheckTimeOver.check returns true, the reply is not processed further here.
		if (!CheckTimeOver.check(this, obj)) {

			// succeed is compared as the string "true"; success posts MSG_SUBMIT, and anything
			// else shows the server's desc text.
			if (obj.getString("succeed").equals("true")) {
				mHandler.sendEmptyMessage(MSG_SUBMIT);
			} else {
				Toaster.showDialog(this, obj.getString("desc"));
			}
		}

	}

	private void getBranch(String content) throws Exception {
		JSONObject obj = new JSONObject(content);
		if (!CheckTimeOver.check(this, obj)) {
			if (obj.getString("succeed").equals("true")) {
				// result is a comma list of name|code pairs. For example, "A|001,B|002" gives
				// names [A, B] and codes [001, 002]; every entry is expected to contain a '|'.
				String[] tmp = obj.getString("result").split(",");
				String[] tmpBranch = new String[tmp.length];
				String[] tmpBranchCode = new String[tmp.length];
				for (int i = 0; i < tmp.length; i++) {
					tmpBranch[i] = tmp[i].split("\\|")[0];
					tmpBranchCode[i] = tmp[i].split("\\|")[1];
				}
				listBranches = tmpBranch;
				listBranchesCodes = tmpBranchCode;
			} else {
				Toaster.showDialog(this, obj.getString("desc"));
			}
		}
	}

	private void getCity(String content) throws Exception {
		JSONObject obj = new JSONObject(content);
		if (!CheckTimeOver.check(this, obj)) {
			if (obj.getString("succeed").equals("true")) {
				// result is a comma list of city names, so "X,Y" becomes the two items of the city
				// dialog.
				listCities = obj.getString("result").split(",");
			} else {
				Toaster.showDialog(this, obj.getString("desc"));
			}
		}
	}

	@Override
	protected void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.titlebar_bankcard_invalidate);
		TitleBarHelper.setup(this, mTitleBar, 10, "填写支行信息");
		textview_cardname = (TextView) findViewById(R.id.textview_cardname);
		textview_cardhint = (TextView) findViewById(R.id.textview_cardhint);
		// The bank's hotline is shown as an underlined link; tapping it dials the number through
		// onClick.
		textview_cardhint.setText(Html.fromHtml("<font color='#385487'><u>" + BankList.getBankHotline(bankInfo.getBankCode()) + "</u></font>"));
		textview_cardhint.setOnClickListener(this);
		textview_cardname.setText("银行卡:" + bankInfo.getBankName() + "|" + bankInfo.getBankCardNoLast4Digitals());
		button_bankvalidate_submit = (Button) findViewById(R.id.button_bankvalidate_submit);
		button_bankvalidate_submit.setOnClickListener(this);
		tv_chooseprovince = (TextView) findViewById(R.id.tv_chooseprovince);
		tv_choosecity = (TextView) findViewById(R.id.tv_choosecity);
		tv_choosebranchbank = (TextView) findViewById(R.id.tv_choosebranchbank);
		tv_chooseprovince.setOnClickListener(this);
		tv_choosecity.setOnClickListener(this);
		tv_choosebranchbank.setOnClickListener(this);
		builder = new AlertDialog.Builder(this);
		// The province dialog is built once and reused. The city and branch dialogs are re-created
		// from this same shared builder on each tap, which overwrites its title and items.
		dialogProvince = builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择省份").setItems(listProvince, this).create();
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Closing first re-enables the submit button even when the request fails.
		closeProgressDialog();
		super.exception(e, handler);
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void onClick(View v) {
		if (v == button_bankvalidate_submit) {
			// branch stays null until a branch is picked at the lowest level, and hint names the
			// missing step.
			if (branch == null) {
				Toaster.showDialog(this, hint);
				return;
			}
			// Add-card path: no request is sent; the selection is returned to the caller with
			// result code 1 under the BankBranchInfo extra.
			if (isAddCard) {
				if (branchInfo == null) {
					branchInfo = new BankBranchInfo();
				}
				Intent data = new Intent();
				branchInfo.setBankCode(bankInfo.getBankCode());
				branchInfo.setBranchCode(branchcode);
				branchInfo.setBranchName(branch);
				branchInfo.setCity(city);
				branchInfo.setProvince(province);
				data.putExtra("BankBranchInfo", branchInfo);
				setResult(1, data);
				ActivityBackStack.goBack(this);
				return;
			}
			// Edit path: the change is sent to the server. The progress dialog is built only when
			// null, because obtainMsg nulls it after cancelling, and submit stays disabled until
			// then.
			sendSubmitBranchInfo();
			if (mProgressDialog == null) {
				button_bankvalidate_submit.setEnabled(false);
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setMessage("指令正在提交中…");
			}
			mProgressDialog.show();
		} else if (v == tv_chooseprovince) {
			dialogProvince.show();
		} else if (v == tv_choosecity) {
			// City and branch dialogs open only after their lists have loaded; taps before that do
			// nothing.
			if (listCities != null) {
				dialogCity = builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择省份").setItems(listCities, this).create();

				dialogCity.show();
			}
		} else if (v == tv_choosebranchbank) {
			if (listBranches != null) {
				dialogBranch = builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择支行").setItems(listBranches, this).create();
				dialogBranch.show();
			}

		} else if (v == textview_cardhint) {
			Functions.dialnumber(this, BankList.getHotlineNumber(bankInfo.getBankCode()));
		}

	}

	private void sendSubmitBranchInfo() {
		// No retries and a 70000 timeout; requestType 15007 routes the reply to getValidateResult.
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_BI_URL, null));
		request.setRetryCount(0);
		request.setTimeout(70000);
		request.requestType = 15007;
		Hashtable<String, String> params = new Hashtable<String, String>();

		String ID = FundApp.mUser.getID();
		String key = FundApp.mUser.getKey();
		String uid = FundApp.mUser.getUID();

		String time = TimeManager.getTimeForFund();
		/*
		 * MD5 of: key|time|uid
		 */
		String p1 = MD5.toMD5(key + "|" + time + "|" + uid);
		/*
		 * MD5 of: uid|bankaccountno|branchcode
		 */
		String p2 = MD5.toMD5(uid + "|" + bankInfo.getAccountNo() + "|" + branchcode);
		// bi names the action and p0 carries the user ID, next to the two hashes above and the
		// plain uid, account number and branch code.
		params.put("bi", "changebranch");
		params.put("p0", ID);
		params.put("p1", p1);
		params.put("p2", p2);
		params.put("uid", uid);
		params.put("bankaccountno", bankInfo.getAccountNo());
		params.put("branchcode", branchcode);
		request.params = PostPamams.getParams(params);
		sendRequest(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and routed through ActivityBackStack instead of the default
			// finish.
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Records this class under "back2" in ActivityBackStack.
		gobackBundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the array the clicked dialog was built from.
		if (dialog == dialogProvince) {
			// Re-picking the same province does nothing. A new one clears city, branch and both
			// downstream lists, so submit is blocked until a branch is chosen again.
			if (province == null || !province.equals(listProvince[which])) {
				province = listProvince[which];
				tv_chooseprovince.setText(province);
				tv_choosecity.setText("请选择城市");
				tv_choosebranchbank.setText("请选择正确的支行");
				hint = "请选择城市";
				city = null;
				branch = null;
				listCities = null;
				listBranches = null;
				sendGetCityRequest();
			}
		} else if (dialog == dialogCity) {
			// A new city clears the branch choice and its list, then requests branches for that
			// city.
			if (city == null || !city.equals(listCities[which])) {
				city = listCities[which];
				tv_choosecity.setText(city);
				tv_choosebranchbank.setText("请选择正确的支行");
				hint = "请选择正确的支行";
				branch = null;
				listBranches = null;
				sendGetBranchRequest();
			}
		} else if (dialog == dialogBranch) {
			// Name and code are read at the same index from the parallel branch arrays.
			branch = listBranches[which];
			branchcode = listBranchesCodes[which];
			tv_choosebranchbank.setText(branch);
		}

	}

	/**
	 * 请求城市数据
	 */
	private void sendGetCityRequest() {
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		request.requestType = 15005;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("bankcode", bankInfo.getBankCode());
		params.put("province", devort(province));
		params.put("type", "getcitys");
		request.params = PostPamams.getParams(params);
		sendRequest(request);
		startProgress();
	}

	/**
	 * 转码设置
	 */
	public String devort(String bean) {
		// URL-encodes as UTF-8 and then upper-cases the whole result, so ASCII letters change case
		// too: "ab c" becomes "AB+C". On UnsupportedEncodingException it prints the trace and
		// returns "".
		String s = "";
		try {
			s = URLEncoder.encode(bean, "UTF-8").toUpperCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 获取支行
	 */
	private void sendGetBranchRequest() {
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		request.requestType = 15006;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "getbranchs");
		params.put("bankcode", bankInfo.getBankCode());
		params.put("city", devort(city));
		request.params = PostPamams.getParams(params);
		sendRequest(request);
		startProgress();
	}

	@Override
	public void obtainMsg(Message msg) {
		if (msg.what == CLOSE_PROGRESS_DIALOG) {
			// The submit button is re-enabled only if a progress dialog was actually showing.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				mProgressDialog = null;
				button_bankvalidate_submit.setEnabled(true);
			}
		} else if (msg.what == MSG_SUBMIT) {
			// On success, the confirm button sets result code 1 with no data and leaves the
			// screen.
			Toaster.showDialog(this, "温馨提示", "设置支行成功", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(1);
					ActivityBackStack.goBack(BankCardValidateActivity.this);
				}
			});

		} else if (msg.what == LOADINGBRANCH) {
			// The delayed branch load scheduled by onCreate's pre-filled path.
			sendGetBranchRequest();

		}

	}

}
