/*
 * Builds the "More" menu screen. initUI binds a fixed set of item views by id, decorates each one
 * according to its displayed text, and sends every click to onClick, which opens another screen or
 * starts an update check. Before most navigations, setGoBack pushes this class's name onto
 * ActivityBackStack, so the back key and a finished login can return here through
 * ActivityBackStack.goBack. On each resume, a background thread loads the promoted-app list and
 * passes it to listHandler on the main thread. listHandler fills the adapter and installs the
 * click that either launches an app or offers to download it. The public static fields outlive any
 * one instance of the screen.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.activity.settingactivity.FeedbackActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.update.UpdateManager;
import com.elveza.android.fund.R;
import com.elveza.android.fund.adapter.MoreAppListAdatper;
import com.elveza.android.fund.network.bean.PackageMoreApps;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.MoreListItemView;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.update.MoreAppInfoHelper;
import com.elveza.android.fund.update.UpdateDialog;
import com.elveza.android.fund.util.FileOperation;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fundsync.activity.DisclaimerActivity;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多菜单功能模块主界面
 */
public class MoreListActivity extends RequestBaseActivity implements
		View.OnClickListener, GoBackListener {

	public static Handler mHandler;
	public static boolean isFirstMore = true;
	public static boolean clickedUpdate = false;
	/**
	 * While true, tapping the version item does nothing. onClick sets it to true when a check
	 * starts.
	 */
	public static boolean isChecking = false;
	private final String KEY_I_WANT_EXP = "i_want_exp";
	private final String KEY_I_WANT_BUY = "i_want_buy";
	private final String KEY_EXP_DEADLINE = "exp_deadline";
	private final String KEY_BUY_DEADLINE = "buy_deadline";
	private final int INDEX_IWANT = 9;
	private final int INDEX_DEADLINE = 10;
	private final int INDEX_CALL = 11;

	private GTitleBar mTitleBar;
	private String titleName = "更多";

	/**
	 * The order of these ids sets the order of moreItems, since both arrays are filled index by
	 * index in initUI.
	 */
	private int[] moreItemIds = { R.id.more_login, R.id.more_weibo_account,
			R.id.more_info, R.id.feed_back, R.id.help, R.id.about, R.id.more_app 
	};

	private BottomMenu mBottomMenu;

	private MoreListItemView[] moreItems = new MoreListItemView[moreItemIds.length];
	private boolean tag = true;
	private boolean existUpdate = false;
	private SharedPreferences sp;
	private boolean isNormalScreen = true;
	private boolean isLookedCountManager = false;
	private boolean isLookedUserGuide = false;
	private boolean isLookedVersionCheck = false;
	private boolean isLooked_More;
	private Dialog msgDialog;
	/**
	 * This is static so other code can reach it through getProgressBar. It is assigned in initUI
	 * and hidden in onPause.
	 */
	public static ProgressBar mProgressBar;
	final private int tempRes = R.drawable.more_icon_info;

	private TextView more_text;
	private MyListView listView;
	private MoreAppListAdatper adapter;
	private MoreListItemView mltv;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_list);
		this.initUI();
	}

	private void initUI() {

		mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, mTitleBar, 10, "更多");
		// A long press on the title pushes a back record first, so leaving IPSelectActivity
		// returns to this screen.
		mTitleBar.setOnTitleLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 因为是长安 直接更改backstack
				setGoBack();
				Intent intent = new Intent(MoreListActivity.this,
						IPSelectActivity.class);
				startActivity(intent);
				return false;
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		for (int i = 0; i < moreItemIds.length; i++) {
			moreItems[i] = (MoreListItemView) this.findViewById(moreItemIds[i]);
			// Build.VERSION.SDK is parsed as an integer. For example, "3" gives 3, which is not
			// above 3, so the weibo item is hidden.
			if(moreItemIds[i] == R.id.more_weibo_account && Integer.valueOf(android.os.Build.VERSION.SDK).intValue() <= 3){
				moreItems[i].setVisibility(View.GONE);
			}
			// Items are matched by their visible text. If a label in the layout changes, its
			// decoration below is silently skipped.
			if (moreItems[i].getText().equals("版本更新")) {
				mltv = moreItems[i];
				SharedPreferences sp = getSharedPreferences("fund",
						Context.MODE_PRIVATE);
				// A stored code of 0 (the default when nothing was saved) is never greater than
				// the installed code. For example, stored 25 against installed 24 shows the unread
				// corner and the upgrade text, while 24 against 24 shows the up-to-date text.
				int newVersionCode = sp.getInt("newVersionCode", 0);
				int currentVersionName = Functions.getVersionCode();
				Logger.d(">>>>", "new:" + newVersionCode + ", cur:" + currentVersionName);
				Logger.d("versionName:" + sp.getString("newVersionName", ""));
				if (newVersionCode > currentVersionName) {
					//有新版本待更新
					moreItems[i].setCorner(R.drawable.tab_unread_bg);
					moreItems[i].setVersionName("v"+UpdateDialog.getVersionName()+"|有新版可升级");
				} else {
					//已经安装新版本
					moreItems[i].setVersionName("v"+UpdateDialog.getVersionName()+"|已是最新版本");
				}
			}
			if (moreItems[i].getText().equals("联系客服")) {
				moreItems[i].setTel("400-0000-000");
				moreItems[i].showDivider();
			}
			if (moreItems[i].getText().equals("更多精彩应用")) {
				moreItems[i].setNewImageResource(R.drawable.fixed_home_arrorw);
				moreItems[i].showNewTag();
			}
			if (moreItems[i].getText().equals("意见反馈")) {
				moreItems[i].showDivider();
			}
			if (moreItems[i].getText().equals("通行证登录(同步自选)")) {
				moreItems[i].showDivider();
				moreItems[i]
						.setIconImageResource(R.drawable.more_icon_account);
				moreItems[i].showIcon();
				moreItems[i].setNewImageResource(R.drawable.fixed_home_arrorw);
				moreItems[i].showNewTag();
			}
			if (moreItemIds[i] == R.id.more_weibo_account) {
				moreItems[i].setIconImageResource(R.drawable.more_icon_weibo);
				moreItems[i].showIcon();
			}
			if (moreItems[i].getText().equals("帮助中心")) {
				moreItems[i].showDivider();
			}
			// Every item ends up with the arrow, the new-tag and this activity as its click
			// listener, whichever branches above matched.
			moreItems[i].setNewImageResource(R.drawable.fixed_home_arrorw);
			moreItems[i].showNewTag();
			moreItems[i].setOnClickListener(this);
			
		}
		listView = (MyListView) findViewById(R.id.more_app_list);
		adapter = new MoreAppListAdatper(MoreListActivity.this);
		listView.setAdapter(adapter);
		more_text = (TextView)findViewById(R.id.more_text);
		more_text.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				setGoBack();
				startActivity(new Intent(MoreListActivity.this, IPSelectActivity.class));
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		FundApp.lastActivity = this;
		// On SDK "3" only, each item is forced to a fixed height of 50 pixels that fills the row
		// width.
		if (android.os.Build.VERSION.SDK.equals("3")) {
			for (int i = 0; i < moreItems.length; i++) {
				moreItems[i].setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 50));
			}
		}
		//如果成功登录，需要刷新界面
		refreshAccountLayout();
		// The query and the bitmap loading run off the main thread. An empty or null result
		// returns early, so the list keeps whatever it showed before. Each app gets its bitmap by
		// looking up its pic key, and a key with no bitmap yields a null image.
		new Thread() {
			public void run() {
				MoreAppInfoHelper helper = MoreAppInfoHelper
						.getInstance(MoreListActivity.this);
				List<PackageMoreApps> tempList = helper.query();
				Map<String, Bitmap> picMap = helper.getBitmap();
				if (tempList == null || tempList.size() < 1) {
					return;
				}
				for (PackageMoreApps info : tempList) {
					info.setImg(picMap.get(info.getPic()));
				}
				Message message = new Message();
				message.obj = tempList;
				// listHandler is a field created while the activity is constructed, so the message
				// is handled on the main thread, where touching the adapter is allowed.
				listHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Only the first item that reports isAccountManage is refreshed. The loop stops there.
	 */
	private void refreshAccountLayout() {
		int len = moreItems.length;
		for (int i = 0; i < len; i++) {
			if (moreItems[i].isAccountManage()) {
				refreshAccountLayout(moreItems[i]);
				break;
			}
		}
	}
	
	private void refreshAccountLayout(MoreListItemView moreListItemView) {
		// FundApp.mPassFlag chooses between showing the logged-in user name and the logged-out
		// state.
		if (FundApp.mPassFlag) {
			moreListItemView.doLoginCondition(FundApp.mUser.getmEastUserName());
		} else {
			moreListItemView.doNotLoginCondition();
		}
	}

	public boolean isPassPortLogin() {
		SharedPreferences settings = getSharedPreferences("eastmoney",
				Context.MODE_PRIVATE);
		if (settings != null) {
			// Returns false when the stored flag is absent. This reads a persisted value, unlike
			// FundApp.mPassFlag used elsewhere in this class.
			return settings.getBoolean("PassFlag", false);
		} else {
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int iViewId = v.getId();
		// The version item asks UpdateManager to check with the argument true and shows the
		// progress bar. isChecking stops a second tap from starting a parallel check.
		if (iViewId == R.id.more_info) {
			// 更新版本的时候再设置backstack
			if (!isChecking) {
				isChecking = true;
				UpdateManager.getInstance(MoreListActivity.this).checkUpdate(true);
				startProgress();
			}

		} else if (iViewId == R.id.more_weibo_account) {
			setGoBack();
			intent.setClass(this, WeiboManageActivity.class);
			startActivity(intent);
		} else if (iViewId == R.id.more_login) {
			setGoBack();
			// When not logged in, the login screen starts for result with request code 0, and
			// onActivityResult handles its answer. When logged in, the "looked_countmanager" guide
			// flag is written once before RoamingAccountManager opens.
			if (!FundApp.mPassFlag) {
				intent.setClass(this, FundLoginActivity.class);
				intent.putExtra("msg", "toHome");
				startActivityForResult(intent, 0);
			} else {
				sp = getSharedPreferences("user_guide",
						Context.MODE_PRIVATE);
				isLookedVersionCheck = sp.getBoolean(
						"looked_countmanager", false);
				if (!isLookedVersionCheck) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("looked_countmanager", true);
					editor.commit();
				}
				intent.setClass(this, RoamingAccountManager.class);
				startActivity(intent);
			}
		} else if (iViewId == R.id.feed_back) {
			setGoBack();
			intent.setClass(this, FeedbackActivity.class);
			intent.putExtra("feedstyle", "1");
			startActivity(intent);
		} else if (iViewId == R.id.hot_line) {
			Functions.dialnumber(this, "4000000000");
		} else if (iViewId == R.id.more_app) {
			setGoBack();
			intent.setClass(this, MoreAppActivity.class);
			startActivity(intent);
		} else if (iViewId == R.id.help) {
			setGoBack();
			// 帮助中心
			intent = new Intent(this, DisclaimerActivity.class);
			intent.putExtra("title", "帮助中心");
			// The current time in milliseconds is appended as "random", so each opening requests a
			// distinct URL along with the app version and os.
			intent.putExtra("url", UrlParser.URL_HelpCenter+"?version="+Functions.getVersionName(this)+"&os=android&random="+System.currentTimeMillis());
			intent.putExtra("style", 11);
			startActivity(intent);
		} else if (iViewId == R.id.about) {
			// 关于
			setGoBack();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked. On RESULT_OK, data and its extras are read directly, and an
		// "NFinish" extra set to true pops the back stack instead of staying here.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			boolean flag = bundle.getBoolean("NFinish", false);
			if (flag) {
				ActivityBackStack.goBack(this);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Compares the "VersionCode" stored in the user_guide preferences with the installed
	 * versionCode. If the package lookup fails, existUpdate is false.
	 */
	private void isExistUpdate() {
		sp = getSharedPreferences("user_guide", Context.MODE_WORLD_WRITEABLE);
		int nowVersionCode = 0;
		int newVersionCode = sp.getInt("VersionCode", 0);
		try {
			nowVersionCode = this.getPackageManager().getPackageInfo(
					FundApp.getFundAppInstance().getPackageName(), 0).versionCode;
			if (newVersionCode > nowVersionCode) {
				existUpdate = true;
			} else {
				existUpdate = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			existUpdate = false;
			e.printStackTrace();
		}
	}

	private boolean isNormalScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float mScreenHeight = dm.heightPixels;
		float mScreenWidth = dm.widthPixels;
		// Only an exact match counts as small. For example, a 240x320 display returns false, while
		// 320x240 or 480x800 returns true.
		if ((mScreenWidth == 240 && mScreenHeight == 320)
				|| (mScreenWidth == 320 && mScreenHeight == 480)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void setGoBack(){
		// The record names this class, so whatever screen starts next can return here through
		// ActivityBackStack. Callers push it before calling startActivity.
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	protected void onDestroy() {
	    // Clears the shared update flag and removes the new-version corner from the version item,
	    // if it was found in initUI.
	    this.clickedUpdate = false;
		if (mltv != null)
			mltv.removeCorner();
		super.onDestroy();
	}
	
	public ProgressBar getProgressBar() {
		return mProgressBar;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the shared progress bar so a check started here does not leave it visible when the
		// screen comes back.
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Every response is accepted, and httpCompleted does nothing with it.
		return true;
	}

	@Override
	public void httpCompleted(ResponseHandler resp) {

	}

	public HashMap<String, Object> getTradeAccountList() {
		FileOperation fileOperation = new FileOperation();
		fileOperation
				.setFileName("/data/data/com.elveza.android.berlin/files/"
						+ "trade_account.txt");
		// Only the last line of the file is used. It is split on commas into seven fields, in the
		// order trader name, trader code, department name, department code, account type, account
		// type code and account. For example, "A,1,B,2,C,3,X" maps traderName to A and account to
		// X.
		String content = fileOperation.getContent().trim();
		HashMap<String, Object> map = null;
		if (content != null && content.length() != 0) {
			String[] arr = content.split("\n");

			try {
				if (arr.length == 0)
					return map;

				// The map exists before the fields are read. A line with only three fields fills
				// traderName, traderCode and deptName, then the exception is caught and that
				// partial map is returned. Empty content returns null.
				map = new HashMap<String, Object>();
				String[] aa = arr[arr.length - 1].split(",");
				map.put("traderName", aa[0]);
				map.put("traderCode", aa[1]);

				map.put("deptName", aa[2]);
				map.put("deptCode", aa[3]);

				map.put("accountType", aa[4]);
				map.put("accountTypeCode", aa[5]);

				map.put("account", aa[6]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * 假登录界面的后退
	 */
	public void fakeLoginSetGoBack(){
		// Pushes a fixed class name instead of this one, so going back from the next screen leads
		// to that trade login screen.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2",
				"com.elveza.android.tel_to_security.activity.TradeLoginActivity");

		ActivityBackStack.pushRecord(gobackBundle);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While finishing, every key is consumed. Back resets the flags and leaves through the
		// back stack, and other keys get default handling.
		if (isFinishing()) {
			return true;
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				clickedUpdate = false;
				tag = true;
				ActivityBackStack.goBack(this);
				return true;
			default:
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Each message replaces the adapter's list and installs the item click listener again.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<PackageMoreApps> list = (List<PackageMoreApps>) msg.obj;
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PackageMoreApps pack = (PackageMoreApps)parent.getAdapter().getItem(position);
					// url2 is treated as a package name to check for and launch, and url1,
					// trimmed, as the download address. If the package has no launch intent,
					// nothing happens.
					if (checkProgram(pack.getUrl2())) {
						Intent i = MoreListActivity.this.getPackageManager().getLaunchIntentForPackage(pack.getUrl2());
						if (i != null)
							MoreListActivity.this.startActivity(i);
					} else {
						showDownloadRemind(pack.getUrl1().trim());
					}
				}
			});
		}
	};

	private void showDownloadRemind(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还未下载该软件，是否确定立即进行下载？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming opens the URL with a plain VIEW intent, so the system picks
						// the app that handles it.
						Intent it = new Intent("android.intent.action.VIEW", Uri
								.parse(url));
						MoreListActivity.this.startActivity(it);
					}
				});
		builder.setNegativeButton("关闭",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Scans the activities that appear in the launcher and returns true on the first one whose
	 * package equals packName. An installed app with no launcher activity counts as absent.
	 */
	public boolean checkProgram(String packName) {
		PackageInfo info = null;
		PackageManager manager = this.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo app : apps) {
			String pkg = app.activityInfo.packageName;
			String name = app.activityInfo.name;
			if (!pkg.equals(packName)) {
				continue;
			}
			try {
				info = manager.getPackageInfo(pkg, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String versionName = info.versionName;
			int versionCode = info.versionCode;

			return true;
		}
		return false;
	}

	private int[] iconResIds_1 = { R.drawable.more_icon_account,
			R.drawable.more_icon_account, R.drawable.more_icon_trade,
			R.drawable.more_icon_info };
	private int[] iconResIds_2 = { R.drawable.more_icon_account,
			R.drawable.more_icon_account, R.drawable.more_icon_trade,
			R.drawable.more_icon_info };
}
