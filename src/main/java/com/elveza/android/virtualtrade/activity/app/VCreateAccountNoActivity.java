/*
 * Collects a nickname and an initial fund amount, validates them on submit, and registers a mock
 * trading account. It then queries the new account's list before opening the trading tabs. Submit
 * stores the inputs and calls registerAccount. handleEvent parses the register reply (10003),
 * keeps its capAccount and calls requestSid, whose request id lets isEventValid admit the matching
 * 10001 reply. handleEvent only posts message codes; the nested Handler dismisses progress, shows
 * toasts, and on success saves preferences and moves to VTabActivity. A failed request is resent
 * once per submit, guarded by retried.
 */
package com.elveza.android.virtualtrade.activity.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.util.Logger2;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VMainActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseActivity;
import com.elveza.android.virtualtrade.util.ActivityNavigator;
import com.elveza.trade.event.TradeEvent;
import com.elveza.trade.model.AccountItem;
import com.elveza.trade.model.RegisterResult;
import com.elveza.trade.parser.AccountListParser;
import com.elveza.trade.parser.RegisterResultParser;
import com.elveza.trade.service.TradeService;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.helper.NetworkChecker;
import com.elveza.android.virtualtrade.util.ToastUtil;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.ListView;
import com.elveza.android.virtualtrade.activity.adapter.PriceListAdapter;
import com.elveza.android.virtualtrade.util.ClickThrottle;
import com.elveza.android.virtualtrade.util.InputValidator;

/**
 * 注册界面
 */
public class VCreateAccountNoActivity extends VBaseActivity {

	private LayoutInflater inflater;
	private View accountView;
	EditText nameInput;// 用户名
	Button clearButton, submitButton;// 清空、提交
	EditText priceInput;// 初始资金
	ImageView priceArrow;// 选择初始资金

	/**
	 * accountName and initialPrice hold the last submitted, already validated inputs, so a failed
	 * register event can be resent with the same arguments.
	 */
	String accountName;// 用户注册昵称
	String initialPrice;// 初始资金

	// 可供选择的初始资金数组
	String priceOptions[] = new String[] { "50000", "100000", "200000",
			"500000", "1000000" };

	// 账号列表请求的 id，用于校验返回的事件
	private int pendingRequestId;

	// 本次提交是否已重发过一次请求
	private boolean retried;

	/**
	 * Opened in onCreate; the handler's success branch writes SID and CAPACCOUNT into it.
	 */
	SharedPreferences preferences;

	/**
	 * Capital account id from a successful register reply, set before the account query and read
	 * later by the success branch for preferences and the VTabActivity bundle.
	 */
	String capAccount;

	public VCreateAccountNoActivity() {
		if (Boolean.FALSE) {
			// 仅引用 Hack 类，不会执行
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before initViews wires the submit button, so it is set before any request can
		// lead to the success branch that writes through it.
		preferences = getSharedPreferences("eastmoney_cache",
				this.MODE_PRIVATE);
		initViews();
	}

	/**
	 * <b>功能说明:初始化界面</b>
	 * <p>
	 * 详细说明：创建新账号
	 */
	private void initViews() {
		// Hides the base layout's bottom bar and right-hand controls, leaving the title, back
		// button and the inflated form.
		super.getBottomLayout().setVisibility(View.GONE);
		super.getTitleText().setText("创建新账号");
		super.getRightButton().setText("编辑");
		super.getRightButton().setVisibility(View.INVISIBLE);
		super.getRightImageButton().setVisibility(View.INVISIBLE);

		// 返回按钮事件
		super.getBackButton().setOnClickListener(
				new VCreateAccountNoActivity$2(this));

		// 创建账号view
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; it is attached to the content layout at the end of initViews
		// with MATCH_PARENT in both directions.
		accountView = inflater.inflate(R.layout.virtual_create_account_no_layout,
				null);
		// 输入框
		nameInput = (EditText) accountView
				.findViewById(R.id.virtual_account_name);
		// 删除按钮
		clearButton = (Button) accountView
				.findViewById(R.id.virtual_account_clear);
		// 初始资金输入框
		priceInput = (EditText) accountView
				.findViewById(R.id.virtual_account_price);
		// 初始资金选择按钮
		priceArrow = (ImageView) accountView
				.findViewById(R.id.virtual_account_price_select);
		// 提交按钮
		submitButton = (Button) accountView
				.findViewById(R.id.virtual_account_submit);

		// Starts hidden because the name field starts empty; the TextWatcher shows it once text
		// appears.
		clearButton.setVisibility(View.INVISIBLE);

		// 设置输入框监听
		nameInput.addTextChangedListener(new VCreateAccountNoActivity$3(this));

		// 清空用户名
		clearButton.setOnClickListener(new VCreateAccountNoActivity$4(this));

		// 选择初始资金
		priceArrow.setOnClickListener(new VCreateAccountNoActivity$5(this));

		// 提交
		submitButton.setOnClickListener(new VCreateAccountNoActivity$6(this));

		// 将账号 view 加入到主界面
		getContentLayout().addView(accountView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean acceptEvent(TradeEvent event) {
		// Only register replies (10003) and account list replies (10001) are accepted here.
		return event.code == 10003
				|| event.code == 10001;
	}

	@Override
	public void handleEvent(TradeEvent event, boolean failed) {
		super.handleEvent(event, failed);
		// On a first failure the same request is sent once more with the stored arguments. A
		// further failure is reported.
		if (failed) {
			if (retried) {
				postMessage(MOCK_TRADING_REGISTER_FAILURE, "注册失败，请稍后再试...");
				return;
			}
			// From here on, a second failure of either request in this submit is reported rather
			// than resent; the flag is cleared again only by the next submit.
			retried = true;
			switch (event.code) {
			case 10001:
				// The resent account query passes getUid() as the uid, not capAccount.
				requestSid(getUid(), getSid());
				break;
			case 10003:
				registerAccount(accountName, initialPrice, getSid());
				break;
			}
		} else {
			int eventCode = event.code;
			String message = event.data;
			Logger2.error("TAG", message + ">>>>>" + eventCode);
			if (eventCode == 10003) {
				// A null parse result is a failure. Otherwise a non-empty error code below zero,
				// such as "-1", posts the server's message and stops, while an empty code or one
				// such as "0" continues to the account query.
				RegisterResult result = RegisterResultParser.parse(message);
				// 处理错误码
				if (result == null) {
					postMessage(MOCK_TRADING_REGISTER_FAILURE, "注册失败，请稍后再试...");
				} else {
					
					//post错误信息
					String errorCode = result.getErrorCode();
					if (!TextUtils.isEmpty(errorCode)) {
						if (Integer.parseInt(errorCode) < 0) {
							postMessage(MOCK_TRADING_REGISTER_FAILURE,
									result.getErrorMessage());
							return;
						}
					}
					
					// Must be set before the query, because the success branch reads it once the
					// account list arrives.
					capAccount = result.getCapAccount();
					requestSid(result.getCapAccount(), getSid());
				}
			} else if(eventCode == 10001){
				// Only a non-null, non-empty list counts as success; the list becomes the message
				// object, though the success branch does not read msg.obj.
				List<AccountItem> list = AccountListParser.parse(message);
				if (list != null && list.size() > 0) {
					Logger2
							.error("TAG", message + ">>>2222>>" + eventCode);
					postMessage(MOCK_TRADING_REGISTER_SUCCESS,
							list);
				} else {
					postMessage(MOCK_TRADING_REGISTER_FAILURE,
							"注册失败，请稍后再试...");
				}
			}
		}
	}

	@Override
	protected void handleException(Exception e, HttpHandler error) {
		// Any exception maps to HANDLE_EXCEPTION with no payload, which the handler turns into a
		// fixed failure toast.
		postMessage(HANDLE_EXCEPTION, null);
	}

	/**
	 * <b>功能说明:消息处理</b>
	 */
	private Handler handler = new VCreateAccountNoActivity$1(this);

	/**
	 * Wraps a code and optional payload in a Message for the handler, so the dialog and toast work
	 * in handleMessage runs on the looper the handler was bound to when the activity was
	 * constructed. A null obj leaves message.obj unset.
	 */
	private void postMessage(int messageCode, Object obj) {
		Message message = new Message();
		message.what = messageCode;
		if (obj != null) {
			message.obj = obj;
		}
		handler.sendMessage(message);
	}

	/**
	 * <b>功能说明:注册请求</b>
	 * <p>
	 * 详细说明：参数不为空时发起用户注册请求
	 */
	void registerAccount(String nickName, String priceStr, String sid) {
		// If any argument is empty, no request is sent and a failure is posted instead.
		if (!TextUtils.isEmpty(sid)
				&& !TextUtils.isEmpty(nickName)
				&& !TextUtils.isEmpty(priceStr)) {
			// The reply is not awaited here; it arrives later as event 10003 in handleEvent.
			TradeService.getInstance().register(nickName, priceStr, sid);
			
		} else {
			postMessage(MOCK_TRADING_REGISTER_FAILURE, "注册失败，请稍后再试...");
		}
	}

	/**
	 * Sends the account list query and keeps its request id so isEventValid can match the 10001
	 * reply; the query is skipped only when both uid and sid are empty.
	 */
	private void requestSid(String uid, String sid) {
		if (!(TextUtils.isEmpty(sid) & TextUtils.isEmpty(uid))) {
			this.pendingRequestId = TradeService.getInstance().queryAccounts(uid, sid).requestId;
		}
	}

	@Override
	public boolean isEventValid(TradeEvent event) {
		// The base class decides first, and its acceptance stands. Otherwise only a 10001 event
		// whose requestId equals pendingRequestId is valid, so replies to other queries are
		// rejected.
		boolean flag = super.isEventValid(event);
		if (flag)
			return flag;
		if (event.code != 10001) {
			return false;
		}

		if (this.pendingRequestId != event.requestId) {
			return false;
		}

		return true;
	}

	/**
	 * Message codes for the handler; MOCK_TRADING_REGISTER_SUCCESS has the same value, 10001, as
	 * the account list event code, but one is used as msg.what and the other as event.code.
	 */
	static final int HANDLE_EXCEPTION = 9003;
	static final int MOCK_TRADING_REGISTER_FAILURE = 9000;
	/** 表示注册成功，已取得账号列表 */
	static final int MOCK_TRADING_REGISTER_SUCCESS = 10001;
	

	/**
	 * <b>功能说明:计算名称的长度</b>
	 * <p>
	 * 详细说明：判断是汉字还是字母数字，汉字按 3 计，字母和数字按 1 计
	 */
	int getNameLength(String str) {
		double num = 0;

		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			String strTemp = chars[i] + "";
			if (isChinese(strTemp)) {
				num += 3;
			} else if (isLetters(strTemp) || isDigits(strTemp)) {
				num += 1;
			}
		}
		return (int) num;
	}

	/**
	 * <b>功能说明:正则表达式判断</b>
	 * <p>
	 * 详细说明： 字母类型
	 */
	private boolean isLetters(String str) {
		// matches() needs the whole input to match, and callers pass one char, so this accepts a
		// single ASCII letter.
		Pattern pattern = Pattern.compile("[a-zA-Z]+");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * <b>功能说明:正则表达式判断</b>
	 * <p>
	 * 详细说明：中文汉字判断
	 */
	private boolean isChinese(String str) {
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * <b>功能说明:正则表达式判断</b>
	 * <p>
	 * 详细说明：数字类型
	 */
	private boolean isDigits(String str) {
		// For the single-char input it gets, only an ASCII digit 0 to 9 matches.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * <b>功能说明:监听物理按钮事件</b>
	 * <p>
	 * 详细说明：点击物理按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of the back key is handled, opening VMainActivity and finishing
		// like the title back button; repeats and other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 返回主界面
			ActivityNavigator.navigate(VCreateAccountNoActivity.this,
					VMainActivity.class, 0, null);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 用于消息处理，创建新帐户 */
	static class VCreateAccountNoActivity$1 extends Handler {
		final VCreateAccountNoActivity activity;

		VCreateAccountNoActivity$1(VCreateAccountNoActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				// 仅引用 Hack 类，不会执行
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger2.error("TAG", msg.what + ">>>33333>>");
			// Every branch first dismisses the progress dialog shown on submit; the failure branch
			// shows the text of msg.obj as the toast.
			switch (msg.what) {
			case VCreateAccountNoActivity.MOCK_TRADING_REGISTER_FAILURE:// 注册失败
				activity.dismissProgress();
				ToastUtil.show(activity, msg.obj.toString());
				break;
			case VCreateAccountNoActivity.HANDLE_EXCEPTION:// 网络异常
				activity.dismissProgress();
				ToastUtil.show(activity, "注册失败，请稍后再试...");
				break;
			case VCreateAccountNoActivity.MOCK_TRADING_REGISTER_SUCCESS:// 注册成功
				activity.dismissProgress();
				// With no network the success branch only dismisses the dialog and stays here.
				// Otherwise SID and CAPACCOUNT are committed first, and the same two values go
				// into the bundle as sId and capAccount.
				if (NetworkChecker.isNetworkAvailable(activity)) {
					activity.preferences.edit().putString("SID", activity.getSid())
							.commit();
					activity.preferences.edit().putString("CAPACCOUNT", activity.capAccount)
							.commit();

					Bundle bundle = new Bundle();
					bundle.putString("sId", activity.getSid());
					bundle.putString("capAccount", activity.capAccount);

					ActivityNavigator.navigate(activity, VTabActivity.class, 0, bundle);
					activity.finish();

				}
				break;
			default:
				break;
			}
		}
	}

	static class VCreateAccountNoActivity$2 implements View.OnClickListener {
		final VCreateAccountNoActivity activity;

		VCreateAccountNoActivity$2(VCreateAccountNoActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				// 仅引用 Hack 类，不会执行
				System.out.println(Hack.class);
			}
		}

		/**
		 * Same effect as the back key in onKeyDown: opens VMainActivity, then finishes this
		 * screen.
		 */
		@Override
		public void onClick(View v) {
			// 返回主界面
			ActivityNavigator.navigate(activity, VMainActivity.class, 0,
					null);
			activity.finish();
		}
	}

	static class VCreateAccountNoActivity$3 implements TextWatcher {
		final VCreateAccountNoActivity activity;

		VCreateAccountNoActivity$3(VCreateAccountNoActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				// 仅引用 Hack 类，不会执行
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Visibility follows the whole current text, so emptying the field by any means,
			// including the clear button, hides the button again.
			if (TextUtils.isEmpty(s)) {
				activity.clearButton.setVisibility(View.INVISIBLE);
			} else {
				activity.clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	static class VCreateAccountNoActivity$4 implements View.OnClickListener {
		final VCreateAccountNoActivity activity;

		VCreateAccountNoActivity$4(VCreateAccountNoActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// Setting empty text fires the TextWatcher, which hides this button.
			activity.nameInput.setText("");
		}
	}

	static class VCreateAccountNoActivity$5$1 implements AdapterView.OnItemClickListener {
		final VCreateAccountNoActivity$5 parentClick;

		VCreateAccountNoActivity$5$1(VCreateAccountNoActivity$5 parentClick) {
			this.parentClick = parentClick;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes priceOptions directly, which holds because the adapter was given
			// the same array in the same order; the chosen amount goes into the editable field and
			// the popup is closed.
			parentClick.activity.priceInput.setText(parentClick.activity.priceOptions[position]);
			ToastUtil.dismissPopup();
		}
	}

	static class VCreateAccountNoActivity$5 implements View.OnClickListener {
		final VCreateAccountNoActivity activity;

		VCreateAccountNoActivity$5(VCreateAccountNoActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {

			ClickThrottle.throttle(activity.priceArrow, 500);

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View priceView = inflater.inflate(
					R.layout.virtual_account_price_layout, null);
			ListView listView = (ListView) priceView
					.findViewById(R.id.virtual_account_listview);
			PriceListAdapter adapter = new PriceListAdapter(
					activity);
			// The list shows the five preset amounts; the item listener set after the popup is
			// shown writes the picked one into priceInput.
			adapter.setItems(activity.priceOptions);
			adapter.setItemPadding(5, 5, 0, 5);
			adapter.setTextSize(14);
			listView.setAdapter(adapter);

			ToastUtil.showPopup(activity, activity.priceInput, priceView);
			/**
			 * <b>功能说明:点击事件</b>
			 * <p>
			 * 详细说明：点击事件，获取选中的初始 资金值
			 */
			listView.setOnItemClickListener(new VCreateAccountNoActivity$5$1(this));

		}
	}

	static class VCreateAccountNoActivity$6 implements View.OnClickListener {
		final VCreateAccountNoActivity activity;

		VCreateAccountNoActivity$6(VCreateAccountNoActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {

			ClickThrottle.throttle(activity.submitButton, 500);

			// 获取输入的用户名
			String nameStr = activity.nameInput.getText().toString().trim();

			// 获取初始资金
			String priceStr = activity.priceInput.getText().toString().trim();
			// 验证用户名
			if (activity.getNameLength(nameStr) < 3|| activity.getNameLength(nameStr) > 20
					|| !InputValidator.isValidName(nameStr)) {
				ToastUtil.show(activity,
						"账号名不符合规则，请重新输入\n（最少3字符，最多20个字符或6个中文汉字）");
				return;
			} else {
				// 验证初始资金
				if (TextUtils.isEmpty(priceStr)) {
					ToastUtil.show(activity, "初始金额不能为空");
					return;
				} else {
					// 无法解析的金额按超出范围处理
					long price;
					try {
						price = Long.parseLong(priceStr);
					} catch (NumberFormatException e) {
						price = -1;
					}
					// Accepted range is 1 to 1000000 inclusive: "0" and "1000001" are rejected,
					// "50000" passes.
					if (price < 1
							|| price > 1000000) {
						ToastUtil.show(activity,
								"初始金额为：1~1000000");
						return;
					}
				}
			}
			// 通过验证开始注册
			try {
				// The trimmed inputs are stored before registering so a failed register event can
				// be resent with them, and retried is cleared so this submit gets its own single
				// resend.
				activity.showProgress(activity, "", "正在注册，请稍后...");
				activity.accountName = nameStr;
				activity.initialPrice = priceStr;
				activity.retried = false;
				activity.registerAccount(nameStr, priceStr, activity.getSid());
			} catch (Exception ex) {

			}


		}
	}
}
