/*
 * Form for changing one of two passwords. The TRADE_TYPE argument (0 or 1, default 0) picks the
 * hint texts and is sent as tradeType + 1. A click validates the three fields, then submitModify
 * shows a progress dialog and sends the request. completed posts messages to a main-looper
 * handler, which closes the dialog and shows the server's message.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.Logger3;
import com.elveza.service.trade.req.password.PasswordModifyRequest;
import com.elveza.service.trade.response.password.PasswordModifyResponse;

public class TradeModifyPasswordChildFragment extends TradeBaseFragment {
	private View rootView;

	/** 上下文 **/
	private Activity activity;

	/** 类型 0 交易密码,1 资金密码 **/
	private int tradeType = 0;
	EditText currentPassword, newPassword, confirmPassword;
	private TextView hintView;
	private Button confirmButton;

	/**
	 * Bound to the main looper, so dialogs are touched on the UI thread whatever thread posts the
	 * message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1：显示返回的提示信息
			case 1:
				String message = (String) msg.obj;
				DialogUtil.showMessage(message);
				break;
			// 4：关闭进度框
			case 4:
				hideProgressDialog();
				break;
			default:
				break;
			}

		};
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_trade_modify_password_child, container, false);
		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		activity = getActivity();

		Bundle bundle = getArguments();

		// Without the key, tradeType stays 0.
		if (bundle != null && bundle.containsKey("TRADE_TYPE")) {
			tradeType = bundle.getInt("TRADE_TYPE");
		}

		initViews();

	}

	private void initViews() {

		hintView = (TextView) rootView
				.findViewById(R.id.trade_modify_password_hint);
		currentPassword = (EditText) rootView
				.findViewById(R.id.current_password);
		newPassword = (EditText) rootView.findViewById(R.id.new_password);
		confirmPassword = (EditText) rootView
				.findViewById(R.id.confirm_new_password);
		confirmButton = (Button) rootView.findViewById(R.id.confirm_modify);
		// Any other tradeType leaves whatever hints the layout defines.
		if (tradeType == 0) {
			hintView.setText(R.string.password_modify_hint);
			currentPassword.setHint(R.string.password_modify_current_hint);
			newPassword.setHint(R.string.password_modify_new_hint);
			confirmPassword.setHint(R.string.password_modify_new2_hint);
		} else if (tradeType == 1) {
			hintView.setText(R.string.password_modify_hint2);
			currentPassword.setHint(R.string.password_modify_current2_hint);
			newPassword.setHint(R.string.password_modify_new_hint);
			confirmPassword.setHint(R.string.password_modify_new2_hint);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any field that is empty after trimming stops the submit with no message shown.
				if (TextUtils.isEmpty(currentPassword.getText().toString()
						.trim())
						|| TextUtils.isEmpty(newPassword.getText().toString()
								.trim())
						|| TextUtils.isEmpty(confirmPassword.getText()
								.toString().trim())) {
					return;
				}
				// Trimmed new and confirm values must be equal, or the click is ignored silently.
				if (!newPassword.getText().toString().trim()
						.equals(confirmPassword.getText().toString().trim())) {
					return;
				}
				submitModify();
			}
		});
	}

	final void submitModify() {
		showProgressDialog(R.string.loading_progress_text);
		// The type sent is one higher than the tab index: 0 becomes 1 and 1 becomes 2. Passwords
		// are sent trimmed, the same way they were checked.
		PasswordModifyRequest passwordChangeOperation = new PasswordModifyRequest(tradeType + 1,
				currentPassword.getText().toString().trim(), newPassword
						.getText().toString().trim());
		BinaryWriter request = passwordChangeOperation.build();
		sendRequest(new TradeRequest(request, 0, null));
	}

	@Override
	protected void completed(HttpResponseParser response) {
		if (response instanceof TradeResponse) {
			// Posted for every TradeResponse before the id check, so the progress dialog is closed
			// even when the reply is not 101.
			postResult(4, 0);

			TradeResponse result = (TradeResponse) response;
			Logger3.log("TradeLogin",
					result.getHeader().getmPkgSize() + ">>>>>>>"
							+ (int) result.getHeader().getmMsgId());

			// Only a 101 reply carries a message to show, which goes through the handler as
			// message 1.
			if (result.getMsgId() == 101) {
				PasswordModifyResponse operation = new PasswordModifyResponse(result);
				postResult(1,
						operation.getMessage());
			}
		}
	}

	@Override
	protected void exception(Exception e, HttpHandler error) {
		super.exception(e, error);
	}

	private void postResult(int what, Object value) {
		// A new Message is built for each post, so what and obj never carry over between posts.
		Message message = new Message();
		message.what = what;
		message.obj = value;
		handler.sendMessage(message);
	}
}
