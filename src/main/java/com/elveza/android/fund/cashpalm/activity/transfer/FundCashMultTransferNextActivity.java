/*
 * Second step of a multi-fund transfer: it shows the transfer-out and transfer-in lists passed in
 * by the previous screen and drives the submit. Pressing next runs a taxpayer check, then a
 * risk-match query for the first transfer-out fund. The risk helper answers with a trace id, and
 * the flow then goes either to the password screen or to a password-less request in
 * onAuthenticated. onCreate must build the helpers in order before any click can happen. The
 * traceId and submitting fields carry state between the asynchronous callbacks.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundIntelligentTransListBean;
import com.elveza.android.fund.cashpalm.ui.FundMultiCashTransferItemView;
import com.elveza.android.fund.cashpalm.util.FundBiz.CashMultTransferBiz;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController.VerifyResultCallback;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.TaxpayerValidator;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper.TraceListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper.LoadingCallback;

public class FundCashMultTransferNextActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback,
		LoadingCallback, GoBackListener, TraceListener, VerifyResultCallback {
	private FundMultiCashTransferItemView inItemView, outItemView;
	private TextView nextButton;
	/**
	 * Both helpers are created in field initializers, before onCreate, with this activity as their
	 * context.
	 */
	private TradeNoticeHelper jumpHelper = new TradeNoticeHelper(this);
	private CashMultTransferBiz bizRequest = new CashMultTransferBiz(this);
	private FundIntelligentTransListBean transListBean;
	private GTitleBar titleBar;
	private BaseBankInfo bankInfo;
	private String fundCode;
	private String traceId;
	/**
	 * Set when onAuthenticated sends its request and cleared in onLoadingChanged, so a second
	 * request cannot start while one is in flight.
	 */
	private boolean submitting;
	private FundTradeNoticeView noticeView;
	private TaxpayerValidator verifyHelper;
	private FundRiskHelper transferRequest;
	private FingerprintTradeController amountChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_cash_transfer_multifund_next);
		getIntentData();
		// Without the intent bean, nothing past this point is set up: views stay unbound, no click
		// listeners exist and no helper is created.
		if (transListBean == null) {
			return;
		}
		initView();
		amountChecker = new FingerprintTradeController(this, fundDialogUtil);
		// The transfer-out list must hold at least one entry; its first fund code feeds both the
		// taxpayer check and the risk query.
		fundCode = transListBean.getTransOutList().get(0).getFundCode();
		// The taxpayer lookup starts at creation, and hasPendingVerify later reads the outcome
		// through the same validator.
		startVerify(fundCode);
		transferRequest = new FundRiskHelper(this);
		transferRequest.setTraceListener(this);
		// initView has already handed jumpHelper the notice view, so this call must come after it.
		jumpHelper.requestNotice();
		bindListData();
	}

	private void bindListData() {
		outItemView.setData("转出", transListBean.getTransOutList());
		inItemView.setData("转入", transListBean.getTransInList());

	}

	@Override
	protected void getIntentData() {
		transListBean = (FundIntelligentTransListBean) getIntent().getSerializableExtra("hqbMultytrander");
		bankInfo = (BaseBankInfo) getIntent().getSerializableExtra(BankInfo.CLASSNAME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStatusHelper.checkLoginAndRedirect(this);
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar);
		TitleBarHelper.setup(this, titleBar, 77, "智能互转", "说明");
		titleBar.getRightButton().setOnClickListener(this);
		noticeView = (FundTradeNoticeView) findViewById(R.id.fundTradeNoticeView);
		jumpHelper.setNoticeView(noticeView);
		outItemView = (FundMultiCashTransferItemView) findViewById(R.id.fundmulticashtransfer_out);
		inItemView = (FundMultiCashTransferItemView) findViewById(R.id.fundmulticashtransfer_in);
		nextButton = mFindViewById(R.id.tv_next);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The next button starts the submit chain, and the title bar's right button opens a help
		// page.
		if (view.getId() == R.id.tv_next) {
			submitNext();
			EventLogger.logClick(this, "hqb.znhz.submit");
		} else if (view.equals(titleBar.getRightButton())) {
			FundNavigator.AdPageNavigator.openAdOrUrl(this, null,
					FundApiUrls.helpMobUrl + "m/q_1055.html?WeixinType=", null);
			EventLogger.logClick(this, "hqb.znhz.next.tips");
		}
	}

	public void startVerify(String fundCode) {
		verifyHelper = new TaxpayerValidator(this, fundCode);
		verifyHelper.requestTaxpayerInfo();
	}

	/**
	 * A true result makes submitNext stop before the risk query. It is false when no validator has
	 * been created.
	 */
	public boolean hasPendingVerify() {
		if (verifyHelper != null) {
			return verifyHelper.checkTaxpayerStatus(this);
		}
		return false;
	}

	private void submitNext() {
		if (hasPendingVerify()) {
			return;
		}

		// The risk helper reports back through this activity, which was registered as its trace
		// listener in onCreate.
		transferRequest.queryRiskMatch(fundCode, "3");
	}

	private void goToPassword(String traceid) {
		// The total out amount travels as text and is parsed back to a double on the password
		// screen.
		Intent intent = new Intent(this, FundCashMultTransferPwdActivity.class);
		intent.putExtra("traceid", traceid);
		intent.putExtra(BankInfo.CLASSNAME, bankInfo);
		intent.putExtra("contextId", transListBean.getContextId());
		intent.putExtra("FundAmount", String.valueOf(outItemView.getTotalOutAmount()));
		startActivity(intent);
		// The back record is pushed after starting the password screen so that back navigation can
		// find this activity.
		setGoBack();
	}

	@Override
	public void setGoBack() {
		Bundle bdl = new Bundle();
		bdl.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bdl);
	}

	@Override
	public void onNewSearch(String traceid) {
		// The trace id is stored so that onCleared can open the password screen with it later.
		this.traceId = traceid;
		// When the total out amount needs no fingerprint check, the password screen opens at once;
		// otherwise this method does nothing more.
		if (!amountChecker.shouldVerifyFingerprint(outItemView.getTotalOutAmount())) {
			goToPassword(traceid);
		}
	}

	@Override
	public void toNeedFake() {
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// This resets the submit guard and dismisses the dialog, whatever the loading value is.
		submitting = false;
		closeProgressDialog();
	}

	@Override
	public void onCleared() {
		// This uses the traceId stored by onNewSearch, which is null if that callback has not run
		// yet.
		goToPassword(traceId);
	}

	@Override
	public void onAuthenticated() {
		if (submitting) {
			return;
		}
		submitting = true;
		showProgressDialog("加载中", true);
		bizRequest.setBankInfo(bankInfo);
		// The request carries a null password and goes to the no-password URL, unlike the password
		// screen, which sends an encrypted password to hqbIntelligentTransUrl. bankInfo must be
		// non-null here.
		bizRequest.requestTransfer(outItemView.getTotalOutAmount(), bankInfo.getAccountNo(),
				transListBean.getContextId(), null, FundApiUrls.hqbIntelligentTransNpUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent down the same path as the left title button, so both
		// log the return event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToPrevious();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLeftButtonClick() {
		returnToPrevious();
	}

	private void returnToPrevious() {
		EventLogger.logClick(this, "hqb.znhz.next.return");
		ActivityBackStack.goBack(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 13666 hands the returned data to the validator that startVerify created.
		case 13666:
			verifyHelper.handleTaxpayerResult(data);
			break;
		default:
			break;
		}
	}

}
