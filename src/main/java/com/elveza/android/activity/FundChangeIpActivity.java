/*
 * Lets the user replace two server base addresses at runtime from two text fields, each pre-filled
 * with the current value. The first address is normalised, saved through ServerAddressManager
 * under the login address keys, flagged as manual input and then applied. The second is normalised
 * and only written to the static FundApiUrls.statTgUrl field. Both handlers reject blank input
 * with a warning and confirm the chosen address in a dialog.
 */
package com.elveza.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;

/**
 * 切换ip activity
 */
public class FundChangeIpActivity extends BaseActivity {

	Button changeButton;
	EditText ipInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_changeip);
		changeButton = (Button) findViewById(R.id.btnChange);
		ipInput = (EditText) findViewById(R.id.etIp);
		ipInput.setText(FundApiUrls.tradeApiBaseUrl);
		TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10,
				"切换IP");
		changeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newIp = ipInput.getText().toString();
				// Whitespace-only input counts as empty, but a non-blank value keeps any
				// surrounding spaces, because trim() is used only for this check.
				if (newIp.trim().equals("")) {
					fundDialogUtil.showWarning("请输入地址");
					return;
				}
				if (!newIp.startsWith("http")) {
					newIp = "http://" + newIp;
				}
				// The same address is passed for both address arguments, and on each click the
				// save, the manual flag and the apply run in that order.
				ServerAddressManager.getInstance(FundChangeIpActivity.this).saveAddresses(
						getPreference(), newIp, newIp, ServerAddressManager.loginAddressKeys);
				ServerAddressManager.getInstance(FundChangeIpActivity.this).setManualInputIp(true);
				ServerAddressManager.getInstance(FundChangeIpActivity.this).applyCustomBaseAddress();
				fundDialogUtil.showWarning("切换为：" + newIp);
			}

		});

		final EditText emIpInput = (EditText) findViewById(R.id.EMIp);
		emIpInput.setText(FundApiUrls.statTgUrl);
		Button btnEMIPChange = (Button) findViewById(R.id.btnEMIPChange);
		btnEMIPChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String emIp = emIpInput.getText().toString();
				if (emIp.trim().equals("")) {
					fundDialogUtil.showWarning("请输入地址");
					return;
				}
				if (!emIp.startsWith("http")) {
					emIp = "http://" + emIp;
				}
				fundDialogUtil.showWarning("切换为：" + emIp);
				// Unlike the first button, this address reaches no preference store in the code
				// shown; only the static field changes.
				FundApiUrls.statTgUrl = emIp;
			}
		});

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	public static void main(String[] args) {

	}

}
