/*
 * Collects the number of shares to sell from a fund holding and where the proceeds go (the linked
 * bank card or a cash-bag fund), checks the amount against the fund's and the cash-bag's minimums,
 * then asks the server for a preview before opening the confirm screen. onCreate reads AssetsData
 * from the intent, looks up the fund's limits in FundList, builds the views and sends the workday
 * and cash-bag-minimum requests. httpCompleted tells the replies apart by request type (18956,
 * 19999, 18989) and posts codes to mHandler, which updates the views. The text watcher keeps
 * surplus current. The two route checks read surplus, biggerMount and the hasGetWorkDate and
 * hasGetHQBShare flags that those replies set.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionHqbSelectActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundHqb;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundList;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.AmountFormatter;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 基金赎回
 * 
 */
public class FundRedemptionNextActivity extends HttpListenerActivity implements GoBackListener {

	/** 卖出资金到活期宝的标志 **/
	public static final String HQB_FLAG = "cash";
	/**
	 * Sent as paytype for the bank-card route; bankMethod holds this, HQB_FLAG or "0" for nothing
	 * chosen yet.
	 */
	private final String BANK_FLAG = "card";
	/**
	 * Message codes handled by mHandler; the GETWORKDAY ones change the cash-bag row's state and
	 * GETHQB_MSG_TEXT_SUCCESS refreshes the cash-bag fund name and tip.
	 */
	private final int GETWORKDAY_SUCCESS_ZERO = 888;
	private final int GETWORKDAY_SUCCESS_CAN = 899;
	private final int GETWORKDAY_SUCCESS_SPECIAL = 999;
	private final int GETHQB_MSG_TEXT_SUCCESS = 666;
	private TextView txtName;
	private TextView txtUsableShare;
	private TextView txtTip;
	private GTitleBar mTitleBar;
	private EditText edtRedempShare;
	private Button btnAllShare;
	private RadioGroup rdgMethod;
	private TextView bankTip;
	private Button btnNext;
	private RadioButton huoQiBaoBtn;
	private RadioButton bankInfoBtn;
	private TextView hqbTextHint, bankInfo, mMarkTextView;
	private ImageView hqbIcon, bankIcon;
	private RelativeLayout hqbLayout;
	private TextView mWorkDayTextView;
	private LinearLayout bankLayout;
	/**
	 * Default hint; when the workday reply gives redemptionDay 1 or 2 it is rebuilt with that
	 * number and shown through hqbAlertHint.
	 */
	private String HQB_ALERT_HINT = "选择回活期宝比回银行卡再充值活期宝可提前2个工作日";
	/**
	 * Cash-bag minimum sell share, formatted to two decimals from the reply's MinVol; it stays
	 * empty until a 19999 reply succeeds, and hqbAlertShow and hqbRestraint parse it, so they
	 * depend on hasGetHQBShare being true.
	 */
	private String hqbMiNIShareMount = "";
	/**
	 * Cash-bag fund that receives the proceeds; set from the 19999 reply or from the selection
	 * screen, and added to later minimum requests once it is non-empty.
	 */
	private String hqbDefaultFundCode = "";
	/** 活期宝充值基金的名字，暂停时置灰显示 **/
	private String hqbDefaultFundName = "";
	/**
	 * Sent as redemptionflag: "1" for rdb_post, "0" for rdb_cancle.
	 */
	private String method = "1";
	/**
	 * Starts at "0", which makes the Next button ask for a destination; the check listeners set it
	 * to BANK_FLAG or HQB_FLAG.
	 */
	private String bankMethod = "0";
	private AssetsData mAssetsData;
	FundInfo fundInfo;
	/**
	 * Typed share minus the cash-bag minimum; set only in the full-sale branch of hqbRestraint.
	 */
	double hqbPlus;
	/**
	 * Available share minus typed share, kept by textWatcher: 0 means a full sale and a negative
	 * value means more than is held. It is 0.0 until the first edit.
	 */
	double surplus;
	/**
	 * -1 marks "not yet computed"; each successful 19999 reply resets it so the next check
	 * recomputes it from the new minimum.
	 */
	double biggerMount = -1.0;
	private String mBankName;
	private Button hqbSelectBtn;
	private LinearLayout hqbSelectFundLayout;
	/**
	 * OtherMessage from the cash-bag reply, appended to the tip only when it is not empty or
	 * "null".
	 */
	private String allertWordHint = "";
	private TextView mFeeTextView;
	/** 是否获取到了工作时间 **/
	private boolean hasGetWorkDate;
	/** 是否获取到了货币的最小金额 **/
	private boolean hasGetHQBShare;
	/**
	 * From CashBagFundCanIn, and set to true when another fund is picked; false blocks the preview
	 * on the cash-bag route.
	 */
	private boolean hqbCodeISCanSale;
	private String mMarkText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_redemption_next);
		// mAssetsData must be read first, because initFundInfo, initView and both requests take
		// the fund code from it.
		getIntentData();
		initFundInfo();
		initView();
		sendRequestGetNextDate();
		// Sent without waiting for the workday reply, so both requests can be in flight at once.
		sendHqbMiniShareRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	protected void initView() {
		initTitleBar();
		txtName = (TextView) findViewById(R.id.txt_name);
		txtUsableShare = (TextView) findViewById(R.id.txt_usable_share);
		txtTip = (TextView) findViewById(R.id.txt_tip);
		edtRedempShare = (EditText) findViewById(R.id.edt_redemp_share);
		btnAllShare = (Button) findViewById(R.id.btn_all_share);
		rdgMethod = (RadioGroup) findViewById(R.id.rdg_method);
		bankTip = (TextView) findViewById(R.id.activity_redemption_bankInfo);
		btnNext = (Button) findViewById(R.id.btn_next);
		hqbSelectFundLayout = (LinearLayout) findViewById(R.id.hqb_select_layout);
		mWorkDayTextView = (TextView) findViewById(R.id.text_hqb_workday_allert);

		mFeeTextView = (TextView) findViewById(R.id.fee);
		mFeeTextView.setOnClickListener(clickListener);

		if (mAssetsData != null) {
			txtName.setText(mAssetsData.getFundName());
			// The available share is shown in red with the share unit after it.
			txtUsableShare.setText(Html.fromHtml("<font color=#dc0000>" + mAssetsData.getAvailableShare() + "</font>份"));
		}

		edtRedempShare.addTextChangedListener(textWatcher);
		rdgMethod.setOnCheckedChangeListener(checkedChangeListener);
		btnAllShare.setOnClickListener(clickListener);
		btnNext.setOnClickListener(clickListener);

		hqbSelectBtn = (Button) findViewById(R.id.select_hqb_fund);
		hqbSelectBtn.setOnClickListener(clickListener);
		initRadioBtns();
	}

	/**
	 * 
	 * 选择 卖出资金到活期宝 or 银行卡
	 * 
	 */
	private void initRadioBtns() {
		huoQiBaoBtn = (RadioButton) findViewById(R.id.hqb_post);
		bankInfoBtn = (RadioButton) findViewById(R.id.bank_post);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_normal));
		// Left margin is two fifths of the screen width minus the label's width; for example, a
		// 1080 px screen and a 150 px label give 432 - 150 = 282 px. The same params object is
		// given to the two buttons and the bank tip.
		int witdh = (int) paint.measureText("卖出资金到：");
		int totalWith = getFundAPPScreenSize() * 2 / 5;
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		para.setMargins(totalWith - witdh, 0, 0, 0);
		huoQiBaoBtn.setLayoutParams(para);
		bankInfoBtn.setLayoutParams(para);
		bankTip.setLayoutParams(para);

		huoQiBaoBtn.setOnCheckedChangeListener(changeListener);
		bankInfoBtn.setOnCheckedChangeListener(changeListener);

		hqbTextHint = (TextView) findViewById(R.id.hqb_text_hint);
		mMarkTextView = (TextView) findViewById(R.id.hqb_text_mount);
		bankInfo = (TextView) findViewById(R.id.bank_info);
		// Shown as "bank name|card number"; the bank icon comes from the bank code.
		bankInfo.setText(mBankName + "|" + mAssetsData.getBankCardNo());
		hqbIcon = (ImageView) findViewById(R.id.hqb_icon);
		bankIcon = (ImageView) findViewById(R.id.bank_icon);
		bankIcon.setBackgroundResource(BankList.getBankIcon(mAssetsData.getBankCode()));
		hqbLayout = (RelativeLayout) findViewById(R.id.hqb_layout);
		bankLayout = (LinearLayout) findViewById(R.id.bank_layout);
		hqbLayout.setOnClickListener(clickListener);
		bankLayout.setOnClickListener(clickListener);
	}

	/**
	 * 
	 * 当选择活期宝时的提示信息
	 * 
	 */
	private void hqbAlertShow() {
		// Rebuilds the cash-bag route tip; it parses hqbMiNIShareMount, so callers run it only
		// after a successful 19999 reply.
		txtTip.setVisibility(View.VISIBLE);
		// Uses the same larger-of-two rule that hqbRestraint uses, so the tip and the check agree.
		if (biggerMount == -1) {
			biggerMount = Double.parseDouble(hqbMiNIShareMount) > fundInfo.getMinShuhui() ? Double
					.parseDouble(hqbMiNIShareMount) : fundInfo.getMinShuhui();
		}
		// A MinChicang of 0 means no floor on the remaining share, so only the minimum sell amount
		// is shown.
		if (fundInfo.getMinChicang() == 0.0) {/** 无最低剩余份额限制 **/
			if (!(allertWordHint.equals("") || allertWordHint == null || allertWordHint.equals("null")))
				txtTip.setText(Html.fromHtml("最低卖出份额不能低于<font color=#dc0000>" + biggerMount + "</font>份，"
						+ allertWordHint));
			else
				txtTip.setText(Html.fromHtml("最低卖出份额不能低于<font color=#dc0000>" + biggerMount + "</font>份 "));

		} else {/** 有最低剩余份额限制 **/
			if (!(allertWordHint.equals("") || allertWordHint == null || allertWordHint.equals("null")))
				txtTip.setText(Html.fromHtml("最低卖出份额不能低于<font color=#dc0000>" + biggerMount + "</font>份 且部分卖出时剩余份额不得低于<font color=#dc0000>"
						+ fundInfo.getMinChicang() + "</font>份，" + allertWordHint));

			else
				txtTip.setText(Html.fromHtml("最低卖出份额不能低于<font color=#dc0000>" + biggerMount + "</font>份 且部分卖出时剩余份额不得低于<font color=#dc0000>"
						+ fundInfo.getMinChicang() + "</font>份"));
		}

	}

	/**
	 * RadioButton 的监听事件
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The two buttons are switched by hand: checking one unchecks the other, which calls
			// this listener again with isChecked false.
			switch (buttonView.getId()) {
			case R.id.hqb_post:
				if (isChecked) {
					hqbSelectFundLayout.setVisibility(View.VISIBLE);
					bankMethod = HQB_FLAG;
					bankInfoBtn.setChecked(false);
					// If the minimum is missing, the minimum request is sent when the workday is
					// already known; otherwise the workday request goes first, and its
					// GETWORKDAY_SUCCESS_CAN result then sends the minimum request.
					if (hasGetHQBShare)
						hqbAlertShow();
					else {
						if (hasGetWorkDate) {
							sendHqbMiniShareRequest();
						}
						else {
							sendRequestGetNextDate();
						}
					}

				}
				break;
			case R.id.bank_post:
				txtTip.setVisibility(View.VISIBLE);
				if (isChecked) {
					hqbSelectFundLayout.setVisibility(View.GONE);
					bankMethod = BANK_FLAG;
					huoQiBaoBtn.setChecked(false);
					// The bank route tip uses only the fund's own minimum, not the cash-bag
					// minimum.
					if (fundInfo.getMinChicang() == 0.0) {/** 无最低剩余份额限制 **/
						txtTip.setText(Html
								.fromHtml("部分卖出时最低卖出份额不能低于<font color=#dc0000>" + fundInfo.getMinShuhui() + "</font>份 "));
					} else {/** 有最低剩余份额限制 **/
						txtTip.setText(Html.fromHtml("部分卖出时最低卖出份额不能低于<font color=#dc0000>" + fundInfo.getMinShuhui()
								+ "</font>份 且剩余份额不得低于<font color=#dc0000>" + fundInfo.getMinChicang() + "</font>份"));
					}
				}
				break;
			}
		}
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:
				// Checks run in order: destination chosen, input not blank, then the route's own
				// check, which calls sendPerviewRequest if the amount passes.
				if (bankMethod.equals("0")) {
					Toaster.showDialog(FundRedemptionNextActivity.this, "请选择卖出资金到活期宝或关联银行卡!");
				} else if (edtRedempShare.getText().toString().trim().equals("")) {
					Toaster.showDialog(FundRedemptionNextActivity.this, "请输入卖出份额");
				} else {
					if (bankMethod.equals(BANK_FLAG)) {
						bankRestraint();
					}
					if (bankMethod.equals(HQB_FLAG)) {
						hqbRestraint();
					}
				}
				break;
			case R.id.btn_all_share:
				// Filling in the whole available share makes textWatcher set surplus to 0, which
				// both checks treat as a full sale.
				edtRedempShare.setText(mAssetsData.getAvailableShare());
				break;
			// Tapping either row checks its button, which goes through changeListener and sets
			// bankMethod.
			case R.id.hqb_layout:
				hqbSelectFundLayout.setVisibility(View.VISIBLE);
				huoQiBaoBtn.setChecked(true);
				bankInfoBtn.setChecked(false);
				break;
			case R.id.bank_layout:
				hqbSelectFundLayout.setVisibility(View.GONE);
				bankInfoBtn.setChecked(true);
				huoQiBaoBtn.setChecked(false);
				break;
			case R.id.select_hqb_fund:
				// Records this screen on ActivityBackStack before leaving, so going back can
				// return here; the pick is handled in onActivityResult.
				setGoBack();
				startActivityForResult(new Intent(FundRedemptionNextActivity.this, FundRedemptionHqbSelectActivity.class),
						QUEST_CODE);
				break;
			case R.id.fee:
				Fund fund = new Fund();
				setGoBack();
				Intent intent = new Intent(FundRedemptionNextActivity.this, FundDetailActivityGroup.class);
				Bundle bundle = new Bundle();
				String fundCode = mAssetsData.getFundCode();
				fund.setmFundCode(fundCode);
				fund.setmFundName(mAssetsData.getFundName());
				// The fund type comes from the local stock database by code; if none is found a
				// toast is shown and the detail screen is not opened.
				String fundType = StockQueryHelper.queryStockTypeByCode(StockQueryHelper.openDatabase(FundRedemptionNextActivity.this),
						fundCode);
				if (Functions.isNull(fundType)) {
					fundDialogUtil.showToast("暂无数据");
					return;
				} else {
					fund.setmFundType(fundType);
				}
				bundle.putInt("whichScreen", 3);
				bundle.putSerializable("fund", fund);
				bundle.putInt("showItem", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Request code matched in onActivityResult for the cash-bag fund pick.
	 */
	private final int QUEST_CODE = 170;

	/**
	 * Finds the holding's limits by a linear search on the fund code and falls back to an empty
	 * FundInfo, so later getMinShuhui and getMinChicang calls always have an object; httpCompleted
	 * runs it again after a FundList reply.
	 */
	private void initFundInfo() {
		// 获取最低卖出金额以及最低剩余份额
		ArrayList<FundInfo> fundList = FundList.getList();
		for (FundInfo info : fundList) {
			if (info.getCode().equals(mAssetsData.getFundCode())) {
				fundInfo = info;
				break;
			}
		}
		if (fundInfo == null) {
			fundInfo = new FundInfo();
		}
	}

	/** 按钮点击提交，请求预览必要参数 */
	private void sendPerviewRequest() {
		// The dialog is closed by the 18989 reply or by exception.
		startProgressDialog("处理中...");
		String ID = FundApp.mUser.getID();
		String key = FundApp.mUser.getKey();
		String uid = FundApp.mUser.getUID();
		String time = TimeManager.getTimeForFund();
		String shareid = mAssetsData.getShareID();
		String famount = edtRedempShare.getText().toString();

		// p1 signs the session with MD5 of key|time|uid; p2 covers uid, shareid, amount, paytype
		// and method in that order, which must match the params sent.
		String p1 = MD5.toMD5(key + "|" + time + "|" + uid);
		String p2 = MD5.toMD5(uid + "|" + shareid + "|" + famount + "|" + bankMethod + "|" + method);

		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_BI_URL, null));
		request.setRetryCount(0);
		request.setTimeout(70 * 1000L);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("bi", "shpv");
		params.put("p0", ID);
		params.put("p1", p1);
		params.put("p2", p2);
		params.put("paytype", bankMethod);
		params.put("vol", famount);
		params.put("uid", uid);
		params.put("shareid", shareid);
		params.put("redemptionflag", method);
		// The cash-bag fund code is sent only on the cash-bag route.
		if (bankMethod.equals(HQB_FLAG)) {
			params.put("rechargeCashBagFundCode", hqbDefaultFundCode);
		}
		request.params = PostPamams.getParams(params);
		// httpCompleted uses 18989 to find the preview reply.
		request.requestType = 18989;
		Logger.i("re:", request.params);
		addRequest(request);

	}

	/**
	 * 进入下一步
	 */
	private void gotoIntentConfirm() {
		// Runs only after the preview reply reports succeed.
		Intent intent = new Intent(this, FundRedemptionConfirmActivity.class);
		intent.putExtra("assetsData", mAssetsData);
		intent.putExtra("chargeType", fundInfo != null ? fundInfo.getChargeMethod() : "");
		intent.putExtra("bankName", mBankName);
		intent.putExtra("redempShare", edtRedempShare.getText().toString());
		// The amount is also passed written out in Chinese by AmountFormatter, with the share
		// unit.
		intent.putExtra("upperShare", AmountFormatter.toChineseAmount(edtRedempShare.getText().toString(), "份"));
		intent.putExtra("method", method);
		intent.putExtra("paytype", bankMethod);
		if (bankMethod.equals(HQB_FLAG)) {
			intent.putExtra("RechargeCashBagFund", hqbDefaultFundCode);
		}
		startActivity(intent);
		// The back record is pushed after the confirm screen starts, so going back from it can
		// return here.
		setGoBack();
	}

	private ProgressDialog requestProgressDialog;

	public void startProgressDialog(String content) {
		// Any dialog still showing is cancelled before a new one is made, so only one is held.
		if (requestProgressDialog != null && requestProgressDialog.isShowing()) {
			requestProgressDialog.cancel();
		}

		requestProgressDialog = new ProgressDialog(this);

		requestProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // dialog的风格

		requestProgressDialog.setMessage(content);

		requestProgressDialog.setIndeterminate(false);

		requestProgressDialog.setCancelable(true);

		requestProgressDialog.show();
	}

	@Override
	public void closeProgressDialog() {
		// The reference is cleared only when the dialog was showing.
		if (null != requestProgressDialog && requestProgressDialog.isShowing()) {
			requestProgressDialog.cancel();
			requestProgressDialog = null;
		}
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rdb_post) {
				method = "1";
			} else if (checkedId == R.id.rdb_cancle) {
				method = "0";
			}
		}
	};

	private void bankRestraint() {
		try {
			// Text that is not a number throws NumberFormatException, which is shown as "enter a
			// share amount".
			BigDecimal num1 = new BigDecimal(edtRedempShare.getText().toString());
			BigDecimal num2 = new BigDecimal(1);
			num2.divide(num1, 2, RoundingMode.HALF_UP); // 份额为0时抛出ArithmeticException
			BigDecimal availableShare = new BigDecimal(mAssetsData.getAvailableShare());
			// An amount below the fund minimum passes only when it equals the whole available
			// share; for example, with a minimum of 10 and 5 shares held, selling 5 passes.
			if (num1.compareTo(new BigDecimal(fundInfo.getMinShuhui())) < 0 && num1.compareTo(availableShare) != 0) {
				Toaster.showDialog(this, "卖出份额不能低于" + fundInfo.getMinShuhui() + "份");
				return;
			} else if (surplus < 0) {
				Toaster.showDialog(this, "超出可用份额，请修改卖出份额");
				return;
			}
		} catch (ArithmeticException e) {
			Toaster.showDialog(this, "卖出份额必须大于0份");
			return;
		} catch (NumberFormatException e) {
			Toaster.showDialog(this, "请输入卖出份额");
			return;
		}

		// A partial sale must leave at least MinChicang, and a full sale (surplus 0) skips this;
		// for example, 100 held, a floor of 10 and 95 sold leave 5, which is rejected.
		if (surplus > 0 && surplus < fundInfo.getMinChicang()) {
			Toaster.showDialog(this, "剩余份额不能低于" + fundInfo.getMinChicang() + "份");
		} else {
			sendPerviewRequest();
		}

	}

	private void hqbRestraint() {
		try {
			// Both replies are needed; Retry requests the missing one, the workday first when both
			// are missing.
			if (!hasGetWorkDate || !hasGetHQBShare) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("相关信息获取失败").setPositiveButton("重试", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (hasGetWorkDate) {
							startProgress();
							sendHqbMiniShareRequest();
						} else {
							startProgress();
							sendRequestGetNextDate();
						}

					}
				}).setNeutralButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}
			// A full sale is checked only against the cash-bag minimum; blank input counts as 0
			// and a leading "." gets a "0" in front.
			if (surplus == 0) {
				String input = edtRedempShare.getText().toString();
				BigDecimal tempDqb = new BigDecimal(input.toString().equals("") ? "0" : input.toString().startsWith(".") ? "0"
						+ input.toString() : input.toString());
				BigDecimal miniHqb = new BigDecimal(hqbMiNIShareMount);
				// For example, selling 50 with a minimum of "100.00" gives -50, which is rejected.
				hqbPlus = tempDqb.subtract(miniHqb).doubleValue();
				if (hqbPlus < 0) {
					Toaster.showDialog(this, "不允许小于最低卖出份额");
					return;
				}
			} else {

				BigDecimal num1 = new BigDecimal(edtRedempShare.getText().toString());
				BigDecimal num2 = new BigDecimal(1);
				num2.divide(num1, 2, RoundingMode.HALF_UP); // 份额为0时抛出ArithmeticException
				BigDecimal availableShare = new BigDecimal(mAssetsData.getAvailableShare());

				// biggerMount starts at -1, is reset by each cash-bag share response, and is then
				// filled with the larger of the cash-bag minimum and the fund's own minimum. For
				// example, MinVol "100.00" and
				// getMinShuhui() 10 give 100.0.
				if (biggerMount == -1) {
					biggerMount = Double.parseDouble(hqbMiNIShareMount) > fundInfo.getMinShuhui() ? Double
							.parseDouble(hqbMiNIShareMount) : fundInfo.getMinShuhui();
				}
				if (surplus < 0) {
					Toaster.showDialog(this, "超出可用份额，请修改卖出份额");
					return;
				} else if (num1.compareTo(BigDecimal.valueOf(biggerMount)) < 0 && num1.compareTo(availableShare) != 0) {
					Toaster.showDialog(this, "不允许小于最低卖出份额");
					return;
				}
			}

			if (surplus < 0) {
				Toaster.showDialog(this, "超出可用份额，请修改卖出份额");
				return;
			}

		} catch (ArithmeticException e) {
			Toaster.showDialog(this, "卖出份额必须大于0份");
			return;
		} catch (NumberFormatException e) {
			Toaster.showDialog(this, "请输入卖出份额");
			return;
		}
		// After the remaining-share floor, a paused cash-bag fund still blocks the preview.
		if (surplus > 0 && surplus < fundInfo.getMinChicang()) {
			Toaster.showDialog(this, "剩余份额不能低于" + fundInfo.getMinChicang() + "份");
		} else {
			if (bankMethod.equals(HQB_FLAG) && !hqbCodeISCanSale) {
				Toaster.showDialog(this, "选择的活期宝充值基金暂停，请更换。");
			} else
				sendPerviewRequest();
		}

	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "卖基金");
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			mAssetsData = (AssetsData) intent.getSerializableExtra("assetsData");
			mBankName = intent.getStringExtra("bankName");
		}

		Logger.i("mAssetsData:", "" + mAssetsData);
		Logger.i("mBankName:", mBankName);
	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * 
	 * 输入卖出份额时，计算可用份额减去卖出份额后的剩余份额
	 * 
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The Formattion calls edit s in place before it is parsed; editing s inside
			// afterTextChanged calls this watcher again.
			Formattion.deleteStartZero(s);
			Formattion.addZero(s);
			Formattion.get2Digitals(s);
			try {
				// Blank input counts as 0, so clearing the field makes surplus the full available
				// share; for example, 100.00 held and ".5" typed give 99.5.
				BigDecimal temp = new BigDecimal(s.toString().equals("") ? "0" : s.toString().startsWith(".") ? "0" + s.toString()
						: s.toString());
				BigDecimal first = new BigDecimal(mAssetsData.getAvailableShare());
				surplus = first.subtract(temp).doubleValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
	};
	private final Handler loginNotNetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestSuccess = false;
			// Shows the network error text in a dialog that can only be closed with its button.
			String message = (String) msg.obj;
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(FundRedemptionNextActivity.this);
				builder.setMessage(message).setCancelable(false)
						.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}

	};

	protected void sendRequestGetNextDate() {
		String ID = FundApp.mUser.getID();
		String key = FundApp.mUser.getKey();
		String uid = FundApp.mUser.getUID();
		String fundCode = mAssetsData.getFundCode();
		String time = TimeManager.getTimeForFund();
		String p1 = MD5.toMD5(key + "|" + time + "|" + uid);
		// p2 for this request covers only uid|fundCode.
		String p2 = MD5.toMD5(uid + "|" + fundCode);
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "getworkdaybyfcode");
		params.put("p0", ID);
		params.put("p1", p1);
		params.put("p2", p2);
		params.put("uid", uid);
		params.put("fcode", fundCode);
		// httpCompleted uses 18956 to find the workday reply; the progress started below is closed
		// there.
		request.requestType = 18956;
		request.params = PostPamams.getParams(params);
		addRequest(request);
		startProgress();
	}

	protected void sendHqbMiniShareRequest() {
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_GetRedemptionHqbMsg, null));
		request.setRetryCount(0);
		request.setTimeout(70 * 1000L);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("CustomerNo", FundApp.mUser.getUID());
		params.put("uid", FundApp.mUser.getUID());
		params.put("FundCode", mAssetsData.getFundCode());
		params.put("MethodType", "T2Recharge");
		// Once a cash-bag fund is known, its code is sent so the minimum returned is for that
		// fund.
		if (!hqbDefaultFundCode.equals("")) {
			params.put("HqbRechargeFundCode", hqbDefaultFundCode);
		}
		request.requestType = 19999;
		// These params are built by getParamsNew with this activity, not by getParams as in the
		// other requests.
		request.params = PostPamams.getParamsNew(this, params);
		addRequest(request);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		closeProgress();
		closeProgressDialog();
		Message msg = new Message();
		// A message starting with "timeout" gets the timeout text and any other message the
		// failure text; an exception with no message shows nothing.
		if (e.getMessage() != null) {
			if (e.getMessage().startsWith("timeout")) {
				String message = "网络连接超时，请重试。";
				msg.obj = message;
				loginNotNetHandler.sendMessage(msg);
			} else {
				String message = "网络连接失败，请重试。";
				msg.obj = message;
				loginNotNetHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		// closeProgress runs for every reply; the preview's dialog is closed only in the 18989
		// branch.
		closeProgress();
		if (resp != null) {
			if (resp instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) resp;
				if (response.flags == 18956) {
					Logger.d(">>>>>.获取基金code工作日>>", response.content);
					JSONObject jsonObject = new JSONObject(response.content);
					// When CheckTimeOver.check returns true the reply is not processed further.
					if (CheckTimeOver.check(this, jsonObject))
						return;
					if (jsonObject.getBoolean("succeed")) {
						hasGetWorkDate = true;
						JSONObject innerJsonObject = jsonObject.getJSONObject("result");
						// If selling to the cash-bag is not allowed, or redemptionDay is 3 or
						// more, GETWORKDAY_SUCCESS_SPECIAL hides the cash-bag row; 1 or 2 rebuild
						// the hint and post GETWORKDAY_SUCCESS_CAN; 0 posts nothing and leaves the
						// row as it is.
						boolean isCanSaleHqb = innerJsonObject.getBoolean("isCanSaleToCashBag");
						if (isCanSaleHqb) {
							int redemptionDay = innerJsonObject.getInt("redemptionDay");

							if (redemptionDay < 3) {
								if (redemptionDay != 0) {
									HQB_ALERT_HINT = "选择回活期宝比回银行卡再充值活期宝可提前" + redemptionDay + "个工作日";

									mHandler.sendEmptyMessage(GETWORKDAY_SUCCESS_CAN);
								}
							} else {
								mHandler.sendEmptyMessage(GETWORKDAY_SUCCESS_SPECIAL);
							}
						} else {
							mHandler.sendEmptyMessage(GETWORKDAY_SUCCESS_SPECIAL);
						}
					} else
						Toaster.showDialog(this, jsonObject.getString("desc"));
				}

				else if (response.flags == 19999) {
					Logger.d(">>>>>.获取基金活期宝份额>>>>>", response.content);
					JSONObject jsonObject = new JSONObject(response.content);
					// This reply uses checkToken and the Success, Data and ErrorMessage keys
					// instead of those of the other replies.
					if (CheckTimeOver.checkToken(this, jsonObject))
						return;
					if (jsonObject.getBoolean("Success")) {
						hasGetHQBShare = true;
						JSONObject innerJsonObject = jsonObject.getJSONObject("Data");
						// MinVol is kept to two decimals, for example "100" becomes "100.00".
						hqbMiNIShareMount = new DecimalFormat("#0.00").format(Double.parseDouble(innerJsonObject
								.getString("MinVol")));
						biggerMount = -1.0;
						hqbDefaultFundCode = innerJsonObject.getString("CashBagFundCode");
						hqbDefaultFundName = innerJsonObject.getString("CashBagFundName");
						allertWordHint = innerJsonObject.getString("OtherMessage");
						hqbCodeISCanSale = innerJsonObject.optBoolean("CashBagFundCanIn");
						mMarkText = innerJsonObject.optString("MarkText");

						// View changes go through mHandler, which also refreshes the tip if the
						// cash-bag route is selected.
						mHandler.sendEmptyMessage(GETHQB_MSG_TEXT_SUCCESS);
					}

					else
						Toaster.showDialog(this, jsonObject.getString("ErrorMessage"));
				} else if (response.flags == 18989) {
					closeProgressDialog();
					Logger.d(">>>>>>.预览请求数据>>>>>>>>>>>>>>>>", response.content);
					JSONObject obj = new JSONObject(response.content);
					if (CheckTimeOver.check(this, obj))
						return;
					if (obj.getBoolean("succeed")) {
						gotoIntentConfirm();
					} else {
						Toaster.showDialog(this, obj.getString("desc"));
					}
				} else {
					// Any other reply goes to FundList; the limits are looked up again and the tip
					// is rebuilt from them.
					FundList.onGetResponse(this, resp);
					initFundInfo();
					txtTip.setText("最低卖出份额不能低于" + fundInfo.getMinShuhui() + "份 且剩余份额不得低于" + fundInfo.getMinChicang() + "份");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back goes through ActivityBackStack instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			b = true;
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Stores this class name under "back2" for ActivityBackStack.
		gobackBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETWORKDAY_SUCCESS_ZERO:
				hqbTextHint.setEnabled(false);
				hqbIcon.setEnabled(false);
				huoQiBaoBtn.setEnabled(false);
				break;
			case GETWORKDAY_SUCCESS_CAN:
				// Shows the workday hint and asks for the minimum if it is not loaded yet.
				mWorkDayTextView.setVisibility(View.VISIBLE);
				mWorkDayTextView.setText(hqbAlertHint());
				if (!hasGetHQBShare)
					sendHqbMiniShareRequest();
				break;
			case GETWORKDAY_SUCCESS_SPECIAL:
				// Makes the bank row full width with a bottom margin of 5 or 8 depending on
				// whether FundApp.WIDTH is below 640, hides the cash-bag row and shows the bank
				// tip.
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (FundApp.WIDTH < 640) {
					para.setMargins(0, 0, 0, 5);
				} else {
					para.setMargins(0, 0, 0, 8);
				}
				bankLayout.setLayoutParams(para);
				hqbLayout.setVisibility(View.GONE);
				bankTip.setVisibility(View.VISIBLE);
				break;
			case GETHQB_MSG_TEXT_SUCCESS:
				// A paused cash-bag fund is shown with a grey suffix.
				if (hqbCodeISCanSale)
					hqbSelectBtn.setText(hqbDefaultFundName);
				else {
					hqbSelectBtn.setText(Html.fromHtml(hqbDefaultFundName + "<font color=grey> 暂停</font>"));
				}
				mMarkTextView.setText(mMarkText);

				// The tip is rebuilt only when the cash-bag route is selected.
				if (bankMethod.equals(HQB_FLAG))
					hqbAlertShow();
				break;
			default:
				break;
			}
		}

	};

	private SpannableString hqbAlertHint() {
		SpannableString msp = new SpannableString(HQB_ALERT_HINT);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.datecolor_red));
		// Colours the single character at index 20 of the hint; the rebuilt text swaps in
		// redemptionDay, which is 1 or 2 here, so the text keeps the same length.
		msp.setSpan(span, 20, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	private int getFundAPPScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels, used for the radio button margin.
		return dm.widthPixels;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == QUEST_CODE) {
			if (data != null) {
				FundHqb fundHqb = (FundHqb) data.getSerializableExtra("FundHqb");
				// Only a different fund triggers work: it is marked as open for sale and a new
				// minimum request is sent, whose reply then sets the fund code, name and sale flag
				// again.
				if (!hqbDefaultFundCode.equals(fundHqb.getFundCode())) {
					hqbDefaultFundCode = fundHqb.getFundCode();
					hqbSelectBtn.setText(fundHqb.getFundName());
					hqbCodeISCanSale = true;
					startProgress();
					sendHqbMiniShareRequest();
				}
			}
		}
	}
}
