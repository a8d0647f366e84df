/*
 * Collects and checks the data for a bank debit-card authentication screen, then starts the
 * background task that submits it. Views and strings are found by resource name through
 * Utils.getResourceId, not through generated R ids. onCreate takes one of two paths. When
 * Utils.isEntry is set, it shows a progress dialog and runs initAuth, which parses the intent's
 * XML into the static CPGlobaInfo fields, checks the required ones and starts InitTask. Otherwise
 * it builds authParams from CPGlobaInfo and calls initView, which decides which input zones are
 * shown. onClick re-reads every visible field, writes each value to both authParams and
 * CPGlobaInfo, and starts PaymentTask or SmsVerifyTask with the PIN encrypted by PinEncryptor.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valbedor.authplugin.other.SmsVerifyTask;
import com.valbedor.authplugin.other.InitTask;
import com.valbedor.authplugin.other.SmsSendTask;
import com.valbedor.authplugin.other.Logger;
import com.valbedor.authplugin.other.KeyboardState;
import com.valbedor.authplugin.other.SmsCountdown;
import com.valbedor.authplugin.other.PaymentTask;
import com.valbedor.authplugin.other.PinEncryptor;
import com.valbedor.authplugin.other.AuthParams;
import com.valbedor.authplugin.other.AuthXmlParser;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebitCardAuth extends Activity implements View.OnClickListener {

	private Button getSmsButton;
	private EditText smsCodeEdit;
	/**
	 * Created anew each time initSmsView runs, and started only from the SMS-request button in
	 * onClick.
	 */
	private SmsCountdown smsCountdown;

	RelativeLayout phoneZone;
	TextView phoneLabel;
	TextView phoneText;
	EditText phoneEdit;

	RelativeLayout nameZone;
	RelativeLayout idTypeZone;
	RelativeLayout idZone;
	RelativeLayout identityZone;
	LinearLayout smsZone;
	TextView nameText, nameLabel, idTypeText, idTypeLabel, idNoText, idNoLabel;
	Button passwordButton;
	EditText nameEdit, idNoEdit;
	Spinner idTypeSpinner;
	TextView cardTypeText, cardNoText;
	EditText cardNoEdit;

	Button okButton, backButton, helpButton;
	ScrollView scrollView;
	/**
	 * Holds the values sent to the tasks. initAuth creates it only after every required field
	 * passes its check, so it stays null when initAuth returns early.
	 */
	AuthParams authParams;

	/**
	 * Loaded in onCreate from the cp_idtype array. idTypeName reads indexes 1 to 6, so the array
	 * needs at least seven entries; index 0 is never returned by idTypeName.
	 */
	String[] idTypeNames;

	/**
	 * Set only on the entry path (Utils.isEntry), so it can still point to an earlier instance
	 * when this activity is created by another path.
	 */
	public static DebitCardAuth instance;

	@Override
	protected void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Maps a spinner label to a two-digit code. Note that "04" and "05" are not in list order
	 * here. The spinner's prompt label maps to "", and any other unmatched label maps to "06". A
	 * null label throws, and onClick checks for null before calling this. The round trip with
	 * idTypeName only holds if the array entries match these labels.
	 */
	public static String cardTypeCode(String typeName) {
		if (typeName.equals("身份证"))
			return "01";
		if (typeName.equals("军官证"))
			return "02";
		if (typeName.equals("护照"))
			return "03";
		if (typeName.equals("回乡证"))
			return "05";
		if (typeName.equals("户口簿"))
			return "04";
		if (typeName.equals("证件类型"))
			return "";
		else {
			return "06";
		}

	}

	private void showKeyboard(String name, String str, int count) {
		// Raises the shared flag first, then hides the system soft keyboard using the password
		// button's window token. After that it opens the custom keyboard dialog for the view named
		// by str, limited to count characters, using a dialog style and layout that are looked up
		// by name.
		KeyboardState.isShowing = true;

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏系统键盘
		imm.hideSoftInputFromWindow(passwordButton.getWindowToken(), 0);

		View view = findViewById(Utils.getResourceId(Utils.packageName, "id", str));

		// 显示密码安全键盘
		Utils.showKeyboardDialog(this, view, Utils.getResourceId(Utils.packageName, "id", str), count,
				false, null, null, name, Utils.getResourceId(Utils.packageName, "style",
						"cpay_MyDialog"), Utils.getResourceId(Utils.packageName,
						"layout", "valbedor_keyboard_dialog"));
	}

	/**
	 * Accepts only 7 to 11 ASCII-free digit runs matched by \d: "12345678901" (11 digits) passes,
	 * "123456" (6) fails, and any plus sign, space or dash fails. Null or empty input returns
	 * false before the regex is built.
	 */
	public static boolean isValidPhone(String phone) {
		if (phone == null || phone.equals(""))
			return false;
		else {
			Pattern pattern = Pattern.compile("^\\d{7,11}$");
			Matcher matcher = pattern.matcher(phone);
			return matcher.matches();
		}
	}

	/**
	 * Inverse of cardTypeCode against idTypeNames. An unknown code such as "07" falls through to
	 * index 6, and a null code throws. It is only called when CPGlobaInfo.idType is non-empty.
	 */
	private String idTypeName(String code) {
		if (code.equals("01"))
			return idTypeNames[1];
		if (code.equals("02"))
			return idTypeNames[2];
		if (code.equals("03"))
			return idTypeNames[3];
		if (code.equals("04"))
			return idTypeNames[4];
		if (code.equals("05"))
			return idTypeNames[5];
		else
			return idTypeNames[6];
	}

	private void initSmsView() {

		smsZone.setVisibility(View.VISIBLE);

		smsCodeEdit = (EditText) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "et_dynamic_sms"));
		getSmsButton = (Button) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "btn_get_dynamic_sms"));
		getSmsButton.setOnClickListener(this);

		smsCountdown = new SmsCountdown();

	}

	private void initPasswordView() {
		// The PIN "field" is a Button, so it has no system keyboard. A click reaches onClick under
		// the et_password id and opens the secure keyboard. Clearing the key listener leaves no
		// key input path on the button.
		passwordButton.setVisibility(View.VISIBLE);

		passwordButton.setOnClickListener(this);
		passwordButton.setOnKeyListener(null);

	}

	/**
	 * Applies one rule to name, ID type and ID number in turn. A non-empty CPGlobaInfo value is
	 * shown read-only and copied into authParams. Otherwise the label and read-only text are
	 * hidden and the input control is shown, so onClick later reads it through isShown.
	 */
	private void initNameView() {
		identityZone.setVisibility(View.VISIBLE);
		nameText = (TextView) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"tv_name"));
		nameLabel = (TextView) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "txt_name"));
		nameEdit = (EditText) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"et_name"));
		idTypeText = (TextView) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "tv_zhengjian"));
		idTypeLabel = (TextView) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "zhengjian_type"));
		idTypeSpinner = (Spinner) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "et_idtype"));
		idNoLabel = (TextView) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "txt_idno"));
		idNoText = (TextView) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"tv_zhengjian_num"));
		idNoEdit = (EditText) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"et_idno"));

		if (CPGlobaInfo.idName != null && !CPGlobaInfo.idName.equals("")) {
			nameText.setText(CPGlobaInfo.idName);
			authParams.setName(CPGlobaInfo.idName);
		} else {
			nameLabel.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			nameEdit.setVisibility(View.VISIBLE);
		}
		if (CPGlobaInfo.idType != null && !CPGlobaInfo.idType.equals("")) {
			idTypeText.setText(idTypeName(CPGlobaInfo.idType));
			authParams.setIdType(CPGlobaInfo.idType);
		} else {
			idTypeLabel.setVisibility(View.GONE);
			idTypeText.setVisibility(View.GONE);
			idTypeSpinner.setVisibility(View.VISIBLE);

			// The spinner adapter is built only when the ID type has to be chosen, so the spinner
			// stays empty on the read-only path.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, idTypeNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			idTypeSpinner.setAdapter(adapter);

		}
		if (CPGlobaInfo.idNo != null && !CPGlobaInfo.idNo.equals("")) {
			idNoText.setText(CPGlobaInfo.idNo);
			authParams.setIdNo(CPGlobaInfo.idNo);
		} else {
			idNoLabel.setVisibility(View.GONE);
			idNoText.setVisibility(View.GONE);
			idNoEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles three phone states. A non-empty value is shown read-only. A null value hides the
	 * whole phone zone. An empty string shows the edit field.
	 */
	private void initPhoneView() {
		phoneLabel = (TextView) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "txt_phone"));
		phoneLabel.setVisibility(View.VISIBLE);
		phoneText = (TextView) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"tv_phone_num"));
		phoneEdit = (EditText) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"et_phone_num"));

		if (CPGlobaInfo.phoneNo != null && !CPGlobaInfo.phoneNo.equals("")) {
			phoneText.setText(CPGlobaInfo.phoneNo);
			authParams.setPhoneNo(CPGlobaInfo.phoneNo);
		} else {
			if (CPGlobaInfo.phoneNo == null) {
				// On the authType "1" path, initView sets phoneZone visible again after this call,
				// so this hiding only lasts on the authType "0" path.
				phoneZone.setVisibility(View.GONE);
			} else {
				phoneLabel.setVisibility(View.GONE);
				phoneText.setVisibility(View.GONE);
				phoneEdit.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The card number follows the same read-only-or-edit rule as the identity fields. The card
	 * type is only displayed, never copied into authParams.
	 */
	private void initCardView() {
		cardTypeText = (TextView) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "tv_card_type"));
		cardNoText = (TextView) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "tv_card_num"));
		cardNoEdit = (EditText) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "et_card_num"));
		if (CPGlobaInfo.cardNo != null && !CPGlobaInfo.cardNo.equals("")) {

			cardNoText.setText(CPGlobaInfo.cardNo);
			authParams.setCardNo(CPGlobaInfo.cardNo);

		} else {
			cardNoText.setVisibility(View.GONE);
			cardNoEdit.setVisibility(View.VISIBLE);
		}
		if (CPGlobaInfo.cardType != null && !CPGlobaInfo.cardType.equals("")) {
			cardTypeText.setText(CPGlobaInfo.cardType);
		}
	}

	/**
	 * Created lazily on the entry path in onCreate and dismissed in onPause; public so other
	 * classes can reach it.
	 */
	public ProgressDialog progressDialog = null;

	private void initAuth() {

		// Clears the session data and re-initialises the global state before parsing, so values
		// from an earlier authentication cannot satisfy the checks below.
		Utils.sessionData = "";

		Utils.setPackageName(getPackageName());

		CPGlobaInfo.init();

		Utils.init(this);

		Intent intent = getIntent();
		String authXml = intent.getStringExtra("authXml");
		AuthXmlParser parser = new AuthXmlParser();
		try {

			parser.setMode(5);

			// A parse failure is only printed. The missing-field checks below then catch an
			// incomplete result and report it through Utils.returnError.
			parser.parse(new StringReader(Utils.decode(authXml)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The checks run in the order merchant id, card number, ID type, name. The first one that
		// fails reports code 9902 and returns before authParams or InitTask is created.
		if (CPGlobaInfo.merchantSysId == null || CPGlobaInfo.merchantSysId.equals("")) { // 判断商户id不为空
			Utils.returnError(this, "9902", "非法调用", "商户系统编号为空");
			return;
		}

		if (CPGlobaInfo.cardNo == null || CPGlobaInfo.cardNo.equals("")) { // 判断卡号不为空
			Utils.returnError(this, "9902", "非法调用", "银行卡号为空");
			return;
		}
		if (CPGlobaInfo.idType == null || CPGlobaInfo.idType.equals("")) { // 判断证件类型不为空
			Utils.returnError(this, "9902", "非法调用", "证件类型为空");
			return;
		}

		if (CPGlobaInfo.idName == null || CPGlobaInfo.idName.equals("")) { // 判断证件姓名不为空
			Utils.returnError(this, "9902", "非法调用", "证件姓名为空");
			return;
		}
		authParams = new AuthParams();
		authParams.setMerchantId(CPGlobaInfo.merchantSysId);
		authParams.setAuthType(CPGlobaInfo.authType);

		// Device model, OS version and device id are stored in CPGlobaInfo before InitTask starts.
		CPGlobaInfo.phoneModel = Build.MODEL;

		// 系统版本
		CPGlobaInfo.osVersion = "Android " + Build.VERSION.RELEASE;
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		CPGlobaInfo.deviceId = tm.getDeviceId();

		// 数据初始化异步查询
		InitTask initTask = new InitTask(this);
		initTask.execute();

	}

	/**
	 * Chooses the visible zones. transCode 48080000 needs only the card and the PIN. authType "0"
	 * adds identity and, when smsFlag and cardAuthFlag are both "0", the phone and SMS code.
	 * authType "1" swaps the PIN for the phone and SMS code.
	 */
	public void initView() {
		Logger.debug("initView = " + CPGlobaInfo.transCode + "-" + CPGlobaInfo.idName + "-"
				+ CPGlobaInfo.idNo + "-" + CPGlobaInfo.authType);

		authParams.setAuthType(CPGlobaInfo.authType);
		if ("48080000".equals(CPGlobaInfo.transCode)) { // 只需卡号和密码

			initCardView();
			initPasswordView();

			smsZone.setVisibility(View.GONE);
			nameZone.setVisibility(View.GONE);
			idTypeZone.setVisibility(View.GONE);
			idZone.setVisibility(View.GONE);
			phoneZone.setVisibility(View.GONE);

		} else {

			if ("0".equals(authParams.getAuthType())) { // 密码认证

				initNameView();
				initCardView();
				initPasswordView();
				// The same two-flag test is repeated in onClick, and both places must agree, or
				// onClick would read an SMS field that initSmsView never bound.
				if ("0".equals(CPGlobaInfo.smsFlag) && "0".equals(CPGlobaInfo.cardAuthFlag)) { // 需要短信认证
					// Set visible before initPhoneView so that a null phone number can still hide
					// the zone inside it.
					phoneZone.setVisibility(View.VISIBLE);
					initPhoneView();
					initSmsView();
				} else {
					smsZone.setVisibility(View.GONE);
					phoneZone.setVisibility(View.GONE);
				}

			} else if ("1".equals(authParams.getAuthType())) { // 短信验证码认证
				initNameView();
				initCardView();
				initPhoneView();
				initSmsView();

				passwordButton.setVisibility(View.GONE);

				phoneZone.setVisibility(View.VISIBLE);
			}
		}
		// Runs on every path, so the card fields are bound even when authType is neither "0" nor
		// "1".
		initCardView();

	}

	@Override
	public void onBackPressed() {
		Utils.exitAuth(this);
	}

	@Override
	public void onClick(View v) {

		// Debounces repeated taps so a double click cannot start two tasks.
		if (Utils.isFastClick()) {
			return;
		}

		// 返回按钮
		if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_back")) {
			// 返回
			Utils.exitAuth(this);
			return;
		}

		// 确定按钮
		else if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_ok")) {
			try {
				// A validation failure that sets toast falls through to toast.show() after the
				// branches. Failures that show a toast directly return at once, as does a
				// successful task start.
				Toast toast = null;
				if ("48080000".equals(CPGlobaInfo.transCode)) { // 只需卡号和密码
					// The PIN is read from the button's text, which the secure keyboard fills. It
					// must be exactly 6 characters, and is encrypted with the card number and
					// pinKey before it reaches PaymentTask. The identity arguments are empty on
					// this path.
					String password = passwordButton.getText().toString()
							.trim();
					if (password == null || password.equals("")) {
						toast = Toast.makeText(this, "密码不能为空！",
								Toast.LENGTH_SHORT);
					} else if (password.length() != 6) {
						toast = Toast
								.makeText(this, "请输入长度为6的密码",
										Toast.LENGTH_SHORT);
					} else {

						// 认证异步查询
						PaymentTask paymentTask = new PaymentTask(
								this,
								"",
								"",
								"",
								PinEncryptor.encrypt(password,
										authParams.getCardNo(),
										CPGlobaInfo.pinKey),
								"", "", "", "", "");
						paymentTask.execute();

						return;
					}

				} else {

					// Each field uses the same rule: a visible input must be non-empty and is
					// written to both authParams and CPGlobaInfo; otherwise the global value is
					// copied unless it is the empty string. A null global is copied as null.
					if (nameEdit.isShown()) {
						// 姓名
						String name = nameEdit.getText().toString().trim();

						if (name == null || name.equals("")) {
							Toast.makeText(this, "姓名不能为空！",
									Toast.LENGTH_SHORT).show();
							return;
						} else {

							authParams.setName(name);
							CPGlobaInfo.idName = authParams.getName();

						}
					} else if (!"".equals(CPGlobaInfo.idName)) {
						authParams.setName(CPGlobaInfo.idName);
					}

					if (idTypeSpinner.isShown()) {
						String idTypeName = (String) idTypeSpinner
								.getSelectedItem();
						if (idTypeName == null || idTypeName.equals("")
								|| "证件类型".equals(idTypeName)) { // 证件类型
							Toast.makeText(this, "证件类型不能为空！",
									Toast.LENGTH_SHORT).show();
							return;
						} else {

							// The spinner label is turned into its code here, so the prompt label
							// has already been rejected above.
							authParams.setIdType(cardTypeCode(idTypeName));
							CPGlobaInfo.idType = authParams.getIdType();
						}
					} else if (!"".equals(CPGlobaInfo.idType)) {
						authParams.setIdType(CPGlobaInfo.idType);
					}

					if (idNoEdit.isShown()) {
						// 证件号码
						String identityID = idNoEdit.getText().toString()
								.trim();
						if (identityID == null || identityID.equals("")) { // 证件号码
							Toast.makeText(this, "证件号码不能为空！",
									Toast.LENGTH_SHORT).show();
							return;
						} else {

							authParams.setIdNo(identityID);
							CPGlobaInfo.idNo = authParams.getIdNo();

						}
					} else if (!"".equals(CPGlobaInfo.idNo)) {
						authParams.setIdNo(CPGlobaInfo.idNo);
					}

					if (cardNoEdit.isShown()) { // 卡号

						String cardNo = cardNoEdit.getText().toString().trim();

						if (cardNo == null || cardNo.equals("")) { // 判断卡号不为空
							Toast.makeText(this, "卡号不能为空！", Toast.LENGTH_SHORT)
									.show();
							return;
						} else {

							authParams.setCardNo(cardNo);

							CPGlobaInfo.cardNo = authParams.getCardNo();

						}
					} else if (!"".equals(CPGlobaInfo.cardNo)) {
						authParams.setCardNo(CPGlobaInfo.cardNo);
					}

					if ("0".equals(authParams.getAuthType())) {

						// When SMS is required, the phone is validated before the PIN, so a bad
						// number is reported first.
						if ("0".equals(CPGlobaInfo.smsFlag) && "0".equals(CPGlobaInfo.cardAuthFlag)) {

							// 需要短信认证
							if (phoneEdit.isShown()) {
								String mobileNo = phoneEdit.getText()
										.toString().trim();

								if (mobileNo != null && !mobileNo.equals("")) {
									if (!isValidPhone(mobileNo)) {
										Toast.makeText(this, "请输入有效的手机号码！",
												Toast.LENGTH_SHORT).show();
										return;
									} else {
										authParams.setPhoneNo(mobileNo);

										CPGlobaInfo.phoneNo = authParams.getPhoneNo();

									}

								} else {
									Toast.makeText(this, "手机号码不能为空！",
											Toast.LENGTH_SHORT).show();
									return;
								}
							} else if (!"".equals(CPGlobaInfo.phoneNo)) {
								authParams.setPhoneNo(CPGlobaInfo.phoneNo);
							}
						}

						String password = passwordButton.getText()
								.toString().trim();

						if (password == null || password.equals("")) {
							toast = Toast.makeText(this, "密码不能为空！",
									Toast.LENGTH_SHORT);
						} else if (password.length() != 6) {
							toast = Toast.makeText(this, "请输入长度为6的密码",
									Toast.LENGTH_SHORT);
						} else {
							// With SMS required, the code must be exactly 6 characters, and
							// SmsVerifyTask gets the encrypted PIN. Without SMS, PaymentTask is
							// started directly with the identity fields.
							if ("0".equals(CPGlobaInfo.smsFlag) && "0".equals(CPGlobaInfo.cardAuthFlag)) {
								// 获取短信

								String smsCode = smsCodeEdit.getText()
										.toString().trim();
								if (smsCode != null && !smsCode.equals("")) {

									if (smsCode.length() == 6) {
										SmsVerifyTask smsVerifyTask = new SmsVerifyTask(
												this,
												smsCode,
												authParams,
												PinEncryptor.encrypt(
														password,
														authParams.getCardNo(),
														CPGlobaInfo.pinKey));
										smsVerifyTask
												.execute();

										return;
									} else {
										toast = Toast.makeText(this,
												"请输入有效的验证码",
												Toast.LENGTH_SHORT);
									}

								} else {
									toast = Toast.makeText(this, "验证码不能为空！",
											Toast.LENGTH_SHORT);

								}

							} else {
								// 认证异步查询
								PaymentTask paymentTask = new PaymentTask(
										this,
										authParams.getIdType(),
										authParams.getIdNo(),
										authParams.getName(),
										PinEncryptor.encrypt(
												password,
												authParams.getCardNo(),
												CPGlobaInfo.pinKey),
										"", "", "", "", "");
								paymentTask.execute();

								return;
							}
						}

					} else if ("1".equals(authParams.getAuthType())) {

						// SMS-only authentication: after the phone is validated, SmsVerifyTask
						// receives an empty PIN argument instead of an encrypted one.
						if (phoneEdit.isShown()) {
							String mobileNo = phoneEdit.getText().toString()
									.trim();

							if (mobileNo != null && !mobileNo.equals("")) {
								if (!isValidPhone(mobileNo)) {
									Toast.makeText(this, "请输入有效的手机号码！",
											Toast.LENGTH_SHORT).show();
									return;
								} else {
									authParams.setPhoneNo(mobileNo);
									CPGlobaInfo.phoneNo = authParams.getPhoneNo();

								}

							} else {
								Toast.makeText(this, "手机号码不能为空！",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (!"".equals(CPGlobaInfo.phoneNo)) {
							authParams.setPhoneNo(CPGlobaInfo.phoneNo);
						}

						String smsCode = smsCodeEdit.getText().toString()
								.trim();

						if (smsCode != null && !smsCode.equals("")) {

							if (smsCode.length() == 6) {

								SmsVerifyTask smsVerifyTask = new SmsVerifyTask(
										this, smsCode, authParams, "");

								smsVerifyTask.execute();
								return;
							} else {
								toast = Toast
										.makeText(this, "请输入有效的验证码",
												Toast.LENGTH_SHORT);
							}

						} else {
							toast = Toast.makeText(this, "验证码不能为空！",
									Toast.LENGTH_SHORT);

						}
					} else {
						// Any other authType submits nothing and shows no message.
						return;
					}

				}

				toast.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if (v.getId() == Utils.getResourceId(Utils.packageName, "id", "btn_help")) {

			Intent intent = new Intent(this, HelpMain.class);
			startActivity(intent);
		} else if (v.getId() == Utils.getResourceId(Utils.packageName, "id",
				"et_password")) { // 密码键盘

			// Opens the 6-digit secure keyboard, then scrolls to a y equal to the display height.
			// ScrollView clamps this to its bottom, so the lower fields stay in view.
			showKeyboard("6位银行卡密码", "et_password", 6);
			scrollView.scrollTo(0, getWindowManager().getDefaultDisplay()
					.getHeight());
		} else if (v.getId() == Utils.getResourceId(Utils.packageName, "id",
				"btn_get_dynamic_sms")) {
			String mobileNo = "";
			// Uses the stored number when the edit field is hidden and the global value is
			// non-empty; otherwise it uses the typed text.
			if (!phoneEdit.isShown()
					&& !"".equals(CPGlobaInfo.phoneNo)) {
				mobileNo = CPGlobaInfo.phoneNo;
			} else {
				mobileNo = phoneEdit.getText().toString().trim();
			}
			if (mobileNo != null && !mobileNo.equals("")) {
				if (isValidPhone(mobileNo)) {
					SmsSendTask smsSenderTask = new SmsSendTask(this, mobileNo);
					smsSenderTask.execute();
					// Only authParams takes the number here; CPGlobaInfo.phoneNo is updated when
					// OK is pressed.
					authParams.setPhoneNo(mobileNo);
					// 开始倒计时
					smsCountdown.setButton(getSmsButton);
					// The countdown starts right after execute, without waiting for the send
					// task's result.
					smsCountdown.start();
					Toast.makeText(this, "请注意查收短信", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "请输入有效的手机号码！", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(this, "请输入有效的手机号！", Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (Utils.isEntry) {
			Utils.setPackageName(getPackageName());
			instance = this;
		}

		// 检查非法操作
		if (savedInstanceState != null && "".equals(CPGlobaInfo.sessionId)) {
			Utils.returnError(this, "9902", "非法操作,请退出后重新认证",
					"系统内存被回收");
			return;
		} else if ("".equals(Utils.packageName)) {
			Utils.returnError(this, "9902", "非法操作,请退出后重新认证", null);
			return;
		}

		// Must run before setContentView, because window features cannot be requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载创建窗口
		setContentView(Utils.getResourceId(Utils.packageName, "layout",
				"valbedor_debitcard_auth"));
		if (Utils.isEntry) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}

			progressDialog.setMessage("请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			initAuth();
		} else {
			authParams = new AuthParams();
			authParams.setMerchantId(CPGlobaInfo.merchantSysId);
			authParams.setAuthType(CPGlobaInfo.authType);
		}

		// 取得证件类型数组
		idTypeNames = getResources().getStringArray(
				Utils.getResourceId(Utils.packageName, "array", "cp_idtype"));

		// 获取控件
		okButton = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"btn_ok"));
		okButton.setOnClickListener(this);

		backButton = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"btn_back"));
		backButton.setOnClickListener(this);

		helpButton = (Button) findViewById(Utils.getResourceId(Utils.packageName, "id",
				"btn_help"));
		helpButton.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "scroll_view"));

		phoneZone = (RelativeLayout) findViewById(Utils.getResourceId(
				Utils.packageName, "id", "phone_zone"));
		// The int overload of setText resolves the string resource id looked up by name.
		okButton.setText(Utils.getResourceId(Utils.packageName, "string", "cp_ok"));
		nameZone = (RelativeLayout) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "name_zone"));
		idTypeZone = (RelativeLayout) findViewById(Utils.getResourceId(
				Utils.packageName, "id", "idtype_zone"));
		idZone = (RelativeLayout) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "id_zone"));

		identityZone = (RelativeLayout) findViewById(Utils.getResourceId(
				Utils.packageName, "id", "shenf_info"));
		smsZone = (LinearLayout) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "dynamic_sms_zone"));

		passwordButton = (Button) findViewById(Utils.getResourceId(Utils.packageName,
				"id", "et_password"));

		// initView dereferences the zones and the password button bound just above, so it can only
		// run after these lookups.
		if (!Utils.isEntry) {
			initView();
		}
	}

}
