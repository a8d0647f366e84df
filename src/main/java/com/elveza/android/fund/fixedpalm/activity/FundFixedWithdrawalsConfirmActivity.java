/*
 * Shows the revocation chosen on the list screen and submits it with the trade password. onCreate
 * binds views, reads the FixedRevokeBean from "fixedwithdrawals", then fills the fields. fillData
 * needs both earlier steps, so that order is required. The commit button rejects an empty
 * password; otherwise requestRevoke posts Uid, Sno and the encrypted Pwd tagged 10118 and shows a
 * modal dialog. httpCompleted closes the dialog, and on success hands "Data" to handler, which
 * parses it and starts FundFixedWithdrawalsAcceptActivity. On failure it shows "FirstError" as a
 * toast, and a network exception only dismisses the dialog.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.FixedRevokeBean;
import com.elveza.android.fund.bean.fundtrade.FixedWithdrawalsResultBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundFixedWithdrawalsConfirmActivity extends HttpListenerActivity implements GoBackListener {
	
	private TextView dateText,workdayText,typeText,nameText,bankCardText,moneyText,bottomLeftText,bottomRightText,bottomSecondLeftText,bottomSecondRightText;
	private EditText pwdInput;
	private Button commitButton;
	private GTitleBar titleBar;
	private ImageView hqbIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fixed_fund_withdrawals_confirm);
		initViews();
		initData();
		fillData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppStatusHelper.checkLoginAndRedirect(this);
	}
	
	private void initTitleBar() {
		
		titleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.initTitleBar(this, titleBar, 10, "撤单确认");
	}
	
	FixedRevokeBean fundBean;

	protected void initData() {
		// No null check. fillData dereferences fundBean right after this, so the extra is
		// required.
		fundBean = (FixedRevokeBean) getIntent().getSerializableExtra("fixedwithdrawals");
	}

	protected void fillData() {
		dateText.setText(fundBean.getDate());
		workdayText.setText(fundBean.getWorkday());
		typeText.setText(fundBean.getType());
		nameText.setText(fundBean.getFundName());
		bankCardText.setText(fundBean.getBankCard());
		moneyText.setText(fundBean.getAmount()+"元");
		// For the withdrawal type, the two bottom rows show the expected arrival (ConfirmDate) and
		// the large-redemption handling. Any other type shows the deduction state and then
		// ConfirmDate as the confirm date.
		if(fundBean.getType().equals("定期宝取款")){
			bottomLeftText.setText("预计到账时间:");
			bottomRightText.setText(fundBean.getConfirmDate());
			bottomSecondLeftText.setText("巨额赎回处理:");
			bottomSecondRightText.setText(fundBean.getLargeRedemption());
		}else{
			bottomLeftText.setText("确认扣款状态:");
			bottomRightText.setText(fundBean.getCutState());
			bottomSecondLeftText.setText("确认日期:");
			bottomSecondRightText.setText(fundBean.getConfirmDate());
		}
		// The icon is only ever made visible here, when the bank card text contains that literal.
		// Otherwise it keeps its layout visibility.
		if(fundBean.getBankCard().contains("活期宝")){
			hqbIcon.setVisibility(View.VISIBLE);
		}
	}

	protected void initViews() {
		initTitleBar();
		dateText = (TextView)findViewById(R.id.txt_confirm_date);
		workdayText = (TextView)findViewById(R.id.txt_confirm_workday);
		typeText = (TextView)findViewById(R.id.txt_confirm_type);
		nameText = (TextView)findViewById(R.id.txt_confirm_name);
		bankCardText = (TextView)findViewById(R.id.txt_confirm_bank_card);
		moneyText = (TextView)findViewById(R.id.txt_confirm_money);
		pwdInput = (EditText)findViewById(R.id.txt_confirm_pwd_input);
		bottomLeftText = (TextView)findViewById(R.id.bottom_one_left);
		bottomRightText = (TextView)findViewById(R.id.bottom_one_right);
		bottomSecondLeftText = (TextView)findViewById(R.id.bottom_two_left);
		bottomSecondRightText = (TextView)findViewById(R.id.bottom_two_right);
		hqbIcon = (ImageView)findViewById(R.id.iv_hqbicon);
		commitButton = (Button)findViewById(R.id.btn_confirm_commit);
		commitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onConfirmClick();
			}
		});
	}

	final void onConfirmClick() {

		String pwd = pwdInput.getText().toString();
		// Only an empty string is rejected, so a password of spaces still goes to requestRevoke.
		if (pwd.length() == 0) {

			new AlertDialog.Builder(FundFixedWithdrawalsConfirmActivity.this)
					.setTitle("温馨提示").setMessage("请输入交易密码")
					.setPositiveButton("确定", null).create().show();

		} else {
			requestRevoke(pwd);
		}
	}

	private void requestRevoke(String pwd) {
		String uid = AccountManager.getInstance().getUser().getCustomerNo(this);
			
		String sno = fundBean.getSno();

		RequestFailure request = new RequestFailure(
				FundApiUrls.replaceParams(FundApiUrls.dqbRevokeUrl, null));

		// With retry count 0 the revoke is attempted once, with no automatic resend. The timeout
		// is 70000 ms, which is 70 seconds.
		request.setRetryCount(0);
		request.setTimeout(70000L);

		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("Uid", uid);

		data.put("Sno", sno);
		// Only the CryptoUtil.encrypt form of the password is posted.
		data.put("Pwd", CryptoUtil.encrypt(pwd));

		request.params = TradeUrlUtil.toQueryStringForContext(this, data);

		// Must equal case 10118 in httpCompleted.
		request.requestType = 10118;
		addRequest(request);
		showProgressDialog();
	}

	@Override
	public void httpCompleted(ResponseHandler response) {
		// The dialog is dismissed before the null check, so any completion, even a null response,
		// clears it.
		this.closeProgress();
		this.dismissProgressDialog();
		if(response!=null){	
			this.closeProgress();
			if(response instanceof NetworkResponse){
				NetworkResponse httpResponse = (NetworkResponse)response;
				switch (httpResponse.requestId) {
				case 10118:
					FundLogger.debug("定期宝撤单受理>>>>>>>>",
							httpResponse.content);
					try {
						JSONObject jsonObject = new JSONObject(httpResponse.content);
						// When "Success" is false the server's "FirstError" is toasted. Malformed
						// JSON is only printed, and the user stays on this screen with the
						// password still entered.
						if(jsonObject.getBoolean("Success")){
							
							postMessage(successWhat, jsonObject.getJSONObject("Data"));
							
						}
						else{
							ToastUtil.show(FundFixedWithdrawalsConfirmActivity.this, jsonObject.getString("FirstError"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private AlertDialog.Builder dialogBuilder;

	private AlertDialog dialog;

	/**
	 * Builds a fresh dialog on each call and stores it in dialog for dismissProgressDialog.
	 * setCancelable(false) blocks the default back handling, so the key listener handles back on
	 * key-up by dismissing the dialog and finishing the activity. Returning false leaves the event
	 * to default handling.
	 */
	private void showProgressDialog() {
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(View.inflate(this, R.layout.f_dialog, null));
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					dismissProgressDialog();
					FundFixedWithdrawalsConfirmActivity.this.finish();
				}
				return false;
			}
		});
	}

	public void dismissProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Only successWhat has a case in handler. The values share nothing with the list screen's
	 * codes because each activity has its own Handler.
	 */
	final private int invalidWhat=-1,successWhat=888,listWhat=666;
    /**
     * One instance is reused: each successful response is parsed into it before it is put into the
     * intent for the accept screen.
     */
    private FixedWithdrawalsResultBean withdrawalsResult = new FixedWithdrawalsResultBean();
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			  switch (msg.what) {
			  
			  case successWhat:
				  JSONObject data = (JSONObject) msg.obj;
				  
				  withdrawalsResult.parse(data);
					
					Intent intent = new Intent();
					// The key must match what FundFixedWithdrawalsAcceptActivity.initData reads.
					intent.putExtra("fixedWithdrawalsConfirm", withdrawalsResult);
					 
					intent.setClass(FundFixedWithdrawalsConfirmActivity.this,
							com.elveza.android.fund.fixedpalm.activity.FundFixedWithdrawalsAcceptActivity.class);
					startActivity(intent);
				  
				  
			    break;

			default:
				break;
			}
			
		};

	};
	
	
	private void postMessage(int what,Object obj){
		Message msg;
		msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			ActivityBackStack.goBack(this);
			return true;
		}  
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2",this.getClass().getName());
	
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void exception(Exception network, HttpHandler error) {
		dismissProgressDialog();
	}

}
