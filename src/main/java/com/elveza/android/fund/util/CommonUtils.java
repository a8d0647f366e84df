/*
 * Static Android helpers, with no instance state, grouped by concern: package and device info
 * (version, channel, process name, SDK level, IP address), network checks, status-bar styling,
 * dialogs and broadcast-driven progress dialogs, notifications, image loading and bitmap
 * processing, and small string and date helpers. Three pieces of static state are shared across
 * calls: the two click timestamps behind the double-tap and rapid-click checks, and the public
 * defaultImageLoader used by the news-image helpers. The progress-dialog, toast, notification,
 * debug-log and image-loading helpers take their context from AppContextHolder.getContext(), so
 * that holder must be set up before any of them run. Most lookups swallow failures and return a
 * fallback such as 0, "", null or false rather than throwing.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.util.Base64;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.zxing.encoding.QRCodeEncoder;
import com.google.zxing.WriterException;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Suppresses deprecation warnings for the whole class, which covers NetworkInfo, getRunningTasks,
 * inKeyguardRestrictedInputMode, Build.VERSION.SDK and the BitmapDrawable(Bitmap) constructor used
 * below.
 */
@SuppressWarnings("deprecation")
public class CommonUtils {
	/**
	 * Fills rect with the part of the window not hidden by system decorations and returns its top
	 * edge. With a visible status bar that edge is usually the status bar's height.
	 */
	public static int getVisibleTopOffset(Activity activity) {
		Rect rect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}
	/**
	 * Looks the dimension up by name in the platform's "android" package; getIdentifier returns 0
	 * when the resource does not exist, so such devices get a height of 0 instead of an exception.
	 */
	public static int getStatusBarHeight(Context context) {
		int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int i = 0;
		if (identifier > 0) {
			i = context.getResources().getDimensionPixelSize(identifier);
		}
		return i;
	}
	/**
	 * Matches this process's pid against the running-process list. Returns null when the list is
	 * null, no entry matches, or any exception is thrown along the way.
	 */
	public static String getCurrentProcessName(Context context) {
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> result = mActivityManager.getRunningAppProcesses();
			if (result != null) {
				for (ActivityManager.RunningAppProcessInfo processInfo : result) {
					if (processInfo.pid == pid) {
						String processName = processInfo.processName;
						return processName;
					}
				}
			}
		} catch (Exception e) {
		}

		return null;
	}
    /**
     * Returns 0 if the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        int result = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            result = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
	/**
	 * Case-insensitive match on the exact text "true": "TRUE" gives true, while null, " true" or
	 * "yes" give false.
	 */
	public static boolean parseBooleanString(String string) {
		return string != null && string.toLowerCase().equals("true");
	}
	/**
	 * Opens the dialer prefilled with num through ACTION_DIAL, which needs no call permission.
	 */
	public static void dialPhone(Activity activity, String num) {

		try {
			Intent phoneIntent = new Intent();
			phoneIntent.setAction(Intent.ACTION_DIAL);// 注：Intent.ACTION_CALL直接拨号
			phoneIntent.setData(Uri.parse("tel:" + num));
			activity.startActivity(phoneIntent);

		} catch (Exception e) {
			// Reached only when the dial intent fails to start. It retries with ACTION_CALL, and
			// an exception thrown here is not caught, so it reaches the caller.
			Intent phoneIntent = new Intent();
			phoneIntent.setAction(Intent.ACTION_CALL);// 注：Intent.ACTION_CALL直接拨号
			phoneIntent.setData(Uri.parse("tel:" + num));
			activity.startActivity(phoneIntent);
		}
	}

	// manifest meta-data 中的渠道号
	@Deprecated
	public static String getFundChannel(Context context) {
		String channel = "unkonw";
		try {
			// getMetaDataValue catches its own exceptions and returns null, so a missing
			// FUND_CHANNEL key yields null here.
			channel = getMetaDataValue(context, "FUND_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * Reads a key from the application's manifest meta-data. A missing meta-data bundle, a missing
	 * key or a lookup failure all give null, and non-string values such as integers are turned
	 * into text with toString.
	 */
	@Deprecated
	private static String getMetaDataValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData.get(key);
			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
		}
		return null;

	}


	// assets 文件中的渠道号（区别于 manifest 中的渠道号）
	private static final String KEY_ASSET_EASTMONEY_CHANNEL_ID = "eastmoney_channel_id";
	/**
	 * Reads the channel asset file; an empty file and a missing file (where readAssetText returns
	 * its own default) both end up as the same "unkown" string.
	 */
	public static String getEastmoneyChannelId(Context context) {
		String channel = readAssetText(context, KEY_ASSET_EASTMONEY_CHANNEL_ID);
		return TextUtils.isEmpty(channel) ? "unkown" : channel;
	}

	/**
	 * Opens fileName + ".txt" from assets, so callers pass the name without extension. It sizes
	 * the buffer from available(), reads into it once and decodes the bytes as UTF-8. If an
	 * IOException is thrown, the initial "unkown" value is returned.
	 */
	public static String readAssetText(Context context, String fileName) {
		String result = "unkown";
		try {
			InputStream is = context.getAssets().open(fileName + ".txt");
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// Convert the buffer into a string.
			result = new String(buffer, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getAppVersionName(Context context) {
		if (context == null) {
			return "";
		}
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// When the app label equals either of two specific labels, a fixed version string is
			// returned instead of the package's versionName. Otherwise the real versionName is
			// used, and "" is returned if the package lookup fails.
			versionName = pi.applicationInfo.loadLabel(pm).toString().equals("定期宝") ? "4.3.2" : pi.applicationInfo
					.loadLabel(pm).toString().equals("活期宝") ? "4.3.2" : pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Time of the previous isFastDoubleClick call, on the elapsedRealtime clock; 0 means no call
	 * has been made yet.
	 */
	private static long lastDoubleClickTime;

	/** True when this click comes within half a second of the one before it (a double tap). */
	public static synchronized boolean isFastDoubleClick() {
		long now = android.os.SystemClock.elapsedRealtime();
		// The first call can never count as a double tap, because the timestamp is still 0. For
		// example, taps at 10000 ms and 10300 ms differ by 300, which is under 500, so the second
		// returns true. elapsedRealtime keeps counting through wall-clock changes.
		boolean fast = lastDoubleClickTime != 0 && now - lastDoubleClickTime < 500;
		lastDoubleClickTime = now;
		return fast;
	}

	/**
	 * Alias that shares lastDoubleClickTime with isFastDoubleClick, so calls to the two count as
	 * one sequence of taps.
	 */
	public static boolean isFastClick() {
		return isFastDoubleClick();
	}

	public static String getVersionName(Context context) {
		return getAppVersionName(context);
	}

	public static String getPackageName(Context context) {
		String packageName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// 当前应用的包名
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Builds package_version_sdk_channel by joining four lookups with underscores, e.g.
	 * "pkg_1.0_28_ch".
	 */
	public static String getAppIdentifier(Context context) {
		StringBuffer sb = new StringBuffer();
		String packageName = CommonUtils.getPackageName(context);
		String appVersion = CommonUtils.getAppVersionName(context);
		int sdk = Build.VERSION.SDK_INT;
		String appchannel = CommonUtils.getEastmoneyChannelId(context);
        sb.append(packageName).append("_").append(appVersion).append("_").append(sdk).append("_").append(appchannel);
		return sb.toString();
	}

	/**
	 * Reads Build.VERSION.SDK_INT by reflection. getInt ignores its argument for a static field,
	 * so passing the Class object works. If reflection fails, it parses the older string field
	 * Build.VERSION.SDK instead.
	 */
	public static int getSdkInt() {
		int vs = 0;
		try {
			Class<?> buildVERSIONClass = Class.forName("android.os.Build$VERSION");// 获取第二个代表静态内部类VERSION的Class对象
			Field sdkIntField = buildVERSIONClass.getField("SDK_INT");// 获取VERSION的公有字段SDK_INT
			vs = sdkIntField.getInt(buildVERSIONClass);// 静态字段直接获取，非静态需要传入类的实例对象
		} catch (Exception e) {
			String version = Build.VERSION.SDK;
			vs = Integer.parseInt(version);
		}
		return vs;
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 判断网络连接是否有效
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {
		// True only for a non-null context with an active network whose isAvailable is true; a
		// missing active network gives false.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				return ni.isAvailable();
			}
		}

		return false;
	}

	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Asks specifically for the Wi-Fi network info, so this returns false while only
			// mobile data is connected, even though isNetworkAvailable would be true.
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return wifi != null && wifi.isConnected();
		}
		return false;
	}

	/**
	 * Does nothing below Lollipop.
	 */
	public static void setStatusBarTint(Window window, Activity mContext) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// The translucent-status flag is set first so the window draws under the status bar;
			// the tint manager then paints the blue_071a37 colour resource into that area.
			setTranslucentStatusFlag(window);
			SystemBarTintManager tintManager = new SystemBarTintManager(mContext);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.blue_071a37);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void setTranslucentStatusFlag(Window window) {
		if (window != null) {
			WindowManager.LayoutParams winParams = window.getAttributes();
			// ORs the flag into the existing flags instead of replacing them. The attributes must
			// be set back on the window for the change to apply.
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
	}

	@SuppressWarnings("unused")
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		Resources resources = context.getResources();
		DisplayMetrics metricsA = resources.getDisplayMetrics();
		// Returns width*height in pixels from the resource display metrics, e.g. "1080*1920".
		return metricsA.widthPixels + "*" + metricsA.heightPixels;
	}

	@SuppressWarnings("unused")
	public static float getDensity(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		Resources resources = context.getResources();
		DisplayMetrics metricsA = resources.getDisplayMetrics();
		float density = metricsA.density;
		return density;
	}

	/**
	 * Sizes the ImageView to the screen width and keeps the drawable's aspect ratio. The first
	 * element of DeviceUtil.getScreenMetrics is used as the width.
	 */
	public static void fitImageToScreenWidth(Context context, Drawable drawable, ImageView iv) {
		if (drawable != null) {

			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
            FundLogger.debug("AAA", width + " " + height);
            FundLogger.debug("AAA",
					DeviceUtil.getScreenMetrics(context)[0] + "");
            FundLogger.debug("AAA",
					((int) (DeviceUtil.getScreenMetrics(context)[0])) * height / width
			+ "");
			// Layout params are replaced only when the screen width differs from the drawable's
			// intrinsic width. Example: a 500x250 drawable on a 1080-wide screen gets 1080 x
			// (1080*250/500) = 1080x540, using integer division. The new params are RelativeLayout
			// params, so the view is assumed to sit in a RelativeLayout.
			if (DeviceUtil.getScreenMetrics(context)[0] != width) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DeviceUtil
						.getScreenMetrics(context)[0],
						((int) (DeviceUtil.getScreenMetrics(context)[0])) * height / width);
				iv.setLayoutParams(params);
			}

			iv.setImageDrawable(drawable);
		}
	}


	/**
	 * Builds a rounded outline with a fill colour of 0, which is fully transparent.
	 * Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
	 * text it cannot parse.
	 */
	public static Drawable createStrokeDrawable(int strokeWidth, int cornerRadius, String color) {
		int strokeColor = Color.parseColor(color);
		int fillColor = 0;// 内部填充颜色
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(fillColor);
		gd.setCornerRadius(cornerRadius);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/**
	 * Same outline as createStrokeDrawable, but filled with bgColor; both colour strings go
	 * through Color.parseColor.
	 */
	public static Drawable createStrokeGradientDrawable(int strokeWidth, int cornerRadius, String color,
			String bgColor) {
		int strokeColor = Color.parseColor(color);
		int fillColor = Color.parseColor(bgColor);// 内部填充颜色
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(fillColor);
		gd.setCornerRadius(cornerRadius);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/**
	 * 将view设置成半透明状态
	 * 
	 * @param views
	 */
	public static void setHalfTransparent(View... views) {

		setViewsAlpha(0.5f, views);
	}

	/**
	 * 为view设置透明度，支持3.0以下以上机型
	 * 
	 * @param views
	 */
	@SuppressLint("NewApi")
	public static void setViewsAlpha(final float alpha, View... views) {

		int sdk = Build.VERSION.SDK_INT;
		// Above API 11, View.setAlpha is applied directly. API 11 itself and lower take the
		// animation path below.
		if (sdk > 11) {
			for (final View view : views) {
				view.setAlpha(alpha);
			}
			return;
		}

		for (final View view : views) {
			// 设置view的透明度。3.0以下用渐变来实现
			AlphaAnimation temp = new AlphaAnimation(alpha, alpha);
			temp.setDuration(0);
			// A zero-duration animation from alpha to alpha, with fillAfter, leaves the view drawn
			// at that alpha after it ends. That emulates setAlpha on older versions.
			temp.setFillAfter(true);
			view.startAnimation(temp);
		}
	}

	/**
	 * int转成不带透明度的十六进制的颜色表示
	 * 
	 * @param intColor
	 * @return
	 */
	public static String toHexColor(int intColor) {
		// 屏蔽透明度
		return "#" + String.format("%06x", intColor << 8 >>> 8);

	}
	
	/**
	 * 当前程序是否在前台
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isAppInForeground(Context context) {
		// A locked screen counts as not in the foreground, even if this app's task is the top one.
		if (isKeyguardLocked(context)) {// 判断手机是否被锁
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task; an empty or null result is treated as background.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list == null || list.isEmpty()) {
			return false;
		}
		// 判断后台程序的包名和自己的包名是否一样
		if (context.getPackageName().equals(list.get(0).baseActivity.getPackageName())) {
			// Both checks must pass: this app's package has to be the task's base activity and its
			// top activity.
			if (context.getPackageName().equals(list.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断屏幕是否锁住
	 * 
	 * @param context
	 * @return
	 */
	private static final boolean isKeyguardLocked(Context context) {
		// inKeyguardRestrictedInputMode is true while the lock screen restricts input.
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	public static SharedPreferences getSharedPreferences(String name, Context context, int mode) {
		SharedPreferences sharedPreference = context.getSharedPreferences(name,mode);
		return sharedPreference;
	}
	
	// 判断网络类型是否可用
	public static boolean hasNetworkType(Context context) {
		return NetworkUtil2.isNetworkConnected(context);
	}
	
	/**
	 * A null activity returns without showing anything.
	 */
	public static void showServiceHotlineDialog(Activity activity, String call001, String text001){
		
		if(activity == null){
			return ;
		}
		// An empty call001 replaces both call001 and text001 with built-in defaults, so any
		// text001 passed in is discarded in that case.
		if(call001.equals("")){
			call001="90000";
			text001 = "400-000-0000";
		}
		// Final copies are needed for capture by the anonymous click listeners below.
		final String call = call001;
		final String text = text001;
		
		DialogManager mDialogManager= new DialogManager(activity);
		String timeRange = FundGlobalConfigManager.getInstance().getCustServiceTimeRange(activity);
		// The title is a fixed label followed by the configured service time range, with a
		// built-in range used when the configured one is empty. The two listeners dial call and
		// text respectively and then dismiss the dialog.
		Dialog callDialog = mDialogManager.showChoiceDialog("客服热线\n"+
				(timeRange.equals("")?"(工作日:7:30-21:30 双休日 9:00-21:30)":
					timeRange), call, text, 
					new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialPhone(activity,call);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialPhone(activity,text);
						dialog.dismiss();
					}
				});
		
		// Shown through DialogManager as a dialog that cannot be cancelled, so it closes only
		// through one of the two buttons.
		mDialogManager.showDialogNotCancelable(callDialog);
	}
	public static void showCallDialog(Context context, String call, String text) {
		createCallDialog(context, call, text, null, null);
		
	}
	/**
	 * Returns null without building anything when context is null. Otherwise it shows the dialog
	 * and returns it.
	 */
	public static Dialog createCallDialog(final Context context, String call001, String text001,
			final DialogInterface.OnClickListener callListener, final DialogInterface.OnClickListener textListener) {
		if(context == null){
			return null;
		}
		// Same defaulting as showServiceHotlineDialog: an empty call001 also overrides text001.
		if (call001.equals("")) {
			call001 = "90000";
			text001 = "400-000-0000";
		}
		final String call = call001;
		final String text = text001;

		final DialogManager mDialogManager = new DialogManager(context);
		String timeRange = FundGlobalConfigManager.getInstance().getCustServiceTimeRange(context);
		Dialog callDialog = mDialogManager.showChoiceDialog(timeRange.equals("")? "工作日:7:30-21:30 双休日 9:00-21:30"
				: timeRange, call, text,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a caller listener, it opens DialogManager's call-number dialog
						// for that number and dismisses this one.
						if (callListener == null) {
							mDialogManager.showCallNumberDialog(context, call);
							dialog.dismiss();
						} else {
							// With a caller listener, the listener receives which=0 and the dialog
							// is not dismissed here, so that listener is responsible for closing
							// it.
							callListener.onClick(dialog, 0);
						}
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (textListener == null) {
							mDialogManager.showCallNumberDialog(context, text);
							dialog.dismiss();
						} else {
							textListener.onClick(dialog, 0);
						}
					}
				});
		// show() runs before setCanceledOnTouchOutside, so the returned dialog is already visible
		// and can be dismissed by tapping outside it.
		callDialog.show();
		callDialog.setCanceledOnTouchOutside(true);
		return callDialog;
	}

    /**
     * Parses the HTML with Jsoup and returns the body's combined text, with tags removed and
     * whitespace collapsed. Empty input or a missing body gives "".
     */
    public static String htmlToText(String htmlText) {
        if (TextUtils.isEmpty(htmlText)) {
            return "";
        }
        Document doc = Jsoup.parse(htmlText);

        if (doc == null || doc.body() ==null){
            return "";
        }else {
            return doc.body().text();
        }
    }  
    
    public static String getFirstLinkText(String htmlText){
        if (TextUtils.isEmpty(htmlText)) {
            return "";
        }
        Document doc = Jsoup.parse(htmlText);

        String linkStr = "";
        // An empty branch leaves linkStr as "". Otherwise the text of the first <a> element is
        // used, e.g. "<p><a>One</a><a>Two</a></p>" gives "One".
        if (doc == null || doc.select("a")== null || doc.select("a").first() == null){
        }else {
            linkStr = doc.select("a").first().text();
        }
        return linkStr;
    }
    
    public static String extractAfterColon(String str){
    	// Splits at the first colon only: "tel:123:4" gives "123:4". Input without a colon returns
    	// the built-in default string instead.
    	if(str.contains(":")){
    		return str.substring(str.indexOf(":")+1, str.length());
    	}
    	return "90000";
    }

	public static String getHostname(String defValue) {
		try
		{
			// Calls Build's non-public static getString(String) by reflection to read the
			// "net.hostname" system property. Any reflection or invocation failure returns
			// defValue.
			Method getString = Build.class.getDeclaredMethod("getString", String.class);
			getString.setAccessible(true);
			return getString.invoke(null, "net.hostname").toString();
		}
		catch (Exception ex)
		{
			return defValue;
		}

	}

	/**
	 * Counts calendar days between two dates in the default time zone; a late date before early
	 * gives a negative count.
	 */
	public static int daysBetween(Date early, Date late) {
		Calendar calst = Calendar.getInstance();
		Calendar caled = Calendar.getInstance();
		calst.setTime(early);
		//设置时间为0时  
		calst.set(Calendar.HOUR_OF_DAY, 0);
		calst.set(Calendar.MINUTE, 0);
		calst.set(Calendar.SECOND, 0);
		calst.set(Calendar.MILLISECOND, 0);
		calst.set(Calendar.HOUR_OF_DAY, 0);  
		// Both calendars are truncated to midnight, so only the dates count: 23:00 one day to
		// 01:00 the next gives 1, although only two hours pass.
		caled.setTime(late);  
		//设置时间为0时  
		caled.set(Calendar.HOUR_OF_DAY, 0);
		caled.set(Calendar.MINUTE, 0);
		caled.set(Calendar.SECOND, 0);
		caled.set(Calendar.MILLISECOND, 0);
		caled.set(Calendar.HOUR_OF_DAY, 0);
		//得到两个日期相差的天数  
		int days =	(int) Math.round((caled.getTime().getTime() -calst.getTime().getTime())/(1000.0*3600*24));

		// The day count above is rounded rather than truncated, so a span crossing a
		// daylight-saving change (23 or 25 hours between midnights) still comes out as a whole
		// day.
		return days;
	}

	/**
	 * Shared by isRapidClick and every checkClickInterval call whatever its interval. It is set on
	 * each call, and its first value 0 makes the first check false.
	 */
	private static long lastClickTime; // 上一次点击的时间

	/**
	 * A 700 ms window on the shared lastClickTime.
	 */
	public static synchronized boolean isRapidClick() {
		return checkClickInterval(700);
	}

	public static synchronized boolean checkClickInterval(int milis) {
		long curClickTime = System.currentTimeMillis();
		long gap = curClickTime - lastClickTime;
		// The timestamp is updated in both branches, so repeated taps each within milis of the
		// previous one keep returning true. Example with 700: taps at t, t+400 and t+1200 give
		// false, true, false, since the last gap is 800.
		if (gap < milis) {
			// 如果两次操作时间间隔小于milis，则认为是连续操作
			lastClickTime = curClickTime;
			return true;
		}
		lastClickTime = curClickTime;
		return false;
	}

	/**
	 * Compresses to JPEG at quality 80, which drops any alpha channel, and returns "" on any
	 * exception.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			byte[] bitmapBytes = baos.toByteArray();
			// Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
			return Base64.encodeToString(bitmapBytes, 0);
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * No dialog is drawn here. The request travels as a broadcast carrying a "cancelable" extra
	 * and, when title is not empty, a "message" extra.
	 */
	public static void showProgressDialog(String title, boolean cancelable) {
		Intent intent = new Intent("com.elveza.fund.showprogressdialog");
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("message", title);
		}
		AppContextHolder.getContext().sendBroadcast(intent.putExtra("cancelable", cancelable));
	}

	/** A short toast of text on the application context. */
	public static void showToast(String text) {
		ToastUtil.showDefaultToast(AppContextHolder.getContext(), text);
	}

	/**
	 * Broadcast counterpart that asks for the progress dialog to be hidden.
	 */
	public static void hideProgressDialog() {
		AppContextHolder.getContext().sendBroadcast(new Intent("com.elveza.fund.hidedialog"));
	}
	
	/**
	 * Same broadcast pattern as showProgressDialog, under a different action and without the
	 * cancelable extra.
	 */
	public static void showCustomDialog(String title) {
		Intent intent = new Intent("com.elveza.fund.showcustomdialog");
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("message", title);
		}
		AppContextHolder.getContext().sendBroadcast(intent);
	}

	/**
     * 显示信息通知
     */
    public static void showNotification(PendingIntent contentIntent, int id, String title, String content) {
        // Builds and posts a high-priority, auto-cancelling notification; reusing an id replaces
        // the earlier notification with that id.
        Context context = AppContextHolder.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_icon_notification);
        // Sets the large icon's density to the display's, so the bitmap is scaled for this screen.
        bmp.setDensity(context.getResources().getDisplayMetrics().densityDpi);

        // The builder's channel id must match the channel created below; on API 26 and later,
        // notifications posted to a channel that does not exist are not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ttjjpm");
        builder.setContentIntent(contentIntent).setAutoCancel(true);
        builder.setTicker(content);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.f_icon_notification_small);
        builder.setColor(0xffff4400);
        builder.setLargeIcon(bmp);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        
        // Creating a channel whose id already exists does not add a second one, so calling this on
        // every notification is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
        	nm.createNotificationChannel(new NotificationChannel("ttjjpm", "推送通知", NotificationManager.IMPORTANCE_HIGH));
        }

        nm.notify(id, builder.build());
    }
    
    public static void showPushNotification(Context context, FundPMBeanV2 bean){
    	Intent intent = new Intent();
		intent.setClassName(context, "com.elveza.android.pm.activity.FundPMTransferActivity");
		intent.putExtra("bean", bean);
		
        // Long.hashCode folds the message id to an int, e.g. 5 stays 5. The same value is the
        // PendingIntent request code and the notification id, so distinct messages get their own
        // intent and notification. FLAG_UPDATE_CURRENT refreshes the extras when a code repeats.
        int messageIdInt = Long.valueOf(bean.getMessageId()).hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, messageIdInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        String catgoryName = "温馨提示";
        // The title falls back to a built-in label when the bean has no category code or
        // PushCategoryManager does not know the code.
        if(bean.getCategoryCode() != null){
        	FundPMCategoryBean category = PushCategoryManager.getInstance().getCategoryByCode(bean.getCategoryCode());
        	if(category != null){
        		catgoryName = category.getCategoryName();
        	}
        }
        // A null alert becomes "", so the ticker and content text are never null.
        String alert = bean.getAlert();
        if(alert == null){
        	alert = "";
        }
        showNotification(contentIntent, messageIdInt, catgoryName, alert);
    }
    
	/**
	 * Saturation 0 removes all colour and 1 leaves colours unchanged; grayscaleImage and
	 * restoreImageColor use those two values.
	 */
	public static void setImageSaturation(ImageView imageView, int value) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(value);
		imageView.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	public static void grayscaleImage(ImageView imageView) {

		setImageSaturation(imageView, 0);
	}

	public static void restoreImageColor(ImageView imageView) {

		setImageSaturation(imageView, 1);
	}

	/**
	 * Measures text drawn at textSize pixels with a default Paint, with no typeface set, and
	 * truncates the width to an int.
	 */
	public static int measureTextWidth(Context context, float textSize, String text) {

		Paint mTextPaint = new Paint();
		mTextPaint.setTextSize(textSize);

		int mTextWidth = (int) mTextPaint.measureText(text);

		return mTextWidth;
	}
	/**
	 * Returns "" when there is no connected active network, or when that network is neither mobile
	 * nor Wi-Fi.
	 */
	public static String getIpAddress2(Context context) {
		String ip = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			// On mobile data, the interfaces are scanned in enumeration order and the first
			// non-loopback IPv4 address of any interface is returned, not necessarily the mobile
			// one.
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				try {
					// 遍历所有的网络接口
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
							.hasMoreElements();) {
						NetworkInterface nif = en.nextElement();
						// 得到每一个网络接口绑定的所有ip
						for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();) {
							InetAddress ip1 = inet.nextElement();
							if (!ip1.isLoopbackAddress() && ip1 instanceof Inet4Address) {
								ip = ip1.getHostAddress();
								return ip;
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// On Wi-Fi, the address comes from WifiInfo as a packed int and is converted by
				// intToIpString.
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				ip = intToIpString(wifiInfo.getIpAddress());
			}
		}
		return ip;

	}

	private static String intToIpString(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}
	
	public static Uri getFileUri(Context context, File file) {
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.elveza.android.fund.fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}
	/**
	 * 显示软键盘
	 *
	 * @param et 聚焦的EditText
	 */
	public static void showSoftKeyboard(EditText et) {
		// showSoftInput works only when the EditText can take focus and is attached to a window.
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}
	/**
	 * 隐藏软键盘
	 *
	 * @param et   聚焦的EditText
	 */
	public static void hideSoftKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token ties the hide request to the window that holds the EditText.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);//隐藏键盘
	}

	/**
	 * 延时显示输入法
	 */
	public static void showKeyboardDelayed(final EditText editText) {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the main thread. The 500 ms delay gives the view time to attach and
		// gain focus before the keyboard is requested.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				showSoftKeyboard(editText);
			}

		}, 500L);
	}

	/**
	 * Scales a {@link Bitmap} to the given width and height. This
	 * method will result in the {@link Bitmap} being re-drawn.
	 * 
	 * @param bitmap
	 *            The {@link Bitmap} to be scaled.
	 * @param scaleX
	 *            The target width.
	 * @param scaleY
	 *            The target height.
	 * @return The scaled {@link Bitmap}.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, double scaleX, double scaleY) {
		if (bitmap == null) {
			return null;
		}
		float srcW = bitmap.getWidth();
		float srcH = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// scaleX and scaleY are target pixel sizes, turned into scale factors here. Example: a
		// 200x100 bitmap with targets 100 and 100 gets factors 0.5 and 1.0, giving 100x100. The
		// true flag turns on bilinear filtering.
		matrix.postScale((float) scaleX / srcW, (float) scaleY / srcH);
		return Bitmap.createBitmap(bitmap, 0, 0, (int) srcW, (int) srcH, matrix, true);
	}

	/**
	 * 追加一行调试日志到外部存储
	 * 
	 * @param text
	 * @throws IOException
	 */
	public static void appendDebugLog(String text) throws IOException {
		// The log lives at the external storage root, in the app directory from AppTypeManager, as
		// debugLog.txt.
		String path = Environment.getExternalStorageDirectory() + File.separator
				+ AppTypeManager.getAppDirName(AppContextHolder.getContext()) + File.separator + "debugLog.txt";
		File file = new File(path);
		if (!file.exists()) {
			// createNewFile throws IOException when the app directory does not exist, and that
			// exception reaches the caller.
			file.createNewFile();
		}
		// Append mode adds each call's text as a new CRLF-terminated line. The writer is closed in
		// finally even if write fails.
		FileWriter fileWriter = new FileWriter(file, true);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		try {
			bufferedWriter.write(text + "\r\n");
			bufferedWriter.flush();
		} finally {
			bufferedWriter.close();
		}
	}

	/**
	 * 查找activity子控件
	 * 
	 * @param act
	 * @param id
	 * @return
	 */
	public static<T extends View>  T findViewById(final Activity act, final int id) {
		// An unchecked cast to the caller's T. A mismatched type surfaces as ClassCastException
		// where the result is assigned, and a missing id returns null.
		return (T) act.findViewById(id);
	}

	/**
	 * 查找子view
	 * 
	 * @param mView
	 * @param id
	 * @return
	 */
	public static<T extends View> T findViewById(final View mView, final int id) {
		// Same unchecked cast, searching within mView's own hierarchy.
		return (T) mView.findViewById(id);
	}
	
	/**
	 * 加载图片
	 * @param defaultImageLoader
	 * @param imageView
	 * @param uri
	 */
	public static void loadImage(ImageLoader2 defaultImageLoader,ImageView imageView,String uri){
		// Delegates straight to the loader with a null final argument and no placeholder handling.
		defaultImageLoader.loadIntoView(AppContextHolder.getContext(), uri, imageView, null);
	}
	/** 默认的图片加载器 */
	public static ImageLoader2 defaultImageLoader = new ImageLoader2("news");
	/**
	 * 加载图片 加载共用图片加载器
	 * @param iV
	 * @param uri 图片的链接
	 */
	public static void loadNewsImage(ImageView iV, String uri) {
		// Uses the shared defaultImageLoader, which the other news-image helpers also use.
		defaultImageLoader.loadIntoView(AppContextHolder.getContext(), uri, iV, null);
	}
	/**
	 * 加载图片
	 * @param defaultImageLoader
	 * @param imageView
	 * @param uri
	 * @param defaultImgResId 图片的defaut
	 */
	public static void loadImage(ImageLoader2 defaultImageLoader,ImageView imageView,String uri,int defaultImgResId){
		// Forwards with no completion callback.
		loadImage(defaultImageLoader,imageView,uri,defaultImgResId,null);
	}
	
	/**
	 * 加载图片
	 * @param defaultImageLoader
	 * @param imageView
	 * @param uri 图片的链接
	 * @param defaultImgResId defaut
	 * @param callbk 逻辑方法
	 */
	public static void loadImage(ImageLoader2 defaultImageLoader, final ImageView imageView, final String uri,
			int defaultImgResId, final Runnable callbk) {
		// Empty uri, null view or null loader all return without changing the view.
		if (TextUtils.isEmpty(uri) || imageView == null || defaultImageLoader == null)
			return;
		// The uri tag marks which request the view currently belongs to; the callback uses it to
		// drop results for views that have since been reused for another uri.
		imageView.setTag(uri);
        FundLogger.debug("loadImage:" + uri);
		Drawable d = defaultImageLoader.loadKeyedWithCache(AppContextHolder.getContext(),
				"", uri, true, true, new ImageLoader2.PathCallback() {
					@Override
					public void onLoaded(Drawable drawable, String url, String tag, String filePath) {
						try {
							// findViewWithTag matches this view itself when its tag equals the
							// callback tag, so iv is null once the view has been re-tagged.
							// Exceptions inside the callback are swallowed.
							ImageView iv = (ImageView) imageView.findViewWithTag(tag);
							if (iv != null) {
								iv.setImageDrawable(drawable);
								iv.invalidate();
								if (callbk != null) {
									iv.post(callbk);
								}
							}
						} catch (Exception e) {
						}
					}
				});
		// A non-null return is a cached drawable available at once. It is set directly and callbk
		// is posted to run after the view updates.
		if (d != null) {
			imageView.setImageDrawable(d);
			imageView.invalidate();
			if (callbk != null) {
				imageView.post(callbk);
			}
		} else {
			// Without a cached drawable the placeholder resource is shown, unless defaultImgResId
			// is 0. The asynchronous callback later replaces it.
			if (defaultImgResId != 0)
				imageView.setImageResource(defaultImgResId);
		}
	}
	/**
	 * 加载模糊底图
	 * @param defaultImageLoader
	 * @param imageView
	 * @param uri 图片的链接
	 */
	public static void loadBlurredImage(ImageLoader2 defaultImageLoader, final ImageView imageView, final String uri) {

		// Same guard and tag handling as loadImage, but the loaded image is blurred in the
		// callback.
		if (TextUtils.isEmpty(uri) || imageView == null || defaultImageLoader == null)
			return;
		imageView.setTag(uri);

		FundLogger.debug("loadImage:" + uri);
		android.graphics.drawable.Drawable d = defaultImageLoader.loadKeyedWithCache(AppContextHolder.getContext(),
				"", uri, false, false, new ImageLoader2.PathCallback() {
					@Override
					public void onLoaded(Drawable drawable, String url, String tag, String filePath) {
						try {
							ImageView iv = (ImageView) imageView.findViewWithTag(tag);
							if (iv != null) {

								// Blurring needs API 17 RenderScript intrinsics. The drawable is
								// cast to BitmapDrawable; another drawable type throws inside the
								// try, and the swallowed exception leaves the view unchanged.
								// Radius 20 is within ScriptIntrinsicBlur's accepted range of 0 to
								// 25.
								if (android.os.Build.VERSION.SDK_INT >= 17) {

									iv.setImageBitmap(CommonUtils.blurBitmap(((BitmapDrawable) drawable).getBitmap(), 20f,
											AppContextHolder.getContext()));
								} else {

									iv.setImageDrawable(drawable);
								}

								iv.invalidate();
							}
						} catch (Exception e) {
						}
					}
				});
		if (d != null) {
			imageView.setImageDrawable(d);
			imageView.invalidate();
		} 
	}
	/**
	 * 加载图片
	 * @param defaultImageLoader
	 * @param imageView
	 * @param uri
	 */
	public static void loadImageWithDefault(ImageLoader2 defaultImageLoader, final ImageView imageView, final String uri) {
		// Passes 0 as the placeholder, so nothing is shown until the image arrives.
		loadImage(defaultImageLoader,imageView,uri,0);
	}
	/**
	 * 加载共用图片
	 * @param iV
	 * @param uri
	 */
	public static void loadNewsImageDefault(ImageView iV, String uri) {
		// The public field can be set to null from outside, so it is recreated before use.
		if(defaultImageLoader==null){
			defaultImageLoader = new ImageLoader2("news");
		}
		loadImageWithDefault(defaultImageLoader, iV, uri);
	}
	
	/**
	 * 加载共用图片
	 * @param iV
	 * @param uri
	 * @param msgIV 改变图片宽高
	 */
	public static void loadNewsImage(ImageView iV, String uri,Runnable msgIV) {
		// Same null guard as loadNewsImageDefault. msgIV is posted after the image is set, whether
		// it came from cache or from the callback.
		if(defaultImageLoader==null){
			defaultImageLoader = new ImageLoader2("news");
		}
		loadImage(defaultImageLoader,iV,uri,0,msgIV);
	}	

	/**
     * 更改魅族mx4 pro的通知栏颜色,使用android提供的方法来更改通知栏颜色在
     * 魅族mx4pro上不起作用
     * @param window 需要设置的window
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return  boolean 成功执行返回true
     *
     */
   public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        // Toggles a dark-icon bit through reflected, vendor-specific WindowManager.LayoutParams
        // fields. On builds without those fields, getDeclaredField throws, the exception is
        // swallowed and false is returned.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Setting the bit asks for dark status-bar icons and clearing it restores light
                // ones; the rest of the flag word is kept.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
   public static boolean setMiuiStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Looks up a vendor layout-params class and the window's setExtraFlags(int, int)
                // method by reflection. Any missing class, field or method gives false.
                Class<?> layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes (value, mask): passing the flag as both sets the bit, and
                // passing 0 with the flag as mask clears only that bit.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

		/**
	 * @param deep
	 *            状态栏文字颜色，true 为 黑色，false为白色
	 */
	public static void setStatusBarDarkMode(Window window, boolean deep) {

		// From API 23, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches the status-bar icons to dark;
		// deep=false clears it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View view = window.getDecorView();
			if (view != null) {
				int vis = view.getSystemUiVisibility();
				if (deep) {
					vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				} else {
					vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
				view.setSystemUiVisibility(vis);
			}
		}

		// Both vendor calls run on every device whatever the API level. Each returns false without
		// effect where its fields or methods are absent, so no device check is needed here.
		setMeizuStatusBarDark(window, deep);
		setMiuiStatusBarDark(window, deep);
	}


	public static String captureViewToFile(View v) {

		// Returns null for a null view, otherwise the path of the saved PNG, or null if writing
		// fails.
		if (null == v) {
			return null;
		}

		// The bitmap matches the view's current size, so the view must be laid out; a zero width
		// or height makes createBitmap throw IllegalArgumentException. ARGB_4444 halves memory
		// compared with ARGB_8888, at lower colour depth.
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas can = new Canvas(bmp);
		// Shifting by the negative scroll offset draws the currently scrolled-to content at the
		// bitmap's origin.
		can.translate(-v.getScrollX(), -v.getScrollY());
		v.draw(can);

		String dir_image = StorageDirs.getExternalAppDir(v.getContext()) + File.separator + "image"
				+ File.separator;

		// make dir
		File file_dir_image = new File(dir_image);
		if (!file_dir_image.exists()) {
			file_dir_image.mkdirs();
		}
		// Files are named profile_<millis>.png, so captures in the same millisecond would share a
		// path.
		String path = StorageDirs.getExternalAppDir(v.getContext()) + File.separator + "image"
				+ File.separator + "profile_" + System.currentTimeMillis() + ".png";

		try {
			FileOutputStream fos = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			bmp.recycle();

		} catch (IOException e) {
			path = null;
			e.printStackTrace();
		}

		return path;
	}
	public static void goBackIfPossible(View view) {
		// Only a context that itself implements GoBackListener is notified; wrapped contexts are
		// not unwrapped, unlike getActivityFromView.
		if (view.getContext() instanceof com.elveza.android.fund.util.navigation.GoBackListener) {
			((com.elveza.android.fund.util.navigation.GoBackListener) view.getContext()).setGoBack();
		}
	}
	public static void showQrCode(Context context, String contentStr, ImageView imageView, int imageSize, boolean logo) {

		try {
			// Null or whitespace-only content returns without touching the ImageView.
			if (contentStr == null || contentStr.trim().length() <= 0) {
				return;
			}

			Bitmap qrCode = QRCodeEncoder.createQRCode(contentStr, imageSize);

			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

			
			// The logo variant also writes a JPEG copy to external storage before display. The
			// plain variant is only shown.
			if (logo) {
				qrCode = QRCodeEncoder.addLogo(qrCode, icon);
				saveBitmapToFile(qrCode);
				imageView.setImageDrawable(new BitmapDrawable(qrCode));
			} else {
				imageView.setImageBitmap(qrCode);
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private static void saveBitmapToFile(Bitmap bitmapImage) {
		// The file is named after the current millisecond time in the RectPhoto directory. Write
		// failures are only printed.
		long currentTime = System.currentTimeMillis();
		String path = getRectPhotoDir() + currentTime
				+ ".jpg";

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(path);
			BufferedOutputStream bufferOutStream = new BufferedOutputStream(fileOutputStream);
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, bufferOutStream);
			bufferOutStream.flush();
			bufferOutStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String getRectPhotoDir() {
		// mkdir creates one level only, so this relies on the external storage root existing. The
		// trailing slash lets callers append a file name directly.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RectPhoto/";

		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}

		return dir;
	}
	/** 获取view所处的activity */
	public static Activity getActivityFromView(View view) {
		Context context = view.getContext();
		// Unwraps ContextWrapper layers, such as themed wrappers, until an Activity appears.
		// Returns null when the chain ends without one, for example with an application context.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * 使用Renderscript高斯模糊图片
	 * 
	 * @param bitmap
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Bitmap blurBitmap(Bitmap bitmap, float blurFactor, Context context) {
		// Runs a Gaussian blur with RenderScript's intrinsic script. The U8_4 element expects a
		// four-channel 8-bit bitmap such as ARGB_8888.
		RenderScript rs = RenderScript.create(context);
		try {
			Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
			Type type = overlayAlloc.getType();
			Allocation blurOutput = Allocation.createTyped(rs, type);
			ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
					Element.U8_4(rs));
			blur.setRadius(blurFactor);
			blur.setInput(overlayAlloc);
			blur.forEach(blurOutput);
			// The blurred pixels are copied back into the input bitmap, so the caller's bitmap is
			// changed in place and the same object is returned.
			blurOutput.copyTo(bitmap);
			overlayAlloc.destroy();
			blurOutput.destroy();
			blur.destroy();
			type.destroy();
		} finally {
			// The RenderScript context is released in finally even if allocation or the blur
			// throws; the other native objects are destroyed only on success.
			rs.destroy();
		}
        return bitmap;
    }

	/**
	 * 拼接字符串
	 * 
	 * @param array
	 * @param symbol
	 *            用什么样的符号分割array里的元素
	 * @return
	 */
	public static String joinList(List<String> array, String symbol) {
		StringBuilder tvStr = new StringBuilder();
		if (array != null && array.size() > 0) {
			// The separator is added before every element except the first. Example: ["a","b","c"]
			// with "-" gives "a-b-c". A null or empty list gives "", and null elements appear as
			// the text "null".
			for (int i = 0, len = array.size(); i < len; i++) {
				if (i != 0) {
					tvStr.append(symbol);
				}
				tvStr.append(array.get(i));
			}
		}
		return tvStr.toString();
	}

	/**
	 * 用逗号分割符号拼接字符串
	 * 
	 * @param list
	 * @return
	 */
	public static String joinWithComma(List<String> list) {
		// Example: ["1","2"] gives "1,2".
		return joinList(list, ",");
	}

	/**
	 * CommonUtils工具类对应的版本号
	 * 
	 * @return
	 */
	public static String getLibraryVersion() {
		return "5.8.5";
	}

}
