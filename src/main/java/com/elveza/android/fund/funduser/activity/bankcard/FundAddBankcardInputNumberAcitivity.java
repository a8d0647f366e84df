/*
 * Collects the card number for the bank chosen on the previous screen. A text watcher reformats
 * input into groups of four digits separated by spaces. The same watcher enables Next once enough
 * characters are present and shows or hides a clear button. Next pushes a back record and forwards
 * the bank info and the formatted number to the relevance screen.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundAddCardRelevanceBankCardActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.io.Serializable;

public class FundAddBankcardInputNumberAcitivity extends BaseActivity
		implements View.OnClickListener, GoBackListener {
	private EditText cardNumberEdit;
	private Button nextButton;
	private RelativeLayout deleteLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_input_bankcard_number);
		initView();
	}

	@Override
	protected void initView() {
		TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10,"添加银行卡");
		cardNumberEdit = (EditText) findViewById(R.id.edittext);
		cardNumberEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLogger.logClick(FundAddBankcardInputNumberAcitivity.this,"bk.yhkxx.txyhk");
			}
		});
		cardNumberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// 23 characters fit 19 digits plus four separators; a longer value loses only
					// its last character per pass.
					if (s.length() > 23) {
						s.delete(s.length() - 1, s.length());
					}
					StringBuilder sBuilder = new StringBuilder(s.toString());

					boolean isChanged = false;

					// keep digits and the group separators at positions 4, 9, 14 and 19
					for (int i = sBuilder.length() - 1; i >= 0; i--) {
						char c = sBuilder.charAt(i);
						if (c == ' ' && (i == 4 || i == 9 || i == 14 || i == 19)) {
							continue;
						}
						if (!(c >= '0' && c <= '9')) {

							sBuilder.deleteCharAt(i);
							isChanged = true;
						}
					}

					// Inserts any missing separator in order: "12345" becomes "1234 5", and each
					// insert moves later digits right before the next check.
					if (sBuilder.length() > 4
							&& !sBuilder.subSequence(4, 5).equals(" ")) {
						sBuilder.insert(4, " ");
						isChanged = true;
					}

					if (sBuilder.length() > 9
							&& !sBuilder.subSequence(9, 10).equals(" ")) {
						sBuilder.insert(9, " ");
						isChanged = true;
					}

					if (sBuilder.length() > 14
							&& !sBuilder.subSequence(14, 15).equals(" ")) {
						sBuilder.insert(14, " ");
						isChanged = true;
					}

					if (sBuilder.length() > 19
							&& !sBuilder.subSequence(19, 20).equals(" ")) {
						sBuilder.insert(19, " ");
						isChanged = true;
					}

					// setText fires this watcher again with the formatted text, so the button and
					// cursor updates run on that second pass, not on the stale s.
					if (isChanged) {
						cardNumberEdit.setText(sBuilder.toString());
						return;
					}

					cardNumberEdit.setSelection(sBuilder.length());

					// The count includes separators: 14 characters is "1234 5678 9012", which
					// holds twelve digits.
					nextButton.setEnabled(s.length() >= 14);
					nextButton.setTextColor(s.length() >= 14 ? getResources()
							.getColor(R.color.f_c0) : getResources().getColor(
							R.color.red_ffa180));

					deleteLayout.setVisibility(s.length() > 0 ? View.VISIBLE
							: View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		nextButton = (Button) findViewById(R.id.button);
		nextButton.setOnClickListener(this);

		// Next starts disabled, and only the watcher enables it.
		nextButton.setEnabled(false);
		nextButton
				.setTextColor(getResources().getColor(R.color.red_ffa180));

		deleteLayout = (RelativeLayout) findViewById(R.id.rl_number_delete);
		deleteLayout.setOnClickListener(this);
		// Starts INVISIBLE; after the first edit the watcher switches it between VISIBLE and GONE.
		deleteLayout.setVisibility(View.INVISIBLE);

		// Opens the soft keyboard half a second after setup.
		cardNumberEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInputMethodManager.toggleSoftInput(0,
						InputMethodManager.SHOW_FORCED);
			}
		}, 500);
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button) {
			// The chosen bank arrives as the OpenAccountBankInfo extra; without it, Next does
			// nothing.
			Intent intent = getIntent();

			if (intent != null) {
				Serializable obj = intent.getSerializableExtra("OpenAccountBankInfo");
				if (obj != null) {
					try {
						this.setGoBack();
						OpenAccountBankInfo info = (OpenAccountBankInfo) obj;
						startActivity(new Intent(
								this,
								FundAddCardRelevanceBankCardActivity.class).putExtra(
										"OpenAccountBankInfo", info)
								.putExtra("BankCard",
										cardNumberEdit.getText().toString()));

					} catch (Exception e) {
					}

				}
			}
		}else if(v.getId() == R.id.rl_number_delete){
			// Clearing the text also runs the watcher, which disables Next.
			cardNumberEdit.setText("");
			deleteLayout.setVisibility(View.GONE);
		}
	}

}
