/*
 * Confirms a redemption of index fund shares and submits it. getIntentData takes the asset bean,
 * share amount, redemption method and payout type from the Intent, and initView displays them.
 * Once a trade password is entered, the confirm button disables itself, posts a withdrawal request
 * and shows a modal dialog. httpCompleted branches on response.flags: on a successful submit it
 * opens FundIndexRedeemResultActivity and pushes a back-stack record, and on failure it shows the
 * server error. Every completion or exception goes through closeDialogHandler, which closes the
 * dialog and re-enables the button.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.fundtrade.util.RedemptionConfirmBean;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBean;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 
 * 赎回预览确认
 *
 */
public class FundIndexRedeemPreviewActivity extends HttpListenerActivity implements GoBackListener{


	private GTitleBar mTitleBar;//标题
	
	private FundIndexPalmFundBean mAssetsData;//资产信息bean
	private String bankName;//银行名
	private String redempShare;//赎回份额
	private String chargeType;//支付方式名称
	/**
	 * Compared against "card" and "cash". In initView any value other than "card" is displayed as
	 * a payout to 活期宝.
	 */
	private String payType;//支付方式
	/**
	 * Set only when payType is "cash", and sent only in that case.
	 */
	private String hqbChargeCode;// 活期宝份额充值代码
	private String upperShare;//大写金额
	private String method;//赎回方式
	private TextView txtFundName;
	private TextView txtChargeType;
	private TextView txtBankCard;
	private TextView txtRedempShare;
	private TextView txtUpperMoney;
	private TextView txtMethod;
	
	private TextView saleWhereTxt;//支付方式文本
	private ImageView bankIcon;//银行图标
	private EditText edtPwd;
	private Button btnConfirm;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_index_redeem_preview);
		getIntentData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		initTitleBar();
		txtFundName = (TextView)findViewById(R.id.txt_fund_name);
		txtChargeType = (TextView)findViewById(R.id.txt_charge_type);
		txtBankCard = (TextView)findViewById(R.id.txt_bank_card);
		txtRedempShare = (TextView)findViewById(R.id.txt_redemp_share);
		txtUpperMoney = (TextView)findViewById(R.id.txt_upper_money);
		txtMethod = (TextView)findViewById(R.id.txt_method);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		// clickListener is a field initializer, so it already exists by the time onCreate reaches
		// this line.
		btnConfirm.setOnClickListener(clickListener);
		
		if(mAssetsData != null){
			txtFundName.setText(mAssetsData.getFundName());
		}
		
		if(chargeType != null){
			txtChargeType.setText(chargeType);
		}
		
		if(bankName != null){
			txtBankCard.setText(bankName);
		}
		
		if(redempShare != null){
			// The share is formatted to two decimals and followed by 份.
			txtRedempShare.setText(Formattion.FormatDecData(redempShare, 2) + "份");
		}
		
		if(upperShare != null){
			txtUpperMoney.setText(upperShare);
		}
		
		if(method != null){
			// "1" shows 连续赎回; any other non-null value shows 取消赎回.
			txtMethod.setText(method.equals("1") ? "连续赎回":"取消赎回");
		}
		bankIcon = (ImageView) findViewById(R.id.bank_icon);
		saleWhereTxt = (TextView) findViewById(R.id.txt_sale_go);
		// 赎回至银行卡
		if(payType.equals("card")){
			saleWhereTxt.setText(bankName + "|" + mAssetsData.getBankCardNo());
			bankIcon.setBackgroundResource(BankList.getBankIcon(mAssetsData.getBankCode()));
		}// 赎回至活期宝
		else {
			saleWhereTxt.setText("活期宝(关联账户:" + bankName + "|" + mAssetsData.getBankCardNo() + ")");
		}
	}
	
	/**
	 * The leading 图 is a placeholder character. The ImageSpan over index 0 to 1 draws the 活期宝 icon
	 * in its place.
	 */
	private SpannableString hqbAlertHint() {
		SpannableString msp = new SpannableString("图活期宝(关联账户:" + bankName + "|"
				+ mAssetsData.getBankCardNo() + ")");
		// 用活期宝图标替换首字符
		ImageSpan span = new ImageSpan(this, R.drawable.huoqibao_icon);
		msp.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	/*
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only btn_confirm is handled, and other ids fall through.
			switch (v.getId()) {
			case R.id.btn_confirm:
				// An empty password only prompts the user. Otherwise the button stays disabled
				// while the request is in flight, until closeDialogHandler re-enables it.
				if(edtPwd.getText().toString().equals("")){
					Toaster.showDialog(FundIndexRedeemPreviewActivity.this, "请输入交易密码");
				}else{
					btnConfirm.setEnabled(false);
					sendRequest();
				}
				break;
			}
		}
	};
		
	private void initTitleBar(){
		mTitleBar = (GTitleBar)findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "预览确认");
	}
	
	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if(intent != null){
			mAssetsData = (FundIndexPalmFundBean)intent.getSerializableExtra("assetsData");
			chargeType = intent.getStringExtra("chargeType");
			// The bank name comes from the bean, not from an extra, so the assetsData extra must
			// be present.
			bankName = mAssetsData.getBankName();
			redempShare = intent.getStringExtra("redempShare");
			upperShare = intent.getStringExtra("upperShare");
			method = intent.getStringExtra("method");
			payType = intent.getStringExtra("paytype");
			// The paytype extra must be non-null here. The recharge fund code is read only for a
			// cash payout.
			if(payType.equals("cash")){
				hqbChargeCode = intent.getStringExtra("RechargeCashBagFund");
			}
		}
		
	}

	@Override
	protected void setIntentData() {
	}
	
	/*
	 * 发送提交表单
	 */
	private void sendRequest(){
		User mUser = FundApp.getUser(pf);
		String pwd = edtPwd.getText().toString();
		
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_INDEX_BAG_WITHDRAWAL, null));
		// Zero retries means a timed-out redemption is not resent. The timeout is 70000 ms, which
		// is 70 seconds.
		request.setRetryCount(0); // 不进行重试
		request.setTimeout(70000);
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		params.put("FundAmount", redempShare);
		params.put("FundCode", mAssetsData.getFundCode());
		params.put("PayWay", payType);
		// The raw password is not sent; it is passed through MD5.toMD5 first.
		params.put("Pwd", MD5.toMD5(pwd));
		params.put("RedemptionFlag", method);
		params.put("ShareId", mAssetsData.getShareId());
		params.put("Uid", mUser.getUID());
		// 如果赎回至活期宝
		if(payType.equals("cash")){
			// RechargeCashBagFundCode is added only for a cash payout, matching where
			// hqbChargeCode is set.
			params.put("RechargeCashBagFundCode", hqbChargeCode);
		}
		request.params = PostPamams.getParamsNew(FundIndexRedeemPreviewActivity.this, params);
		// 18899 matches the submit branch in httpCompleted.
		request.requestType = 18899;
		sendRequest(request);
		// The dialog opens after the request is queued. It is closed only through dismissDialog.
		showDialog();
	}

	
	/**
	 * 处理http请求结果
	 */
	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		// dismissDialog posts to closeDialogHandler, which was created on the activity's thread,
		// so the dialog closes and the button re-enables there.
		dismissDialog();
		closeProgress();
		// Any response that is not a NetworkResponse is ignored, apart from the dialog closing
		// above.
		if (resp != null && resp instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) resp;
			Logger.d("response = " + response.content);
			switch (response.flags) {
			// The parsed bean is only passed to perviewHandler, which logs it.
			case 18890:
				JSONObject objConfirm = new JSONObject(response.content);
				RedemptionConfirmBean redemptionConfirmBean = new RedemptionConfirmBean(objConfirm);
				Message msg = new Message();
				msg.obj = redemptionConfirmBean;
				perviewHandler.sendMessage(msg);
				break;
			// 提交
			case 18899:
				Logger.v("AAA", response.content);
				JSONObject obj = new JSONObject(response.content);
				// Each getString below throws JSONException if its key is missing, and the
				// exception leaves httpCompleted. ApplyWorkDayTips is read twice and forwarded
				// under two extra names.
				if (obj.getBoolean("Success")) {
					JSONObject result=obj.getJSONObject("Data");
					String PredInfo = result.getString("PredInfo");
					String ExceptConfirmTime = result.getString("ExceptConfirmTime");
					String fundName = result.getString("FundName");
					String applyAmount = result.getString("ApplyAmount");
					String ApplyUpperAmount = result.getString("ApplyUpperAmount");
					String applyTime = result.getString("ApplyTime");
					String applyWorkDay = result.getString("ApplyWorkDayTips");
					String RedeemForRecharge = result.getString("RedeemForRecharge");
					String ApplyWorkDay2 = result.getString("ApplyWorkDayTips");
					Intent intent = new Intent(this,FundIndexRedeemResultActivity.class);
					intent.putExtra("PredInfo", PredInfo);
					intent.putExtra("exceptConfirmTime", ExceptConfirmTime);
					intent.putExtra("fundName", fundName);
					intent.putExtra("applyAmount", applyAmount);
					intent.putExtra("ApplyUpperAmount", ApplyUpperAmount);
					intent.putExtra("applyTime", applyTime);
					intent.putExtra("applyWorkDay", applyWorkDay);
					intent.putExtra("RedeemForRecharge", RedeemForRecharge);
					intent.putExtra("ApplyWorkDay2", ApplyWorkDay2);
					intent.putExtra("upperShare", upperShare);
					startActivity(intent);
					// Records this class on the back stack after starting the result screen.
					setGoBack();
				} else {
					// optString gives an empty string when FirstError is absent.
					Toaster.showDialog(this, obj.optString("FirstError"));
				}
				break;
			// 预览
			case 18989:
				Logger.d(">>>>>>.预览请求数据>>>>>>>>>>>>>>>>", response.content);
				JSONObject obj1 = new JSONObject(response.content);
				// When CheckTimeOver.check returns true, handling of this response stops.
				if (CheckTimeOver.check(this, obj1))
					return;
				// This branch uses the key "succeed" rather than "Success". On failure, desc is
				// handed to perViewFailedHandler to be shown in an alert.
				if (obj1.getBoolean("succeed")) {
					obj1.getJSONObject("result");
				} else {
					Message msg1 = new Message();
					msg1.obj = obj1.getString("desc");
					perViewFailedHandler.sendMessage(msg1);
				}
				break;
				default:
					break;
			}
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and handed to ActivityBackStack.goBack. Other keys go to
		// the default handling.
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			ActivityBackStack.goBack(this);
		else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}
	
	
	@Override
	public void setGoBack() {
		// Pushes a bundle whose "back2" entry is this class's name onto ActivityBackStack.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}
	
	
	/**
	 * Closes any dialog currently showing, then shows a non-cancelable alert with a 关闭 button. The
	 * alert is stored in the shared dialog field, so a later dismissDialog closes it too. Any
	 * exception is only printed.
	 */
	private final Handler perViewFailedHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String message = (String)msg.obj;
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FundIndexRedeemPreviewActivity.this);
				builder.setMessage(message).setCancelable(false).setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void exception(Exception e, HttpHandler handler) {
		dismissDialog();
		closeProgress();
		if (e.getMessage() != null) {
			String message = "";
			if (e.getMessage().startsWith("timeout"))
				message = "网络连接超时，请重试。";
			else
				message = "网络连接失败，请重试。";
			Toaster.showDialog(this, message);
		}
	}
	
	/**
	 * Shared by showDialog, perViewFailedHandler and closeDialogHandler. Only the most recently
	 * created dialog is tracked.
	 */
	AlertDialog.Builder builder;
	AlertDialog dialog;
	
	/**
	 * The progress dialog cannot be cancelled, and its key listener consumes the back key, so the
	 * user cannot close it while the request is out.
	 */
	private void showDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setView(View.inflate(this, R.layout.dialog, null));
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}

				return false;
			}
		});

	}

	private void dismissDialog() {
		closeDialogHandler.sendEmptyMessage(0);
	}
	private Handler perviewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RedemptionConfirmBean redemptionConfirmBean = (RedemptionConfirmBean) msg.obj;
			Logger.d("perviewHandler>>>>>>>", redemptionConfirmBean.toString());
		}

	};
	/**
	 * The button is re-enabled only when a dialog has been created. Otherwise the message does
	 * nothing.
	 */
	private Handler closeDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				btnConfirm.setEnabled(true);
			}
		}
	};
}
