/*
 * Base screen for the fund pages. onCreate redirects to the splash screen when permissions are
 * missing, sets up the status bar, registers the activity in ActivityStack and gets its message
 * handler; onResume checks permissions again, reloads the server config, registers two broadcast
 * receivers that onPause unregisters, and may launch the fake splash or the risk test prompt.
 * Progress is shown two ways: a small progress bar window (or the title bar's bar) controlled by
 * alpha and a numeric tag, and a progress dialog driven by messages to a Handler. Retrofit calls
 * and Rx observers are tracked in lists so onDestroy can cancel them, and views can be parked
 * under generated keys for one-time retrieval.
 */
package com.elveza.android.fund.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.FundLog.FundLogSessionInfo;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.bean.pushmessage.PushMessageV2Dao;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.FundRxRequestManager;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.LoginTokenHelper;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.NewsCacheUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.teldatro.weex.lib.extend.permission.EasyPermissions;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.codec.binary.Base64;

/**
 * Acts as its own gesture listener and global layout listener; the gesture part is used only to
 * hide the soft keyboard on taps outside an EditText.
 */
public abstract class BaseActivity extends FundLogEventBaseActivity implements
		GestureDetector.OnGestureListener, ViewTreeObserver.OnGlobalLayoutListener,
		FundRequestManager, FundRxRequestManager, MessageCallback {

	/**
	 * Synchronized so concurrent callers get one instance; onCreate calls it so pf is set before
	 * onResume passes it to reloadConfig.
	 */
	public synchronized SharedPreferences getPreference() {
		if (pf == null) {
			pf = SharedPrefsHelper.getPreferences(this);
		}
		return pf;
	}

	/**
	 * 进入application的位置，FundSplashActivity
	 */
	public boolean isSplash = false;

	/** Set by the fund app's root screen, FundRootActivity. */
	public boolean isRootActivity = false;

	/**
	 * Fed from onTouchEvent and from touches on the layout's scroll view; its onSingleTapUp
	 * callback hides the keyboard.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * 软键盘输入法管理器
	 */
	protected InputMethodManager mInputMethodManager;
	/**
	 * activity传递Message的Intent
	 */
	protected Intent mIntent;

	/**
	 * Obtained from HandlerManager for this activity and released there in onDestroy.
	 */
	protected HandlerManager.MessageHandler mHandler;
	protected DialogManager fundDialogUtil;
	/**
	 * Created lazily by messageReceiver on the first broadcast; kept apart from fundDialogUtil so
	 * broadcast dialogs are handled by their own DialogManager.
	 */
	private DialogManager dialogUtilRetrofit;

    /**
     * 必要权限
     */
    protected String[] perms = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_TASKS
    };
    /**
     * 根部局
     */
	private FrameLayout rootContent;
	/**
	 * 页面绘制是否完成
	 */
	private boolean mLayoutComplete = false;
	/**
	 * Set from AppStatusHelper on each resume; toNeedFake consumes it and resets it to false.
	 */
	boolean needFake = false;
    /**
     * Kept so that later resumes show the same risk dialog instead of building a new one; both of
     * its buttons clear it.
     */
    private Dialog riskDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //第二次启动
        if((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT){
            finish();
            return;
        }

		try {
			// The redirect does not stop onCreate: setup below still runs for the redirecting
			// screen, and any exception from the check is swallowed.
			if(!EasyPermissions.hasPermissions(this,perms)){
				//非splash页面进入，则跳转到splash
				if(!"com.elveza.android.fund.activity.FundSplashActivity".contains(this.getClass().getSimpleName())){
					//权限未授予,跳转到splash再做处理
					ActivityBackStack.startActivityClearing(this, "com.elveza.android.fund.activity.FundSplashActivity");
				}
			}
		} catch (Exception e) {

		}
		statusBarMode();
		try {
			rootContent = (FrameLayout) this.findViewById(android.R.id.content);
			// Layout callbacks that arrive before this posted runnable runs are ignored by
			// onGlobalLayout.
			rootContent.post(new Runnable() {
				@Override
				public void run() {
					mLayoutComplete = true;
				}
			});
			// Removed again in onDestroy.
			rootContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
		} catch (Exception ex) {
		}
		fundDialogUtil = new DialogManager(this);
		// Marks this screen as current and adds it to the list that getActivityByName searches and
		// onDestroy removes it from.
		ActivityStack.getInstance().setCurrentActivity(this);
		ActivityStack.getInstance().getActivities().add(this);
		getPreference();
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		mIntent = new Intent();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mGestureDetector = new GestureDetector(BaseActivity.this, BaseActivity.this);
    }

	//状态栏透明和间距处理
	protected void statusBarMode() {
		try{
			// On Lollipop and later the layout stays stable and the system bars use sticky
			// immersive behaviour.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
			int mode = ImmersiveUtil.getStatusBarMode(this);
			// Build products whose name contains "Le" on Marshmallow or later get a light grey
			// status bar; other devices get dark grey only when the immersive mode is 0 and the
			// version is from Lollipop up to but not including Marshmallow.
			if(Build.PRODUCT.contains("Le") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_f5f5f5));
			}else {
				if (mode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&&Build.VERSION.SDK_INT <Build.VERSION_CODES.M) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					getWindow().setStatusBarColor(Color.DKGRAY);
				}
			}

		}catch (Exception e){

		}

	}

	@Override
	public void onGlobalLayout() {
		// Until the posted runnable from onCreate has run, layout changes do not reach the
		// navigation bar hook.
		if (!mLayoutComplete)
			return;
		onNavigationBarStatusChanged();
	}

	/**
	 * Hook for subclasses; called on every global layout once the first posted runnable has run.
	 */
	protected void onNavigationBarStatusChanged() {
	}

	public HandlerManager.MessageHandler getmHandler() {
		return mHandler;
	}


	/**
	 * Turns the forget-password mode of ServerAddressManager off; called on each resume.
	 */
	protected void setIsForegetPassword() {
		ServerAddressManager manager = ServerAddressManager.getInstance(this);
		manager.setForgetPassMode(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
			// Receivers are registered in onResume and unregistered here, so dialog and push
			// broadcasts are handled only while the screen is resumed.
			unRegisterDialogReceiver();
			unRegisterPMReceiver();
		}catch(Exception e){

		}
		// 点击软键盘以外恢复
		View view = getCurrentFocus();
		// Hides the soft keyboard of the focused view when leaving the screen.
		if (view != null && view.getWindowToken() != null && mInputMethodManager != null) {
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected EMLogeventUserInfo getUserInfo() {
		EMLogeventUserInfo logeventUserInfo = new EMLogeventUserInfo();
		// The user id is always set; the trade id is the customer number when a current account
		// key exists, otherwise the device id with trade type 4.
		logeventUserInfo.setUserid(FundUserManager.getInstance().getUser().getUid());
		try {
			if (AccountManager.getInstance().hasCurrentKey(this)) {
				logeventUserInfo.setTradeID(AccountManager.getInstance().getUser().getCustomerNo(this));
				logeventUserInfo.setTradeType(EMLogeventUserInfo.TRADE_FUND);
			} else {
				logeventUserInfo.setTradeID(DeviceUtil.getDeviceId(this));
				logeventUserInfo.setTradeType(4);
			}

		}catch (Exception e){
			// If the key check throws, the customer number with the fund trade type is used
			// instead.
			logeventUserInfo.setTradeID(AccountManager.getInstance().getUser().getCustomerNo(this));
			logeventUserInfo.setTradeType(EMLogeventUserInfo.TRADE_FUND);
		}
		return logeventUserInfo;
	}



	@Override
	protected AppLogSessionInfo getAppLogSessionInfo() {
		// Session info is rebuilt from a fresh getUserInfo on every call.
		return new FundLogSessionInfo(getUserInfo());
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppStatusHelper.saveCurrentTaskState(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//检查权限是否授予了
		if(!EasyPermissions.hasPermissions(this,perms)){
			//非splash页面进入，则跳转到splash
			if(!isSplash){
				ActivityBackStack.startActivityClearing(this,"com.elveza.android.fund.activity.FundSplashActivity");
			}
			return;
		}
		// Closes any dialog left open from before the screen was paused.
		fundDialogUtil.dismissCurrentDialog();
		setIsForegetPassword();
		// Reloads the server config from the preferences set up in onCreate.
		ServerAddressManager.getInstance(this).reloadConfig(pf);
		registerDialogReceiver();
		registerPMReceiver();
		// Account validation runs only while GlobalDataHolder.enabled is true.
		if (GlobalDataHolder.enabled) {
			AppStatusHelper.validateAccountIfNeeded(this);
		}
		// The status check must come before toNeedFake, which reads the flag it sets.
		needFake = AppStatusHelper.onResumeCheckStatus(this);
		toNeedFake();

		//风险测评
        checkRiskLevelZero();
	}

	public void toNeedFake() {
		// The flag is reset before launching, so one positive check starts the fake splash only
		// once; CLEAR_TOP and a zero transition make the switch without animation.
		if(needFake){
			needFake = false;
			Intent toFake = new Intent();
			toFake.setClassName(this,"com.elveza.android.fund.activity.FundSplashFakeActivity");
			toFake.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(toFake);
			overridePendingTransition(0,0);//在启动的过程中尝试去掉跳转动画
		}
	}

	/**
	 * 风险等级全都是0时，要完成风险测评
	 */
	protected void checkRiskLevelZero() {
        // Runs while the global map holds a non-null "risklevel0"; either button puts null there,
        // so later resumes skip the prompt.
        if(GlobalDataHolder.getInstance().getDataMap().get("risklevel0") != null){
            DialogManager util = new DialogManager(this);
            if(riskDialog == null){
                riskDialog = util.showMessageDialogWithResIds("提示", "根据证券投资基金相关法规，基金交易前需要先完成风险测评", "取消", getResources().getColor(R.color.f_c6), "前往测评", getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalDataHolder.getInstance().getDataMap().put("risklevel0",null);
                        dialog.dismiss();
                        riskDialog = null;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalDataHolder.getInstance().getDataMap().put("risklevel0",null);
                        FundNavigator.UserNavigator.openSignedUrl(BaseActivity.this);
                        dialog.dismiss();
                        riskDialog = null;
                    }
                });
            }
			// show is called on every resume while the key is set, including on a dialog built
			// earlier.
			riskDialog.show();
        }

	}


	/**
	 * Returns the first child of the content frame, the root of the layout set with
	 * setContentView.
	 */
	private static View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void registerDialogReceiver() {
		// Six actions share one receiver; registerAppReceiver picks the registration call for the
		// platform version.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elveza.fund.wrongtoken");
		// 请求正在读取数据
		filter.addAction("com.elveza.fund.showprogressdialog");
		filter.addAction("com.elveza.fund.hidedialog");
		filter.addAction("com.elveza.fund.showcustomdialog");
		filter.addAction("com.eastmony.fund.showwindowdialog");
		filter.addAction("com.elveza.fund.closewindowdialog");
		registerAppReceiver(messageReceiver, filter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}


	BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Built on the first broadcast and reused afterwards.
			if (dialogUtilRetrofit == null) {
				dialogUtilRetrofit = new DialogManager(BaseActivity.this);
			}
			String action = intent.getAction();
			// The default expired message is replaced only when the extra holds a token response
			// with error code 1011 and a non-empty first error; any exception while reading it
			// keeps the default.
			if (action.equals("com.elveza.fund.wrongtoken")) {
				String message = "登录状态已过期，请重新登录";
				try {
					if (intent != null) {
						if (intent.getSerializableExtra("has_wrong_token_data") != null) {
							FundCTokenInterceptor.BaseTokenResponse response = (FundCTokenInterceptor.BaseTokenResponse) intent.getSerializableExtra("has_wrong_token_data");
							if (response != null) {
								if (response.getErrorCode() == 1011) {
									if (response.getFirstError() != null && response.getFirstError().length() > 0) {
										message = response.getFirstError();
									}
								}
							}
						}
					}
				} catch (Exception e) {

				}
				// Shows the expired-login dialog with the current account's login name.
				LoginTokenHelper.showExpiredDialog(BaseActivity.this, dialogUtilRetrofit,
						AccountManager.getInstance().getUser().getmLoginName(context), message);
			} else if (action.equals("com.elveza.fund.showprogressdialog")) {
				String logMessage = intent.getStringExtra("message");
				// Without the extra the progress dialog is cancelable.
				boolean cancelable = intent.getBooleanExtra("cancelable", true);
				dialogUtilRetrofit.showProgressDialog(logMessage, cancelable);
			} else if (action.equals("com.elveza.fund.hidedialog")) {
				dialogUtilRetrofit.dismissCurrentDialog();
			} else if (action.equals("com.elveza.fund.showcustomdialog")) {
				String logMessage = intent.getStringExtra("message");
				dialogUtilRetrofit.sendWarningMessage(logMessage);
			} else if (action.equals("com.eastmony.fund.showwindowdialog")) {
				// The window-progress actions map onto startProgress and closeProgress, so they
				// follow the title bar or progress bar window rules below.
				startProgress();
			} else if (action.equals("com.elveza.fund.closewindowdialog")) {
				closeProgress();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// API 16 and later use removeOnGlobalLayoutListener and older versions the older name; the
		// try also catches a null rootContent, as after an early finish in onCreate.
		try {
			if (Build.VERSION.SDK_INT >= 16) {
				rootContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				rootContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		} catch (Exception ex) {
		}
		// The screen leaves the stack first, so refreshCurrentActivity picks a remaining screen,
		// then its handler is released and its pending requests are cancelled.
		ActivityStack.getInstance().getActivities().remove(this);
		ActivityStack.getInstance().refreshCurrentActivity();
		HandlerManager.getInstance().releaseHandler(this);
		clearRequests();
		clearRxRequests();
		// The view added to the WindowManager in startDialogProgress is removed here and both
		// fields cleared, so nothing holds it after the screen is gone.
		if (progressLayout != null) {
			getWindowManager().removeView(progressLayout);
			progressLayout = null;
			progressBar = null;
		}
		super.onDestroy();
		// The push-message dialog is dismissed after super.onDestroy.
		if (mPMDialog != null) {
			mPMDialog.dismiss();
		}
	}

	@Override
	public void setContentView(int layoutID) {
		super.setContentView(layoutID);

		// 将点击软键盘以外，设置到Activity里的ScrollView
		View scrollView = findViewById(R.id.scrollview);
		if (scrollView != null) {
			if (scrollView instanceof ScrollView) {
				scrollView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						onClickOutsideSoftInput(event);
						return false;
					}
				});
			}
		}
	}

	/**
	 * Linear search of the stack by simple class name; returns the first match, or null when none
	 * matches.
	 */
	protected Activity getActivityByName(String name) {
		for (int idx = 0; idx < ActivityStack.getInstance().getActivities().size(); idx++) {
			if (ActivityStack.getInstance().getActivities().get(idx).getClass().getSimpleName().equals(name)) {
				return ActivityStack.getInstance().getActivities().get(idx);
			}
		}
		return null;
	}

	@Override
	public void obtainMsg(Message msg) {

	}

	/**
	 * Reads the Base64 string stored under the key in the "base64" preferences, decodes it and
	 * deserializes one object; exceptions from decoding or reading go to the caller.
	 */
	public Object readMemoryObj(String pfKey) throws Exception {
		mempf = getSharedPreferences("base64", Context.MODE_PRIVATE);
		byte[] contentBytes = mempf.getString(pfKey, "").getBytes();
		byte[] buf = Base64.decodeBase64(contentBytes);
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		return new ObjectInputStream(bais).readObject();
	}

	/**
	 * Counterpart of readMemoryObj: serializes the object, Base64-encodes it and stores it with
	 * apply; an IOException, such as from an object that is not serializable, is only printed and
	 * nothing is saved.
	 */
	public void saveMemoryObj(String pfKey, Object obj) {
		mempf = getSharedPreferences("base64", Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);

			String temp = new String(Base64.encodeBase64(baos.toByteArray()));
			mempf.edit().putString(pfKey, temp).apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public DialogManager getDialogUtil() {
		return fundDialogUtil;
	}

	/**
	 * Set by getPreference.
	 */
	protected SharedPreferences pf;
	private SharedPreferences mempf;

	/**
	 * Read only when createProgressDialog builds a new dialog.
	 */
	private boolean cancelable = false;

	protected BroadcastReceiver pmReceiver;

	/**
	 * At most one push-message dialog is kept; showNotifyDialog dismisses the previous one before
	 * showing another.
	 */
	private Dialog mPMDialog;

	protected void registerPMReceiver() {
		FundLogger.debug("registerPMReceiver");

		// A new receiver replaces the reference on every registration; onPause unregisters the one
		// stored last.
		pmReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {

					// The message comes in the "pm" extra and "isAlert" defaults to true; a
					// missing bean is ignored and exceptions are printed.
					FundPMBeanV2 pmBean = (FundPMBeanV2) intent.getSerializableExtra("pm");
					boolean showDialog = intent.getBooleanExtra("isAlert", true);
					if (pmBean != null) {
						onReceivePM(pmBean, showDialog);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elveza.android.berlin.pm");
		registerAppReceiver(pmReceiver, filter);
	}



	public void onReceivePM(final FundPMBeanV2 pmBean, boolean isDialog) {
		// When the broadcast is not an alert, neither a dialog nor a notification is shown.
		if (!isDialog) {
			return;
		}
		// Subclasses that return true from doNotShowPMDialog get a notification instead of the
		// dialog.
		boolean doNotShowPMDialog = this.doNotShowPMDialog();
		if (doNotShowPMDialog) {
			showNotification(pmBean);
		} else {
			showNotifyDialog(pmBean);
		}
	}

	/**
	 * 推送到来消息，不显示噗通消息框
	 */
	public boolean doNotShowPMDialog() {

		// By default push messages are shown as dialogs.
		return false;
	}

	/**
	 * 如果不显示dialog，只会进行通知栏显示
	 */
	public void showNotification(FundPMBeanV2 pmBean) {
		CommonUtils.showPushNotification(BaseActivity.this, pmBean);
	}

	protected void unRegisterPMReceiver() {
		FundLogger.debug("unRegisterPMReceiver");
		// Nothing to unregister before the first registration.
		if (pmReceiver == null)
			return;
		try {
			unregisterReceiver(pmReceiver);
		} catch (Exception e) {
		}
	}

	protected void unRegisterDialogReceiver() {
		FundLogger.debug("unRegistermessageReceiver");
		if (messageReceiver == null)
			return;
		try {
			unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}
	}

	private void showNotifyDialog(FundPMBeanV2 pmBean) {
		showNotifyDialog(pmBean, null);
	}

	public void showNotifyDialog(final FundPMBeanV2 pmBean, final Runnable refreshUnread) {
		// Closes any earlier push dialog so only one is on screen.
		if (mPMDialog != null) {
			mPMDialog.dismiss();
		}
		FundCallBack<String> back = null;
		// A callback is built only when refreshUnread is given; it runs refreshUnread on the UI
		// thread once the message handling succeeds.
		if (refreshUnread != null) {
			back = new FundCallBack<String>() {
				@Override
				public void onSuccess(String pm) {
					runOnUiThread(refreshUnread); // 调用外部的未读消息刷新
				}
			};
		}

		// The category name is the title; an empty or missing name falls back to the default
		// prompt title.
		String title = "";
		if (pmBean.getCategoryName() != null && !pmBean.getCategoryName().equals("")) {
			title = pmBean.getCategoryName();
		} else {
			title = "温馨提示";
		}
		// A message with a link gets ignore and view buttons when its category code is "C02" or
		// its link has a non-empty ad id or link target; every other message gets a single
		// acknowledge button.
		if (pmBean.getLink() != null && ("C02".equals(pmBean.getCategoryCode()) || !DisplayFormatUtil.isEmptyValue(pmBean.getLink().getAdId()) || !DisplayFormatUtil.isEmptyValue(pmBean.getLink().getLinkTo()))) {


			final FundCallBack callBack = back;

			mPMDialog = fundDialogUtil.showMessageDialog(title, pmBean.getAlert(), "忽略", "点击查看", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the message's target, then closes the dialog.
					PushMessageHelper.handleMessageClickWithCallback(BaseActivity.this,pmBean,callBack);
					mPMDialog.dismiss();
				}
			});
			// The user must press a button to close it.
			fundDialogUtil.showDialogNotCancelable(mPMDialog);
		} else {
			// 没有跳转链接的消息
			final FundCallBack callBack = back;

			mPMDialog = fundDialogUtil.showMessageDialog(title, pmBean.getAlert(), null, "知道了", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Marks the message's category as read, passing the unread refresh callback if
					// one was built.
					PushMessageHelper.readOneMessage(pmBean.getCategoryCode(),callBack);
					mPMDialog.dismiss();
				}
			});
			// Not cancelable either, so the acknowledge button is the only way out.
			fundDialogUtil.showDialogNotCancelable(mPMDialog);
		}


	}


	/**
	 * Hooks for subclasses; empty here.
	 */
	protected void getIntentData() {

	}

	protected void setIntentData() {

	}

	protected void initView() {

	}

	/**
	 * 进度条
	 */
	protected ProgressBar progressBar;
	private LinearLayout progressLayout;

	/**
	 * Generic lookup that spares callers a cast.
	 */
	protected <T extends View> T mFindViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * 点击软键盘以外
	 */
	protected void onClickOutsideSoftInput(MotionEvent ev) {
		// The gesture detector may then call onSingleTapUp, which hides the keyboard.
		mGestureDetector.onTouchEvent(ev);
	}

	public void showKeyboard(@NonNull View editText) {
		if (mInputMethodManager != null) {
			// SHOW_FORCED opens the keyboard even if the view did not request it.
			mInputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside its rectangle: an
	 * EditText at left 100 and width 200 ends at 300, so a tap at x 350 hides the keyboard while
	 * one at x 150 keeps it.
	 */
	private boolean isShouldHideKeyboard(View view, MotionEvent event) {
		if (view != null && (view instanceof EditText)) {
			int[] l = {0, 0};
			view.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + view.getHeight(),
					right = left + view.getWidth();
			// Strict comparisons count the exact edges as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 保留点击EditText的事件
				return false;
			} else
				return true;
		}
		return false;
	}

	/**
	 * Called when the progress dialog is cancelled, by back key or closeProgressDialog; empty
	 * here.
	 */
	protected void onProgressDialogCancel(DialogInterface dialog) {

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	/**
	 * Subclasses with a title bar return it, which sends startProgress to the title bar's progress
	 * bar instead of the window.
	 */
	protected GTitleBar getTitleBar() {
		return null;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// 点击EditText以外区域，关闭软键盘
		View v = getCurrentFocus();
		// When the keyboard is hidden the tap is reported as consumed.
		if (isShouldHideKeyboard(v, event) && mInputMethodManager != null && v.getWindowToken() != null) {
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}

		return false;
	}

	public void showDeniedDialog(String title, String message) {
		// The positive button only closes the dialog; the negative one opens this app's details
		// page in the system settings, built from a package URI.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setTitle(title).setPositiveButton("取消", null).setNegativeButton("去开启", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		});
		// Back and outside touches do not close it, so one of the two buttons must be pressed.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Clears static caches and handlers, disables the network manager, marks the next start as the
	 * first run and finishes every stacked screen before finishing this one and clearing cached
	 * news, messages, the saved photo list and the feedback text.
	 */
	public void appExit() {
		FundConst.cachedText = "";
		FundConst.exitFlag = true;
		if (FundConst.cachedData != null) {
			FundConst.cachedData.clear();
		}
		HandlerManager.getInstance().releaseAll();
		NetWorkManager.setEnabled(false);
		GlobalDataHolder.getInstance().getDataMap().put("isFirstRun", true);
		ActivityStack.getInstance().finishAll();
		ActivityUtil.clearActivityRecords();
		// The page event from the base class is flagged as an app exit before finishing.
		pageEvent.isExit = true;
		this.finish();
		fundDialogUtil.dismissCurrentDialog();
		NewsCacheUtil.clearNewsCache(this, "news");
		PushMessageV2Dao.getInstance().trimCategoryMessages();
		SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(this), "selectedPhotoList", null);
		SharedPrefsHelper.getPreferences(this).edit().putString("feedbackContent", null).apply();
		System.gc();
	}


	public void setProgressDialogListener(DialogInterface.OnKeyListener keyListener) {
		// Ignored when no progress dialog exists yet, so it must be called after the dialog has
		// been created.
		if (mProgressDialog != null) {
			mProgressDialog.setOnKeyListener(keyListener);
		}
	}


	public void toComment() {
	}

	public void startProgress() {
		// A value of 0 lets any closeProgress call with a value of 0 or more close it.
		startProgress(0);//为了兼容处理 params传入0
	}


	/**
	 * 开始新消息进度条
	 *
	 * @param progressValue progress的值 由于进度条默认会有一个转圈动画 需要一个参数区分来去掉动画
	 */
	protected void startProgress(int progressValue) {
		// A title bar takes precedence; otherwise the small window progress bar is used.
		if (getTitleBar() != null) {
			startNotificationProgress();
		} else {
			startDialogProgress(progressValue);
		}
	}

	/**
	 *  启动新消息进度条
	 */
	private void startNotificationProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getTitleBar().startProgressbar();
			}
		});
	}


	/**
	 * 启动原progress dialog
	 * @param progressValue progress的值 由于进度条默认会有一个转圈动画 需要一个参数区分来去掉动画
	 */
	public void startDialogProgress(final int progressValue) {
		/**
		 * 新进度条
		 */
		if (progressLayout != null && progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
			// When the bar already exists and is visible it is only made opaque again and its tag
			// updated, on the calling thread.
			progressBar.setAlpha(1);
			progressBar.setTag(String.valueOf(progressValue));
		} else {
			// Otherwise the bar is built and shown on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Activity activity = BaseActivity.this;
					// The window is created once, and not while the activity is finishing; later
					// starts reuse it.
					if ((progressLayout == null || progressBar == null) && !isFinishing()) {
						progressLayout = new LinearLayout(activity);
						progressBar = new ProgressBar(activity);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							progressBar.setIndeterminateTintList(getResources().getColorStateList(R.color.f_c2));
						}
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						progressBar.setLayoutParams(params);
						progressLayout.addView(progressBar);
						progressBar.setBackgroundColor(Color.TRANSPARENT);
						progressBar.setIndeterminate(true);

						WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
						layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
						layoutParams.format = 1;
						// Not focusable, so the progress window does not take key focus from the
						// screen.
						layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
						// A 30 dp square window holding the indeterminate bar.
						layoutParams.width = DisplayFormatUtil.dpToPx(activity, 30);
						layoutParams.height = DisplayFormatUtil.dpToPx(activity, 30);
						activity.getWindowManager().addView(progressLayout, layoutParams);
					}
					// The tag keeps the start value as text; closeProgress(int) compares against
					// it.
					if (progressBar != null) {
						progressBar.setAlpha(1);
						progressBar.setTag(String.valueOf(progressValue));
					}
				}
			});
		}


	}

	/**
	 * 关闭新消息进度条
	 *
	 * @return 如果原本就是关闭的，则返回false
	 */
	public boolean closeProgress() {
		// The bar is always made transparent first, whichever kind of progress is in use.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar != null) {
					progressBar.setAlpha(0);
				}
			}
		});
		//有可能是GTitleBar相关 所以也关闭gtitlebar
		if (getTitleBar() != null) {
			// With a title bar its progress is stopped too, and true is returned without any tag
			// check.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GTitleBar tb = getTitleBar();
					if(tb != null) {
						tb.stopProgressbar();
					}
				}
			});
			return true;
		}
		// Integer.MAX_VALUE is never below the stored tag, so this close is never blocked by the
		// start value.
		return closeProgress(Integer.MAX_VALUE);
	}

	/**
	 * 关闭progress dialog
	 * @param progressValue 若值小于启动时设置的值，则不关闭
	 */
	public boolean closeProgress(int progressValue) {
		// Started with 5, the tag is "5": closeProgress(3) returns false and the bar stays,
		// closeProgress(5) hides it; with no tag only Integer.MAX_VALUE hides it.
		if (progressBar == null)
			return false;
		String tag = (String) progressBar.getTag();
		int value = Integer.MAX_VALUE;
		if (tag != null) {
			value = Integer.parseInt(tag);
		}
		if(progressValue < value)
			return false;
		// The shown code changes only the bar's alpha, not its visibility, so once built this
		// returns true for any value that passes the check.
		if (progressBar.getVisibility() == View.VISIBLE) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.setAlpha(0);
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * 显示询问框的ProgressDialog
	 */
	public void showProgressDialog(String message) {
		// Showing is queued to mProgressDialogHandler, so the dialog is created on the thread the
		// activity was constructed on.
		Message msg = mProgressDialogHandler.obtainMessage();
		msg.what = MSG_SHOW_PROGRESS_DIALOG;
		msg.obj = message;
		mProgressDialogHandler.sendMessage(msg);
	}

	public void showProgressDialog(String logMessage, boolean cancelable) {
		// cancelable must be set before the show request, as it is read only when the dialog is
		// first created.
		this.cancelable = cancelable;
		showProgressDialog(logMessage);
	}

	public void showProgressDialogImmeiately(String logMessage, boolean cancelable) {
		this.cancelable = cancelable;
		// Bypasses the handler and creates or shows the dialog on the calling thread.
		createProgressDialog(logMessage);    //这里直接询问框显示 不用hander了
	}

	public void closeProgressDialog() {
		// Close cancels the dialog, which runs onProgressDialogCancel; dismissProgressDialog below
		// closes it without that callback.
		mProgressDialogHandler.sendEmptyMessage(MSG_CLOSE_PROGRESS_DIALOG);
	}

	public void dismissProgressDialog() {
		mProgressDialogHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
	}

	public void setProgressDialogText(String message) {
		Message msg = mProgressDialogHandler.obtainMessage();
		msg.what = MSG_SET_PROGRESS_DIALOG;
		msg.obj = message;
		mProgressDialogHandler.sendMessage(msg);
	}

	/**
	 * Message codes handled by mProgressDialogHandler.
	 */
	private static final int MSG_SHOW_PROGRESS_DIALOG = 0;

	private static final int MSG_CLOSE_PROGRESS_DIALOG = 2;

	private static final int MSG_DISMISS_PROGRESS_DIALOG = 3;

	private static final int MSG_SET_PROGRESS_DIALOG = 1;

	private Dialog mProgressDialog;

	private Handler mProgressDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CLOSE_PROGRESS_DIALOG) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
					mProgressDialog = null;
				}
			} else if (msg.what == MSG_SET_PROGRESS_DIALOG) {
				// Updates the tip text of a showing dialog and hides the tip when the text is
				// empty.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					TextView view = (TextView) mProgressDialog.findViewById(R.id.refresh_tip);
					String message = (String) msg.obj;
					if (TextUtils.isEmpty(message)) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
						view.setText(message);
					}
				} else {
					// When no dialog is showing, setting text shows a new one with that text.
					showProgressDialog((String) msg.obj);
				}
			} else if (msg.what == MSG_SHOW_PROGRESS_DIALOG) {
				String message = (String) msg.obj;
				createProgressDialog(message);
			} else if (msg.what == MSG_DISMISS_PROGRESS_DIALOG) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}
	};

	private void createProgressDialog(String message) {
		// A new dialog takes the message and the cancelable flag; an existing one is shown again
		// with its old message.
		if (mProgressDialog == null) {
			mProgressDialog = fundDialogUtil.showProgressDialog(message, cancelable);
			// Outside touches never cancel it; a cancel by back key reaches
			// onProgressDialogCancel.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onProgressDialogCancel(dialog);
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * Calls and observers tracked so clearRequests and clearRxRequests can stop them in onDestroy.
	 */
	private final ArrayList<FundCall> mRequestArray = new ArrayList<>();

	private final ArrayList<FundRxObserver> mRxRequestArray = new ArrayList<>();

	@Override
	@Deprecated
	public <T> void addRequest(retrofit2.Call<T> call, FundCallBack<T> callBack) {
		// Wraps the call and callback in a FundCall and goes through the tracked path below.
		addRequest(new FundCall(call, callBack));
	}

	/**
	 * Sends a request of the older fund pages; a page that is an OnHttpCallback hears, in
	 * httpCompleted, the answers it accepts. A failed request or handler closes the progress. Each
	 * request has its own listener, registered until its answer comes.
	 */
	public void addRequest(com.elveza.android.network.http.Request2 request) {
		com.elveza.android.network.http.HttpListener listener = new com.elveza.android.network.http.HttpListener() {
			@Override
			public void completed(com.elveza.android.network.http.ResponseHandler response) {
				// Packet replies are wrapped as message replies for the request before delivery.
				if (response instanceof com.elveza.android.network.http.PacketResponse) {
					response = new com.elveza.android.network.http.MessageResponse(request,
							(com.elveza.android.network.http.PacketResponse) response);
				}
				// Only pages that implement OnHttpCallback receive network responses; an exception
				// in their handler closes the progress.
				if (BaseActivity.this instanceof com.elveza.android.fund.util.common.OnHttpCallback
						&& response instanceof com.elveza.android.network.http.NetworkResponse) {
					try {
						((com.elveza.android.fund.util.common.OnHttpCallback) BaseActivity.this)
								.httpCompleted((com.elveza.android.network.http.NetworkResponse) response);
					} catch (Exception e) {
						e.printStackTrace();
						closeProgress();
					}
				}
			}

			@Override
			public void exception(Exception e, com.elveza.android.network.http.HttpHandler handler) {
				// A failed request also closes the progress.
				closeProgress();
			}

			@Override
			public boolean acceptResponse(com.elveza.android.network.http.Request2 current) {
				// The listener unregisters itself on its first accept check.
				com.elveza.android.network.net.NetManager.getInstance().unregister(this);
				// Screens that are not OnHttpCallback, and requests that are not BaseRequest, are
				// always accepted; otherwise the page decides.
				return !(BaseActivity.this instanceof com.elveza.android.fund.util.common.OnHttpCallback)
						|| !(current instanceof com.elveza.android.network.http.BaseRequest)
						|| ((com.elveza.android.fund.util.common.OnHttpCallback) BaseActivity.this)
								.acceptResponse((com.elveza.android.network.http.BaseRequest) current);
			}
		};
		com.elveza.android.network.net.NetManager.getInstance().register(listener);
		com.elveza.android.network.net.NetManager.getInstance().send(request, false, listener);
	}

	@Override
	@Deprecated
	public void addRequest(FundCall call) {
		FundLogger.debug("Retrofit", "addRequest");
		synchronized (mRequestArray) {
			// Executed calls are pruned from the end backwards so removals do not shift indices
			// still to be visited: with executed calls at 0 and 2, index 2 goes first, then 0.
			for (int i = mRequestArray.size() - 1; i >= 0; i--) {
				if (mRequestArray.get(i).isExecuted()) {
					mRequestArray.remove(i);
					FundLogger.debug("Retrofit", "remove");
				}
			}
			// Added and enqueued under the same lock, so clearRequests cannot run in between.
			mRequestArray.add(call);
			call.enqueue();
			FundLogger.debug("Retrofit", "enqueue");
		}
	}


	@Override
	@Deprecated
	public void clearRequests() {
		synchronized (mRequestArray) {
			for (FundCall call : mRequestArray) {
				// Each call is flagged as cancelled before being cancelled, then the list is
				// emptied.
				call.setCanceled(true);
				call.cancel();
			}
			mRequestArray.clear();
		}
	}


	@Override
	public <T> void addRxRequest(io.reactivex.Observable<T> request, FundRxCallBack<T> callBack) {
		FundRxObserver<T> requestObserver = new FundRxObserver<>(request, callBack);
		synchronized (mRxRequestArray) {
			// Responded observers are pruned the same way before a new one is added.
			for (int i = mRxRequestArray.size() - 1; i >= 0; i--) {
				if (mRxRequestArray.get(i).isResponded()) {
					mRxRequestArray.remove(i);
				}
			}
			mRxRequestArray.add(requestObserver);
			// The zip and ordered variants below differ only in the observer constructor and the
			// subscribe method they call.
			requestObserver.subscribe2();
		}
	}

	@Override
	public <T> void zipRxRequest(io.reactivex.Observable<T> src1, io.reactivex.Observable<T> src2, FundRxCallBack<T> callback) {
		FundRxObserver<T> requestObserver = new FundRxObserver<>(src1, src2, callback);
		synchronized (mRxRequestArray) {
			for (int i = mRxRequestArray.size() - 1; i >= 0; i--) {
				if (mRxRequestArray.get(i).isResponded()) {
					mRxRequestArray.remove(i);
				}
			}
			mRxRequestArray.add(requestObserver);
			requestObserver.subscribeZip2();
		}
	}

	@Override
	public <T> void zipRxRequest(io.reactivex.Observable<T> src1, io.reactivex.Observable<T> src2, io.reactivex.Observable<T> src3, FundRxCallBack<T> callback) {
		FundRxObserver<T> requestObserver = new FundRxObserver<>(src1, src2, src3, callback);
		synchronized (mRxRequestArray) {
			for (int i = mRxRequestArray.size() - 1; i >= 0; i--) {
				if (mRxRequestArray.get(i).isResponded()) {
					mRxRequestArray.remove(i);
				}
			}
			mRxRequestArray.add(requestObserver);
			requestObserver.subscribeZip3();
		}
	}

	@Override
	public <T> void orderRxRequest(io.reactivex.Observable<T> requestBase, FundRxCallBack<T> back) {
		FundRxObserver<T> requestObserver = new FundRxObserver<>(requestBase, back);
		synchronized (mRxRequestArray) {
			for (int i = mRxRequestArray.size() - 1; i >= 0; i--) {
				if (mRxRequestArray.get(i).isResponded()) {
					mRxRequestArray.remove(i);
				}
			}
			mRxRequestArray.add(requestObserver);
			requestObserver.subscribeOrdered();
		}
	}

	@Override
	public void clearRxRequests() {
		synchronized (mRxRequestArray) {
			for (FundRxObserver observer : mRxRequestArray) {
				// Each observer is made silent, then disposed, and the list is emptied.
				observer.setSilent(true);
				observer.disposeRequest();
			}
			mRxRequestArray.clear();
		}
	}

	public String putView(View buttons) {
		if (buttons == null) {
			return null;
		}
		synchronized (mButtons) {
			// The key joins the current milliseconds and the view's hash code: 1000 and 42 give
			// "100042"; the same view put twice in one millisecond gets the same key and replaces
			// the earlier entry.
			String key = String.valueOf(System.currentTimeMillis()) + String.valueOf(buttons.hashCode());
			mButtons.put(key, buttons);
			FundLogger.debug("FundBarDebug", "putView:" + key + "|" + buttons.toString());
			return key;
		}
	}

	public View getView(String key) {
		// Retrieval is one-time: the entry is removed when read, so a second get with the same key
		// returns null, as does an empty key.
		if (DisplayFormatUtil.isEmptyValue(key)) {
			return null;
		}
		synchronized (mButtons) {
			if (mButtons.containsKey(key)) {
				View ret = mButtons.get(key);
				mButtons.remove(key);
				return ret;
			} else {
				return null;
			}
		}
	}

	/**
	 * A Hashtable, also guarded by synchronized blocks in putView and getView.
	 */
	private final Hashtable<String, View> mButtons = new Hashtable<>();

	/**
	 * Hook for subclasses; empty here.
	 */
	public void parseLinkToIntent(Intent intent) {

	}
}
