/*
 * Shows the about screen: a title bar, the installed version label, and phone, website, weixin and
 * weibo rows. onCreate inflates the layout and calls initView, which makes this activity the click
 * listener for each row. onClick routes by view id either to a confirmation dialog that opens the
 * dialer or a browser, or to copying the weixin account name to the clipboard. onKeyDown swallows
 * the menu and search keys and sends back through ActivityBackStack.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.AlertUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llphone;
	private LinearLayout llwebsite;
	private LinearLayout llWeixin;
	private LinearLayout llWeibo;
	private static final String TEL_NUMBER = "400-000-0000";
	private TextView tvVersion;
	private GTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
	}

	@Override
	public void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, mTitleBar, 10,
				"关于&联系我们");

		tvVersion = (TextView) findViewById(R.id.version);
		llphone = (LinearLayout) findViewById(R.id.phone);
		llphone.setOnClickListener(this);
		llwebsite = (LinearLayout) findViewById(R.id.website);
		llwebsite.setOnClickListener(this);
		llWeixin = (LinearLayout) findViewById(R.id.weixin);
		llWeixin.setOnClickListener(this);
		llWeibo = (LinearLayout) findViewById(R.id.weibo);
		llWeibo.setOnClickListener(this);
		tvVersion.setText(getAppVersion());
	}

	/**
	 * Falls back to the built-in version string when the package lookup fails, and always adds a V
	 * prefix, so a versionName of 4.0.1 shows as V4.0.1.
	 */
	public String getAppVersion() {
		String version = "3.8.6";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					FundApp.getFundAppInstance().getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "V" + version;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key is consumed so none reaches a closing screen.
		if (!isFinishing()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_BACK:
				// Only the first back event navigates; auto-repeat events from a held key fall
				// through to the default handling.
				if (event.getRepeatCount() == 0) {
					ActivityBackStack.goBack(this);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_SEARCH:
				return true; // consume the search key
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * This screen reads and passes no extras, so both intent hooks stay empty.
	 */
	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phone) {
			createPhoneDialog();
		} else if (id == R.id.website) {
			createWebSiteDialog("访问官方网站？",
					"http://www.fund.example");
		} else if (id == R.id.weixin) {
			copyWeixinText();
		} else if (id == R.id.weibo) {
			createWebSiteDialog("访问官方微博？", "http://weibo.com/examplefund");
		}
	}

	/**
	 * 提示是否拨打电话 打开电话拨号界面
	 */
	private void createPhoneDialog() {
		AlertUtil.ALERT(this, null, null, TEL_NUMBER, "取消", null, null, null, "呼叫",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call, so no call permission is needed.
						Uri uri = Uri.parse("tel:" + TEL_NUMBER);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent); // 调用系统拨号程序
					}
				});
	}

	/**
	 * 提示是否访问网页，并打开网页
	 */
	private void createWebSiteDialog(String message, final String uri) {
		AlertUtil.ALERT(this, null, null, message, "取消", null, null, null, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The uri parameter is final so the anonymous listener can capture it; it
						// is parsed only when the confirm button is pressed.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(uri));
						startActivity(intent);
					}
				});
	}

	/**
	 * 复制文本到剪贴板
	 */
	private void copyWeixinText() {
		// android.content.ClipboardManager with ClipData exists from API 11; older devices use the
		// text-only android.text.ClipboardManager imported above.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
			copyWeixinTextSDK11();
		} else {
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText("examplefund01");
		}
		// The toast is shown after either branch has copied the text.
		Toast.makeText(this, "微信号“examplefund01”已复制", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * SDK >= 11使用 复制文本到剪贴板
	 */
	@TargetApi(11)
	public void copyWeixinTextSDK11() {
		// This lives in its own method marked for API 11, so the newer classes are touched only
		// after the version check in copyWeixinText.
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("weixin", "examplefund01");
		clipboard.setPrimaryClip(clip);
	}
}
