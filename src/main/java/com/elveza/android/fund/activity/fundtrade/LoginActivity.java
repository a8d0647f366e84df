/*
 * Drives the trading login screen. It checks the account and password fields, then runs a
 * two-request handshake: the first request gets a server key and time for this device, and the
 * second sends hashed credentials. It stores the returned user data in FundApp.mUser and routes to
 * a screen chosen from intent flags, sometimes going through a gesture-pattern screen first. A
 * small SQLite table, wrapped by AccountDBHelper and shown through LoginAdapter, keeps up to four
 * recently used account names ordered by position, with position 0 the latest; the field shows
 * them masked while the real name is held apart. The static flag bLogining ties the lifecycle to
 * the handshake: login sets it, failures and onDestroy clear it, and onResume resends the
 * handshake while it is still set.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.activity.FundHomeActivity;
import com.elveza.android.fund.funduser.activity.FundGesturePatternActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundPurchaseNextActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundSellAndAppointActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedHomeActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowPurchaseActivity;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.fundtrade.util.ProgressHandler;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmHomeActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmPurchaseChooseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPurchaseActivity;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.DisplayUtil;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundList;
import com.elveza.android.fund.util.FundObjectStorageManager;
import com.elveza.android.fund.util.PreLoadManager;
import com.elveza.android.fund.util.ServerIPManager;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fundsync.activity.DisclaimerActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.Connector;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, text changes, focus changes and editor actions,
 * and each handler branches on the view id.
 */
public class LoginActivity extends HttpListenerActivity implements
		View.OnClickListener, GoBackListener, ProgressHandler, LeftButtonClickable,
		TextWatcher,View.OnFocusChangeListener,TextView.OnEditorActionListener {
	public static final String TAG = LoginActivity.class.getName();
	/**
	 * Passed in under "fund" and forwarded to the next screen by several branches of
	 * goToTradeMain.
	 */
	private Fund mFund;

	/**
	 * Destination class from the "target" extra; goToTradeMain opens it when it is non-null and
	 * mNeedReturn is false.
	 */
	private Class<?> mTarget;

	/**
	 * Built in onCreate before initView, because the adapter set there reads counts and names
	 * through it; closed in onDestroy.
	 */
	private AccountDBHelper mAccountDBHelper;

	/**
	 * Read from the "returnA" extra and checked first in goToTradeMain, so it outranks every other
	 * routing flag.
	 */
	private boolean mNeedReturn;
	/**
	 * These routing flags are read once in getIntentData. goToTradeMain tests them in a fixed
	 * order and the first true one wins, so if an intent sets several, only the earliest in that
	 * chain takes effect.
	 */
	private boolean mFromCrash;
	private boolean mRecharge;
	private boolean mFromFixedHome;
	private boolean mFromFixedNext;
	private boolean mFromIndexNext;
	private boolean mAdIndexNext;
	private boolean mAddThrowNext;
	private boolean mFromIndexHome;
	private boolean mFromIndexChoose;
	private boolean mFromSelfund;
	/**
	 * Launching intent, captured in getIntentData; goToTradeMain rereads extras from it for the
	 * index and throw purchase branches.
	 */
	private Intent getIntent;
	/**
	 * Device id from Functions.getDeviceId, sent as "key" in the first request and as "p0" in the
	 * second.
	 */
	private String mID;
	/**
	 * Key returned by the first request and mixed into the "p1" hash of the second.
	 */
	private String mKeyBeforeLogin;
	/**
	 * Server time digits with separators removed and the last two digits dropped; also part of the
	 * "p1" hash.
	 */
	private String mTime;
	/**
	 * Set to "0" in sendLoginRequest; sent as "ctp" and inside the "p2" hash.
	 */
	private String mCtp;

	/**
	 * Name actually sent to the server: the unmasked saved name when bSavedAccout is set,
	 * otherwise the field text.
	 */
	private String mUserName;
	/**
	 * Plain password kept between doLogin and the responses; only its MD5 is sent or stored in
	 * FundApp.mUser.
	 */
	private String mPassword;
	/**
	 * Unmasked saved account; the username field shows only getHidenAccount of it.
	 */
	private String mRealUsername;
	private boolean mFromAppHome, mFixSale;// 新 增 是从hometabhost 登录页面而来
	private EditText mEditText_username;
	private EditText mEditText_password;
	private Button mButton_login;
	private Button mButton_openaccount;

	/**
	 * Layout holding the form below the account list; its topMargin equals the list height while
	 * the list is open and 0 while it is closed.
	 */
	private LinearLayout mLayout_translate;
	private GTitleBar mTitleBar;
	private ImageView mImageView_feedbackCall;
	private TextView mTextView_forgetpassport;
	/** “显示安全” */
	private TextView tvShowSafe;
	private ListView mListView;
	private ImageView mImageView_clearUsername,mImageView_clearPassword,mImageView_rightIcon,mImageView_triangle;
	/**
	 * Reads counts and names from mAccountDBHelper on every call, so it works only after onCreate
	 * has built the helper.
	 */
	private LoginAdapter mAdapter = new LoginAdapter();
	/**
	 * Most saved accounts kept in the table and shown in the list; saveAccount deletes rows past
	 * this index and counts are capped at it.
	 */
	private final int SAVE_ACCOUT_NUMBER=4;
	/**
	 * Milliseconds for every list, fade and rotate animation; deleteAccount also uses it as the
	 * start offset of the slide so the slide follows the fade.
	 */
	private final int ANIMATION_DURATION=300;
	
	/**
	 * Default SharedPreferences key for the last username field text, compared and saved by
	 * goToTradeMain.
	 */
	private final String LAST_USERNAME = "other_username";
	//填写用户名时或使用历史登录账号登录
	private boolean bSavedAccout=false;
	/**
	 * Message codes for mHandler: FALSE disables the login button and any other value enables it.
	 */
	private final int FALSE = 0;
	private final int TRUE = 1;
	
	/**
	 * Set in onCreate after initView; used for server addresses, the stored user object and the
	 * per-user gesture flag.
	 */
	private SharedPreferences pf;

	/**
	 * Single progress dialog; showProgressDialog replaces it only when it is null or not showing.
	 */
	ProgressDialog mypDialog;
	android.app.AlertDialog alertDialog;

	/**防止快速点击*/
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Enables the button directly rather than through setLoginButtonEnabled, so the text
			// color is left unchanged; closeProgress posts TRUE here.
			mButton_login.setEnabled(msg.what!=FALSE);
		}
	};
	
	/**
	 * Static, so it outlives one instance. It is set by login and cleared by the failure paths and
	 * onDestroy; while it is true, onResume resends the handshake and onPause dismisses the
	 * dialogs.
	 */
	private static boolean bLogining = false;

	/**
	 * Set when goToTradeMain runs after a successful login; quit clears it.
	 */
	public static boolean bHasLogined = false;

	/**
	 * Set true by the goToTradeMain branches that open TradeMainActivity, CashTreasureActivity or
	 * the fixed or index purchase screens; nothing here clears it.
	 */
	public static boolean bUpdate = false;

	/**
	 * Start and end times used for the durations logged after each of the two requests.
	 */
	private static long tStart = 0, tEnd = 0;
	/**
	 * Passed through Html.fromHtml so the text shows underlined.
	 */
	private final String TEXT_FORGETPASSPORT = "<u>忘记密码?</u>";

	/** 被触发需要展示列表 */
	private boolean bListViewShowing=false;
	/** 列表Item的第一个Item在屏幕中的绝对位置 */
	private int[] mLocationFirstChild=new int[2];
	/** 列表Item的第一个Item删除下拉按钮在屏幕中的绝对位置 */
	private int[] mLocationClearIcon=new int[2];
	/** 列表Item的第一个Item高度 */
	private int iFirstChildHeight;
	/** 列表Item的第一个ItemW 度*/
	private int iFirstChildWidth;
	/** 第一个Item的删除下拉按钮的宽度*/
	private int iClearIconWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(com.elveza.android.fund.R.layout.activity_login);
		getIntentData();
		// The helper must exist before initView, because setting the adapter there can call
		// getCount, which queries the table.
		mAccountDBHelper=new AccountDBHelper(this);
		initView();
		pf = getPreference();
	}

	@Override
	protected void getIntentData() {
		// An absent extra leaves its flag false and leaves fund and target null.
		getIntent = getIntent();
		this.mFund = (Fund) getIntent.getSerializableExtra("fund");
		this.mTarget = (Class<?>) getIntent.getSerializableExtra("target");
		this.mNeedReturn = getIntent.getBooleanExtra("returnA", false);
		this.mFromCrash = getIntent.getBooleanExtra("crashtreasure", false);
		this.mRecharge = getIntent.getBooleanExtra("key_charge", false);
		this.mFromFixedHome = getIntent.getBooleanExtra("GO_FIXED_HOME", false);
		this.mFromFixedNext = getIntent.getBooleanExtra("GO_FIXED_NEXT", false);
		this.mFromIndexNext = getIntent.getBooleanExtra(FundIndexPurchaseActivity.TAG, false);
		this.mFromIndexHome = getIntent.getBooleanExtra(FundIndexPalmHomeActivity.TAG, false);
		this.mFromIndexChoose = getIntent.getBooleanExtra("key_indexpalm_choose", false);
		this.mFromSelfund = getIntent.getBooleanExtra("importselffund", false);
		this.mFixSale = getIntent.getBooleanExtra("fixed_sale_tag", false);
		this.mFromAppHome = getIntent.getBooleanExtra("home_login", false);
		mAdIndexNext = getIntent.getBooleanExtra("index_purchase_key", false);
		mAddThrowNext = getIntent.getBooleanExtra(FundThrowPurchaseActivity.TAG,false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//显示登录用户名
		String userName=getAccount(0);
		// userName is the newest saved account (position 0), or null when none are stored; when
		// present, the field is filled in masked form and focus goes to the password.
		setRightIcon();
			if(userName!=null){
				setHiddenUsername(userName);
			}
		// Focus and keyboard setup run only while no login is in progress; otherwise the handshake
		// is resent below instead.
		if(!bLogining)
		{
			if(userName!=null){
				mEditText_password.requestFocusFromTouch();
			}else{
				mEditText_username.requestFocusFromTouch();
			}
			try
			{
				Intent intent = getIntent();
				// The "forget_geture_or_change_account" extra overrides the default focus: 967
				// focuses the password and 968 the username. Any exception while reading it is
				// ignored. onGetLoginData reads the same extra to force the gesture screen.
				if (intent.getIntExtra("forget_geture_or_change_account", -1) == 967)
				{
					mEditText_password.requestFocusFromTouch();
					
				}
				else if (intent.getIntExtra("forget_geture_or_change_account", -1) == 968)
				{
					mEditText_username.requestFocusFromTouch();
				}
			}
			catch (Exception e)
			{
				
			}
			final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The Timer fires once after 500 ms and cancels itself. It shows the keyboard for the
			// field picked by hasAccountSaved, which was captured now, not by any focus change
			// made since.
			final Timer timer = new Timer();
			final boolean hasAccountSaved = userName!=null;
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					if(hasAccountSaved){
						imm.showSoftInput(mEditText_password, 0);
					}else {
						imm.showSoftInput(mEditText_username, 0);
					}
					timer.cancel();
					
				}
			}, 500);
		}

		// 当 用户登录失败后 activity 恢复时 再发送一次请求
		if (bLogining) {
			login();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops responses reaching this activity while it is paused; if the handshake is still
		// marked running, its dialogs are dismissed and onResume starts it again.
		requestManager.removeListener(this);
		if (bLogining) {
			if (mypDialog != null && mypDialog.isShowing()) {
				mypDialog.cancel();
				mypDialog = null;
			}

			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static flag so a later instance does not resume a login started here.
		bLogining = false;
		mAccountDBHelper.close();
	}

	@Override
	public void initView() {
		mEditText_username = (EditText) findViewById(R.id.edittext_username);
		mEditText_password = (EditText) findViewById(R.id.edittext_password);
		mButton_login = (Button) findViewById(R.id.button_login);
		mListView=(ListView) findViewById(R.id.listview);
		mButton_openaccount = (Button) findViewById(R.id.button_openaccount);
		mTextView_forgetpassport = (TextView) findViewById(R.id.textview_lostPassword);
		tvShowSafe = (TextView) findViewById(R.id.tvShowSafe);
		mTitleBar = (GTitleBar) findViewById(R.id.titlebar_login);
		mImageView_feedbackCall = (ImageView) findViewById(R.id.activity_login_calltext);
		mLayout_translate = (LinearLayout) findViewById(R.id.linearlayout_translate);
		mImageView_clearUsername=(ImageView) findViewById(R.id.imageview_clearUserName);
		mImageView_clearPassword=(ImageView) findViewById(R.id.imageview_clearPassword);
		mImageView_rightIcon=(ImageView) findViewById(R.id.imageview_rightIcon);
		mImageView_triangle=(ImageView) findViewById(R.id.imageview_triangle);
		
		TitleBarHelper.setup(this, mTitleBar, 10,
				"交易登录");
		// The title bar's right button hides the keyboard and returns through ActivityBackStack
		// rather than calling finish.
		mTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				ActivityBackStack.goBack(LoginActivity.this);
			}
		});

		// Both fields share one TextWatcher; afterTextChanged tells them apart by which one has
		// focus.
		mEditText_password.addTextChangedListener(this);
		mEditText_username.addTextChangedListener(this);
		mButton_login.setOnClickListener(this);
		mButton_openaccount.setOnClickListener(this);
		mImageView_feedbackCall.setOnClickListener(this);
		mTextView_forgetpassport.setOnClickListener(this);
		tvShowSafe.setOnClickListener(this);
		mTextView_forgetpassport.setText(Html.fromHtml(TEXT_FORGETPASSPORT));
		mEditText_password.setOnEditorActionListener(this);
		mEditText_username.setOnEditorActionListener(this);
		
		// 设置登录按钮状态
		setLoginButtonEnabled(false);
		
		//如果存过用户名，显示下接钮
		mListView.setAdapter(mAdapter);
		
		// Username clicks are handled too, so tapping a field that already has focus can reopen
		// the list, which a focus change alone would not do.
		mEditText_username.setOnFocusChangeListener(this);
		mEditText_password.setOnFocusChangeListener(this);
		mImageView_clearUsername.setOnClickListener(this);
		mImageView_clearPassword.setOnClickListener(this);
		mImageView_rightIcon.setOnClickListener(this);
		mEditText_username.setOnClickListener(this);
	}
	/**
	 * Hides the keyboard for both fields, since either may hold focus.
	 */
	private void hideKeyBoard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				mEditText_username.getWindowToken(),0);
		imm.hideSoftInputFromWindow(
				mEditText_password.getWindowToken(),0);
	}
	
	/**
	 * Returns true when no "WAPHINT" time is stored (-1) or when more than 7 days have passed,
	 * that is 7*24*60*60*1000 = 604800000 ms, computed as a long.
	 */
	private boolean hasPassed1Week(){
		Long time = getPreference().getLong("WAPHINT", -1);
		if(time == -1){
			return true;
		}else{
			return System.currentTimeMillis() - time > 7L * 24 * 60 * 60 * 1000;
		}
	}
	
	/**
	 * Records the current time so hasPassed1Week returns false for the next 7 days.
	 */
	private void set1WeeksNoShow(){
		getPreference().edit().putLong("WAPHINT", System.currentTimeMillis()).commit();
	}
	

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// On a WAP connection a dialog appears before login, at most once per 7 days. One button
		// records the time and goes on to doLogin; the other opens system Settings without logging
		// in. In every other case doLogin runs directly.
		if (id == R.id.button_login) {
			// 判断网络环境
			if(Connector.isWap(this) && hasPassed1Week()){
				Toaster.showDialog(this, getResources().getString(R.string.waphint), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						set1WeeksNoShow();
						doLogin();
					}
				}, "不再提醒", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent =new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				}, "设置");
			}else{
				doLogin();
			}

		} else if (id == R.id.activity_login_calltext) {
			Functions.dialnumber(LoginActivity.this,"400-000-0000");
		} else if (id == R.id.button_openaccount) {
			// setGoBack pushes a back record before each outgoing screen so ActivityBackStack can
			// return here.
			setGoBack();
			Intent intent = new Intent(LoginActivity.this,
					VerifySmsStep1.class);
			startActivity(intent);
		} else if (id == R.id.textview_lostPassword) {
			setGoBack();
			startActivity(new Intent(LoginActivity.this,
					ForgetPasswordStep1.class));
		} else if (id == R.id.tvShowSafe) {
			setGoBack();
			Intent intent = new Intent(LoginActivity.this,
					DisclaimerActivity.class);
			intent.putExtra("title",
					getResources().getString(R.string.title_showsafe));
			// The current time is appended as "v" so that each request URL differs.
			String urlstr = getResources().getString(R.string.url_showsafe)
					+ "?v=" + System.currentTimeMillis();
			intent.putExtra("url", urlstr);
			intent.putExtra("style", 16);
			startActivity(intent);
		}else if(id==R.id.button_deleteAccount){
			// Rows and delete buttons carry their adapter position as the tag, set in
			// LoginAdapter.getView.
			final int position=(Integer) v.getTag();
			deleteAccount(position);
		}else if(id==R.id.item){
			//当点克列表中的账号的时候，显示为当前账号
			final int position=(Integer) v.getTag();
			// Takes the saved name, shows it masked and keeps the real name in mRealUsername for
			// doLogin.
			String userName=mAdapter.getItem(position);
			setHiddenUsername(userName);
			mEditText_password.requestFocusFromTouch();
		}else if(id==R.id.imageview_clearUserName){
			mEditText_username.setText("");
		}else if(id==R.id.imageview_clearPassword){
			mEditText_password.setText("");
		}else if(id==R.id.edittext_username){
			// Reopens the list on a tap when it is closed and saved accounts exist.
			if(!bListViewShowing && mAdapter.getCount()>0){
				setListViewVisible(true);
			}
		}else if(id==R.id.imageview_rightIcon){
			// When the username lacks focus, the arrow only moves focus there, and onFocusChange
			// then opens the list; when it already has focus, the arrow toggles the list.
			if(!mEditText_username.isFocused()){
				mEditText_username.requestFocusFromTouch();
			}else {
				if(bListViewShowing){
					setListViewVisible(false);
				}else if(!bListViewShowing && mAdapter.getCount()>0){
					setListViewVisible(true);
				}
			}
		}
	}

	private void doLogin() {

		// An empty field stops here with a dialog before any request; otherwise the name to send
		// is chosen and the password read, then login starts the handshake.
		if (mEditText_username.getText().length() == 0) {
			Toaster.showDialog(LoginActivity.this, "请输入交易账号！");
			return;
		} else if (mEditText_password.getText().length() == 0) {
			Toaster.showDialog(LoginActivity.this, "请输入交易密码！");
			return;
		}
		if(bSavedAccout){
			mUserName=mRealUsername;
		}else{
			mUserName = mEditText_username.getText().toString();
		}

		mPassword = mEditText_password.getText().toString();
		login();
	}

	private void saveLastUsername() {
		// Writes the username field's current text, which is the masked form when a saved account
		// is shown.
		if(mEditText_username.getText()!=null)
		PreferenceManager
				.getDefaultSharedPreferences(this)
				.edit()
				.putString(LAST_USERNAME,
						mEditText_username.getText().toString()).commit();
	}

	private String loadLastUsername() {
		// Returns null when nothing has been saved yet.
		return PreferenceManager.getDefaultSharedPreferences(this).getString(
				LAST_USERNAME, null);
	}

	/** 登陆过程 */
	private void login() {
		hideKeyBoard();
		// Set before sending, so that a pause and resume during the request sends it again.
		bLogining = true;
		sendApplyRequest();

	}

	private void sendApplyRequest() {
		// First request, requestType 10004, which sends the device id as "key" and also stores it
		// on FundApp.mUser. The progress dialog opens here and stays open through the second
		// request until a failure or the end of the flow.
		mID = Functions.getDeviceId(this);
		FundApp.mUser.setID(mID);
		RequestFailure request = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_APPLYKEY_URL, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("key", mID);
		request.params = PostPamams.getParams(params);
		request.requestType = 10004;
		tStart = System.currentTimeMillis();
		showProgressDialog();
		this.sendRequest(request);
	}

	private void sendLoginRequest() {
		// Second request, requestType 10005, sent from onGetKeyData once mKeyBeforeLogin and mTime
		// are set. p1 is MD5 of key|time|username and p2 is MD5 of username|MD5(password)|ctp;
		// "pwd" also carries only MD5(password). "cToken" is whatever FundApp.mUser held before
		// this login.
		mCtp = "0";
		RequestFailure request = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "log");
		params.put("p0", mID);
		params.put("p1",
				MD5.toMD5((mKeyBeforeLogin + "|" + mTime + "|" + mUserName)));
		params.put(
				"p2",
				MD5.toMD5((mUserName + "|" + MD5.toMD5(mPassword) + "|" + mCtp)));

		params.put("una", mUserName);
		params.put("pwd", MD5.toMD5(mPassword));
		params.put("ctp", mCtp);
		params.put("ServerVersion", Functions.getSerVersionName());
		params.put("Version", Functions.getVersionName(this));
		params.put("cToken", FundApp.mUser.getcToken());
		params.put("mobileKey", Functions.getDeviceId(this));
		request.params = PostPamams.getParams(params);
		request.requestType = 10005;

		tStart = System.currentTimeMillis();
		this.sendRequest(request);
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Accepts every response, so httpCompleted sees each one.
		return true;
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		// Dispatches on flags using the same 10004 and 10005 codes set as requestType; other codes
		// are ignored, and a null response closes the dialog and shows an error.
		if (resp != null) {
			if (resp instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) resp;
				switch (response.flags) {
				case 10004:
					onGetKeyData(response);
					break;
				case 10005:
					onGetLoginData(response);
					break;
				default:
					break;
				}
			}
		} else {
			this.cancelProgressDialog();
			this.showErrorDialog("");
		}
	}

	/**
	 * Runs after a successful login, either straight from onGetLoginData or from onActivityResult
	 * after the gesture screen. The intent flags are tested in order and the first true one picks
	 * the next screen. Most branches start that screen and finish; a few finish or go back without
	 * starting anything.
	 */
	private void goToTradeMain() {
		// 预加载资产
		PreLoadManager.getInstance().sendGetMyAssets();

		bHasLogined = true;
		Intent intent = null;
		if (mNeedReturn) {

			// With mNeedReturn, an account other than the last saved one saves the new name and
			// opens TradeMainActivity; the same name, or no saved name at all, just finishes back
			// to the caller.
			if (loadLastUsername() != null
					&& !loadLastUsername().equals(
							mEditText_username.getText().toString())) {
				saveLastUsername();
				intent = new Intent(LoginActivity.this,
						TradeMainActivity.class);
				bUpdate = true;
			} else {
				Logger.d(">>>>>>>销毁登录", ">>>走走>>>>>>");
				finish();
				return;
			}
		} else if (this.mTarget != null) {
			intent = new Intent(this, mTarget);
			intent.putExtra("fund", mFund);
			// Only a CashTreasureActivity target also gets "fromLoginTarget".
			if (mTarget.getSimpleName().equals("CashTreasureActivity"))
				intent.putExtra("fromLoginTarget", true);
			Logger.d(">>>>>>>target", ">>>走走>>>>>>" + mTarget.getSimpleName());
		} else if (mFromCrash) {
			hideKeyBoard();
			intent = new Intent(this, CashTreasureActivity.class);
			bUpdate = true;
			// "recharge" is set when a fund was passed or key_charge was set; in the latter case
			// the fund may be null.
			if (mFund != null || mRecharge) {
				intent.putExtra("fund", mFund);
				intent.putExtra("recharge", true);
			}
			Logger.d(">>>>>>>走活期宝", ">>>走走>>>>>>" + mFund);
		} else if (mFromFixedHome) {
			intent = new Intent(this, FundFixedHomeActivity.class);
		} else if (mFromFixedNext) {
			hideKeyBoard();
			intent = new Intent(this, FundFixedFundPurchaseNextActivity.class);
			bUpdate = true;
			if (mFund != null) {
				intent.putExtra("fund", mFund);
				intent.putExtra("recharge", true);
				FundIndexPalmPurchaseBean b = new FundIndexPalmPurchaseBean();
				b.setFundCode(mFund.getmFundCode());
				intent.putExtra(FundIndexPalmPurchaseBean.KEY, b);
			}
		} else if (mFromIndexHome) {
			intent = new Intent(this, FundIndexPalmHomeActivity.class);
		} else if (mFromIndexNext) {
			hideKeyBoard();
			intent = new Intent(this, FundIndexPurchaseActivity.class);
			bUpdate = true;
			if (mFund != null) {
				intent.putExtra("fund", mFund);
				intent.putExtra("recharge", true);
			}
		} else if (mFromIndexChoose) {
			intent = new Intent(this, FundIndexPalmPurchaseChooseActivity.class);
		}else if (mFixSale) {
			//进入短期理财赎撤列表
			hideKeyBoard();
            intent = new Intent(this, FundFixedFundSellAndAppointActivity.class);
		}else if (mAdIndexNext) {
			// These two branches forward extras from the launching intent unchanged.
			intent = new Intent(this, FundIndexPurchaseActivity.class).
					putExtra(FundIndexPalmPurchaseBean.KEY, 
							getIntent.getSerializableExtra(FundIndexPalmPurchaseBean.KEY)
							);
			
		}else if(mAddThrowNext){
			intent = new Intent(this, FundThrowPurchaseActivity.class).
					putExtra("fund", getIntent.getSerializableExtra("fund"));
		}
		else if(mFromSelfund){
			//登录成功就返回选基页面
			ActivityBackStack.goBack(this);
			return;
		} else {
			Logger.d(">>>>>>>正常走", ">>>走走>>>>>>");
			// The default path saves the username first. With "fromAd" it returns result code 187
			// to the caller, with "home_login" it only finishes, and otherwise it opens
			// TradeMainActivity.
			saveLastUsername();
			if (getIntent().getBooleanExtra("fromAd", false)) {
				Intent retuenIntent = new Intent();
				setResult(187, retuenIntent);
				finish();
				return;
			} else if (this.mFromAppHome) {
				finish();
				return;
			}
			intent = new Intent(LoginActivity.this,
					TradeMainActivity.class);
			bUpdate = true;
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 处理初步登录数据
	 * 
	 * @param response
	 * @throws Exception
	 */
	private void onGetKeyData(NetworkResponse response) throws Exception {

		try {
			JSONObject obj = new JSONObject(response.content);
			if (obj.getString("succeed").equals("true")) {
				tEnd = System.currentTimeMillis();
				Logger.d("LoginActivity", "第一次请求成功:" + (tEnd - tStart));
				mKeyBeforeLogin = obj.getString("key");
				FundApp.mUser.setCrashTime(obj.getString("time"));
				// The raw "time" is saved on the user. Spaces, dashes and colons are then removed
				// so that the rest parses as a long.
				mTime = obj.getString("time").replace(" ", "").replace("-", "")
						.replace(":", "");

				long l = Long.parseLong(mTime);
				Logger.d("Long.parseLongTime>>>>>>>>", mTime);
				// Splits the number at its last six digits: for 12345678901234, l/1000000 =
				// 12345678 and l%1000000 = 901234 go to setServerTime.
				TimeManager2.setServerTime((int) (l / 1000000),
						(int) (l % 1000000));
				// Drops the last two digits, so 12345678901234 becomes "123456789012" for the p1
				// hash.
				mTime = mTime.substring(0, mTime.length() - 2);
				sendLoginRequest();
			} else {
				// A refusal from the server clears bLogining, shows "desc" and closes the dialog,
				// and no second request is sent.
				bLogining = false;
				Toaster.showDialog(this, obj.getString("desc"));
				cancelProgressDialog();
			}
		} catch (Exception e) {
			// Any parse failure, including a non-numeric time, closes the dialog and rethrows to
			// the caller.
			e.printStackTrace();
			cancelProgressDialog();
			throw e;
		}
	}

	/**
	 * Handles the second response. On success it fills FundApp.mUser from the JSON, where a
	 * missing required field throws into the catch. It then updates server addresses, records the
	 * account, persists the user under "user_key", and routes either straight on or through the
	 * gesture screen.
	 */
	private void onGetLoginData(NetworkResponse response) throws Exception {

		try {
			JSONObject obj = new JSONObject(response.content);
			if (obj.getString("succeed").equals("true")) {
				tEnd = System.currentTimeMillis();
				Logger.d("LoginActivity", "第二次请求成功" + (tEnd - tStart));
				FundApp.mUser.setKey(obj.getString("key"));
				FundApp.mUser.setmTips(obj.getString("tips").trim());
				// optString with a null fallback leaves the previously stored token in place when
				// the field is absent.
				String ctoken = obj.optString("cToken", null);
				String utoken = obj.optString("uToken", null);
				if (ctoken != null) {
					FundApp.mUser.setcToken(ctoken);
				}
				if (utoken != null) {
					FundApp.mUser.setuToken(utoken);
				}
				JSONObject userinfo = obj.getJSONObject("userInfo");
				FundApp.mUser.setUserName(mUserName);
				FundApp.mUser.setUserPswd(MD5.toMD5(mPassword));
				FundApp.mUser.setUID(userinfo.getString("customerNo"));
				FundApp.mUser.setNickName(userinfo.getString("customerName"));
				FundApp.mUser
						.setCertificateNo(userinfo.getString("certificateNo"));
				FundApp.mUser
						.setMobilePhone(userinfo.getString("mobilePhone"));
				
				ServerIPManager.getInstance(this).setBaseAddress(pf, obj.optString("TradeApiBaseAddress"), obj.optString("TradeApiBaseAddressBackup"));
				
				// The stored login name is always masked: a shown saved account is already masked
				// in the field, and any other name is masked here.
				if(bSavedAccout){
					FundApp.mUser.setmLoginName(mEditText_username.getText().toString().trim());
				}else{
					FundApp.mUser.setmLoginName(getHidenAccount(mEditText_username.getText().toString().trim()));
				}
				
				FundHomeActivity.FIRST_TIME = false;
				// 如果fundList 没有值，尝试一次获取，不管结果
				if (FundList.getList().size() == 0) {
					FundList.setList(FundDatabase.getAllFunds(this));
				}
				FundObjectStorageManager.saveObject(pf, "user_key",
						FundApp.mUser);
				// Moves this name to position 0 of the saved list, which keeps at most four
				// entries.
				saveAccount(mUserName);
				// Routes directly only when this user's "user_gs_key" flag is already true and no
				// forget_geture_or_change_account extra was given. Otherwise it sets the flag and
				// opens FundGesturePatternActivity with request code 200, whose result decides the
				// rest.
				if (pf.getBoolean(FundApp.mUser.getUID() + "user_gs_key", false)
						&& this.getIntent().getIntExtra("forget_geture_or_change_account" , -1) == -1){
					goToTradeMain();
				}else{
					pf.edit().putBoolean(FundApp.mUser.getUID() + "user_gs_key", true).commit();
					Intent i = new Intent(LoginActivity.this,
							FundGesturePatternActivity.class);
					i.putExtra("from", "login");
					this.startActivityForResult(i, 200);
				}

			} else {
				bLogining = false;
				Toaster.showDialog(this, obj.getString("desc"));
				cancelProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			cancelProgressDialog();
			throw e;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 7978 continues to goToTradeMain, whatever the request code; any other
		// result code does nothing here.
		switch (resultCode)
		{
		case 7978:
			goToTradeMain();
			break;
		}
	}
	
	/**
	 * Toggles the server address: from the main address it saves the current one and switches to
	 * index 4, and from the backup it restores the saved one. Each failure whose exception carries
	 * a message flips it once.
	 */
	private void changeDomainIp(){
		if (!ServerIPManager.getInstance(LoginActivity.this).isBackUpAddress())
		{
			ServerIPManager.getInstance(LoginActivity.this).saveCurrentAddress(getPreference());
			ServerIPManager.getInstance(LoginActivity.this).setAddressByIndex(getPreference(), 4);
		}
		else
		{
			ServerIPManager.getInstance(LoginActivity.this).recoverAddress(getPreference());
		}
	}
	
	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Closes the progress dialog on the UI thread, since this callback may come from another
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cancelProgressDialog();
			}
		});
		if (e.getMessage() != null) {
			changeDomainIp();
			// A message starting with "timeout" gets the timeout text; every other failure, with
			// or without a message, gets the connection-failed text.
			if (e.getMessage().startsWith("timeout")) {
				loginFailed("交易登录超时，请重试。");
			}
			else {
				loginFailed("网络连接失败，请重试。");
			}

		} else {
			loginFailed("网络连接失败，请重试。");
		}
	}

	private void loginFailed(final String msg) {
		// On the UI thread it clears bLogining and the inherited requestSuccess, so onResume will
		// not resend, then shows a non-cancelable dialog with a single close button. Errors while
		// showing it are only printed.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				bLogining = false;
				requestSuccess = false;
				String message = msg;
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LoginActivity.this);
					builder.setMessage(message)
							.setCancelable(false)
							.setPositiveButton("关闭",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					final AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void setIntentData() {
	}
	
	@Override
	public boolean closeProgress() {
		// Each close of the progress also re-enables the login button through mHandler.
		mHandler.sendEmptyMessage(TRUE);
		return super.closeProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through doGoBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doGoBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void doGoBack() {
		// With "clearstatck", the back stack is cut to one record before going back.
		if (getIntent().getBooleanExtra("clearstatck", false)) {
			ActivityBackStack.resizeStack(1);
		}
		ActivityBackStack.goBack(this);
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Records this class name under "back2" so the next screen can return here.
		gobackBundle.putString("back2", LoginActivity.this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	/**
	 * Static logout helper: it resets the login and first-time flags, clears the risk name and the
	 * fund info on the shared user, and with isDelAcount also overwrites the "user_key" object in
	 * default preferences with null.
	 */
	public static void quit(Context ctx, boolean isDelAcount) {
		LoginActivity.bHasLogined = false;
		FundHomeActivity.FIRST_TIME = false;
		MyAssetsActivity.mRiskName = null;
		FundApp.mUser.delFundInfo();
		// 是否删除本地存储的账户
		if (isDelAcount == true) {
			FundObjectStorageManager.saveObject(
					PreferenceManager.getDefaultSharedPreferences(ctx),
					"user_key", null);
		}
	}

	@Override
	public void showProgressDialog() {
		// A new dialog is built only when none is showing, so repeated calls during the handshake
		// keep a single dialog. It can be cancelled with back but not by touching outside, and
		// cancelling does nothing more.
		if (mypDialog == null || !mypDialog.isShowing()) {
			mypDialog = new ProgressDialog(this);
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setTitle(getResources()
					.getString(R.string.app_name));
			mypDialog.setMessage("登录中,请稍候");
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(true);
			mypDialog.show();
			mypDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
	}

	@Override
	public void cancelProgressDialog() {
		if (mypDialog != null && mypDialog.isShowing()) {
			mypDialog.cancel();
		}

	}

	@Override
	public void onLeftButtonClick() {
		hideKeyBoard();
		doGoBack();
	}

	private void setLoginButtonEnabled(boolean enable){
		mButton_login.setEnabled(enable);
		// The disabled state uses a grey text color and the enabled state white.
		mButton_login.setTextColor(enable ? 0xffffffff : 0xffcccccc);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	@Override
	public void afterTextChanged(Editable s) {
		// Login is enabled only when both fields are non-empty, checked on every change to either
		// one.
		boolean bEnabled = mEditText_password.getText().length() > 0
				&& mEditText_username.getText().length() > 0;
		setLoginButtonEnabled(bEnabled);
		
		if(mEditText_username.isFocused()){
			// An 18-character username whose first 17 characters are digits and whose last is a
			// lowercase x gets an uppercase X, so 12345678901234567x becomes 12345678901234567X.
			// The replace re-enters this watcher, but the text then ends in X, so it does not
			// loop.
			if(s.length()==18 && s.toString().endsWith("x") && TextUtils.isDigitsOnly(s.subSequence(0, s.length()-1))){
				s.replace(s.length()-1, s.length(), "X");
			}
			// The clear icon and text size follow the focused field: sp_16 when it is empty and
			// sp_18 otherwise.
			mImageView_clearUsername.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
			mEditText_username.setTextSize(DisplayUtil.sp2px(this, (s.length()==0?R.dimen.sp_16:R.dimen.sp_18 )));
		}else if(mEditText_password.isFocused()){
			mImageView_clearPassword.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
			mEditText_password.setTextSize(DisplayUtil.sp2px(this, (s.length()==0?R.dimen.sp_16:R.dimen.sp_18 )));
		}
	}
	
	private void saveAccount(String accountName){
		mAccountDBHelper.saveAccount(accountName);
	}
	/**
	 * Position 0 is the newest account; returns null past the last stored row.
	 */
	private String getAccount(int position){
		return mAccountDBHelper.getAccount(position);
	}
	private void removeAccount(int position){
		mAccountDBHelper.deleteAccount(position);
	}
	private void deleteAccount(final int position){
		// Only positions 0 to 3 are handled, matching the four rows the list can show. The row is
		// removed from the table first. When that row's view exists, it fades out over 300 ms and
		// the form then slides up by one item height; otherwise the slide starts at once.
		if(position<=3){
			removeAccount(position);
			TranslateAnimation translateAnimation=new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF , 0, 
					Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0-getResources().getDimensionPixelSize(R.dimen.login_item_height));
			translateAnimation.setDuration(ANIMATION_DURATION);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// As the slide starts, the first row's background and the arrow are reset; if
					// no accounts remain, the arrow icon rotates back and the list counts as
					// closed.
					View firstChild=mListView.getChildAt(0);
					if(firstChild!=null){
						firstChild.setBackgroundResource(R.drawable.bg_saved_account);
					}
					mImageView_triangle.setImageResource(R.drawable.name_arrow);
					if(mAdapter.getCount()==0){
						rightIconRotate(true);
						bListViewShowing=false;
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// View animations move only the drawing, so at the end the margin is set to
					// the list's new height and the animation cleared, making the layout match.
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mLayout_translate.getLayoutParams();
					layoutParams.topMargin=mListView.getHeight();
					mLayout_translate.setLayoutParams(layoutParams);
					mLayout_translate.clearAnimation();
					if(mAdapter.getCount()==0){
						mImageView_triangle.setVisibility(View.GONE);
					}
				}
			});
			View deletedChild=mListView.getChildAt(position);
			if(deletedChild!=null){
				AlphaAnimation aAnimation=new AlphaAnimation(1, 0);
				aAnimation.setDuration(ANIMATION_DURATION);
				aAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Refreshes the list after the fade, so the removed row disappears only
						// once it is invisible.
						mAdapter.notifyDataSetChanged();
					}
				});
				translateAnimation.setStartOffset(ANIMATION_DURATION);
				deletedChild.startAnimation(aAnimation);
			}
			mLayout_translate.startAnimation(translateAnimation);
			
		}
	}
	
	private void setRightIcon(){
		// The drop-down icon shows only when there are saved accounts.
		boolean isVisible=mAdapter.getCount()>0?true:false;
		mImageView_rightIcon.setImageResource(isVisible? R.drawable.drawable_right_down:0);
		mImageView_rightIcon.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	
	private void setListViewVisible(final boolean isVisible){
		// Does nothing when asked to open with no saved accounts or to close a list that is not
		// open; && binds before ||.
		if(isVisible && mAdapter.getCount()==0 || !isVisible && !bListViewShowing){
			return;
		}
		// Slides the form down by the list's height when opening and up by the same amount when
		// closing.
		TranslateAnimation translateAnimation=new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF , 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, (isVisible?1:-1)*mListView.getHeight());
		translateAnimation.setDuration(ANIMATION_DURATION);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the slide, the top margin is set to the list height when open or 0 when
				// closed, and the animation is cleared so the real layout matches where the form
				// was drawn.
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mLayout_translate.getLayoutParams();
				if(isVisible){
					layoutParams.topMargin=mListView.getHeight();
				}else{
					layoutParams.topMargin=0;
				}
				mLayout_translate.setLayoutParams(layoutParams);
				mLayout_translate.clearAnimation();
				if(!isVisible){
					mImageView_triangle.setImageResource(R.drawable.name_arrow);
					mImageView_triangle.setVisibility(View.GONE);
					View firstChild=mListView.getChildAt(0);
					if(firstChild!=null){
						firstChild.setBackgroundResource(R.drawable.bg_saved_account);
					}
				}
				
				
			}
		});
		if(isVisible){
			// Opening the list clears a masked saved name from the field and resets bSavedAccout,
			// so the user types a new name rather than editing the masked one.
			if(bSavedAccout){
				mEditText_username.setText("");
				bSavedAccout=false;
			}
		}
		rightIconRotate(!isVisible);
		if(isVisible){
			mImageView_triangle.setImageResource(R.drawable.name_arrow);
			mImageView_triangle.setVisibility(View.VISIBLE);
		}
		mLayout_translate.startAnimation(translateAnimation);
		// Caches the first row's window position and size, plus its delete icon's position and
		// width, for dispatchTouchEvent; when the row has no view yet, the earlier values stay.
		View firstChild=mListView.getChildAt(0);
		if(firstChild!=null){
			firstChild.getLocationInWindow(mLocationFirstChild);
			iFirstChildWidth=firstChild.getWidth();
			iFirstChildHeight=firstChild.getHeight();
			ImageView clearIcon=(ImageView)firstChild.findViewById(R.id.button_deleteAccount);
			clearIcon.getLocationInWindow(mLocationClearIcon);
			iClearIconWidth=clearIcon.getWidth();
		}
		// Set after the animation starts; onClick, deleteAccount and dispatchTouchEvent read it.
		bListViewShowing=isVisible;
	}
	
	private void rightIconRotate(final boolean isGoUp){
		// Rotates the arrow by 180 or -180 degrees around a point near its center, then at the end
		// swaps the rotation for the matching static image; when no accounts remain, setRightIcon
		// hides it.
		RotateAnimation rotateAnimation=new RotateAnimation(0, isGoUp?180:-180, Animation.RELATIVE_TO_SELF, 0.52f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(ANIMATION_DURATION);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageView_rightIcon.clearAnimation();
				mImageView_rightIcon.setImageResource(isGoUp? R.drawable.drawable_right_down:R.drawable.drawable_right_up);
				if(mAdapter.getCount()==0){
					setRightIcon();
				}
			}
		});
		mImageView_rightIcon.startAnimation(rotateAnimation);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Username focus opens the list when accounts exist, and losing focus closes it; each
		// field's clear icon shows only while that field has focus and is non-empty.
		int id=v.getId();
		if(id==R.id.edittext_username){
			if(hasFocus){
				if(mAdapter.getCount()>0){
					setListViewVisible(true);
				}
				mImageView_clearUsername.setVisibility(mEditText_username.getText().length()>0?View.VISIBLE:View.GONE);
			}else{
				setListViewVisible(false);
				mImageView_clearUsername.setVisibility(View.GONE);
			}
		}else if(id==R.id.edittext_password){
			if(hasFocus){
				mImageView_clearPassword.setVisibility(mEditText_password.getText().length()>0?View.VISIBLE:View.GONE);
			}else{
				mImageView_clearPassword.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x=ev.getX();
		float y=ev.getY();
		// While the list is open, a press inside the first row but outside its delete icon
		// highlights the row and arrow, using the bounds cached by setListViewVisible. With the
		// row at x 10, width 600, and the icon at x 500, width 60, presses at x 100 or 580
		// highlight and a press at x 520 does not.
		if(bListViewShowing && ev.getAction()==MotionEvent.ACTION_DOWN ){
			if((x>mLocationFirstChild[0] && x<mLocationClearIcon[0] 
					||x>mLocationClearIcon[0]+iClearIconWidth && x<mLocationFirstChild[0]+iFirstChildWidth)
					&&	y>mLocationFirstChild[1] && y<mLocationFirstChild[1]+iFirstChildHeight	
								){
				mImageView_triangle.setImageResource(R.drawable.name_arrow_click);
				View firstChild=mListView.getChildAt(0);
				if(firstChild!=null){
					firstChild.setBackgroundColor(getResources().getColor(R.color.list_selector));
				}
			}
		}
		// A move that leaves the first row's bounds restores its normal look.
		if(bListViewShowing && ev.getAction()==MotionEvent.ACTION_MOVE ){
			if(x<mLocationFirstChild[0] || x>mLocationFirstChild[0]+iFirstChildWidth
				||y<mLocationFirstChild[1] || y>mLocationFirstChild[1]+iFirstChildHeight
					){
				mImageView_triangle.setImageResource(R.drawable.name_arrow);
				View firstChild=mListView.getChildAt(0);
				if(firstChild!=null){
					firstChild.setBackgroundResource(R.drawable.bg_saved_account);
				}
			}
		}
		
		// Always passes the event on, so normal touch handling still runs after the highlight
		// check.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret=false;
		int id=v.getId();
		// IME GO on the password acts like tapping login, and NEXT on the username moves focus to
		// the password; other actions return false and keep their default handling.
		if(id==R.id.edittext_password &&  actionId==EditorInfo.IME_ACTION_GO){
			mButton_login.performClick();
			ret=true;
		}else if(id==R.id.edittext_username &&  actionId==EditorInfo.IME_ACTION_NEXT){
			mEditText_password.requestFocusFromTouch();
			ret=true;
		}
		return ret;
	}
	
	private String getHidenAccount(String account){
		// All-digit names of 11 characters starting with 1, or of 18 characters, keep their first
		// three and last four characters, so 12345678901 becomes 123****8901. Anything else keeps
		// its first one and last four, so abcdefgh becomes a****efgh. && binds before ||, and the
		// substrings need at least four characters.
		return TextUtils.isDigitsOnly(account) && (account.startsWith("1") && account.length()==11 
				|| account.length()==18) 
					? account.substring(0, 3)+"****"+account.substring(account.length()-4):
						account.substring(0, 1)+"****"+account.substring(account.length()-4);
	}
	
	private void setHiddenUsername(String username){
		// The field gets the masked form while the real name goes to mRealUsername for doLogin.
		mEditText_username.setText(getHidenAccount(username));
		mRealUsername=username;
		bSavedAccout=true;
	}	
	
	private void testUrl(String url){
		if(url.lastIndexOf(":")>6){
			url.substring(url.indexOf("//")+2,url.lastIndexOf(":"));
		}else {
			url.substring(url.indexOf("//")+2);
		}
	}
	
	/**
	 * Stores saved account names with a position column, 0 for the newest; saveAccount and
	 * deleteAccount renumber the rows so positions stay contiguous from 0.
	 */
	private class AccountDBHelper extends SQLiteOpenHelper{
		private static final String DB_NAME="accountdb";
		private static final String TABLE_NAME="account";
		private static final String COLUMN_ID="id";
		private static final String COLUMN_POSITION="position";
		private static final String COLUMN_NAME="name";
		private SQLiteDatabase mDatabase;
		
		public AccountDBHelper(Context context) {
			super(context, DB_NAME, null, 1);
			// One writable database is opened at construction and reused by every method until
			// close.
			mDatabase=getWritableDatabase();
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("
					+COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
					+COLUMN_POSITION+" INTEGER,"
					+COLUMN_NAME+" TEXT)");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		/**
		 * Works inside one transaction. Rows are read by position and each is pushed down by one
		 * until a row with the same name is found and deleted; the name is then inserted at
		 * position 0. For A0 B1 C2 D3, saving C gives C0 A1 B2 D3, and saving E gives E0 A1 B2 C3
		 * D4 before the trim below.
		 */
		private void saveAccount(String accountName){
			mDatabase.beginTransaction();
			Cursor cursor=null;
			try {
				cursor=mDatabase.query(TABLE_NAME, null, null, null,  null, null, COLUMN_POSITION);
				int index_id=cursor.getColumnIndex(COLUMN_ID);
				int index_position=cursor.getColumnIndex(COLUMN_POSITION);
				int index_name=cursor.getColumnIndex(COLUMN_NAME);
				while (cursor.moveToNext()) {
					int id=cursor.getInt(index_id);
					int position=cursor.getInt(index_position);
					String name=cursor.getString(index_name);
					if(name.equals(accountName)){
						mDatabase.delete(TABLE_NAME, COLUMN_ID+"=?", new String[]{id+""});
						break;
					}
					ContentValues values=new ContentValues();
					values.put(COLUMN_POSITION, position+1);
					values.put(COLUMN_NAME, name);
					mDatabase.update(TABLE_NAME, values, COLUMN_ID+"=?", new String[]{id+""});
				}
				ContentValues values=new ContentValues();
				values.put(COLUMN_POSITION, 0);
				values.put(COLUMN_NAME, accountName);
				mDatabase.insert(TABLE_NAME, null, values);
				
				cursor.close();
				cursor=mDatabase.query(TABLE_NAME, null, null, null , null, null, COLUMN_POSITION);
				index_id=cursor.getColumnIndex(COLUMN_ID);
				// Deletes each row at cursor index 4 or beyond, so in the example above D4 is
				// removed and at most four rows remain.
				for(int i=SAVE_ACCOUT_NUMBER;cursor.moveToPosition(i);i++){
					int id=cursor.getInt(index_id);
					mDatabase.delete(TABLE_NAME, COLUMN_ID+"=?", new String[]{id+""});
				}
				cursor.close();
				// Without this call, endTransaction rolls every change in this save back.
				mDatabase.setTransactionSuccessful();
			} finally{
				if(cursor!=null) cursor.close();
				mDatabase.endTransaction();
			}
		}
		
		/**
		 * In one transaction it deletes the row at that position and moves every later row up by
		 * one, so deleting 1 from 0 1 2 3 leaves 0 1 2. A position with no row leaves the table
		 * unchanged.
		 */
		private void deleteAccount(int position){
			mDatabase.beginTransaction();
			try {
				Cursor cursor=mDatabase.query(TABLE_NAME, null, null, null,  null, null, COLUMN_POSITION);
				int index_id=cursor.getColumnIndex(COLUMN_ID);
				int index_position=cursor.getColumnIndex(COLUMN_POSITION);
				int index_name=cursor.getColumnIndex(COLUMN_NAME);
				while (cursor.moveToNext()) {
					int id=cursor.getInt(index_id);
					int savedPosition=cursor.getInt(index_position);
					String name=cursor.getString(index_name);
					if(position==savedPosition ){
						mDatabase.delete(TABLE_NAME, COLUMN_ID+"=?", new String[]{id+""});
						continue;
					}
					if(position<savedPosition ){
						ContentValues values=new ContentValues();
						values.put(COLUMN_POSITION, savedPosition-1);
						values.put(COLUMN_NAME, name);
						mDatabase.update(TABLE_NAME, values, COLUMN_ID+"=?", new String[]{id+""});
					}
				}
				cursor.close();
				mDatabase.setTransactionSuccessful();
			} finally{
				mDatabase.endTransaction();
			}
		}
		
		/**
		 * Counts all rows, capped at four.
		 */
		private int getSavedAccountNumber(){
			Cursor cursor=mDatabase.query(TABLE_NAME, null, null, null , null, null, COLUMN_POSITION);
			int ret=cursor.getCount();
			cursor.close();
			return ret>SAVE_ACCOUT_NUMBER ? SAVE_ACCOUT_NUMBER:ret;
		}
		
		/**
		 * Uses the cursor index rather than the stored position value; the two agree because
		 * positions stay contiguous from 0. Returns null when no row exists at that index.
		 */
		private String getAccount(int position){
			String ret=null;
			Cursor cursor=mDatabase.query(TABLE_NAME, null, null, null, null, null, COLUMN_POSITION);
			if(cursor.moveToPosition(position)){
				ret=cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
			}
			cursor.close();
			return ret;
		}
	}
	
	/**
	 * Adapter over the saved accounts; every count and item call queries the database again.
	 */
	class LoginAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int ret=getSavedAccountNumber();
			
			return ret>SAVE_ACCOUT_NUMBER?SAVE_ACCOUT_NUMBER:ret;
		}

		@Override
		public String getItem(int position) {
			return getAccount(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so on every call the row and its delete button are retagged with
			// the current position, which onClick reads back; the name is shown masked.
			if(convertView==null){
				convertView=LayoutInflater.from(LoginActivity.this).inflate(R.layout.item_save_account, null);
			}
			
			View layout=convertView.findViewById(R.id.item);
			layout.setOnClickListener(LoginActivity.this);
			layout.setTag(position);
			
			TextView account=(TextView) convertView.findViewById(R.id.textview_account);
			account.setText(getHidenAccount(getItem(position)));
			ImageView button_delete=(ImageView) convertView.findViewById(R.id.button_deleteAccount);
			button_delete.setTag(position);
			button_delete.setOnClickListener(LoginActivity.this);
			return convertView;
		}

		private int getSavedAccountNumber(){
			return mAccountDBHelper.getSavedAccountNumber();
		}
	}
}
