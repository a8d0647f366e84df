/*
 * Screen for switching a held fund between two dividend methods, built from a DividendBean passed
 * in the intent under "Bean". initView fills the labels and pre-selects the current method by
 * simulating a tap. Each tap on an option runs refreshSubmitState, which enables the confirm
 * button only when the choice differs from the current method and decides which date rows show.
 * When the bean has neither a confirming nor a cancellable change, onCreate asks the server for
 * the confirmation date, and httpCompleted writes it into the date rows. Confirm goes either
 * through the fingerprint controller, whose callbacks can submit directly, or to
 * FundDividendPwdActivity with the bean.
 */
package com.elveza.android.fund.fundtrade.activity.dividend;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.fundbiz.FundDividendBiz;
import com.elveza.android.fund.fundtrade.util.DividendBean;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundDividendModifyActivity extends HttpListenerActivity
		implements View.OnClickListener, RightButtonListener, PurchaseHelper.LoadingCallback, GoBackListener,
		FingerprintTradeController.VerifyResultCallback {
	private View confirmDayLayout;
	private View applyDayLayout;
	private FundTopTipView topTipView;
	private TextView confirmDayView;
	private TextView applyWorkdayView;
	/**
	 * Only one of the two check images is VISIBLE at a time, and refreshSubmitState reads which
	 * one to learn the selection (0 or 1).
	 */
	private ImageView checkImage0, checkImage1;
	private Button confirmButton;
	private DividendBean dividendBean;
	private View bottomTipView;
	/**
	 * Created in onCreate after initView, so it is still null while initView runs; only the
	 * confirm button's click uses it.
	 */
	private FingerprintTradeController verifyHelper;

	private FundDividendBiz bizHelper = new FundDividendBiz(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_dividend_modify);
		// initView must run first because it assigns dividendBean from the intent, and the lines
		// below dereference it.
		initView();
		
		verifyHelper = new FingerprintTradeController(this, fundDialogUtil);
		verifyHelper.setCallback(this);
		// The date request is sent only for a bean with no in-flight or cancellable change. In
		// those two cases initView has already filled both dates from the bean's on-way values.
		if(!dividendBean.isOnWay() && !dividendBean.isHasCancel()) {
			shouldShowConfirmGuide();
		}
		topTipView.sendTopTipRequest(this, "设置分红方式", dividendBean.getFundCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStatusHelper.checkLoginAndRedirect(this);
	}

	@Override
	protected void initView() {
		TextView nameView, tipView0, tipView1, status0View, status1View;
		LinearLayout dividend0Layout, dividend1Layout;

		nameView = (TextView) findViewById(R.id.textview_name);
		tipView0 = (TextView) findViewById(R.id.textview_tip0);
		tipView1 = (TextView) findViewById(R.id.textview_tip1);
		dividend0Layout = (LinearLayout) findViewById(R.id.layout_dividend0);
		dividend1Layout = (LinearLayout) findViewById(R.id.layout_dividend1);
		status0View = (TextView) findViewById(R.id.textview_status0);
		status1View = (TextView) findViewById(R.id.textview_status1);
		confirmDayView = (TextView) findViewById(R.id.textview_confirm_day);
		applyWorkdayView = (TextView) findViewById(R.id.textview_apply_workday);
		checkImage0 = (ImageView) findViewById(R.id.imageview_check0);
		checkImage1 = (ImageView) findViewById(R.id.imageview_check1);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
		topTipView.setViewBelow(findViewById(R.id.scrollview));
		applyDayLayout = findViewById(R.id.layout_applyDay);
		confirmDayLayout = findViewById(R.id.layout_confirmDay);
		bottomTipView = findViewById(R.id.textview_bottomTip);

		GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
		TitleBarHelper.setup(this, titleBar, 10, "修改分红方式");
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FundDividendModifyActivity.this.setResult(RESULT_OK);
				ActivityBackStack.goBack(FundDividendModifyActivity.this);
			}
		});
		titleBar.getRightButton().setText("分红说明");

		dividend0Layout.setOnClickListener(this);
		dividend1Layout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		nameView.setOnClickListener(this);

		// The extra is required, since the next line calls into the bean. It is assigned before
		// the performClick calls below because onClick leads to refreshSubmitState, which reads
		// the bean.
		dividendBean = getIntent().getParcelableExtra("Bean");

		// The cancellable case is checked before the on-way case, so a bean flagged as both gets
		// the pending label and tip text.
		if(dividendBean.isHasCancel()) {
			if (dividendBean.getDividendMethod() == 0) {
				status0View.setText("（待确认）");
			} else {
				status1View.setText("（待确认）");
			}

			topTipView.addTip("当前工作日已提交过 修改分红方式 申请，T+1日确认后生效。");
			applyWorkdayView.setText(dividendBean.getOnWayApplyDate());
			confirmDayView.setText(dividendBean.getOnWayConfirmDate());
		} else if (dividendBean.isOnWay()) {
			if (dividendBean.getDividendMethod() == 0) {
				status0View.setText("（确认中）");
			} else {
				status1View.setText("（确认中）");
			}

			topTipView.addTip("当前有确认中的分红，需确认后才可再修改。");
			applyWorkdayView
					.setText(dividendBean.getOnWayApplyDate());
			confirmDayView.setText(dividendBean.getOnWayConfirmDate());
		} else if (dividendBean.getDividendMethod() == 0) {
			status0View.setText("（当前分红方式）");
		} else {
			status1View.setText("（当前分红方式）");
		}

		tipView0.setText(dividendBean.getProfitInvestTips());
		tipView1.setText(dividendBean.getCashProfitTips());

		nameView.setText(dividendBean.getFundName());

		// While a change is in confirmation the choice is frozen: the button is hidden, taps are
		// disabled, only the current method's row stays, and the date rows are shown.
		if (dividendBean.isOnWay()) {
			confirmButton.setVisibility(View.GONE);
			dividend0Layout.setClickable(false);
			dividend1Layout.setClickable(false);
			showDividendLayout();
			if (dividendBean.getDividendMethod() == 0) {
				dividend1Layout.setVisibility(View.GONE);
			} else {
				dividend0Layout.setVisibility(View.GONE);
			}
		} else {
			if (dividendBean.getDividendMethod() == 0) {
				// The simulated tap marks the current method through onClick and
				// refreshSubmitState. Because the selection then equals the current method, the
				// button starts disabled.
				dividend0Layout.performClick();
			} else {
				dividend1Layout.performClick();
			}
		}
	}

	/**
	 * 请求分红确认日期
	 */
	private void shouldShowConfirmGuide() {
		String uid = AccountManager.getInstance().getUser().getCustomerNo(this);
		String fcode = dividendBean.getFundCode();
		TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.workdayByFcodeUrl, null));
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("uid", uid);
		hashtable.put("fcode", fcode);
		// This ID ties the request to its branch in httpCompleted.
		request.requestId = 18956;
		request.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
		this.addRequest(request);
		startProgress();
	}

	@Override
	public void httpCompleted(ResponseHandler response) throws Exception {
		// Progress is closed for every response, including the one handed to the top tip view.
		closeProgress();
		if (response instanceof NetworkResponse) {
			final NetworkResponse ret = (NetworkResponse) response;
			FundLogger.debug(ret.content);
			switch (ret.requestId) {
				case 18956: {  //	18956	根据基金代码取分红确认关键日期
					try {
						JSONObject json = new JSONObject(ret.content);
						// If Success is false or parsing throws, nothing is shown; the exception
						// is printed and swallowed.
						if (json.getBoolean("Success")) {
							JSONObject jsonData = json.getJSONObject("Data");
							JSONObject jsonResult = jsonData.getJSONObject("Result");
							final String confirmDateForDividend = jsonResult.optString("ConfirmDateForDividend");
							// View updates are posted with runOnUiThread. The confirm day comes
							// from the response and the apply day from the bean's work day.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									confirmDayView.setText(confirmDateForDividend);
									applyWorkdayView.setText(dividendBean.getWorkDay());
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 30013: {
					topTipView.onGetResponse(ret);
					break;
				}
				default: {
				}
			}
		}
	}

	@Override
	public void exception(Exception exception, HttpHandler object) {
		super.exception(exception, object);
		// Also closes the progress started by shouldShowConfirmGuide when a request fails.
		closeProgress();
	}

	/**
	 * Example: the current method is 1 and the user taps option 0. selected is 0, which differs,
	 * so submit is enabled; with no pending or on-way change, the date rows show. Tapping option 1
	 * again gives selected 1, which equals the current method, so the button is disabled and all
	 * three rows are hidden.
	 */
	private void refreshSubmitState() {
		int selected = (checkImage0.getVisibility() == View.VISIBLE) ? 0 : 1;
		boolean enableSubmit = true;
		if (dividendBean.getDividendMethod() == selected) {
			enableSubmit = false;
		}

		confirmButton.setEnabled(enableSubmit);

		// With a cancellable pending change, a new choice shows the bottom tip instead of the
		// dates, and re-picking the pending method shows the pending dates.
		if (dividendBean.isHasCancel()) { //判断是否可撤单
			//待确认
			if (enableSubmit) {
				showBottomTip();
			} else {
				showDividendLayout();
			}
		} else if (dividendBean.isOnWay()) {
			//确认中
			showDividendLayout();
		} else {
			if (enableSubmit) {
				showDividendLayout();
			} else {
				hideAllLayouts();
			}
		}
	}

	private void showDividendLayout() {
		applyDayLayout.setVisibility(View.VISIBLE);
		confirmDayLayout.setVisibility(View.VISIBLE);
		bottomTipView.setVisibility(View.GONE);
	}

	private void showBottomTip() {
		applyDayLayout.setVisibility(View.GONE);
		confirmDayLayout.setVisibility(View.GONE);
		bottomTipView.setVisibility(View.VISIBLE);
	}

	private void hideAllLayouts() {
		applyDayLayout.setVisibility(View.GONE);
		confirmDayLayout.setVisibility(View.GONE);
		bottomTipView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_dividend0) {
			EventLogger.logClick(this, "trade.fh.choose.hlzt");
			checkImage0.setVisibility(View.VISIBLE);
			checkImage1.setVisibility(View.INVISIBLE);
			refreshSubmitState();
		} else if (id == R.id.layout_dividend1) {
			EventLogger.logClick(this, "trade.fh.choose.xjfh");
			checkImage0.setVisibility(View.INVISIBLE);
			checkImage1.setVisibility(View.VISIBLE);
			refreshSubmitState();
		} else if (id == R.id.textview_name) {
			EventLogger.logClick(this, "trade.fh.choose.name");
			FundInfo fundInfo = new FundInfo();
			fundInfo.setCode(dividendBean.getFundCode());
			fundInfo.setName(dividendBean.getFundName());
			FundNavigator.FundDetailNavigator.startFundDetail(FundDividendModifyActivity.this, fundInfo);
		} else if (id == R.id.button_confirm) {
			EventLogger.logClick(this, "trade.fh.choose.done");
			// When checkFingerprintLock returns false, the password page opens at once. The
			// controller's onAuthenticated and onCleared callbacks, registered in onCreate, cover
			// the other paths.
			if(!verifyHelper.checkFingerprintLock()){
				this. goToPasswordPage();
			}
		}
	}

	/**
	 * The bean travels under the lowercase key "bean", which FundDividendPwdActivity reads.
	 * HoldFundDetail is forwarded only when it is true here.
	 */
	private void goToPasswordPage() {
		Intent intent = new Intent(FundDividendModifyActivity.this,
				FundDividendPwdActivity.class)
				.putExtra("bean", dividendBean);
		if (getIntent() != null && getIntent().getBooleanExtra("HoldFundDetail", false)) {
			intent.putExtra("HoldFundDetail", true);
		}
		startActivity(intent);
		// Recorded after startActivity so that ActivityBackStack can return to this screen.
		setGoBack();
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// The record maps "back2" to this class's full name.
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void onRightButtonClick() {
		//添加当前类为上一个类
		setGoBack();
		Intent intent = new Intent();
		intent.setClassName(this,"com.elveza.android.fund.fundmore.activity.FundAdActivity");
		intent.putExtra("html5type", 6);
		intent.putExtra("title", "帮助中心");
		// The version and OS go in as query parameters, and the current time makes each URL
		// distinct.
		intent.putExtra("url", FundApiUrls.helpMobUrl + "m/?version=" +
				CommonUtils.getAppVersionName(this) + "&os=android&random=" + System.currentTimeMillis());
		intent.putExtra("style", 11);
		startActivity(intent);
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets RESULT_OK and navigates through ActivityBackStack, just like the title
		// bar's left button, then passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			ActivityBackStack.goBack(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps onAuthenticated from submitting twice; it is set there and cleared by
	 * onLoadingChanged.
	 */
	private boolean submitting;

	@Override
	public void onLoadingChanged(boolean isLoading) {
		// Cleared whatever the value of isLoading.
		submitting = false;
		closeProgressDialog();
	}

	@Override
	public void onCleared() {
		// When the fingerprint controller reports onCleared, the flow falls back to the password
		// page.
		goToPasswordPage();
	}

	@Override
	public void onAuthenticated() {
		if (submitting) {
			return;
		}
		submitting = true;
		showProgressDialog("请稍候", true);
		// The fingerprint path passes a null password and the no-password endpoint.
		// FundDividendPwdActivity instead sends the encrypted password to setDividendsMethodUrl.
		bizHelper.modifyDividendMethod(dividendBean, null, FundApiUrls.setDividendsMethodNpUrl);
	}

	@Override
	public void toNeedFake() {

	}
}
