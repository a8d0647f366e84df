/*
 * Shows the "更多" menu screen. initViews binds the nine MoreListItemViews listed in `ids`,
 * customizes each one by its displayed text, and registers this activity as the click listener for
 * all of them. onClick routes by view id: a version check, the settings, login, account, feedback,
 * help, about and PM screens, and the other-apps screen. Every navigation except the version check
 * first calls setGoBack, so ActivityBackStack can return here. onResume refreshes the account
 * item's login state. The static progress bar and flags are shared by every instance of the class.
 */
package com.elveza.android.fund.fundmore.activity;

import java.util.List;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.fundmarket.activity.eastpass.FundRoamingAccountActivity;
import com.elveza.android.fund.R;
import com.elveza.android.fund.fundmore.adapter.MoreAppAdapter;
import com.elveza.android.fund.fundmore.update.VersionUpdater;
import com.elveza.android.fund.update.UpdateManager;
import com.elveza.android.fund.ui.MoreListItemView;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

/**
 * 更多菜单
 */
public class FundMoreListActivity extends BaseActivity implements
		View.OnClickListener, GoBackListener {

	/**
	 * The progress bar.
	 */
	public static ProgressBar progressBar;

	/**
	 * Only read and written on the logged-in login click, in the "user_guide" file.
	 */
	private SharedPreferences preferences;

	MoreAppAdapter adapter;

	private MoreListItemView m_vlVersionItem;

	/**
	 * Static flags are shared by all instances; `isShowing` is reset on the back key and in
	 * onDestroy.
	 */
	public static boolean isPageActive = true;

	public static boolean isShowing = false;

	// update software version
	public static boolean isDownloading = false;

	private final String reqBuyKey = "i_want_buy";
	private final String reqExpKey = "i_want_exp";
	private final String reqExpDeadlineKey = "exp_deadline";
	private final String reqBuyDeadlineKey = "buy_deadline";

	private final int expType = 9;
	private final int buyType = 10;
	private final int deadlineType = 11;
	private String titleText = "更多";
	private GTitleBar titBar;

	MyListView myListView;

	/**
	 * Order here gives the index of each view in `listItem`; R.id.hot_line is not in the array, so
	 * initViews never registers it.
	 */
	private int[] ids = { R.id.more_login, R.id.more_weibo_account,
			R.id.more_info, R.id.optional_refresh_setting, R.id.feed_back,
			R.id.help, R.id.about, R.id.pm_setting, R.id.more_app };

	private boolean fullScreenMode;

	private boolean goFordwardFlag = true;

	private boolean isLoading = false;

	private boolean keyPreferences = true;

	private boolean isReq = false;

	private boolean isUpdating = false;

	private boolean lookCountManager = false;

	private final int ims = R.drawable.more_icon_info;

	private Handler handler = new CustomHandler(this);

	/**
	 * Sized from `ids` when the instance is created, so both arrays always have the same length.
	 */
	private MoreListItemView[] listItem = new MoreListItemView[ids.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullScreenMode = true;
		setContentView(R.layout.more_list);

		initViews();
	}

	private void initViews() {

		titBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.initTitleBar(this, titBar, 10, titleText);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		for (int i = 0; i < ids.length; i++) {
			listItem[i] = (MoreListItemView) findViewById(ids[i]);

			// `Build.VERSION.SDK` is the API level as a string; the weibo item is hidden on level
			// 3 and below.
			if (ids[i] == R.id.more_weibo_account
					&& Integer.valueOf(Build.VERSION.SDK).intValue() <= 3) {
				listItem[i].setVisibility(View.GONE);
			}

			// Items are matched by their displayed text, so changing a label in the layout
			// silently drops its customization. If no item reads "版本更新", `m_vlVersionItem` stays
			// null, and the version click then calls methods on it.
			if (listItem[i].getText().equals("版本更新")) {
				VersionUpdater.showVersion(this, listItem[i].getVersionName(), listItem[i].getCorner());
				m_vlVersionItem = listItem[i];
			}

			if (listItem[i].getText().equals("联系客服")) {
				listItem[i].setTel("400-0000-000");
				listItem[i].showDivider();
			}

			if (listItem[i].getText().equals("更多精彩应用")) {
				listItem[i].setNewImageResource(R.drawable.fixed_home_arrorw);
				listItem[i].showNewTag();
			}

			if (listItem[i].getText().equals("意见反馈")) {
				listItem[i].showDivider();
			}

			if (listItem[i].getText().equals("通行证登录(同步自选)")) {
				listItem[i].showDivider();
				listItem[i].setIconImageResource(R.drawable.more_icon_account);
				listItem[i].showIcon();
				listItem[i].setNewImageResource(R.drawable.fixed_home_arrorw);
				listItem[i].showNewTag();
			}

			if (ids[i] == R.id.more_weibo_account) {
				listItem[i].setIconImageResource(R.drawable.more_icon_weibo);
				listItem[i].showIcon();
			}

			if (listItem[i].getText().equals("帮助中心")) {
				listItem[i].showDivider();
			}

			// Every item gets the arrow and the new tag, whatever the branches above did.
			listItem[i].setNewImageResource(R.drawable.fixed_home_arrorw);
			listItem[i].showNewTag();
			listItem[i].setOnClickListener(this);
		}

		myListView = (MyListView) findViewById(R.id.more_app_list);
		adapter = new MoreAppAdapter(this);
		myListView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		ActivityStack.getInstance().setCurrentActivity(this);

		// SDK 版本为 3 时调整 Item 高度
		if (Build.VERSION.SDK.equals("3")) {
			for (int i = 0; i < listItem.length; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 50);
				listItem[i].setLayoutParams(params);
			}
		}
		// Runs on each resume, so returning from the login screen shows the new login state.
		updateActiveItem();
	}

	private void updateActiveItem() {
		for (int i = 0; i < listItem.length; i++) {
			// Only the first item that reports account management is bound.
			if (listItem[i].isAccountManage()) {
				bindUserInfo(listItem[i]);
				break;
			}
		}
	}

	private void bindUserInfo(MoreListItemView view) {
		// Logged in shows the user's name on the item; otherwise the item shows its not-logged-in
		// state.
		if (FundUserManager.getInstance().loadPassFlag()) {
			view.doLoginCondition(FundUserManager.getInstance().getUser()
					.getmEastUserName(FundMoreListActivity.this));
		} else {
			view.doNotLoginCondition();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.more_info) {

			EventLogger.onEvent(this, "more.banben");

			// If UpdateManager is already downloading, only a toast is shown. Otherwise a check
			// runs only while the static flag is false; it shows the version on the stored item,
			// turns on forced update and starts the progress display.
			if (UpdateManager.getInstance(this).isDownloading()) {
				fundDialogUtil.showToast("已经在下载新版本，请耐心等待");
			} else {
				if (!isDownloading) {// 未在更新软件
					isDownloading = true;
					VersionUpdater.checkVersion(this);
					VersionUpdater.showVersion(this, m_vlVersionItem.getVersionName(), m_vlVersionItem.getCorner());

					UpdateManager.getInstance(this).setForceUpdate(true);

					startProgress();
				}
			}

		} else if (v.getId() == R.id.optional_refresh_setting) {// 选择自选刷新时间
			// Pushes this class onto the back stack before leaving, so the next screen's back
			// action returns here.
			setGoBack();
			intent.setClass(FundMoreListActivity.this,
					FundOptionalRefreshSettingActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.more_weibo_account) {
			EventLogger.onEvent(this, "more.weibo");

			setGoBack();
			intent.setClass(FundMoreListActivity.this,
					FundWeiboManageActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.more_login) {

			EventLogger.onEvent(this, "more.login");

			setGoBack();

			// Not logged in opens the login screen for result code 0 with "toHome". Logged in
			// records once that the account manager was seen, then opens the roaming-account
			// screen.
			if (!FundUserManager.getInstance().loadPassFlag()) {// 未登录
				intent.setClass(FundMoreListActivity.this,
						FundLoginActivity.class);
				intent.putExtra("msg", "toHome");
				startActivityForResult(intent, 0);
			} else {// 已登录
				preferences = getSharedPreferences("user_guide",
						MODE_PRIVATE);
				lookCountManager = preferences.getBoolean("looked_countmanager",
						false);

				if (!lookCountManager) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("looked_countmanager", true);
					editor.commit();
				}

				intent.setClass(FundMoreListActivity.this,
						FundRoamingAccountActivity.class);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.feed_back) {// 意见反馈

			EventLogger.onEvent(this, "more.feedback");

			setGoBack();
			intent.setClass(FundMoreListActivity.this,
					FundFeekbackTestActivity.class);
			intent.putExtra("feedstyle", "1");
			startActivity(intent);
		} else if (v.getId() == R.id.hot_line) {// 热线电话
			Functions.dialnumber(this, "4000000000");
		} else if (v.getId() == R.id.more_app) {// 更多应用

			EventLogger.onEvent(this, "more.gdyy");

			setGoBack();
			intent.setClass(FundMoreListActivity.this,
					FundMoreAppActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.help) {// 帮助中心

			EventLogger.onEvent(this, "more.help");

			setGoBack();
			// The help page is opened by class name; the URL carries the app version, the OS and
			// the current time in milliseconds, so each request URL is distinct.
			intent = new Intent();
			intent.setClassName(this,
					"com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity");
			intent.putExtra("title", "帮助中心");
			intent.putExtra("url", UrlParser.URL_HelpCenter + "?version="
					+ Functions.getVersionName(this) + "&os=android&random="
					+ System.currentTimeMillis());
			intent.putExtra("style", 11);
			startActivity(intent);
		} else if (v.getId() == R.id.about) {// 关于

			EventLogger.onEvent(this, "more.contact");

			setGoBack();
			intent.setClass(FundMoreListActivity.this, FundAboutActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.pm_setting) {
			setGoBack();
			intent = new Intent();
			intent.setClassName(this,
					"com.elveza.android.pm.activity.FundPMSettingActivity");
			startActivity(intent);
		}

	}

	protected void onRelease() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; when the returned extras hold NFinish true, this screen also
		// goes back. The code reads extras from `data` without a null check.
		switch (resultCode) {
		case -1:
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

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// The back-stack record carries this activity's class name under "back2".
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	protected void onDestroy() {
		isShowing = false;
		// Clears the static bar only if it still points to this instance's view, so a newer
		// instance's bar is left in place.
		if (progressBar == findViewById(R.id.progressBar)) {
			progressBar = null;
		}
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While finishing, every key is consumed. Back resets the flags and navigates through
		// ActivityBackStack instead of the default finish.
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				isShowing = false;
				goFordwardFlag = true;
				ActivityBackStack.goBack(this);

				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return true;
		}
	}

	public void httpCompleted(NetworkResponse httpResponse) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Relies on the static `progressBar` set in initViews; onDestroy may set it to null.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Builds a cancelable two-button dialog; only the confirm listener receives the download url.
	 */
	final void showDownloadDialog(String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还未下载该软件，是否确定立即进行下载？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DownloadConfirmListener(this, url));
		builder.setNegativeButton("关闭", new DownloadCancelListener(this));
		builder.setCancelable(true);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Scans launcher activities only, so an installed package with no launcher entry returns
	 * false; it returns true on the first activity whose package name matches.
	 */
	public boolean isAppInstalled(String packageName) {
		// 包管理器
		PackageManager packageManager = getPackageManager();
		// 启动界面的意图
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		// 可启动的界面
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 获取所有满足mainIntent条件的应用程序
		List<ResolveInfo> apps = packageManager.queryIntentActivities(
				mainIntent, 0);
		// 包名
		String pkName = null;
		// 类名
		String clsName = null;

		String versionName = null;
		int versionCode = 0;
		PackageInfo packageInfo = null;
		// 遍历所有应用程序
		for (ResolveInfo resolveInfo : apps) {
			// 获取应用程序的包名与类名
			pkName = resolveInfo.activityInfo.packageName;
			clsName = resolveInfo.activityInfo.name;
			if (pkName.equals(packageName)) {

				try {
					packageInfo = packageManager.getPackageInfo(pkName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					packageInfo = null;
				}
				// 版本名称
				versionName = packageInfo.versionName;
				// 版本号
				versionCode = packageInfo.versionCode;

				return true;
			}

		}

		return false;
	}

	protected void onPrepare() {
	}

	protected void onRefresh() {
	}

	/**
	 * Every failure response is accepted.
	 */
	public boolean acceptResponse(RequestFailure httpRequest) {
		return true;
	}

}
