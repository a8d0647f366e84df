/*
 * Shows one index-fund order for cancelling, taken from the intent, and sends the cancel request
 * once the trade password is entered. onCreate must find the views before getIntentData loads the
 * bean, and only then can setIntentData copy the bean into those views. comfirm checks the
 * password and sendAccept posts request 5687 while a blocking wait dialog is shown. httpCompleted
 * passes the Data object through mHandler to obtainMsg, which builds a FundIndexRedeemConfirmBean
 * and opens the result screen. A network exception goes through the same handler and shows a
 * failure dialog.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmCancelBean;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexRedeemConfirmBean;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundIndexCancelPreviewActivity extends HttpListenerActivity implements MessageCallback, GoBackListener {

	private GTitleBar mTitleBar;
	private Button btnCommit;

	private TextView txtDate;
	private TextView txtWorkDay;
	private TextView txtType;
	private TextView txtFundName;
	private TextView txtBankCard;
	private TextView txtMoney;
	private TextView txtShare;
	private EditText mEditText_password;
	private ImageView iv_hqbicon;
	private TextView txtBottomOneLeft;
	private TextView txtBottomOneRight;
	private TextView txtBottomTwoLeft;
	private TextView txtBottomTwoRight;

	/**
	 * Set once from the intent and read by setIntentData, sendAccept (for the serial number) and
	 * obtainMsg (for the bank text and the confirm bean).
	 */
	private FundIndexPalmCancelBean mFixedWithdrawalsBean;// 定期宝撤单实体类

	private final int REFRESH_WITHDRAWALS = 888;// 撤单受理成功，跳转结果页
	private final int REFRESH__ERROR = 666;// 撤单失败

	private HandlerManager.MessageHandler mHandler;
	/**
	 * builder and dialog hold the wait dialog from showDialog. dismissDialog closes whatever
	 * dialog holds.
	 */
	AlertDialog.Builder builder;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fund_index_cancel_preview);

		mHandler = HandlerManager.getInstance().getMessageHandler(this);

		// This order matters: setIntentData writes into views that initView finds and reads the
		// bean that getIntentData loads.
		initView();
		getIntentData();
		setIntentData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The return value is not used, so unlike the list screen nothing reloads on resume.
		CheckCurrentTask.onResume(this);
	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "撤单确认");
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		mFixedWithdrawalsBean = (FundIndexPalmCancelBean) intent.getSerializableExtra(FundIndexPalmCancelBean.KEY);
	}

	@Override
	protected void setIntentData() {
		txtDate.setText(mFixedWithdrawalsBean.getAppTime());
		txtWorkDay.setText(mFixedWithdrawalsBean.getWorkday());
		txtType.setText(mFixedWithdrawalsBean.getBusinType());
		txtFundName.setText(mFixedWithdrawalsBean.getFundName());
		txtBankCard.setText(mFixedWithdrawalsBean.getReletiveBank());
		txtMoney.setText(mFixedWithdrawalsBean.getAppAmount() + "元");
		txtShare.setText(mFixedWithdrawalsBean.getAppVol() + "份");
		// Rows of type 定期宝取款 show the predicted day and the large-redemption flag. Every other
		// type shows the application state and a confirmation date.
		if(mFixedWithdrawalsBean.getBusinType().equals("定期宝取款")){
			txtBottomOneLeft.setText("预计到账时间:");
			txtBottomOneRight.setText(mFixedWithdrawalsBean.getPredictedDay());
			txtBottomTwoLeft.setText("巨额赎回处理:");
			txtBottomTwoRight.setText(mFixedWithdrawalsBean.getLargeRedemptionFlag());
		}else{
			txtBottomOneLeft.setText("确认扣款状态:");
			txtBottomOneRight.setText(mFixedWithdrawalsBean.getAppState());
			txtBottomTwoLeft.setText("确认日期:");
			// The date is shown only when it is non-null and not the literal text "null".
			// Otherwise the view keeps whatever text the layout gives it.
			if(mFixedWithdrawalsBean.getPredictedDay()!=null && !mFixedWithdrawalsBean.getPredictedDay().equals("null")){
				txtBottomTwoRight.setText(mFixedWithdrawalsBean.getPredictedDay());
			}
		}
		// The 活期宝 icon is only ever made visible here, never hidden, so rows without that text
		// keep the layout's default visibility.
		if (mFixedWithdrawalsBean.getReletiveBank().contains("活期宝")) {
			iv_hqbicon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		initTitleBar();
		txtDate = (TextView) findViewById(R.id.txt_confirm_date);
		txtWorkDay = (TextView) findViewById(R.id.txt_confirm_workday);
		txtType = (TextView) findViewById(R.id.txt_confirm_type);
		txtFundName = (TextView) findViewById(R.id.txt_confirm_name);
		txtBankCard = (TextView) findViewById(R.id.txt_confirm_bank_card);
		txtMoney = (TextView) findViewById(R.id.txt_confirm_money);
		txtShare = (TextView) findViewById(R.id.txt_confirm_share);
		mEditText_password = (EditText) findViewById(R.id.txt_confirm_pwd_input);

		txtBottomOneLeft = (TextView) findViewById(R.id.bottom_one_left);
		txtBottomOneRight = (TextView) findViewById(R.id.bottom_one_right);
		txtBottomTwoLeft = (TextView) findViewById(R.id.bottom_two_left);
		txtBottomTwoRight = (TextView) findViewById(R.id.bottom_two_right);

		iv_hqbicon = (ImageView) findViewById(R.id.iv_hqbicon);
		btnCommit = (Button) findViewById(R.id.btn_confirm_commit);
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comfirm();
			}
		});
	}

	private void comfirm() {
		String pwd = mEditText_password.getText().toString();
		// An empty password opens a hint dialog and sends nothing. The text is not trimmed, so
		// spaces alone count as an entered password.
		if (pwd.length() == 0) {
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请输入交易密码").setPositiveButton("确定", null)
					.create().show();
		} else {
			sendAccept(pwd);
		}
	}

	private void sendAccept(String pwd) {
		User mUser = FundApp.getUser(pf);
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_INDEX_BAG_REVOKE, null));
		// Retry count is set to zero and the timeout to 70*1000 = 70,000 ms, which is 70 seconds.
		request.setRetryCount(0);
		request.setTimeout(70*1000);
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The password goes out only as the MD5.toMD5 digest of the typed text.
		params.put("Pwd", MD5.toMD5(pwd));
		params.put("Uid", mUser.getUID());
		// Sno names the order to cancel by the bean's serial number.
		params.put("Sno", mFixedWithdrawalsBean.getSerialNo());

		// This id must match the 5687 case in httpCompleted.
		request.requestType = 5687;
		request.params = PostPamams.getParamsNew(this, params);
		sendRequest(request);
		// The dialog opens after the request is handed off. It cannot be cancelled and it consumes
		// Back, so it stays until httpCompleted or exception dismisses it.
		showDialog();
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		// Both the progress and the wait dialog close before the null check, so a null response
		// still frees the screen.
		closeProgress();
		dismissDialog();
		if (resp != null) {
			closeProgress();
			if (resp instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) resp;

				switch (response.flags) {
				case 5687:
					Logger.d("AAA", "指数宝撤单受理>>>>>>>>" + response.content);
					JSONObject obj;
					try {
						obj = new JSONObject(response.content);
						// Bad JSON, or a missing Success or Data key, throws into the catch below,
						// which only prints the stack trace. In that case the user stays on this
						// screen with no message.
						if (obj.getBoolean("Success")) {
							JSONObject jsonObject = obj.getJSONObject("Data");
							// The handler carries the Data object to obtainMsg, so the next screen
							// is started from the handler, not inside this callback.
							sendRefreshMessage(REFRESH_WITHDRAWALS, jsonObject);
						} else {
							// optString returns "" when FirstError is absent, so the dialog can
							// show empty text.
							String result = obj.optString("FirstError");
							Toaster.showDialog(FundIndexCancelPreviewActivity.this, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	private void sendRefreshMessage(int ResponseId, Object object) {
		Message msg = new Message();
		msg.what = ResponseId;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back goes through ActivityBackStack.goBack instead of the default finish.
			ActivityBackStack.goBack(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Records this class name under "back2" on ActivityBackStack, the same way the chooser screen
	 * records itself before it opens this one.
	 */
	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	/**
	 * A failed request closes the wait dialog and posts REFRESH__ERROR, and obtainMsg then shows
	 * 撤单失败.
	 */
	@Override
	public void exception(Exception e, HttpHandler handler) {
		dismissDialog();
		sendRefreshMessage(REFRESH__ERROR, null);
	}

	private void showDialog() {
		// Each call makes a new builder and dialog and replaces the fields. dismissDialog only
		// reaches the latest one.
		builder = new AlertDialog.Builder(this);
		builder.setView(View.inflate(FundIndexCancelPreviewActivity.this, R.layout.dialog, null));
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes Back, so together with setCancelable(false) the user
				// cannot leave the dialog while the request runs.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void dismissDialog() {
		// dialog stays null until showDialog has run at least once, so the check lets
		// dismissDialog be called earlier without failing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case REFRESH_WITHDRAWALS:
			JSONObject jsonObject = (JSONObject) msg.obj;
			FundIndexRedeemConfirmBean commonBean = new FundIndexRedeemConfirmBean();
			commonBean.setConfirmData(jsonObject,mFixedWithdrawalsBean);
			// The bank name and card number are joined with "|". For example, name "A" and card
			// "1234" give "A|1234".
			commonBean.setBankName(mFixedWithdrawalsBean.getBankName() + "|" + mFixedWithdrawalsBean.getBankCardNo());
			// The back record is pushed before startActivity, matching the order the chooser
			// screen uses.
			setGoBack();
			Intent intent = new Intent(FundIndexCancelPreviewActivity.this, FundIndexCancelResultActivity.class).putExtra(FundIndexRedeemConfirmBean.KEY, commonBean);
			startActivity(intent);
			break;

		case REFRESH__ERROR:
			// Only network exceptions reach this case. Server-side failures are shown directly in
			// httpCompleted.
			Toaster.showDialog(FundIndexCancelPreviewActivity.this, "撤单失败");
			break;
		}
	}
}
