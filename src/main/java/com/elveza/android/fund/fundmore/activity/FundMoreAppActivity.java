/*
 * Shows a list of apps fetched through AdConfigManager and, on a tap, launches the app or offers
 * to download it. onCreate and the title bar's second right button both start a progress
 * indicator, give messageHandler to the singleton manager and ask it to load. Its reply comes back
 * as a Message whose what is 0 with a List<NewsItem> in obj, or 1 on failure. A tapped item's
 * publishTime is used as a package name and its publishDate as a download URL. onDestroy detaches
 * the handler from the manager.
 */
package com.elveza.android.fund.fundmore.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.adapter.MoreAppAdapter;
import com.elveza.android.fund.fundmore.adconfig.AdConfigManager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.protocol.news.NewsItem;
import com.elveza.android.network.http.ResponseHandler;

import java.util.List;

@SuppressWarnings({"rawtypes","unchecked"})
public class FundMoreAppActivity extends HttpListenerActivity implements RightSecondButtonListener {

	private GTitleBar titleBar;
	private ListView appListView;
	private MoreAppAdapter adapter;
	// Static, so the flag is shared by all instances and outlives any one activity. It is cleared
	// each time a load starts and set when a list arrives.
	public static boolean appListLoaded = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_more_app);
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, titleBar, 88, "更多精彩应用");
		appListView = (ListView) findViewById(R.id.more_app_list);
		adapter = new MoreAppAdapter(this);
		appListView.setAdapter(adapter);
		startProgress();
		AdConfigManager adConfigManager = AdConfigManager.getInstance(this);
		adConfigManager.setHandler(messageHandler);
		adConfigManager.loadAdCfg();
		appListLoaded = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		boolean test = appListLoaded;
    }

	@Override
	protected void onDestroy() {
		// Hands the manager a fresh empty Handler so later results no longer reach this activity's
		// messageHandler, then drops any messages already queued.
		AdConfigManager.getInstance(this).setHandler(new Handler());
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// The positive button opens the URL with ACTION_VIEW. The negative button only dismisses, and
	// because the dialog is cancelable, back also closes it.
	private void showDownloadDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还未下载该软件，是否确定立即进行下载？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent("android.intent.action.VIEW",
								Uri.parse(url));
						startActivity(i);

					}
				});
		builder.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setCancelable(true);
		builder.create().show();
	}


	// Scans launcher activities instead of looking the package up directly, so a package with no
	// launcher entry counts as not installed. It returns true on the first activity whose package
	// matches.
	public boolean isAppInstalled(String packageName) {
		final PackageManager packageManager = getPackageManager();// 获取packagemanager
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> pinfo = packageManager.queryIntentActivities(intent,
				0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			String thisName = pinfo.get(i).activityInfo.packageName;
			String name = pinfo.get(i).activityInfo.name;
			if (thisName.equals(packageName)) { // 判断是否已安装该软件
				PackageInfo packageInfo = null;
				String verName = "";
				int verCode = 0;

				try {
					packageInfo = packageManager.getPackageInfo(
							thisName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				verName = packageInfo.versionName;
				verCode = packageInfo.versionCode;

				return true;
			}
		}
		return false;
	}

	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress indicator is closed for both the success and the failure message.
			closeProgress();
			switch (msg.what) {
			case 0:
				/*
				 * 显示列表
				 * */
				appListLoaded = true;
				List<NewsItem> list = (List<NewsItem>) msg.obj;
				adapter.setItems(list);
				adapter.notifyDataSetChanged();
				// The click listener is set on each successful load and replaces the earlier one.
				appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						NewsItem item = (NewsItem) arg0.getAdapter().getItem(arg2);
						// These name comparisons only choose which click event to log; they do not
						// affect the launch or download that follows.
						if(item.getUrl().equals("东方财富通")){
							EventLogger.logClick(FundMoreAppActivity.this, "gdyy.dfcf");
						}else if(item.getUrl().equals("东方财富股吧")){
							EventLogger.logClick(FundMoreAppActivity.this, "gdyy.guba");
						}else if(item.getUrl().equals("财富管家")){
							EventLogger.logClick(FundMoreAppActivity.this, "gdyy.cfgj");
						}
							// getLaunchIntentForPackage can return null even for an installed
							// package; in that case the tap does nothing.
							if (isAppInstalled(item.getPublishTime())) {
								 Intent intent = getPackageManager()
								.getLaunchIntentForPackage(item.getPublishTime());
							   if(intent!=null){
								   startActivity(intent);
							   }
							} else {
								// The trimmed publishDate becomes the URL that the download dialog
								// opens.
								showDownloadDialog(item.getPublishDate()
										.trim());
							}
					}
				});
				break;
			case 1:
				/*
				 * 加载失败
				 * */
				fundDialogUtil.show("网络不给力，请稍后重试");
				break;
			}
		}
	};

	@Override
	protected GTitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public void onRightSecondButtonClick() {
		// Repeats onCreate's load steps so the list can be refreshed from the title bar.
		startProgress();
		AdConfigManager adConfigManager = AdConfigManager.getInstance(this);
		adConfigManager.setHandler(messageHandler);
		adConfigManager.loadAdCfg();
		appListLoaded = false;
	}

	@Override
	public void httpCompleted(ResponseHandler response) throws Exception {

	}
}
