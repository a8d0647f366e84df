/*
 * Runs the second step of a fixed-term fund purchase: it shows the fund's name and code, offers a
 * choice between paying from hqb or by bank card, and passes that choice to the pay screen.
 * onCreate takes the FixedFundChooseData extra, or builds one from a Fund extra, then binds the
 * views and sends two requests: fund info tagged 10116 and the card list tagged 10080.
 * httpCompleted routes each response by its code. The card-list handler refills hqbBankList,
 * bankCardList, hqbTotalBalance, balanceText and payHint, then posts message 188, whose handling
 * picks the default payment and enables Next. onResume disables Next while hasBankCards is false,
 * and each screen opened from here is paired with setGoBack so ActivityBackStack holds a record of
 * this class.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.activity.indexpalm.FundIndexPurchasePayActivity;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardListActivity;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.SharedPrefsUtil;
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
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定期宝第二页
 */
public class FundFixedFundPurchaseNextActivity extends HttpListenerActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener, MessageCallback,
		GoBackListener {


	public static final String CLASS_NAME = FundFixedFundPurchaseNextActivity.class
			.getName();
    TextView selfSaveHintText;

	/**
	 * Carries the fund code, name and minimum and maximum amounts; it is set in onCreate and
	 * forwarded unchanged to the pay screen.
	 */
	private FixedFundChooseData chooseData;

	ArrayAdapter arrayadapter;
	private String fundCode;
	private Button nextButton;
	private TextView codeAndNameText;

	RadioButton hqbRadio;
	RadioButton bankCardRadio;
	private RelativeLayout hqbLayout;
	private RelativeLayout bankCardLayout;
	private TextView hqbBalanceText;
	private TextView hqbMarkText;
	private TextView manualText;//手动扣款提示
	private TextView hqbText;
	private TextView introText;//活期宝介绍
	private final String emptyAmountText = "0.00元";

	private final String hqbBankCode = "lsbank";// 活期宝银行代码
	/**
	 * Used as a DecimalFormat pattern by showMinPurchaseHint: the single quotes make #ff0000
	 * literal text, so only #0.00 formats the number, and the quotes themselves are dropped from
	 * the output.
	 */
	private final String minAmountError = "购买金额不能低于<font color='#ff0000'>#0.00</font>元";
	private final String maxAmountError = "购买金额不能高于<font color='#ff0000'>#0.00</font>元";
	private final String maxAmountErrorPlain="购买金额不能高于#0.00 元";
	private final String dailyLimitHint="，日累计最高购买上限<font color='#ff0000'>#0.00</font>元";

	private final int msgCode101 = 101;
	private final int msgCode102 = 102;
	private final int msgCode103 = 103;
	private final int msgCode104 = 104;
	private final int msgCode105 = 105;
	private final int msgCode106 = 106;
	private final int msgCode107 = 107;

	private final int msgCode108 = 108;// 最小购买金额提醒
	private final int msgCode109 = 109;// 基金信息
	private final int msgCode188 = 188;// 银行列表
	/**
	 * Posted 1500 ms after the help page opens; its handler makes the intro link clickable again.
	 */
	private final int msgCode1001 = 1001;// 介绍按钮可点击

	/**
	 * Holds only the hqb cards whose available amount parses above zero; it is rebuilt on each
	 * card-list response and sent as BANK_LIST when hqb is chosen.
	 */
	private ArrayList hqbBankList = new ArrayList();// 活期宝银行卡列表
	/**
	 * Holds every entry of the Banks array, unfiltered; it is sent as BANK_LIST when bank card is
	 * chosen.
	 */
	private ArrayList bankCardList = new ArrayList();// 快捷支付银行列表
	private ArrayList unusedList = new ArrayList();
	private HandlerManager.MessageHandler messageHandler;

	/**
	 * Replaced in initView from chooseData; the 9999999.99 default only holds before then.
	 */
	private double minPurchaseAmount = 0;
	private double maxPurchaseAmount = 9999999.99;
	private final double defaultMaxAmount = 9999999.99;
    
	private String payHint = "";// 支付方式提示
	/**
	 * Sum of the positive hqb card amounts; when it is zero, message 188 disables the hqb option.
	 */
	private double hqbTotalBalance = 0;// 活期宝总可用余额
	private String balanceText = "";// 余额文本

	/**
	 * Becomes true once a card-list response has at least one entry in HqbBanks or Banks.
	 */
	private boolean hasBankCards = false;// 绑定银行卡情况
	private boolean hasHqbBanks = false;
	String unverifiedCardHint = "您选择的银行卡尚未完成验证，请先前往天天基金网完成验证。";

	/** 自定义 Handler 类，供ＵＩ线程调用，更新界面。 */
	private Handler uiHandler = new Handler() {

		// Case 188 does the same work as the 188 branch of obtainMsg, except that its pay-hint
		// click logs no analytics event.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 188:
				// 活期宝余额为0时，默认选择快捷支付，并灰化活期宝
				if (hqbTotalBalance == 0) {
					balanceText = "0.00";

					hqbRadio.setEnabled(false);
					hqbBalanceText.setText(Html.fromHtml("可用余额:"
							+ balanceText + "元"));
					hqbBalanceText
							.setTextColor(-5592406);
					hqbText.setTextColor(-5592406);
					// Bank card becomes the default because hqb has nothing to spend.
					bankCardRadio.setChecked(true);
					hqbLayout.setClickable(false);
                    hqbLayout.setEnabled(false);
				} else {
					hqbBalanceText
							.setText(Html
									.fromHtml("可用余额:<font color='#ff0000'>"
											+ balanceText + "</font>元"));
					hqbRadio.setChecked(true);
					bankCardRadio.setChecked(false);
				}
				hqbMarkText.setText(Html.fromHtml(payHint));
				hqbMarkText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(
								FundFixedFundPurchaseNextActivity.this,
								FundBankCardListActivity.class);
						startActivity(intent);
						setGoBack();
					}
				});
				nextButton.setEnabled(true);
				break;
			case 1001://点击介绍，1.5秒后按钮才能再点击
				introText.setClickable(true);
				break;
			default:
				break;
			}
		}

	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedfund_purchase_next);
		messageHandler = HandlerManager.getInstance().getMessageHandler(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			chooseData = (FixedFundChooseData) getIntent()
					.getSerializableExtra("FixedFundChooseData");
		}
		// The FixedFundChooseData extra takes priority. Without it, a new one gets only the code
		// and name of the "fund" extra, looked up first in the extras bundle and then through
		// getSerializableExtra.
		if (chooseData == null) {
			Fund fundBean = (Fund) bundle.getSerializable("fund");
			if(fundBean==null){
				fundBean=	(Fund) getIntent().getSerializableExtra("fund");
			}
			chooseData = new FixedFundChooseData();
			if(TextUtils.isEmpty(chooseData.getFundCode())){
				chooseData.setFundCode(fundBean.getmFundCode());
				chooseData.setFundName(fundBean.getmFundName());
			}
		}
		// initView runs before both requests, so the views that the response handlers update are
		// already bound.
		if (chooseData != null) {
			fundCode = chooseData.getFundCode();
			initView();
			initData();
			initListener();
			requestFundInfo();
			requestBankList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen. If no card has been reported, Next stays off until
		// message 188 enables it.
		AppStatusHelper.checkLoginAndRedirect(this);
		if (!hasBankCards) {
			nextButton.setEnabled(false);
		}

	}

	/**
	 * Sends the fund code as a query string, tagged 10116, which is the code httpCompleted
	 * switches on for fund info.
	 */
	private void requestFundInfo() {
		TextRequest request = new TextRequest(
				FundApiUrls.fundInfoUrl);
		Hashtable hashtable = new Hashtable();
		hashtable.put("fundcode", fundCode);
		request.body = TradeUrlUtil.toQueryStringForContext(
				this, hashtable);
		request.requestId = 10116;
		addRequest(request);
	}

	/**
	 * Asks for the user's hqb and bank cards by customer number, tagged 10080 for httpCompleted.
	 */
	private void requestBankList() {
		TextRequest request = new TextRequest(
				FundApiUrls.bankWithHqbV2Url);
		Hashtable hashtable = new Hashtable();
		hashtable.put("uid", AccountManager.getInstance().getUser()
				.getCustomerNo(this));
		request.body = TradeUrlUtil.toQueryStringForContext(
				this, hashtable);
		request.requestId = 10080;
		addRequest(request);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == nextButton.getId()) {// 下一步
			EventLogger.onEvent(this,"dqb.buy.zf.next");
			// PAYMENT is 800 for hqb and bankcard otherwise, and BANK_LIST is the list for the
			// chosen option. The radio listeners keep at most one option checked.
			if (hqbRadio.isChecked() || bankCardRadio.isChecked()) {
				Intent intent = new Intent(this, FundIndexPurchasePayActivity.class);
				intent.putExtra("fund", new Fund(chooseData.getFundName(), chooseData.getFundCode()));
				intent.putExtra("CODE", chooseData.getFundCode());
				intent.putExtra("PAYMENT",
						hqbRadio.isChecked() ? "800" : "bankcard");
				intent.putExtra("BANK_LIST",
						hqbRadio.isChecked() ? hqbBankList : bankCardList);
				intent.putExtra("hint", payHint);
				intent.putExtra("FixedFundChooseData", chooseData);
				startActivity(intent);
				setGoBack();
			} else {
				fundDialogUtil.showMessage("请选择支付方式");
			}
		} else if (id == hqbLayout.getId()) {
			hqbRadio.setChecked(true);
			bankCardRadio.setChecked(false);
		} else if (id == bankCardLayout.getId()) {
			bankCardRadio.setChecked(true);
			hqbRadio.setChecked(false);
		} else if (id == introText.getId()) {//活期宝介绍
			EventLogger.onEvent(this,"dqb.buy.zf.advantage");
			// The 1001 message posted below through messageHandler makes the link clickable again,
			// so it can open only one help page per 1500 ms.
			introText.setClickable(false);
			setGoBack();
			Intent intent = new Intent();
				intent.setClassName(FundFixedFundPurchaseNextActivity.this,
						"com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity");
				intent.putExtra("title", "帮助中心");
				// The random value is the current time in milliseconds, so each URL is distinct;
				// version and os are sent as query parameters.
				intent.putExtra(
						"url",
						FundApiUrls.helpMobUrl+"m/q_646.html"
								+ "?version=" + Functions.getVersionName(FundFixedFundPurchaseNextActivity.this)
								+ "&os=android&random="
								+ System.currentTimeMillis());
				intent.putExtra("style", 11);
				startActivity(intent);
				messageHandler.sendEmptyMessageDelayed(msgCode1001, 1500);
		}
	}

	@Override
	protected void initView() {
		TitleBarHelper.init(
				this,
				(GTitleBar) findViewById(R.id.titlebar_fundPurchase),
				10, "存款（买基金）");
		codeAndNameText = (TextView) findViewById(R.id.tv_codeandname);
		codeAndNameText.setText(chooseData.getFundName() + "（"
				+ chooseData.getFundCode() + "）");
		// Both limits come from chooseData. showMinPurchaseHint then formats the minimum into
		// message 108.
		minPurchaseAmount = chooseData.getDoubleMinSgInvested();
		maxPurchaseAmount = chooseData.getDoubleMax();
		showMinPurchaseHint(minPurchaseAmount,maxPurchaseAmount);
		nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		arrayadapter = new ArrayAdapter(this, R.layout.spinner_item);
		arrayadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		introText=(TextView)findViewById(R.id.hqb_intro);
		introText.setOnClickListener(this);
		selfSaveHintText=(TextView)findViewById(R.id.tvSelfSaveHint);
		hqbRadio = (RadioButton) findViewById(R.id.radio_HQB);
		bankCardRadio = (RadioButton) findViewById(R.id.radio_bankCard);
		// Each listener unchecks the other radio when its own radio becomes checked, so at most
		// one payment option is selected.
		hqbRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					bankCardRadio.setChecked(false);
				}
			}
		});
		bankCardRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					hqbRadio.setChecked(false);
			}
		});
		hqbLayout = (RelativeLayout) findViewById(R.id.rl_hqb);
		bankCardLayout = (RelativeLayout) findViewById(R.id.rl_bankcard);
		hqbLayout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);
		hqbBalanceText = (TextView) findViewById(R.id.tv_hqb_balancetext);
		hqbMarkText = (TextView) findViewById(R.id.tv_hqb_marktext);
		hqbText = (TextView) findViewById(R.id.tv_hqb_text);
		manualText = (TextView)findViewById(R.id.tv_manual);
		manualText.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				  String str="和基金公司关联手续费低至0.3%。可提交至我们，由我们直接操作";
	                // Only the first button, which hands message 1 to this callback, logs an event
	                // and opens the manual-debit help page. Cancel has no listener.
	                showTwoButtonDialog("手动扣款提示", str, "操作方法", "取消", new MessageCallback() {
	                        public void obtainMsg(Message msg) {
	                            //点击 操作方法
	                            if (msg.what == 1) {
                                    EventLogger.onEvent(FundFixedFundPurchaseNextActivity.this, "glb.buy.sdkk");
	                                Intent intent = new Intent();
	                                intent.setClassName(FundFixedFundPurchaseNextActivity.this, "com.elveza.android.fund.fundmain.activities.FundHelpActivity");
	                                Bundle bundle = new Bundle();
	                                bundle.putString("link", "faq_234.html");
	                                bundle.putString("name", "手动扣款");
	                                bundle.putString("back2", "com.elveza.android.fund.fundtrade.activity.FundTradeMainActivity");
	                                intent.putExtras(bundle);
	                                startActivity(intent);
	                                setGoBack();
	                            }
	                        }
	                    });
				
		}});
	}

	/**
	 * A null response is handled as a connection error. Bank-list parse errors are caught and
	 * printed here, and the progress indicator is not closed on that path.
	 */
	@Override
	public void httpCompleted(ResponseHandler response) {
		if (response != null) {
			if (response instanceof NetworkResponse) {
				NetworkResponse jsonResult = (NetworkResponse) response;
				switch (jsonResult.code) {

				case 10080:
					try {
						handleBankListResponse(jsonResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 10116:
					handleFundInfoResponse(jsonResult);
					break;
				default:
					break;
				}
			}
		} else {
			// 连接错误提示
			showMessage("");
			closeProgress();
		}
	}

	/**
	 * On Success with Data, the Data string goes to uiHandler as message 109; otherwise FirstError
	 * is shown. JSON errors are only printed.
	 */
	private void handleFundInfoResponse(NetworkResponse jsonResult) {
		// 查询基金信息
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonResult.content);
			boolean isSuccess = jsonObject.getBoolean("Success");
			if (isSuccess && (jsonObject.getString("Data") != null)) {
               	Message message = new Message();
				message.what = msgCode109;
				message.obj = jsonObject.getString("Data");// 基金数据
				uiHandler.sendMessage(message);
			} else {// 其他错误信息
				fundDialogUtil.showMessage(jsonObject.getString("FirstError"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Data is read before Success is checked, so on failure FirstError is taken from the Data
	 * object. Any JSONException propagates to httpCompleted.
	 */
	private void handleBankListResponse(NetworkResponse jsonResult)
			throws JSONException {
		JSONObject jsonObject;
		JSONObject object = new JSONObject(jsonResult.content);
		jsonObject = object.getJSONObject("Data");
		FundLogger.verbose("FundFixedFundPurchaseNextActivity", jsonResult.content);
		boolean isSuccess = object.getBoolean("Success");
		if (isSuccess) {
			payHint = jsonObject.optString("HqbPayText");
			// The total and the hqb list are reset so that a repeated response replaces earlier
			// results instead of adding to them.
			hqbTotalBalance=0;
			hqbBankList.clear();
			JSONArray hqbJsonArray, bankJsonArray;
			hqbJsonArray = jsonObject.getJSONArray("HqbBanks");
			bankJsonArray = jsonObject.getJSONArray("Banks");
			if (hqbJsonArray.length() <= 0 && bankJsonArray.length() <= 0) {
				hasBankCards = false;
			} else {
				hasBankCards = true;
			}
			for (int i = 0; i < hqbJsonArray.length(); i++) {
				BankInfo hqbBankCard = new BankInfo(hqbJsonArray.getJSONObject(
						i));
				FundLogger.verbose("FundFixedFundPurchaseNextActivity", hqbBankCard.toString());
				// Cards with a zero, negative or unparseable amount are left out. For example,
				// amounts "100.5", "0", "abc" and "20" keep two cards and give a total of 120.5.
				try {
					double availableBalance = Double
							.parseDouble(hqbBankCard.getBankAvaVol());
					if (availableBalance > 0) {
						hqbBankList.add(hqbBankCard);
						hqbTotalBalance += availableBalance;
					}
				} catch (Exception e) {
				}
				// Reformatted after each card, so an empty HqbBanks array leaves balanceText
				// unchanged. Message 188 then writes 0.00 because the total is zero.
				balanceText=DisplayFormatUtil.formatTwoDecimalsDouble(hqbTotalBalance);
			}

			bankCardList.clear();
			for (int i = 0; i < bankJsonArray.length(); i++) {
				BankInfo bankCard = new BankInfo(bankJsonArray.getJSONObject(i));
				FundLogger.verbose("FundFixedFundPurchaseNextActivity", bankCard.toString());
				bankCardList.add(bankCard);
			}
			// The 188 case of obtainMsg picks the default payment option and enables Next.
			messageHandler.sendEmptyMessage(msgCode188);

		} else {// 其他错误信息
			fundDialogUtil.showMessage(jsonObject.getString("FirstError"));
		}

		closeProgress();
	}

	protected void initData() {

	}

	protected void initListener() {

	}

	/** Two-button dialog; the first button hands message 1 to the callback. */
	private void showTwoButtonDialog(String title, String text, String ok, String cancel, final MessageCallback callback) {
		// The dialog is dismissed before the callback runs.
		fundDialogUtil.safeShow(fundDialogUtil.createDialog(title, text, ok, cancel, new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int which) {
				dialog.dismiss();
				Message msg = Message.obtain();
				msg.what = 1;
				callback.obtainMsg(msg);
			}
		}, null));
	}

	/**
	 * 最小购买金额提醒显示
	 */
	private void showMinPurchaseHint(double minMoney,double maxMoney) {

		// Formats the field minPurchaseAmount. For example, 1000 becomes 1000.00 inside the font
		// tag, and the result is sent to uiHandler as message 108.
		Message message = uiHandler.obtainMessage();
		message.what = msgCode108;
		message.obj = new DecimalFormat(minAmountError).format(minPurchaseAmount);
		uiHandler.sendMessage(message);
	}
	/**
	 * Empty callbacks required by AdapterView.OnItemSelectedListener.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Back is consumed and handled by ActivityBackStack.goBack instead of the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityBackStack.goBack(this);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Pushes a record whose back2 is this class name. Every screen this class opens is paired with
	 * a call to it.
	 */
	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	/**
	 * Empty TextWatcher callbacks.
	 */
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	public void afterTextChanged(Editable editable) {

	}

	/**
	 * Closes the progress indicator before the base class handles the failure.
	 */
	@Override
	public void exception(Exception exception, HttpHandler error) {
		// 连接错误提示
		closeProgress();
		super.exception(exception, error);

	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case 188:
			// 活期宝余额为0时，默认选择快捷支付，并灰化活期宝
			if (hqbTotalBalance == 0) {
				balanceText = "0.00";
				hqbRadio.setEnabled(false);
				hqbBalanceText.setText(Html
						.fromHtml("可用余额:" + balanceText + "元"));
				hqbBalanceText.setTextColor(-5592406);
				hqbText.setTextColor(-5592406);
				bankCardRadio.setChecked(true);
				hqbLayout.setClickable(false);
                hqbLayout.setEnabled(false);
			} else {
				hqbBalanceText.setText(Html
						.fromHtml("可用余额:<font color='#ff0000'>" + balanceText
								+ "</font>元"));
				hqbRadio.setChecked(true);
				bankCardRadio.setChecked(false);
			}
			// payHint is the HqbPayText HTML from the card-list response. Tapping it logs an event
			// and opens the bank card list.
			hqbMarkText.setText(Html.fromHtml(payHint));
			hqbMarkText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EventLogger.onEvent(FundFixedFundPurchaseNextActivity.this,"dqb.buy.zf.ynl");
					Intent intent = new Intent(
							FundFixedFundPurchaseNextActivity.this,
							FundBankCardListActivity.class);
					startActivity(intent);
					setGoBack();
				}
			});
			// Enabled whatever the card count is; only onResume disables Next when hasBankCards is
			// false.
			nextButton.setEnabled(true);
			break;
		// Reached 1500 ms after the intro link opens the help page.
		case 1001:
			introText.setClickable(true);
			break;
		default:
			break;
		}
		
	}

}
