/*
 * Shows the reserved mobile number of the bank card passed in the intent, or a notice when it has
 * none. A single button, labelled verify or change depending on that same check, starts step one
 * of the SMS flow with the same BankInfo. Back navigation goes through ActivityBackStack, and
 * setGoBack records this screen before the next screen is opened.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.io.Serializable;

public class FundBankCardMobileActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {
	private BankInfo bankInfo;

	private Button modifyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (null != intent) {
			// The card arrives as a Serializable extra under BankInfo.CLASSNAME.
			Serializable oSerializable = intent.getSerializableExtra(BankInfo.CLASSNAME);
			if (null != oSerializable) {
				bankInfo = (BankInfo) oSerializable;
			}
		}

		// initView dereferences bankInfo, so without the extra no layout is set and the screen
		// stays blank.
		if (null != bankInfo) {
			setContentView(R.layout.f_activity_bankcard_mobile);
			initView();
		}
	}

	@Override
	protected void initView() {
		TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, "预留手机号");

		TextView textMobile = (TextView) findViewById(R.id.textView_mobile);
		TextView textNoMobile = (TextView) findViewById(R.id.textView_noMobile);
		LinearLayout layoutMobile = (LinearLayout) findViewById(R.id.layout_mobile);
		modifyButton = (Button) findViewById(R.id.button);

		String mobile = bankInfo.getMobileTel();
		// The same empty check drives both which block is visible and the button label below.
		if (DisplayFormatUtil.isEmptyValue(mobile)) {
			textNoMobile.setVisibility(View.VISIBLE);
			layoutMobile.setVisibility(View.GONE);
		} else {
			textNoMobile.setVisibility(View.GONE);
			layoutMobile.setVisibility(View.VISIBLE);
			textMobile.setText(mobile);
		}
		modifyButton.setText(DisplayFormatUtil.isEmptyValue(mobile) ? "验证预留手机号" : "更换预留手机号");
		modifyButton.setOnClickListener(this);

	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before anything is logged or pushed onto the back stack.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		if (v.equals(modifyButton)) {
			EventLogger.logClick(this, "yhkxq.phone.change");
			setGoBack();

			//更换/验证 预留手机号
			Intent intent = new Intent(this, FundBankCardMobileModifyStep1Activity.class);
			// The full card object is passed on, so step one can build its SMS request from it.
			intent.putExtra(BankInfo.CLASSNAME, bankInfo);
			startActivity(intent);
		}
	}

	@Override
	public void onLeftButtonClick() {
		ActivityBackStack.goBack(this);
		EventLogger.logClick(this, "yhkxq.phone.return");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through the same return path as the title bar's left
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onLeftButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
