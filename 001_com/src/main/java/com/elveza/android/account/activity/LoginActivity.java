/*
 * Runs the login screen: account and password login with an optional verify code, hand-off to a
 * social SDK for third-party login, and a return path from a web register page. Each route ends in
 * a LoginRequester call whose result comes back as an AccountEvent on the EventBus. On success the
 * activity loads self stocks through SelfStockLoader, and the SelfStockEvent results go to the
 * inner SelfStockImporter subclass. That subclass may ask whether to import local stocks and may
 * start a sync whose AccountSyncEvent ends the flow. Every successful path finishes through
 * finishHandler and finishByBackFlag. The fields loginSource, stockLoaded, accountName and the
 * shared progress and message dialogs carry state between these asynchronous steps.
 */
package com.elveza.android.account.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.AccountSyncHelper;
import com.elveza.account.LoginHelper;
import com.elveza.account.callback.AccountCallback;
import com.elveza.account.callback.SyncCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.event.AccountSyncEvent;
import com.elveza.account.request.LoginRequester;
import com.elveza.account.request.SelfStockSyncer;
import com.elveza.account.util.LoginUtil;
import com.elveza.account.util.PasswordEncoder;
import com.elveza.android.account.R;
import com.elveza.android.account.view.EditTextWithDelete;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.api.H5FragmentType;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.LogEventHelper;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.logevent.bean.QuoteServerInfo;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.SocketHelper;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.UserRedirect;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.selfstock.manager.SelfStockUtil;
import com.elveza.stock.selfstock.request.SelfStockLoader;
import com.elveza.stock.selfstock.sync.SelfStockImporter;
import com.vellebex.android.socialsdk.d;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;

	private EditTextWithDelete accountEditText;

	private EditText passwordEditText;

	View loginLayout;
    
	VerifyCodeView verifyCodeView;
	
	private ImageView passwordToggle;

	/** 登录完成后的返回方式 */
	protected int backToFlag = -1;

	/** 自选股导入接口 */
	SelfStockImportCallback accountManager;

	/** 提示对话框 */
	private AlertDialog messageDialog;

	/**
	 * Read in finishByBackFlag: case 5 passes it to UserRedirect, and the default case returns it
	 * as the "extra_scheme" result extra when it is non-empty.
	 */
	protected String extraUri = null;

	/**
	 * When present, it receives one empty Message just before the activity finishes through
	 * finishByBackFlag, whatever the back flag is.
	 */
	protected Messenger replyMessenger = null;

	/**
	 * Created lazily by showProgress and then reused, so each later login step only swaps its
	 * message text.
	 */
	protected ProgressDialog progressDialog;

	
	/**
	 * Added once by initLayoutListener and removed in onDestroy; it stays null when onCreate
	 * returns early.
	 */
	KeyboardLayoutAdjuster layoutListener;
	
	/**
	 * Its spendTime holds the click timestamp until a successful AccountEvent turns it into the
	 * elapsed milliseconds.
	 */
	private EmAppLoginEventInfo loginEventInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 如果已经登录了，则直接跳出
		if (AccountManager.isLoggedIn()) {
			// Leaving before setContentView means initViews and EventBus registration never run on
			// this path, so no view field is set.
			finish();
			return;
		}
		setContentView(R.layout.account_activity_sync_login);
		 
		
		// The importer starts disabled; the import dialogs switch it on or off according to the
		// user's choice.
		accountManager = new SelfStockImportCallback(false);
		
		//初始化登录结果，默认是登录失败
		LoginHelper.loginFlag=false;

		// A missing extra gives -1, which falls into the default branch of finishByBackFlag.
		backToFlag = getIntent().getIntExtra("BACK_TO_FLAG", -1);
		extraUri = getIntent().getStringExtra("EXTRA_URI");
		Parcelable replyMessenger = getIntent().getParcelableExtra("EXTRA_MESSAGER");
		this.replyMessenger = (Messenger) replyMessenger;
		
		initViews();
		// Registered after initViews because the event handlers touch verifyCodeView and the
		// dialogs. Per greenrobot EventBus naming, the onEventMainThread methods are delivered on
		// the main thread.
		EventBus.getDefault().register(this);

		//从跳转页面过来直接跳转到注册页面
		if(getIntent().getBooleanExtra("register", false)){  
			// Request code 102 lets onActivityResult pick up the apiContext that the register page
			// returns.
			Intent intent = ModuleLoader.load(H5FragmentType.class).createIntent(this); //新建Intent，用于传值	
        	Bundle bundle = new Bundle();
        	bundle.putString("url", LoginUtil.getRegisterUrl());
        	intent.putExtras(bundle);   
        	startActivityForResult(intent,102); 
       }
		
		// Created here because every login click writes its type and start time into it.
		loginEventInfo = new EmAppLoginEventInfo("");
	}

	private void initViews() {
		
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setActivity(this);
		titleBar.setTitleName(ResourceUtil.getString(R.string.login));
		titleBar.applyDefaultStyle();
		
		loginLayout = findViewById(R.id.account_login_rl);
		
		// The account views must exist before the layout listener is installed, and loginLayout
		// must already be set because the listener resizes it.
		initAccountViews();
				
		initThirdPartyOptions();
		
		findViewById(R.id.btn_login).setOnClickListener(this);
		
		initLayoutListener();
	}

	private void initAccountViews() {

		accountEditText = (EditTextWithDelete) findViewById(R.id.et_account);
		passwordEditText = (EditText) findViewById(R.id.et_password);

		// A stored user name is prefilled and focus moves to the password. With no stored name,
		// the account field gets focus.
		String uName = AccountManager.userInfo.getUserName();
		if (StringUtils.isNotEmpty(uName)) {
			accountEditText.setText(uName);
			passwordEditText.requestFocus();
		}else{
			accountEditText.requestFocus();
		}
		
		verifyCodeView = (VerifyCodeView) findViewById(R.id.verifyCodeView_account);
		// The verify view reads the account field when it decides whether a code is needed for
		// that account.
		verifyCodeView.setAccountEditText(accountEditText);
		
		findViewById(R.id.tv_forgetpassword).setOnClickListener(this);
		
		passwordToggle = (ImageView) findViewById(R.id.iv_display_password);
		passwordToggle.setOnClickListener(this);

	}
	

	private void initThirdPartyOptions(){
		
		// For two specific package names the QQ and WeChat rows are hidden, and the first also
		// swaps the intro text.
		if (getPackageName().equals("com.elveza.android.gubaproj")) {
			
			((TextView)findViewById(R.id.tv_login_introduce)).setText(R.string.guba_login_introduce_hint);
			
			findViewById(R.id.rl_qq).setVisibility(View.GONE);
			findViewById(R.id.rl_weixin).setVisibility(View.GONE);
		}else if(getPackageName().equals("com.elveza.android.tokyo")){
			
			findViewById(R.id.rl_qq).setVisibility(View.GONE);
			findViewById(R.id.rl_weixin).setVisibility(View.GONE);
			
		}

		// 传入的参数控制显示与否
		Serializable objectExtra = getIntent().getSerializableExtra("DISPLAY_LOGIN_CONTROLLER_FLAG");
		// The controller extra can only hide rows. It never shows rows hidden above, and a null or
		// empty hint keeps the current intro text.
		if (objectExtra != null && objectExtra instanceof LoginHelper.LoginDisplayController) {
			// 如果传入的数据不合法，则直接不用进行下面的方法
			LoginHelper.LoginDisplayController controller = (LoginHelper.LoginDisplayController) objectExtra;
			if (!controller.isDisplayWechatFlag()) {
				findViewById(R.id.rl_weixin).setVisibility(View.GONE);
			}
			if (!controller.isDisplayQQFlag()) {
				findViewById(R.id.rl_qq).setVisibility(View.GONE);
			}
			if (!controller.isDisplaySinaFlag()) {
				findViewById(R.id.rl_sina).setVisibility(View.GONE);
			}
			String text = controller.getDisplayHint();
			if (text != null && !text.equals("")) {
				((TextView) findViewById(R.id.tv_login_introduce)).setText(text);
			}
		}
		
		// Listeners are set even on rows made GONE; gone views receive no clicks.
		findViewById(R.id.rl_qq).setOnClickListener(this);
		findViewById(R.id.rl_sina).setOnClickListener(this);
		findViewById(R.id.rl_weixin).setOnClickListener(this);
		findViewById(R.id.rl_register).setOnClickListener(this);
		
	}
	
	private void initLayoutListener(){

		// The guard keeps repeated calls from stacking listeners on the decor view.
		if(layoutListener==null){
			View dv = getWindow().getDecorView();
			layoutListener = new KeyboardLayoutAdjuster(dv, loginLayout);
			dv.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}

	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.iv_display_password) {
			
			// The toggle's selected state mirrors visibility: selected means the password is shown
			// as plain text.
			if(passwordToggle.isSelected()){
				passwordToggle.setSelected(false);
				passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				passwordToggle.setSelected(true);
				passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// Puts the cursor after the last character so typing continues at the end after the
			// switch.
			int pos = passwordEditText.getText().toString().length();
			passwordEditText.setSelection(pos);
			
		} else if (id == R.id.tv_forgetpassword) {
			
			EMLogEvent.logClick(this, "dl.btn.zhaohui");
			
			Intent intent = ModuleLoader.load(H5FragmentType.class).createIntent();
			intent.putExtra("url", LoginUtil.getForgetPasswordUrl());
			startActivity(intent);
			
		} else if (id == R.id.rl_register) {

			EMLogEvent.logClick(this, "dl.mianfei");

			// The toast does not stop the flow; the register page opens either way, with request
			// code 102 as in onCreate.
			if (!NetworkUtil.isNetworkConnected()) {
				Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			}

			Intent intent  = ModuleLoader.load(H5FragmentType.class).createIntent(this); //新建Intent，用于传值	
	        	Bundle bundle = new Bundle();
	        	bundle.putString("url", LoginUtil.getRegisterUrl());
	        	intent.putExtras(bundle);   
	        	startActivityForResult(intent,102);
	        	
		} else if (id == R.id.btn_login) {
			
			EMLogEvent.logClick(this, "dl.login");
 
			// Account login records type 1, while the Sina, QQ and WeChat rows record 30, 22 and
			// 99. spendTime first holds the click time.
			loginEventInfo.setLoginType(1);
			loginEventInfo.setSpendTime(System.currentTimeMillis());
			
			// Stored in a field because messageHandler and showVerifyHint read it after the
			// asynchronous reply.
			accountName = accountEditText.getText().toString();
			String pwd = passwordEditText.getText().toString();
			
			// Status 1 tells messageHandler not to refresh the verify code for plain input errors.
			if (accountName.length() == 0 || pwd.length() == 0) {
				String fillOut = ResourceUtil.getString(R.string.login_want_params_hint);
				showMessageAndFinish(fillOut,1);
				return;
			}
			
			// An account that needs a code but has an empty code field stops here with a hint,
			// before any request is sent.
			if (verifyCodeView.needVerifyCode(accountName) && verifyCodeView.getVerifyCode().length() == 0) {
				String text = ResourceUtil.getString(R.string.want_verify_code_hint);
				showMessageAndFinish(text,1);
				return;
			} 
	
			// Set before the request: onResume hides the progress dialog for this value, and
			// onActivityResult routes social results by it.
			loginSource = "eastmoney";
			showProgress(ResourceUtil.getString(R.string.logining_hint));
			
			// There are two request forms. Only the form without a code records the account name
			// in loginEventInfo, and either reply arrives later as an AccountEvent.
			if (verifyCodeView.needVerifyCode(accountName)) {
				
				String vfCode = verifyCodeView.getVerifyCode();
				LoginRequester.getInstance().login(accountName, PasswordEncoder.encode(pwd, false), vfCode, verifyCodeView.getVerifyCodeContext(),verifyCodeView.getLoginVerifyApiContext());
				
			} else {
				
				loginEventInfo.setLoginAccount(accountName);
				LoginRequester.getInstance().login(accountName, PasswordEncoder.encode(pwd, false));
			}

		} else if (id == R.id.rl_sina) {
			
			EMLogEvent.logClick(this, "dl.sina");
			
			loginEventInfo.setLoginType(30);
			loginEventInfo.setSpendTime(System.currentTimeMillis());
			
			loginSource = "sina";
			// The spinner shown here is hidden later by social event code 3 or 4, or, for the
			// WeChat source, by onResume while loginFlag is still false.
			showProgress(ResourceUtil.getString(R.string.get_thrid_info_hint));
			
			com.vellebex.android.socialsdk.a_2.a(this);

		} else if (id == R.id.rl_qq) {
			
			EMLogEvent.logClick(this, "dl.qq");
			
			loginEventInfo.setLoginType(22);
			loginEventInfo.setSpendTime(System.currentTimeMillis());
			
			loginSource = "tencent";
			showProgress(ResourceUtil.getString(R.string.get_thrid_info_hint));

			com.vellebex.android.socialsdk.a_2.c(this);

		} else if (id == R.id.rl_weixin) {

			// Returns before logging the click or changing loginSource, so a missing WeChat app
			// leaves the earlier source untouched.
			if (!d.a().isWXAppInstalled()) {
				
				Toast.makeText(this, R.string.not_install_wechat_hint, Toast.LENGTH_LONG).show();
				return;
			}
			
			EMLogEvent.logClick(this, "dl.weixin");
			
			loginEventInfo.setLoginType(99);
			loginEventInfo.setSpendTime(System.currentTimeMillis());
			
			loginSource = "weixin";
			showProgress(ResourceUtil.getString(R.string.get_thrid_info_hint));

			com.vellebex.android.socialsdk.a_2.c((Context) this);
			
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		// For the account source, coming back to the front always hides the spinner, even if a
		// login request is still pending.
		if(this.loginSource!=null && this.loginSource.equals("eastmoney")){
			dismissProgress();
		}

		if(this.loginSource!=null && this.loginSource.equals("weixin")){
			// loginFlag is reset to false in onCreate, so the spinner is hidden here only while no
			// login has been flagged as done.
			if (!LoginHelper.loginFlag) {
				//如果微信登录失败回来，没有触发onActivityResult，要隐藏加载框
				dismissProgress();
			}
		}

		
		// Covers logins that completed while the screen was not in front. If stocks are already
		// loaded the screen finishes; otherwise it loads them without a sync.
		if (AccountManager.isLoggedIn()) {
			if (stockLoaded) {
				finishHandler.sendEmptyMessage(0);
			} else {
				accountManager.setSyncRequired(false);
				loadSelfStocks();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		com.vellebex.android.socialsdk.a_2.c();
		// Matches the registration in onCreate.
		EventBus.getDefault().unregister(this);
		
		// Null when onCreate returned early for an account that was already logged in.
		if(layoutListener!=null){
			View dv = getWindow().getDecorView();
            dv.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isFinishing()) {
			// Back without repeat finishes directly and skips finishByBackFlag, so no result is
			// set and replyMessenger gets nothing.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		// While finishing, every key is consumed.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// QQ登录回调
		if ("tencent".equals(this.loginSource)) {
			com.vellebex.android.socialsdk.a_2.a(requestCode, resultCode, data);
		}

		// 新浪登录回调
		if ("sina".equals(this.loginSource)) {
			com.vellebex.android.socialsdk.a_2.a(this, requestCode, resultCode, data);
		}
		
		//注册页面注册成功返回
		if(requestCode==102 && resultCode==RESULT_OK &&data!=null){
			String apiContext = data.getStringExtra("apiContext");
			// A non-empty apiContext starts a user-info request, whose reply arrives as an
			// AccountEvent like any other login.
			if(StringUtils.isNotEmpty(apiContext)){
				showProgress(ResourceUtil.getString(R.string.get_user_info_hint));
				LoginRequester.getInstance().getUserInfo(apiContext);
			}
		}

	}

	/**
	 * Null until the first login click, and read by the verify-code checks in messageHandler and
	 * showVerifyHint.
	 */
	protected String accountName;

	// 用于isGetStock
	protected volatile boolean stockLoaded = false;

	/**
	 * The default equals the account-login source, so onResume hides the spinner even before any
	 * click.
	 */
	protected String loginSource  = "eastmoney";

	/**
	 * Shows each posted text in one alert dialog. msg.what carries the status passed to
	 * showMessageAndFinish.
	 */
	protected final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (!isFinishing()) {

				// Any status other than 1 refreshes the code for an account that needs one, for
				// example status 2 from a failed login or 3 from a failed stock load.
				if (verifyCodeView.needVerifyCode(accountName)) {
					// 需要验证码时刷新验证码
					if (msg.what != 1) {
						verifyCodeView.refreshVerifyCode(accountName);
					}
				}
				String msgObject = (String) msg.obj;
				// One dialog is reused. Its OK button nulls the field so the next message builds a
				// fresh dialog, and while it is open a new message only replaces its text.
				if (LoginActivity.this.messageDialog == null) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
					builder.setMessage(msgObject).setCancelable(false)
							.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									messageDialog = null;
								}
							});
					messageDialog = builder.create();
				}
				messageDialog.setMessage(msgObject);
				messageDialog.show();
				super.handleMessage(msg);
				
			}
		}
	};

	/**
	 * Posting here runs finishByBackFlag on a later main-loop turn, after the callback that
	 * requested it has returned.
	 */
	protected Handler finishHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			finishByBackFlag(backToFlag);
		}
	};

	/**
	 * Hides the spinner, posts the text with its status to messageHandler and closes the login
	 * action log; the activity itself stays open. An empty message falls back to the network-error
	 * text.
	 */
	protected final void showMessageAndFinish(String message, int status) {
		dismissProgress();
		final String msg;
		if (StringUtils.isEmpty(message)) {
			msg = ResourceUtil.getString(R.string.network_error_hint);
		} else {
			msg = message;
		}
		android.os.Message m = messageHandler.obtainMessage();
		m.obj = msg;
		m.what = status;
		messageHandler.sendMessage(m);
		
		LogEventHelper.endAction(BaseActionEvent.ACTION_LOGIN, AccountManager.userInfo.getUID());
		
	}
	
	/**
	 * Records the login step as passed, opens the verify step, then refreshes the verify view with
	 * the server's error code.
	 */
	protected final void showVerifyHint(final String errCode) {
		dismissProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				LogEventHelper.recordResult(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_LOGIN,true);
  	    		LogEventHelper.startStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_VERIFY);
				
				verifyCodeView.refreshVerifyCode(errCode, accountName);
			}
		});
	}

	/**
	 * Maps the back flag to an exit: 4 opens a trade activity by class name, 1 handles a custom
	 * URL, 3 returns RESULT_OK with two true flags, 0 and 2 just finish, and 5 redirects with the
	 * user's tokens.
	 */
	private void finishByBackFlag(int backToFlag) {
		dismissProgress();
		switch (backToFlag) {
		case 4:
			Intent intent = new Intent();
			intent.setClassName(this, "com.elveza.android.virtualtrade.activity.VMainActivity");
			startActivity(intent);
			break;
		case 1:
			CustomURL.handle("dfcft://selfstock");
			break;
		case 3:
			Bundle bundle = new Bundle();
			bundle.putBoolean("NFinish", true);
			bundle.putBoolean("SuOrNot", true);
			setResult(RESULT_OK, new Intent().putExtras(bundle));
			break;
		case 0:
		case 2:
			
			break;
		case 5:
			if(isLogin()){
				UserRedirect.redirect(this, extraUri, AccountManager.userInfo.getCToken(), 
						                            AccountManager.userInfo.getUToken(), 
						                            AccountManager.userInfo.getNickName());
			}
			break;
		// Covers -1 and any other value; no result is set when extraUri is empty.
		default:
			if (StringUtils.isNotEmpty(extraUri)) {
				Bundle b = new Bundle();
				b.putString("extra_scheme", extraUri);
				setResult(RESULT_OK, new Intent().putExtras(b));
			}
			break;
		}
		// Sent after any result is set; a send exception is ignored so finish still runs.
		if (this.replyMessenger != null) {
			try {
				this.replyMessenger.send(new Message());
			} catch (Exception e) {
			}
		}
		finish();
	}

	protected void showProgress(final String message) {

		// Posted to the UI thread because onEvent, which calls it, may run on the posting thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isFinishing()) {
						// Built once, and its message is replaced on every call whether or not it
						// is already showing.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(LoginActivity.this);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setTitle(ResourceUtil.getString(R.string.app_name));
							progressDialog.setMessage(message);
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);

							progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

									// Back on the spinner exits normally only when login and the
									// stock load are both done. Otherwise a logged-in state is
									// cleared before finishing, so a half-finished login is not
									// left active.
									if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
										progressDialog.dismiss();

										if (AccountManager.isLoggedIn() && stockLoaded) {
											finishHandler.sendEmptyMessage(0);
										} else {
											if (AccountManager.isLoggedIn()) {
												Logger.log("LoginActivity", "login: double click backKey setLoginState:false"
														+ "uid=" + AccountManager.userInfo.getUID());
												AccountManager.setLoginState(false);
											}
											finish();
										}
									}
									// Returning false leaves the key unconsumed.
									return false;
								}
							});
						}
						if (progressDialog.isShowing()) {
							progressDialog.setMessage(message);
						} else {
							progressDialog.setMessage(message);
							progressDialog.show();
						}
					}/*!isFinishing*/
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void dismissProgress() {
		// The outer check avoids posting when no dialog was ever made; the inner one rechecks on
		// the UI thread.
		if (progressDialog != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Only codes 900, 914 and 923 go to SelfStockImporter.handleEvent together with this
	 * activity's importer; other codes are ignored.
	 */
	public void onEventMainThread(SelfStockEvent event) {
		if (event == null) {
			return;
		}
		int code = event.getCode();
		switch (code) {
		case 900:
		case 914:
		case 923:
			SelfStockImporter.handleEvent(event, accountManager);
			break;
		default:
			break;
		}
	}

	/**
	 * Per EventBus naming this runs on the posting thread, which is why showProgress and
	 * dismissProgress post their UI work. Code 1 is success, 3 shows an error and 4 only hides the
	 * spinner.
	 */
	public void onEvent(com.vellebex.android.socialsdk.otto.a_2 event) {
		if (event == null) {
			return;
		}
		int eventCode = event.b();
		switch (eventCode) {
		case 1:
			handleSocialSuccess(event);
			break;
		case 3:
			// Status 1 keeps messageHandler from refreshing the verify code.
			showMessageAndFinish(ResourceUtil.getString(R.string.get_thrid_info_error_hint),1);
			handleSocialError(event);
			break;
		case 4:
			dismissProgress();
			break;
		default:
			;
		}
	}
	
	/**
	 * 定义发生异常等情况下的处理方法
	 * @param event
	 */
	private void handleSocialError(com.vellebex.android.socialsdk.otto.a_2 event){
		
		// a() value 1 and value 2 each pick their own call with the device id; every other value
		// takes the last branch.
		int from = event.a();
		if(from == 1){
			com.vellebex.android.socialsdk.a_2.j(DeviceUtil.getDeviceId());
		}else if(from == 2){
			com.vellebex.android.socialsdk.a_2.l(DeviceUtil.getDeviceId());
		}else{
			com.vellebex.android.socialsdk.a_2.k(DeviceUtil.getDeviceId());
		}
	}

	/**
	 * 定义从第三方登录成功后的处理方法
	 * @param event
	 */
	private void handleSocialSuccess(com.vellebex.android.socialsdk.otto.a_2 event){
		// Values of a() other than 1 and 2 keep type 100 and source c; value 1 gives 200 with d,
		// and value 2 gives 500 with a.
		int loginType = 100;
		String loginSource = com.vellebex.android.socialsdk.c_2.c;
		
		//分别确定从哪个登录的
		int from = event.a();
		if(from == 1){
			loginType = 200;
			loginSource = com.vellebex.android.socialsdk.c_2.d;
		}else if(from == 2){
			loginType = 500;
			loginSource = com.vellebex.android.socialsdk.c_2.a;
		}
		
		//获取用户资料
		com.vellebex.android.socialsdk.model.b_2 userInfo = event.c();
		String nickName = userInfo.b();
		com.vellebex.android.socialsdk.model.a_2 authInfo = userInfo.f();
		String openId = authInfo.a();
				
		// 平台类型为2时，openId 取用户资料中的值
		if(userInfo.a()==2){
			openId = userInfo.h();
		}
		
		// The spinner and the login action log start before the request; its reply comes back as
		// an AccountEvent.
		String accessToken = authInfo.b();//获取accesstoken
		showProgress(ResourceUtil.getString(R.string.get_user_info_hint));
		LogEventHelper.startAction(BaseActionEvent.ACTION_LOGIN);
		LogEventHelper.startStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_LOGIN);
		LoginRequester.getInstance().loginThirdParty(loginType, loginSource, openId, accessToken, nickName);
	}

	public void onEventMainThread(AccountEvent event) {
		if (event == null) {
			return;
		}

		// Only these four codes are handled; others fall through and are ignored.
		final int code = event.getCode();
		switch (code) {
		case 1001:
		case 1003:
		case 1006:
		case 1014:
			LoginUtil.handleAccountEvent(event, new AccountCallback() {

				@Override
				public void dealNetworkError() {
					showMessageAndFinish(ResourceUtil.getString(R.string.network_error_hint), 1);
				}

				@Override
				public void success() {

					// 默认分组属于匿名用户时，取出其中的本地自选股用于导入
					ArrayList localStocks = null;
					// Stocks from a default group owned by the anonymous uid are handed to the
					// importer; in any other case localStocks stays null.
					SelfStockGroupPo groupPo = SelfStockUtil.getInstance().getDefaultGroup(true);
					if (null != groupPo && groupPo.getUid().equals("eastmoneyAnonymousUid")) {
						localStocks = groupPo.getSelfStockPos();
					}
					accountManager.setLocalStocks(localStocks);

					// 1014 事件需要同步自选股
					if (code == 1014) {
						accountManager.setSyncRequired(true);
					} else {
						accountManager.setSyncRequired(false);
					}

					LogEventHelper.recordResult(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_VERIFY, true);
					LogEventHelper.recordResult(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_LOGIN, true);
					try {
						
						// Converts the click timestamp into elapsed time: a click at 1,000,000 ms
						// and success at 1,002,500 ms store 2,500.
						loginEventInfo.setSpendTime(System.currentTimeMillis()-loginEventInfo.getSpendTime());
						
						ArrayList<QuoteServerInfo> servers = new ArrayList<QuoteServerInfo>();
						
						QuoteServerInfo lServer = new QuoteServerInfo();
						lServer.setConnectionType("neipan");
						// The LINUX server fills the "neipan" entry and the WINDOWS server fills
						// "waipan"; the host stays unset when a server is missing, unavailable or
						// has no address.
						ServerInfo lsinfo = EmSocketManager.getInstance().getServer(Nature.ServerType.LINUX);
						if(lsinfo!=null && lsinfo.isAvailable() && lsinfo.getAddress()!=null){
		                   lServer.setHost(lsinfo.getAddress().host);
						}
						servers.add(lServer);
						
						QuoteServerInfo wServer = new QuoteServerInfo();
						wServer.setConnectionType("waipan");
						ServerInfo wsinfo = EmSocketManager.getInstance().getServer(Nature.ServerType.WINDOWS);
						if(wsinfo!=null && wsinfo.isAvailable() && wsinfo.getAddress()!=null){
							wServer.setHost(wsinfo.getAddress().host);
						}
						servers.add(wServer);
						
						loginEventInfo.setQuoteConnInfos(servers);
						loginEventInfo.setUid(AccountManager.userInfo.getUID());
						// Exceptions in reporting are swallowed so loadSelfStocks always runs.
						LogEventHelper.sendLoginEvent(loginEventInfo);
					} catch (Exception e) {
					}
				
					loadSelfStocks();
				}

				@Override
				public void fail(String message, String code) {
					
					// A non-empty code means a verification step; otherwise the message shows with
					// status 2, which refreshes a needed verify code.
					if (StringUtils.isNotEmpty(code)) {
						//如果是验证的话，显示
						showVerifyHint(code);
					}else{
						showMessageAndFinish(message, 2);
					}
				}
			});
			
			return;

		}
	}

	/**
	 * 加載自選股
	 */
	private void loadSelfStocks() {
        
		LogEventHelper.startStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_SELF_STOCK);

		// Cleared first so onResume and the spinner's back key do not see a loaded state from an
		// earlier attempt.
		stockLoaded = false;
		showProgress(ResourceUtil.getString(R.string.get_self_stocks_hint));
		// Results arrive as SelfStockEvent and reach this activity's importer through
		// SelfStockImporter.handleEvent.
		SelfStockLoader.getInstance().load(AccountManager.userInfo.getCToken(), AccountManager.userInfo.getUToken());
	}

	public void onEventMainThread(AccountSyncEvent event) {
		if (event == null)
			return;

		// Both outcomes finish through finishHandler and close the action log; the success value
		// is only recorded.
		AccountSyncHelper.sync(event, false, new SyncCallback() {
			@Override
			public void onResult(boolean success) {
				LogEventHelper.recordResult(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_SYNC, success);
				finishHandler.sendEmptyMessage(0);
				LogEventHelper.endAction(BaseActionEvent.ACTION_LOGIN, AccountManager.userInfo.getUID());
			}

			@Override
			public void onFail() {
				LogEventHelper.recordResult(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_SYNC, false);
				finishHandler.sendEmptyMessage(0);
				LogEventHelper.endAction(BaseActionEvent.ACTION_LOGIN, AccountManager.userInfo.getUID());
			}
		});
	}

	

	/**
	 * 自选股倒入回调
	 * 
	 */
	private class SelfStockImportCallback extends SelfStockImporter {

		/**
		 * The enabled value goes straight to SelfStockImporter; onCreate passes false.
		 */
		public SelfStockImportCallback(boolean enabled) {
			super(enabled);
		}

		@Override
		public void onLoginResult(boolean success) {

			// Success marks stocks loaded, sets the login state, broadcasts RECEIVE_REFRESH and
			// reconnects the socket before the rights step.
			if (success) {

				LogEventHelper.recordResult(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_SELF_STOCK, true);
			
				stockLoaded = true;
				AccountManager.setLoginState(true);
				LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
				SocketHelper.reconnect();

				showProgress(ResourceUtil.getString(R.string.get_user_power_hint));

				// A needed sync ends later in onEventMainThread(AccountSyncEvent); otherwise the
				// action log closes and the screen finishes now.
				if (AccountSyncHelper.isSyncNeeded()) {
					
					LogEventHelper.startStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_SYNC);
					
					// 攜帶uid調用自選股同步接口，進行同步
					SelfStockSyncer.getInstance().sync(AccountManager.userInfo.getUID());
				} else {
					
					LogEventHelper.endAction(BaseActionEvent.ACTION_LOGIN, AccountManager.userInfo.getUID());
					
					clearNewsCategory();
					finishHandler.sendEmptyMessage(0);
				}
			} else {

				LogEventHelper.recordResult(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_SELF_STOCK, false);
				LogEventHelper.endAction(BaseActionEvent.ACTION_LOGIN, AccountManager.userInfo.getUID());

				// Failure clears the login state and shows the error with status 3; the activity
				// stays open for another attempt.
				stockLoaded = false;
				Logger.log("LoginActivity", "login: updateStock_isGetStock:false setLoginState:false" + "uid="
						+ AccountManager.userInfo.getUID());
				AccountManager.setLoginState(false);
				showMessageAndFinish(ResourceUtil.getString(R.string.get_self_stocks_error_hint), 3);
			}
		}

		@Override
		public void showImportDialog(final String cToken, final String uToken) {
			
			// The spinner is hidden so the modal choice is visible. Both buttons call importStocks
			// with the same tokens and differ only in the import-enabled flag and the progress
			// text.
			dismissProgress();

			// 彈出對話框，詢問是否導入本地自選股
			int n = getLocalStockCount();
			String info = ResourceUtil.getString(R.string.import_local_self_stock_hint, n);
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			builder.setMessage(info).setCancelable(false)
					.setPositiveButton(R.string.add_self_stock, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							messageDialog = null;
							setImportEnabled(true);
							// 攜帶cToken等信息調用導入接口
							showProgress(ResourceUtil.getString(R.string.import_local_self_stocks_hint));
							SelfStockImporter.importStocks(SelfStockImportCallback.this, cToken, uToken);
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							messageDialog = null;
							setImportEnabled(false);
							// 攜帶cToken等信息調用導入接口
							showProgress(ResourceUtil.getString(R.string.get_self_stocks_hint));
							SelfStockImporter.importStocks(SelfStockImportCallback.this, cToken, uToken);
						}
					});
			messageDialog = builder.create();
			messageDialog.show();
		}
		
		/**
		 * 带用户信息例如uid等的提示对话框
		 */
		@Override
		public void showImportDialogWithFields(final String cToken, final String uToken,final String uid,final String nickName,final String picPath){
			
			dismissProgress();
			
			// Same choice as showImportDialog, but the extra uid, nick name and picture path are
			// forwarded to importStocks.
			int n = getLocalStockCount();
			String info = ResourceUtil.getString(R.string.import_local_self_stock_hint, n);
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			builder.setMessage(info).setCancelable(false)
					.setPositiveButton(R.string.add_self_stock, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							messageDialog = null;
							
							setImportEnabled(true);
							//携带cToken等信息调用导入接口
							showProgress(ResourceUtil.getString(R.string.import_local_self_stocks_hint));
							SelfStockImporter.importStocks(SelfStockImportCallback.this, cToken, uToken,uid,nickName,picPath);
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							messageDialog = null;
							setImportEnabled(false);
							//携带cToken等信息调用导入接口
							SelfStockImporter.importStocks(SelfStockImportCallback.this, cToken, uToken,uid,nickName,picPath);
						}
					});
			messageDialog = builder.create();
			messageDialog.show();
		}
	}

	//处理软件盘弹出后自动调整ui
	private class KeyboardLayoutAdjuster implements
           ViewTreeObserver.OnGlobalLayoutListener
{

		View decorView;
		
		View contentView;
		
		/**
		 * Zero when the system has no status bar height dimension, which makes onGlobalLayout
		 * subtract the larger offset.
		 */
		int statusBarHeight;
		
        public KeyboardLayoutAdjuster(View decorView,View contentView)
        {
        	this.decorView = decorView;
        	this.contentView = contentView;
        	
        	statusBarHeight = getStatusBarHeight(LoginActivity.this);
        }

        private int getStatusBarHeight(Context context) {
    		// A resource id of 0 means the system dimension was not found.
    		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    	}
        @Override
        public void onGlobalLayout() {
        	
        	if(decorView!=null && contentView!=null){
        		
        		int height = decorView.getHeight();
        		if(height>0){
        			// The fixed space below the form is 210 dp, or 230 dp when the status bar
        			// height is unknown.
        			int sBarHeiht = 210;
        			
        			if(statusBarHeight==0){
        				sBarHeiht = 230;
        			}
        			
        			// If the decor is 1920 px high, dp2px(210) returns 630 and the status bar is
        			// 72 px, the target is 1920 - 630 - 72 = 1218.
        			int targetHeight = height-DensityUtil.dp2px(sBarHeiht)-statusBarHeight;
        			
        			int oldHeight = contentView.getHeight();
        			// Applied only when the height changes and the target stays above 352 dp. In
        			// the example, with dp2px(352) at 1056, 1218 is applied but a 1100 px decor
        			// giving 398 is not.
        			if(oldHeight!=targetHeight && targetHeight>0){ //当改变的时候，才赋予
        				if(targetHeight>DensityUtil.dp2px(352)){
        					// contentView must sit in a LinearLayout for this cast to hold.
        					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentView.getLayoutParams();
     					    params.height = targetHeight;
     					   contentView.setLayoutParams(params);
        				}
        			}
        		}
        	}
        }

}
}
