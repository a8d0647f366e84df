/*
 * Runs the amount-entry step of selling a fixed-term fund: the user enters an amount, picks a
 * linked bank card, chooses whether the money goes to the cash bag or to that card, and moves on
 * to the password screen. On the first resume with a logged-in user it sends two requests: the
 * bank list (id 15003) and the cash bag limits (id 19999). httpCompleted parses each reply, sets
 * bankListLoaded or cashBagInfoLoaded, and hands the result to the handler, whose obtainMsg builds
 * the radio items and updates the button and tip text. Those two flags gate the next-step checks,
 * and a missing load is requested again on demand.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundHqb;
import com.elveza.android.fund.bean.fundtrade.FixedFundBankInfo;
import com.elveza.android.fund.bean.fundtrade.FixedFundBankList;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.FixedRadioItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AmountFormatter;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TextWatcher normalizes the amount field, MessageCallback receives the handler's messages in
 * obtainMsg, and GoBackListener records this screen on the back stack through setGoBack.
 */
public class FundFixedFundSellNextActivity extends HttpListenerActivity
		implements TextWatcher, MessageCallback, GoBackListener {
	/** 其他提示 */
	private String otherMessage = "";
	/** 最小取款 */
	private String minVol = "";
	/** 活期宝现金支付标识 */
	public static final String CASH_PAY_TYPE = "cash";
	/** 银行卡支付标识 */
	private final String CARD_PAY_TYPE = "card";
	/** 活期宝标识 */
	private String markText;
	/** 支付类型 */
	private String payType = "0";
	/** 活期宝基金Code */
	private String cashBagFundCode = "";
	/** 活期宝基金名称 */
	private String cashBagFundName;
	/** 基金code */
	private String fundCode;
	/** 基金名称 */
	private String fundName;
	/** 卖出金额超出最低份额的部分 */
	private double cashExcess;
	/** 选择的银行 */
	private FixedFundBankInfo selectedBank;
	/** 活期宝默认充值基金是否可申购 */
	private boolean cashBagCanIn = false;
	/** 是否是初次进入 */
	private boolean firstResume = true;

	/** 定期宝银行列表信息 */
	private FixedFundBankList bankList = new FixedFundBankList();
	/** 选择赎回方式 */
	private String redeemMethod = "1";
	/**
	 * Codes for messages that obtainMsg handles. REQUEST_HQB_SELECT matches the picker result in
	 * onActivityResult.
	 */
	private final int MSG_BANK_LIST = 998;
	private final int MSG_CLOSE_PROGRESS = 1002;
	private final int MSG_HQB_INFO = 1013;
	private final int REQUEST_HQB_SELECT = 0xAAAA;

	/*-------------------------------------控件---------------------------------------*/
	/** 标题栏 */
	private GTitleBar titleBar;

	private TextView nameText;
	private TextView tipText;
	private EditText shareEdit;
	private Button allShareButton;
	private RadioGroup methodRadioGroup;
	private RadioGroup bankRadioGroup;
	private Button nextButton;
	private LinearLayout bankContainer;
	private LinearLayout hqbSelectLayout;
	private Button selectHqbButton;
	/** 余额 */
	private double remainAmount;
	/** 用于数据回调处理, 使Activity实现MessageCallback接口即可 */
	private HandlerManager.MessageHandler handler;
	/**
	 * Set only when a 15003 reply parses into a non-null list.
	 */
	private boolean bankListLoaded;
	/**
	 * Set only after every field of a 19999 reply's Data has been read without an exception.
	 */
	private boolean cashBagInfoLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedfund_sell_next);
		// Messages posted to this handler are delivered to obtainMsg.
		handler = HandlerManager.getInstance().getMessageHandler(this);
		// Must run before initView, because initView shows fundName and fundCode from the intent.
		getIntentData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// firstResume is cleared only after the requests are sent, so a resume that comes back
		// from login still loads the data.
		if (AppStatusHelper.checkLoginAndRedirect(this)) {
			boolean hasLogin = AccountManager.getInstance().hasLogined(this);
			if (hasLogin) {
				if (firstResume) {
					requestBankList();
					requestCashBagInfo();
					firstResume = false;
				}
			}
		}
	}
	/** 请求定期宝银行列表 */
	private void requestBankList(){
		String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
		TextRequest bankRequest = new TextRequest(FundApiUrls.replaceParams(
				FundApiUrls.dqbWitBanksUrl, null));
		// This local table shadows the bankList field and holds only the request parameters.
		Hashtable<String, String> bankList = new Hashtable<String, String>();
		bankList.put("uid", customerNo);
		bankList.put("FundCode", fundCode);
		bankRequest.body = TradeUrlUtil.toQueryStringForContext(this, bankList);

		// httpCompleted routes the reply by this id.
		bankRequest.requestId = 15003;
		addRequest(bankRequest);
		startProgress();
	}
	/** 请求活期宝限制信息 */
	protected void requestCashBagInfo() {
		TextRequest minRedemption2HqbRequest = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.minRedemption2HqbUrl,null));
		// No automatic retry; the screen's own retry paths resend on user action.
		minRedemption2HqbRequest.setRetryCount(0);
		minRedemption2HqbRequest.setEndTime(70000L);
		Hashtable<String, String> hashTable = new Hashtable<String, String>();
		hashTable.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(FundFixedFundSellNextActivity.this));
		hashTable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundFixedFundSellNextActivity.this));
		hashTable.put("uid", AccountManager.getInstance().getUser().getCustomerNo(FundFixedFundSellNextActivity.this));
		hashTable.put("FundCode", fundCode);
		hashTable.put("MethodType", "T2Recharge");
		// Only payType "card" sends "001". The initial "0" and cash both send "010".
		hashTable.put("RedemptionType", payType.equals("card") ? "001" : "010");
		// The recharge fund code is sent once it is known, either from an earlier 19999 reply or
		// from the picker.
		if(!cashBagFundCode.equals("")){
			hashTable.put("HqbRechargeFundCode", cashBagFundCode);
		}
		minRedemption2HqbRequest.requestId = 19999;
		minRedemption2HqbRequest.body = TradeUrlUtil.toQueryStringForContext(this, hashTable);
		addRequest(minRedemption2HqbRequest);
		startProgress();
	}

	@Override
	protected void initView() {
		initTitleBar();
		nameText = (TextView) findViewById(R.id.txt_name);
		tipText = (TextView) findViewById(R.id.txt_tip);

		shareEdit = (EditText) findViewById(R.id.edt_redemp_share);
		shareEdit.addTextChangedListener(this);
		shareEdit.setOnClickListener(clickListener);
		allShareButton = (Button) findViewById(R.id.btn_all_share);
		methodRadioGroup = (RadioGroup) findViewById(R.id.rdg_method);
		nextButton = (Button) findViewById(R.id.btn_next);
		bankContainer = (LinearLayout) findViewById(R.id.rdg_banks);
		bankRadioGroup = (RadioGroup) findViewById(R.id.rdg_out_banks);
		hqbSelectLayout = (LinearLayout) findViewById(R.id.hqb_select_layout);
		selectHqbButton = (Button) findViewById(R.id.select_hqb_fund);

		nameText.setText(fundName + "（" + fundCode + "）");
		selectHqbButton.setOnClickListener(clickListener);
		methodRadioGroup.setOnCheckedChangeListener(checkedListener);

		allShareButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id: next step, fill all, pick cash bag fund, or a
			// tap on the input.
			if (v.getId() == R.id.btn_next) {
				EventLogger.logClick(FundFixedFundSellNextActivity.this, "dqb.sell.jine.next");
				// 下一步
				if (payType.equals("0")) {
					fundDialogUtil.showWarning("请选择卖出资金到活期宝或关联银行卡!");
					return;
				}
				if (selectedBank == null) {
					fundDialogUtil.showWarning("未获取到银行信息");
					return;
				}
				try {
					BigDecimal avaiblePortion = new BigDecimal(selectedBank.getDqbAvaVol());
					// Empty text counts as 0, and a leading dot gets a "0" in front, so ".5"
					// becomes 0.5. With 1000 available and 300 entered, remainAmount is 700.
					BigDecimal sellPortion = new BigDecimal(shareEdit.getText().toString().equals("") ? "0"
							: (shareEdit.getText().toString().startsWith(".") ? "0" + shareEdit.getText().toString()
									: shareEdit.getText().toString()));
					/** 余额 */
					remainAmount = avaiblePortion.subtract(sellPortion).doubleValue();
					// cashExcess needs minVol, which is only set once the cash bag response has
					// arrived; until then it is skipped and the retry dialog below is shown.
					if (payType.equals(CASH_PAY_TYPE) && cashBagInfoLoaded) {
						BigDecimal rechargePortion = new BigDecimal(shareEdit.getText().toString().equals("") ? "0"
								: (shareEdit.getText().toString().startsWith(".") ? "0" + shareEdit.getText().toString()
										: shareEdit.getText().toString()));
						BigDecimal minVolDecimal = new BigDecimal(minVol);
						/** 超出最低份额的部分 */
						cashExcess = rechargePortion.subtract(minVolDecimal).doubleValue();
					}
					// Unlike sellPortion, this parses the raw text, so empty input throws
					// NumberFormatException and shows the enter-amount warning.
					BigDecimal shareDecimal = new BigDecimal(shareEdit.getText().toString());
					BigDecimal oneDecimal = new BigDecimal(1);
					/** 输入为0时抛出ArithmeticException */
					BigDecimal sellShareDecimal = oneDecimal.divide(shareDecimal, 2,
							RoundingMode.HALF_UP);

					//开始判断输入的份额
					BigDecimal moneyOrShareDecimal = new BigDecimal(
							selectedBank.getDqbAvaVol());
					// An amount below MinSh is rejected unless it equals the whole available
					// amount. With MinSh 100 and 50 available, entering 50 passes.
					if (shareDecimal.compareTo(
							new BigDecimal(bankList.getMinSh())) < 0 &&
							shareDecimal.compareTo(moneyOrShareDecimal) != 0) {
						fundDialogUtil.showWarning("取款金额不能低于"
								+ bankList.getMinSh() + "元");
						return;
					}
					// A negative remainder means more was entered than the selected card allows.
					if (remainAmount < 0) {
						fundDialogUtil.showWarning("超出可用金额，请修改卖出金额");
						return;
					}
					if (payType.equals(CASH_PAY_TYPE)) {
						// The cash path needs both responses. The retry button re-requests only
						// the ones still missing.
						if (!bankListLoaded || !cashBagInfoLoaded) {
							fundDialogUtil.showMessageDialog(
									(String) null,
									(CharSequence) "相关信息获取失败", "关闭",
									"重试",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											arg0.cancel();
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											arg0.cancel();
											if(!cashBagInfoLoaded){
												startProgress();
												requestCashBagInfo();
											}
											if(!bankListLoaded){
												startProgress();
												requestBankList();
											}
										}
									}).show();
							return;
						}
						// With minVol "10.00", entering 8 gives cashExcess -2 and is rejected.
						if (cashExcess < 0) {
							fundDialogUtil.showWarning("卖出份额不能低于"
									+ minVol
									+ "份");
							return;
						}
					}
				} catch (ArithmeticException e) {
					fundDialogUtil.showWarning("取款金额必须大于0元");
					return;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					fundDialogUtil.showWarning("请输入取款金额");
					return;
				}
				// A remainder between zero and MinHold is rejected, but selling everything
				// (remainder 0) is allowed. With 1000 available, MinHold 100 and 950 entered, the
				// remainder of 50 is refused.
				if (remainAmount > 0
						&& remainAmount < bankList.getMinHoldDouble()) {
					fundDialogUtil.showWarning("剩余金额不能低于" + bankList.getMinHold()
							+ "元");
					return;
				}

				// 活期宝默认充值基金暂停申购时提示
				if (!cashBagCanIn && payType.equals(CASH_PAY_TYPE)) {
					fundDialogUtil.showWarning("活期宝默认充值基金暂停申购,请更换设置");
					return;
				}

				Intent intent = new Intent(FundFixedFundSellNextActivity.this,FundFixedSellPwdActivity.class);
				intent.putExtra("fundCode", fundCode);
				intent.putExtra("fundName", fundName);
				// The next screen receives the raw amount text plus a Chinese uppercase rendering
				// of it in yuan.
				intent.putExtra("redempShare", shareEdit.getText().toString());
				intent.putExtra("upperShare",AmountFormatter.toChineseAmount(shareEdit.getText().toString(),"元"));
				intent.putExtra("method", redeemMethod);
				intent.putExtra("payType", payType);
				intent.putExtra("payBank", selectedBank.getAccountNo());
				if (payType.equals(CASH_PAY_TYPE)) {
					// For cash, the shown name wraps the linked card's name and code. The chosen
					// recharge fund code is also passed.
					intent.putExtra("bankName", "活期宝(关联账户:"+ selectedBank.getBankNameAndCode() + ")");
					intent.putExtra("RechargeCashBagFund", cashBagFundCode);
				} else {
					intent.putExtra("bankName", selectedBank.getBankNameAndCode());
				}
				startActivity(intent);
				// Records this screen after launching the next one, so going back returns here.
				setGoBack();
			} else if (v.getId() == R.id.btn_all_share) {
				EventLogger.logClick(FundFixedFundSellNextActivity.this, "dqb.sell.jine.allbtn");
				// 点击全部赎回
				if (selectedBank != null) {
					// Fills in the card's full available amount. afterTextChanged then normalizes
					// the text.
					shareEdit.setText(selectedBank.getDqbAvaVol());
				}
			}else if (v.getId() == R.id.select_hqb_fund) {
				EventLogger.logClick(FundFixedFundSellNextActivity.this, "dqb.sell.jine.czjj");
				// Pushes the back record before starting the picker. The picker is launched by
				// class name, and its result comes back in onActivityResult.
				setGoBack();
				Intent intent = new Intent();
				intent.setClassName(FundFixedFundSellNextActivity.this,
						"com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionHqbSelectActivity");
				startActivityForResult(intent, REQUEST_HQB_SELECT);
			}else if (v.getId() == R.id.edt_redemp_share) {
				EventLogger.logClick(FundFixedFundSellNextActivity.this, "dqb.sell.jine.shuru");
			}
		}
	};
	/** 赎回方式选择 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// redeemMethod starts at "1", which matches the first option. The second option sets
			// "0".
			if (checkedId == R.id.rdb_post) {
				EventLogger.logClick(FundFixedFundSellNextActivity.this, "dqb.sell.jine.lianxu");
				redeemMethod = "1";
			} else if (checkedId == R.id.rdb_cancle) {
				EventLogger.logClick(FundFixedFundSellNextActivity.this, "dqb.sell.jine.quxiao");
				redeemMethod = "0";
			}
		}
	};

	/** 初始化银行列表，并设置第一个选中 */
	private void initBankRadio() {
		// Rebuilds the group from scratch each time a bank list arrives.
		bankRadioGroup.removeAllViews();
		for (int i = 0; i < bankList.getBankList().size(); i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.f_fixedfund_radio_style, null);
			// Each button's id is its list index, so the checkedId in the listener below indexes
			// straight into getBankList().
			radioButton.setId(i);
			radioButton
					.setText(Html
							.fromHtml(bankList.getBankList().get(i).toString()
									+ "[最大可取:<font color='#ff0000'>"
									+ DisplayFormatUtil
											.formatTwoDecimalsSafe(bankList
													.getBankList().get(i)
													.getDqbAvaVol())
									+ "</font>元]"));
			radioButton.setSingleLine(true);
			radioButton.setPadding(0, 15, 0, 0);
			// Index 0 is checked to match obtainMsg, which has already made entry 0 the
			// selectedBank.
			if (i == 0) {
				radioButton.setChecked(true);
			}
			bankRadioGroup.addView(radioButton);
		}
		// The listener is attached after the buttons are added, so the initial check does not fire
		// it.
		bankRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						selectedBank = bankList.getBankList().get(checkedId);
						initPayTypeItems();
					}
				});
	}

	/**
	 * 初始化支付方式选择框
	 */
	private void initPayTypeItems() {
		// Keeps the checked state of the two existing items across the rebuild. On the first build
		// there are fewer than two children, so both start unchecked.
		int childCount = bankContainer.getChildCount();
		boolean[] isEnable = { false, false };
		if (childCount >= 2) {
			for (int i = 0; i < 2; i++) {
				if (i >= childCount) {
					break;
				}
				View view = bankContainer.getChildAt(i);
				if (view instanceof FixedRadioItem) {
					isEnable[i] = ((FixedRadioItem) view).isChecked();
				}
			}
		}

		bankContainer.removeAllViews();
		// A synthetic entry stands for the cash bag, and markText from the 19999 reply is used as
		// its bank code.
		FixedFundBankInfo cashInfo = new FixedFundBankInfo();
		cashInfo.setBankName("活期宝");
		cashInfo.setBankCode(markText);
		// The fund picker row is made visible on each rebuild, whatever payType is.
		hqbSelectLayout.setVisibility(View.VISIBLE);
		bankContainer
				.addView(new FixedRadioItem(FundFixedFundSellNextActivity.this,
						cashInfo, true, isEnable[0]));
		// The second item is built from the current selectedBank, so picking another card
		// refreshes this entry.
		bankContainer.addView(new FixedRadioItem(
				FundFixedFundSellNextActivity.this, selectedBank, false,
				isEnable[1]));

		for (int i = 0; i < bankContainer.getChildCount(); i++) {
			((FixedRadioItem) bankContainer.getChildAt(i))
					.setRadionItemListener(new FixedRadioItem.OnItemSelectedListener() {
						@Override
						public void onItemSelected(int position, String value) {
							// The cash option is recognized by the value "活期宝", the same text
							// given as cashInfo's bank name.
							if (value.equals("活期宝")) {
								EventLogger.logClick(FundFixedFundSellNextActivity.this, "dqb.sell.jine.hqb");
								payType = CASH_PAY_TYPE;
								hqbSelectLayout.setVisibility(View.VISIBLE);
								// The tip needs both MinHold from the bank list and minVol from
								// the cash bag reply. Otherwise the missing data is requested, and
								// MSG_HQB_INFO shows the tip later.
								if(bankListLoaded && cashBagInfoLoaded){
									showCashBagTip();
								}else{
									if(!bankListLoaded){
										startProgress();
										requestBankList();
									}
									if(!cashBagInfoLoaded){
										startProgress();
										requestCashBagInfo();
									}
								}
							} else {
								EventLogger.logClick(FundFixedFundSellNextActivity.this, "dqb.sell.jine.yhk");
								// When MinHold is 0, the tip leaves out the clause about the
								// minimum remaining share.
								if (bankListLoaded) {
									String tipStr;
									if (Double.valueOf(bankList.getMinHold()) == 0.0d) {
										tipStr = "部分取款时最低取款金额不能低于<font color='#ff0000'>"
												+ bankList.getMinSh()
												+ "</font>元 ";
									} else {
										tipStr = "部分取款时最低取款金额不能低于<font color='#ff0000'>"
												+ bankList.getMinSh()
												+ "</font>元, 且剩余份额不得低于<font color='#ff0000'>"
												+ bankList.getMinHold()
												+ "</font>份";
									}
									tipText.setText(Html.fromHtml(tipStr));
								} else {
									startProgress();
									requestBankList();
								}
								// payType switches to card even while the bank list is still
								// loading.
								payType = CARD_PAY_TYPE;
								hqbSelectLayout.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	/**
	 * 	选择活期宝时的提示
	 */
	private void showCashBagTip(){
		// Four variants: with or without the MinHold clause, and with or without otherMessage. An
		// otherMessage of "" or the text "null" is left out.
		if (Double.valueOf(bankList.getMinHold()) == 0.0d) {
			if(otherMessage.equals("") || otherMessage== null|| otherMessage.equals("null")){
				tipText.setText(Html.fromHtml("最低取款金额不能低于<font color=#ff0000>"
						+ minVol + "</font>元 "));
				return;
			}else{
				tipText.setText(Html.fromHtml("最低取款金额不能低于<font color=#ff0000>"
						+ minVol + "</font>元， " + otherMessage));
				return;
			}
		}else{
			if(otherMessage.equals("") ||otherMessage== null || otherMessage.equals("null")){
				tipText.setText(Html.fromHtml("最低取款金额不能低于<font color=#ff0000>"
						+ minVol + "</font>元 " + "且部分取款时剩余份额不得低于<font color=#ff0000>"
						+ bankList.getMinHold() + "</font>份"));
				return;
			}else{
				tipText.setText(Html.fromHtml("最低取款金额不能低于<font color=#ff0000>"
						+ minVol + "</font>元 " + "且部分取款时剩余份额不得低于<font color=#ff0000>"
						+ bankList.getMinHold() + "</font>份，" + otherMessage));
				return;
			}
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, titleBar, 10,
				"取款（卖基金）");
	}

	@Override
	protected void getIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			fundCode = intent.getStringExtra("fundCode");
			fundName = intent.getStringExtra("fundName");
		}
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	public void httpCompleted(ResponseHandler responseHandler) {
		if (responseHandler != null) {
			// Each reply, of either id, closes the progress indicator.
			closeProgress();
			if (responseHandler instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) responseHandler;
				switch (response.code) {
				case 15003:
					try {
						FundLogger.verbose("AAA", response.content);
						JSONObject json = new JSONObject(response.content);
						// On failure, the server's FirstError text is shown and nothing is posted.
						if (json.optBoolean("Success") == true) {
							// The flag is set after parsing; parseBankList returns null when any
							// required field is missing.
							JSONObject object = json.getJSONObject("Data");
							FixedFundBankList bankList = parseBankList(object);
							// parseBankList returns null when a required field is missing. The
							// flag then stays false, and obtainMsg drops the null list.
							bankListLoaded = bankList != null;
							// The parsed list goes through the handler, so views are built in
							// obtainMsg rather than in this callback.
							Message message = handler.obtainMessage();
							message.what = MSG_BANK_LIST;
							message.obj = bankList;
							handler.sendMessage(message);
						} else {
							fundDialogUtil.showWarning(json.getString("FirstError"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 19999:
					FundLogger.verbose("AAA", "hqb::"+response.content);
					try {
						JSONObject json = new JSONObject(response.content);
						// The cash bag info is marked as loaded once Data has been read in full.
						if (json.opt("Data") != null) {
							JSONObject object = json.getJSONObject("Data");
							cashBagCanIn = object
									.optBoolean("CashBagFundCanIn");
							cashBagFundCode = object
									.optString("CashBagFundCode");
							cashBagFundName = object
									.optString("CashBagFundName");
							markText = object.optString("MarkText");
							// getString throws if OtherMessage or MinVol is absent, which skips
							// the loaded flag and the message.
							otherMessage = object.getString("OtherMessage");
							DecimalFormat df = new DecimalFormat("#0.00");
							// MinVol is formatted to two decimals, so "10" becomes "10.00" for
							// both the tip and the BigDecimal check.
							minVol = df.format(Double.parseDouble(object.getString("MinVol")));
							cashBagInfoLoaded = true;
							handler.sendEmptyMessage(MSG_HQB_INFO);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
	/**
	 * Builds a FixedFundBankList from the Data object and returns null on any JSONException.
	 * BankCode is optional, while every other field is required. Each bank's display name is
	 * looked up from its code through BankList.
	 */
	private FixedFundBankList parseBankList(JSONObject jsonObj) {
		FixedFundBankList fundBankList = new FixedFundBankList();
		try {

			fundBankList.setFundCode(jsonObj.getString("FundCode"));
			fundBankList.setFundName(jsonObj.getString("FundName"));
			fundBankList.setMinSh(jsonObj.getString("MinSh"));
			fundBankList.setMinHold(jsonObj.getString("MinHold"));
			JSONArray jsonArr = jsonObj.getJSONArray("Banks");
			ArrayList<FixedFundBankInfo> bankInfoList = new ArrayList<FixedFundBankInfo>();
			for (int i = 0; i < jsonArr.length(); i++) {
				FixedFundBankInfo bankInfo = new FixedFundBankInfo();
				bankInfo.setAccountNo(jsonArr.getJSONObject(i).getString("AccountNo"));
				bankInfo.setBankBranchCode(jsonArr.getJSONObject(i).getString("BankBranchCode"));
				bankInfo.setBankCode(jsonArr.getJSONObject(i).optString("BankCode"));
				bankInfo.setBankName(BankList.getBankName(bankInfo.getBankCode()));
				bankInfo.setBankCardNo(jsonArr.getJSONObject(i).getString("BankCardNo"));
				bankInfo.setDqbAvaVol(jsonArr.getJSONObject(i).getString("DqbAvaVol"));
				bankInfo.setBankState(jsonArr.getJSONObject(i).getString("BankState"));
				bankInfoList.add(bankInfo);
			}
			fundBankList.setBankList(bankInfoList);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return fundBankList;
	}

	/**
	 * BACK处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handed to ActivityBackStack and consumed, so the default finish does
			// not run.
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置backStack
	 */
	@Override
	public void setGoBack() {
		Bundle args = new Bundle();
		// The record stores this class's name under "back2".
		args.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(args);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit: leading zeros are removed, a bare dot gets a "0" prefix, and extra
		// decimal digits are cut.
		DisplayFormatUtil.removeLeadingZero(s);
		DisplayFormatUtil.prefixZeroForDot(s);
		DisplayFormatUtil.trimDecimalDigits(s);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker request is handled. Any returned data is accepted whatever the
		// resultCode.
		if (requestCode == REQUEST_HQB_SELECT && data != null) {
			FundHqb hqb = (FundHqb) data.getSerializableExtra("FundHqb");
			cashBagFundName = hqb.getFundName();
			cashBagFundCode = hqb.getFundCode();
			selectHqbButton.setText(cashBagFundName);
			// Marked available right away. The follow-up 19999 request, now carrying the new
			// recharge code, overwrites this value when it is answered.
			cashBagCanIn = true;
			startProgress();
			requestCashBagInfo();
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case MSG_BANK_LIST:
			// The field is replaced even with null. An empty list builds no radios and leaves
			// selectedBank unchanged.
			bankList = (FixedFundBankList) msg.obj;
			if (bankList == null) {
				return;
			}
			if (bankList.getBankList() != null
					&& bankList.getBankList().size() > 0) {
				selectedBank = bankList.getBankList().get(0);
				initBankRadio();
				initPayTypeItems();
			}
			break;
		case MSG_CLOSE_PROGRESS:
			closeProgress();
			break;
		case MSG_HQB_INFO:
			// A fund that cannot be bought shows its name followed by a grey "paused" label.
			if (cashBagCanIn) {
				selectHqbButton.setText(cashBagFundName);
			} else {
				String tempStr = cashBagFundName
						+ "<font color=grey>暂停</font>";
				selectHqbButton.setText(Html.fromHtml(tempStr));
			}
			// The tip is refreshed only when cash is the chosen destination.
			if(payType.equals(CASH_PAY_TYPE)){
				showCashBagTip();
			}
			break;
		}
	}

	@Override
	public void toNeedFake() {

	}
}
