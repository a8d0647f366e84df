/*
 * Step one of resetting the trade password: the user picks a certificate type, types the
 * certificate number and name, and presses the title bar's next button. That button sends request
 * 3661. If the reply shows a bound mobile, the customer number and phone go to the SMS step. If
 * not, a dialog offers a hotline call. The certificate list starts with local defaults, and a 3660
 * reply can replace it. The ID-card number is reformatted as it is typed, and the next button is
 * enabled only while both fields and a type are set.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 忘记交易密码步骤1
 */
public class ForgetPasswordStep1 extends HttpListenerActivity implements View.OnClickListener, GoBackListener,
		ClearEditText.ClearEditTextWatcher {

	/**
	 * Extra keys shared with the following screens; this class writes only the mobile phone and
	 * customer number.
	 */
	public static final String KEY_MOBILE_PHONE = "mobile_phone";
	public static final String KEY_CUSTOMER_NO = "customer_no";
	public static final String KEY_REMAIN_SECONDS = "ramain_seconds";
	public static final String KEY_PHONE_SHOW = "phone_show";
	private TextView mTextView_certType, mTextView_rareWord;
	private ClearEditText mEditText_code, mEditText_name;
	private String mSelectedCertType;
	/**
	 * Matched in onActivityResult to accept text returned by the rare-word search screen.
	 */
	private final int REQUEST_CODE = 10086;
	/**
	 * mDialog is created once and reused; mListDialog is rebuilt on every tap on the type field.
	 */
	private AlertDialog mDialog, mListDialog;
	private GTitleBar mTitleBar;

	/**
	 * key is what is sent as CertificateType; value is the text shown in the picker and the type
	 * field.
	 */
	private class CertType {
		private String key;
		private String value;

		private CertType(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	private ArrayList<CertType> mCertTypeList = new ArrayList<ForgetPasswordStep1.CertType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_step1);
		initView();
		// Must run after initView, because it writes into mTextView_certType, which initView looks
		// up.
		initCertList();
	}

	private void initCertList() {
		mCertTypeList.clear();
		mCertTypeList.add(new CertType("0", "身份证（18位）"));
		mCertTypeList.add(new CertType("1", "军官证"));
		mCertTypeList.add(new CertType("3", "士兵证"));
		mCertTypeList.add(new CertType("i", "警官证"));
		mCertTypeList.add(new CertType("5", "中国护照"));
		mCertTypeList.add(new CertType("6", "外国护照"));
		mCertTypeList.add(new CertType("4", "港澳通行证（原回乡证）"));
		mCertTypeList.add(new CertType("e", "其他"));

		// Preselects the first entry, so a type is always chosen once onCreate ends. This lets
		// setRightButton enable the button without the user opening the picker.
		mSelectedCertType = mCertTypeList.get(0).key;
		mTextView_certType.setText(mCertTypeList.get(0).value);
	}

	@Override
	protected void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.gt_title);
		TitleBarHelper.setup(this, mTitleBar, 10, "忘记密码");
		mTitleBar.setCustomRightButton(0, "下一步", this);
		mTitleBar.setRightButtonVisibility(View.VISIBLE);

		mTextView_certType = (TextView) findViewById(R.id.textview_certType);
		mTextView_certType.setOnClickListener(this);

		mEditText_code = (ClearEditText) findViewById(R.id.edittext_code);
		mEditText_name = (ClearEditText) findViewById(R.id.edittext_name);
		mEditText_code.addClearEditTextWatcher(this);
		mEditText_name.addClearEditTextWatcher(new ClearEditText.ClearEditTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The name field gets no formatting, only a refresh of the next button's state.
				setRightButton();
			}
		});

		mEditText_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean eatEvent = false;
				// The GO key acts like the next button only while that button is enabled. The
				// event is consumed either way, so the keyboard's default action never runs for
				// GO.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if (mTitleBar.getRightButton().isEnabled()) {
						mTitleBar.getRightButton().performClick();
					}
					eatEvent = true;
				}
				return eatEvent;
			}
		});

		OpenAccountStepHint stepHint = (OpenAccountStepHint) findViewById(R.id.oas_head);
		// 设置样式
		stepHint.setType(OpenAccountStepHint.Type.forgetPassword);
		// 设置当前步骤
		stepHint.setCurrentStep(OpenAccountStepHint.Step.step1);

		// Runs before initCertList, so mSelectedCertType is still null here and the button starts
		// disabled.
		setRightButton();

		mTextView_rareWord = (TextView) findViewById(R.id.textview_rareWord);
		mTextView_rareWord.setText(Html.fromHtml("<u>生僻字</u>"));
		mTextView_rareWord.setOnClickListener(this);
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * Asks for the server's certificate types; the 3660 branch of httpCompleted replaces
	 * mCertTypeList with the result.
	 */
	private void sendCertTypesRequest() {
		startProgress();
		RequestFailure request = null;
		request = new RequestFailure(UrlParser.URL_GetPersonalCertTypes);
		request.requestType = 3660;
		Hashtable<String, String> params = new Hashtable<String, String>();
		request.params = PostPamams.getParamsNew(this, params);
		addRequest(request);
	}

	private void sendVerifyCertTypeRequest() {
		startProgress();
		RequestFailure request = null;
		request = new RequestFailure(UrlParser.URL_VerifyCertTypes);
		request.requestType = 3661;
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Removes the display spaces that afterTextChanged inserts, so "110101 19900101 1234" is
		// sent as 18 characters.
		params.put("CertificateNo", mEditText_code.getText().toString().replaceAll(" ", ""));
		try {
			// The name is URL-encoded as UTF-8; if encoding throws, UserName is left out of the
			// parameters.
			params.put("UserName", URLEncoder.encode(mEditText_name.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("CertificateType", mSelectedCertType);
		request.params = PostPamams.getParamsNew(this, params);
		addRequest(request);
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		// Handles the codes 3660 and 3661, the same numbers the two senders set as requestType.
		// The progress indicator is closed only for NetworkResponse results.
		if (resp instanceof NetworkResponse) {
			closeProgress();
			NetworkResponse spr = (NetworkResponse) resp;
			Logger.d("response.content:" + spr.content);
			switch (spr.flags) {
			case 3660:
				JSONObject obj = new JSONObject(spr.content);
				if (!PostPamams.hasError(fundDialogUtil, obj)) {
					JSONObject data = obj.getJSONObject("Data");
					JSONArray jsonArray = data.getJSONArray("PersonalCertTypeList");
					// The server list replaces the defaults, but mSelectedCertType and the shown
					// text keep the earlier choice until the user picks again.
					mCertTypeList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tpype = jsonArray.getJSONObject(i);
						mCertTypeList.add(new CertType(tpype.getString("Key"), tpype.getString("Value")));
					}
					for (CertType certType : mCertTypeList) {
						Logger.d(certType.key + ", " + certType.value);
					}
				}
				break;
			case 3661:
				JSONObject obj1 = new JSONObject(spr.content);
				if (!PostPamams.hasError(fundDialogUtil, obj1)) {
					JSONObject data = obj1.getJSONObject("Data");
					Boolean isMobileBound = data.getBoolean("IsMobileBound");
					// With no bound mobile there is no SMS step to go to, so only the hotline
					// dialog is offered.
					if (!isMobileBound) {
						// 提示用户拨打400
						showErrorDialog();
					} else {
						String mobilePhone = data.getString("MobilePhone");
						String customerNo = data.getString("CustomerNo");
						// Records this screen on the back stack before leaving, so going back from
						// the SMS step can return here.
						setGoBack();
						startActivity(new Intent(this, ForgetPasswordVerifySmsStep1.class)
								.putExtra(KEY_CUSTOMER_NO, customerNo).putExtra(KEY_MOBILE_PHONE, mobilePhone));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void showErrorDialog() {
		// Builds and shows the dialog on the UI thread, whatever thread httpCompleted runs on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog == null) {
					mDialog = new AlertDialog.Builder(ForgetPasswordStep1.this).setTitle("验证提示")
							.setMessage("您尚未绑定手机，请拨打客服热线400-555-0100 重置密码")
							.setPositiveButton("拨打客服热线", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									Functions.dialnumber(ForgetPasswordStep1.this, "4005550100");
								}
							}).setNegativeButton("取消", null).create();
				}
				// Showing only when not already visible keeps repeated failures from stacking the
				// same dialog.
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean can = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back navigation goes through ActivityBackStack. Returning true stops the default
			// finish from also running.
			ActivityBackStack.goBack(this);
			can = true;
		} else {
			can = super.onKeyDown(keyCode, event);
		}
		return can;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && data != null) {
			String rareWord = data.getStringExtra("raretext");
			if (rareWord != null) {
				// Inserts the chosen character at the cursor, then moves the cursor to the end of
				// the name.
				mEditText_name.getEditableText().insert(mEditText_name.getSelectionStart(), rareWord);
				mEditText_name.requestFocusFromTouch();
				mEditText_name.setSelection(mEditText_name.getText().length());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mTitleBar.getRightButton().getId()) {
			sendVerifyCertTypeRequest();
		} else if (id == R.id.textview_certType) {
			// A still-open picker is cancelled before a new one is built with the current list.
			if (mListDialog != null && mListDialog.isShowing()) {
				mListDialog.cancel();
				mListDialog = null;
			}
			// Items follow list order, so the picker's which index maps straight back into
			// mCertTypeList.
			CharSequence[] items = new CharSequence[mCertTypeList.size()];
			for (int i = 0; i < mCertTypeList.size(); i++) {
				items[i] = mCertTypeList.get(i).value;
			}

			mListDialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					CertType mSelectedType = mCertTypeList.get(which);
					mSelectedCertType = mSelectedType.key;
					mTextView_certType.setText(mSelectedType.value);
					setRightButton();

					if (mSelectedCertType.endsWith("0")) {// 身份证
						// A limit of 20 fits 18 ID characters plus the two spaces that
						// afterTextChanged inserts. Text already over 18 characters, after
						// removing spaces, is cut to its first 18 characters before the watcher
						// re-spaces it.
						mEditText_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
						String input = mEditText_code.getText().toString().replaceAll(" ", "");
						if (input.length() > 18) {
							mEditText_code.setText(input.subSequence(0, 18));
						}
					} else {
						mEditText_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
					}
					Logger.d("mSelectedCertType:" + mSelectedCertType);
				}
			}).create();
			mListDialog.show();
		} else if (id == R.id.textview_rareWord) {
			setGoBack();
			startActivityForResult(new Intent(this, SearchRarelyWordActivity.class), REQUEST_CODE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reformats only for the type with key "0". Example: "110101199001011234x" loses nothing
		// in the filter loop, gets spaces at 6 and 15, and becomes "110101 19900101 1234X".
		// Replacing s only when something changed means a rewrite that fires this watcher again
		// finds nothing more to do.
		if (mSelectedCertType != null && mSelectedCertType.equals("0")) { // 身份证;大写
			try {
				boolean bChanged = false;
				StringBuilder number = new StringBuilder(s.toString());
				char ch = 0;
				for (int i = 0; i < number.length(); i++) {
					ch = number.charAt(i);
					// Keeps only ASCII letters, digits and a space at index 6 or 15; anything else
					// is deleted.
					if (!((ch == ' ' && (i == 6 || i == 15)) || (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))) {
						number.deleteCharAt(i);
						// re-check the character that moved into this position
						i--;
						bChanged = true;
					}
				}

				// The spaces are inserted after filtering, so pasted digits without spaces still
				// get both separators.
				if (number.length() > 6 && !number.subSequence(6, 7).equals(" ")) {
					number.insert(6, " ");
					bChanged = true;
				}
				if (number.length() > 15 && !number.subSequence(15, 16).equals(" ")) {
					number.insert(15, " ");
					bChanged = true;
				}
				// Only a trailing lowercase x is upper-cased; letters earlier in the text are left
				// as typed.
				if (number.toString().endsWith("x")) {
					number.replace(number.length() - 1, number.length(), "X");
					bChanged = true;
				}
				if (bChanged) {
					s.replace(0, s.length(), number.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setRightButton();
	}

	private void setRightButton() {
		// Enabled only when both fields are non-empty and a type key is set. This is re-checked
		// after every edit and every picker choice.
		mTitleBar.setRightButtonEnabled(mEditText_code.getText().length() > 0 && mEditText_name.getText().length() > 0
				&& mSelectedCertType != null);
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}
}
