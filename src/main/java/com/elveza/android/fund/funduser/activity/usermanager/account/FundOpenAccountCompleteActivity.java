/*
 * Shows the outcome of opening an account, using extras passed in by the previous page. For
 * non-UnionPay flows getIntentData reads a success flag and either tip texts or a failure
 * description. updateResultView then shows the matching layout. Success leads to the login page,
 * failure leads back to FundOpenAccountRelevanceBankCardActivity, whose shared handler is also
 * sent MSG_CHANNEL_CHANGE when this page is created. For UnionPay flows no result is read, succeed
 * stays false, and the layouts keep their layout-file visibility.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 开户结束「开户结果」页面
 * 
 */
public class FundOpenAccountCompleteActivity extends HttpListenerActivity implements View.OnClickListener, BaseNavigationCallback, MessageCallback {

	/**
	 * 真实姓名
	 */
	private String realName;

	/**
	 * 身份证号码
	 */
	private String certNo;

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 保存选中银行的银行卡号信息
	 */
	private String cardNo;

	/**
	 * 流水号
	 */
	private String appSheetSerialNo;

	/**
	 * 选中的银行信息
	 */
	private OpenAccountBankInfo bankInfo;

	/**
	 * 标题栏
	 */
	private GTitleBar titleBar;

	/**
	 * 进度条
	 */
	private OpenAccountStepHint stepHint;

	/**
	 * 开户是否成功
	 */
	private boolean succeed;

	/**
	 * 前一个页面带过来的错误提示字符串
	 */
	private String failDesc;

	/**
	 * 开户成功是的元素
	 */
	private RelativeLayout successLayout;

	/**
	 * 开户失败时的元素
	 */
	private RelativeLayout failedLayout;
	/**
	 * 失败结果信息
	 */
	private TextView failedText;
	/**
	 * 成功后的登录按钮
	 */
	private Button successButton;
	/**
	 * 成功提示信息
	 */
	private TextView completeHint;

	/**
	 * 重试区域，银行有多个支付渠道时显示
	 */
	private LinearLayout tryAgainLayout;

	/**
	 * 拨打客服电话
	 */
	private Button homeCallButton;

	/**
	 * 上下文ID
	 */
	private String contextId;

	/**
	 * 失败信息
	 */
	private static final String systemBusyText = "系统繁忙，请稍后再试或联系客服进行人工协助开户。";

	/**
	 * 帮助文字
	 */
	private static final String helpHintHtml = "您也可以登录示例理财平台www." + "fundsite" + ".example进行绑定，或拨打客服热线：<font color='0066cc'>400-000-0001</font>";

	/**
	 * 网址文字
	 */
	private static final String netAddressHtml = "<font color='#999999'>© www." + "</font><font color='#444444'>fundsite</font><font color='#999999'>.example</font>";

	private TextView netAddressText;

	/**
	 * 是否为银联开户
	 */
	private boolean unionPay;

	/**
	 * 重试按钮
	 */
	private Button tryAgainButton;

	private TextView helpHintText;

	/**
	 * 弹层的title
	 */
	private String tipTitle;

	/**
	 * 弹层的message
	 */
	private String tipMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_openaccount_complete);

		// obtainMsg is empty, so messages sent to this handler have no visible effect.
		mHandler = HandlerManager.getInstance().getHandler(this);
		getIntentData();
		initView();

		// The binding page's shared handler may be null, so it is notified only when present, and
		// this happens on every creation whatever the result.
		if (FundOpenAccountRelevanceBankCardActivity.sharedHandler != null) {
			FundOpenAccountRelevanceBankCardActivity.sharedHandler.sendEmptyMessage(FundOpenAccountRelevanceBankCardActivity.MSG_CHANNEL_CHANGE);
		}
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void getIntentData() {
		if (getIntent() != null) {
			// bankInfo is used only in the failure branch of updateResultView, to decide whether
			// the retry area is shown.
			bankInfo = (OpenAccountBankInfo) getIntent().getSerializableExtra("OpenAccountBankInfo");
			unionPay = getIntent().getBooleanExtra("unionpay", false);
			appSheetSerialNo = getIntent().getStringExtra("appSheetSerialNo");
			contextId = getIntent().getStringExtra("contextID");
			realName = getIntent().getStringExtra("real_name");
			mobile = getIntent().getStringExtra("mobile");
			certNo = getIntent().getStringExtra("cerno");
			cardNo = getIntent().getStringExtra("cardno");

			// UnionPay results skip everything below, so succeed stays false and the back key and
			// left button take the failure path.
			if (!unionPay)
			{
				succeed = getIntent().getBooleanExtra("succeed", false);
				if (succeed) {
					tipTitle = getIntent().getStringExtra("TipMessageTitle");
					tipMessage = getIntent().getStringExtra("TipMessage");
					// The fixed login wording is prefixed only to a title that arrived; a missing
					// title gets a default in updateResultView instead.
					if (tipTitle != null)
						tipTitle = "立即登录" + tipTitle;
					if (tipMessage != null)
						tipMessage = "<font color='#666666'>友情提示：</font><font color='#333333'>" + tipMessage + "</font><font color='#666666'>。</font>";
				} else {
					failDesc = getIntent().getStringExtra("desc");
					// A missing or empty description is replaced by a fixed fallback text, so the
					// failure layout never shows blank text.
					if (failDesc == null || failDesc.equals("")) {
						failDesc = "开户信息返回异常，请回首页使用身份证登录。如登录成功则开户完成，" + "如登录不成功，请致电客服：400-000-0000人工协助完成开户。";
					}
				}
			}
		}
	}

	/**
	 * 初始化界面
	 */
	protected void initView() {
		// 标题栏
		titleBar = (GTitleBar) findViewById(R.id.titlebar_openaccount_complete);
		TitleBarHelper.setup(this, titleBar, 10, "开户");

		// 进度条
		stepHint = (OpenAccountStepHint) findViewById(R.id.openaccount_stephint);
		// step3 is the step this result page marks in the progress indicator.
		stepHint.setCurrentStep(OpenAccountStepHint.Step.step3);

		// layout
		successLayout = (RelativeLayout) findViewById(R.id.rlSuccess);
		failedLayout = (RelativeLayout) findViewById(R.id.rlFailed);

		// 失败时显示结果信息
		failedText = (TextView) findViewById(R.id.tv_failed);

		// 成功结果信息显示
		successButton = (Button) findViewById(R.id.btn_success);
		completeHint = (TextView) findViewById(R.id.tv_complete_hint);

		// For UnionPay flows updateResultView is skipped, so neither layout's visibility is
		// changed by code.
		if (!unionPay)
		{
			updateResultView();
		}

		// 拨打客服
		homeCallButton = (Button) findViewById(R.id.home_call);
		homeCallButton.setOnClickListener(this);

		// 网址
		netAddressText = (TextView) findViewById(R.id.tvNetAddress);
		netAddressText.setText(Html.fromHtml(netAddressHtml));

		// 重试
		tryAgainButton = (Button) findViewById(R.id.btnTryAgain);
		tryAgainButton.setOnClickListener(this);

		helpHintText = (TextView) findViewById(R.id.tvhelphint);
		helpHintText.setText(Html.fromHtml(helpHintHtml));
		// Tapping the help text dials the same support number as the home_call button.
		helpHintText.setOnClickListener(this);
	}

	/**
	 * 根据开户结果是成功还是失败，来显示相应的布局
	 * 
	 */
	private void updateResultView() {
		if (succeed) {
			successLayout.setVisibility(View.VISIBLE);
			failedLayout.setVisibility(View.GONE);
			// Defaults apply only when the Intent carried no title or message; an empty string is
			// kept as it is.
			if (tipTitle == null)
				tipTitle = "successTipMessageTitle";
			if (tipMessage == null)
				tipMessage = "successTipMessage";
			successButton.setText(tipTitle);
			completeHint.setText(Html.fromHtml(tipMessage));
			successButton.setOnClickListener(this);
		} else {
			// The retry area is looked up and shown only on failure when the bank has more than
			// one pay channel; otherwise tryAgainLayout stays null.
			if (bankInfo.hasMultiplePayChannels()) {
				tryAgainLayout = (LinearLayout) findViewById(R.id.llTryAgain);
				tryAgainLayout.setVisibility(View.VISIBLE);
			}
			successLayout.setVisibility(View.GONE);
			failedLayout.setVisibility(View.VISIBLE);
			failedText.setText(failDesc);
		}
	}

	public void httpCompleted(ResponseHandler responseHandler) throws Exception {

	}

	public String urlEncode(String a) {
		try {
			// The whole encoded string is upper-cased, so letters become capitals as well as hex
			// escapes, e.g. "a b" gives "A+B"; an encoding failure returns "".
			return URLEncoder.encode(a, "UTF-8").toUpperCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 监听物理键派发事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On success the back stack is cut to one entry before login starts and this page
			// finishes; on failure it jumps back to the binding page.
			if (succeed) {
				EventLogger.logClick(this, "kh.khcg.return");
				ActivityBackStack.resizeStack(1);
				startActivity(new Intent(this, FundLoginActivity.class));
				finish();
			} else {
				// 开户失败
				ActivityBackStack.gotoActivity(this, FundOpenAccountRelevanceBankCardActivity.class);
			}
		}
		// Both branches still pass the event on to super.onKeyDown, so the default back handling
		// also runs.
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_success) {
			EventLogger.logClick(this, "kh.khcg.ljdl");
			// Same sequence as the back key on success: trim the stack, open login, finish this
			// page.
			ActivityBackStack.resizeStack(1);
			startActivity(new Intent(this, FundLoginActivity.class));
			finish();
		} else if (v.getId() == R.id.tv_change_channel) {
			// 切换支付渠道
			ActivityBackStack.gotoActivity(this, FundOpenAccountSelectPayChannelActivity.class);
		} else if (v.getId() == R.id.home_call)
		{
			CommonUtils.dialPhone(this, "400-000-0000");
		} else if (v.getId() == R.id.btnTryAgain) {
			// The result code is set before jumping back so the binding page receives it along
			// with the navigation.
			setResult(0xAC);
			ActivityBackStack.gotoActivity(this, FundOpenAccountRelevanceBankCardActivity.class);
		} else if (v.getId() == R.id.tvhelphint)
		{
			CommonUtils.dialPhone(this, "400-000-0000");
		}
	}

	public void onLeftButtonClick() {
		// Unlike the back key, the success path here navigates to login through gotoActivity
		// without trimming the stack or finishing.
		if (succeed) {
			EventLogger.logClick(this, "kh.khcg.return");
			ActivityBackStack.gotoActivity(this, FundLoginActivity.class);
		} else {
			// 开户失败
			ActivityBackStack.gotoActivity(this, FundOpenAccountRelevanceBankCardActivity.class);
		}
	}

	public void obtainMsg(Message message) {

	}

	@Override
	public void exception(Exception exception, HttpHandler httpHandler) {

	}
}
