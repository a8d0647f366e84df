/*
 * Gathers more device attributes as short strings: Android ID, time zone offsets, screen
 * brightness, installed font names, screen size, CPU frequencies, model and core count, device
 * configuration, music albums, the user agent, memory figures and a tablet guess. All methods are
 * static and stand alone, with no shared state or call order. Most read a system service or a file
 * under /sys, /proc or /system. Each catches failures and returns its own fallback, such as "",
 * "N/A", null, "0%", "0x0", false or 1. Lists are comma joined without a trailing separator.
 */
package com.elveza.android.securityteam.device;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseInfo {

	public static String getAndroidId(Context ctx) {
		String androidId = "";
		try {
			// Falls back to "" if the settings lookup throws.
			androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
			    android.provider.Settings.Secure.ANDROID_ID);
		} catch (Throwable th) {
			DebugLog.info("BaseInfo", "BaseInfo getAndroid_id error");
			if (DebugLog.stackTraceEnabled)
				th.printStackTrace();
		}
		return androidId;
	}

	public static String getTimeZoneInfo() {
		int rawOffset = 0;
		int dstSaving = 0;
		try {
			TimeZone tz = TimeZone.getDefault();
			if (tz != null) {
				// Offsets are turned from milliseconds into minutes; UTC+8 with no DST gives
				// 28800000/60000 = 480, so "dstSaving:0,rawOffset:480".
				rawOffset = tz.getRawOffset() / 60000;
				dstSaving = tz.getDSTSavings() / 60000;
				String timeZone = "dstSaving:" + dstSaving + ",rawOffset:" + rawOffset;
				return timeZone;
			}
		} catch (Throwable th) {
			DebugLog.info("BaseDeviceInfo", "时区信息获取失败");
			if (DebugLog.stackTraceEnabled)
				th.printStackTrace();
		}
		return "";
	}

	public static String getScreenBrightness(Context ctx) {
		int screen_brightness = 0;
		ContentResolver contentResolver = ctx.getContentResolver();
		try {
			// Brightness is read only when WRITE_SETTINGS is held; otherwise it stays 0 and "0%"
			// is returned.
			if (CommonUtil.hasPermission(ctx, android.Manifest.permission.WRITE_SETTINGS)) {
				screen_brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
			}
		} catch (Throwable th) {
			DebugLog.info("SettingsGetter", "Screen_brightness getter error ");
			if (DebugLog.stackTraceEnabled)
				th.printStackTrace();
		}

		// Scales the 0 to 255 setting to a percentage with integer division: 128 gives 12800/255 =
		// 50, so "50%".
		return (screen_brightness * 100 / 255) + "%";
	}

	public static String getFontFiles() {
		StringBuilder builder = new StringBuilder();
		File fontsDir = new File("/system/fonts/");

		String[] fontFiles = null;
		try {
			// list() gives null when the directory can't be read, and then "" is returned.
			fontFiles = fontsDir.list();
			if (fontFiles == null) {
				return builder.toString();
			}
			int count = fontFiles.length;
			for (int index = 0; index < count; ++index) {
				String fontFileName = fontFiles[index];

				// Only .ttf names count, so fonts with other extensions are skipped.
				if ((fontFileName == null) || (!fontFileName.endsWith(".ttf"))) {
					continue;
				}
				if (builder.length() > 0) {
					builder.append(",");
				}
				// Drops the four characters of ".ttf", so "Roboto-Regular.ttf" becomes
				// "Roboto-Regular".
				builder.append(fontFileName.substring(0, fontFileName.length() - 4));
			}
		} catch (Throwable th1) {
			if (DebugLog.stackTraceEnabled) {
				th1.printStackTrace();
			}
			return "";
		}
		return builder.toString();

	}

	public static String getScreenSize(Context ctx) {
		int screenWidth = 0;
		int screenHeight = 0;
		try {
			WindowManager manager = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
			screenWidth = manager.getDefaultDisplay().getWidth();
			screenHeight = manager.getDefaultDisplay().getHeight();

		} catch (Throwable th) {
			DebugLog.info("BaseInfo", "BaseInfo ScreenDisplay error");
			if (DebugLog.stackTraceEnabled)
				th.printStackTrace();
		}
		// Formats as "widthxheight"; a failure before both reads gives "0x0".
		String screenSize = screenWidth + "x" + screenHeight;
		return screenSize;
	}

	public static String getCpuMaxFreq() {
		String result = "";
		InputStream is = null;
		Process process = null;
		try {
			String[] args = {
			    "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
			};
			ProcessBuilder cmd = new ProcessBuilder(args);

			// Runs cat as a child process and reads its output in 24-byte chunks.
			process = cmd.start();
			is = process.getInputStream();
			byte[] re = new byte[24];
			while (is.read(re) != -1) {
				result = result + new String(re);
			}
			is.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			// Any failure replaces the result with "N/A".
			result = "N/A";
		} catch (Throwable e) {
			e.printStackTrace();
			result = "N/A";
		} finally {
			if (process != null) {
				// The child process is destroyed in every case, including after a failure.
				process.destroy();
			}
		}
		// trim removes the newline that cat prints after the value.
		return result.trim();
	}

	public static String getCpuMinFreq() {
		String result = "";
		InputStream is = null;
		Process process = null;
		try {
			String[] args = {
			    "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"
			};
			ProcessBuilder cmd = new ProcessBuilder(args);

			// Same process and buffer steps as getCpuMaxFreq, but for the minimum frequency file.
			process = cmd.start();
			is = process.getInputStream();
			byte[] re = new byte[24];
			while (is.read(re) != -1) {
				result = result + new String(re);
			}
			is.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		} catch (Throwable e) {
			e.printStackTrace();
			result = "N/A";
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return result.trim();
	}

	public static String getCpuCurFreq() {
		// Stays "N/A" unless a line is read; an empty file makes readLine return null, trim then
		// throws, and the catch keeps "N/A".
		String result = "N/A";
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			result = text.trim();
		} catch (FileNotFoundException e) {
			if (DebugLog.stackTraceEnabled) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (DebugLog.stackTraceEnabled) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (DebugLog.stackTraceEnabled) {
				e.printStackTrace();
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	public static String getCpuModel() {
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			// Splits the first line of /proc/cpuinfo once at a colon plus whitespace;
			// "Processor\t: ARMv7 rev 4" yields "ARMv7 rev 4".
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++) {
			}
			// A first line without such a separator gives a single-element array; index 1 then
			// throws and the method returns null.
			return array[1];
		} catch (FileNotFoundException e) {
			if (DebugLog.stackTraceEnabled) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (DebugLog.stackTraceEnabled) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (DebugLog.stackTraceEnabled) {
				e.printStackTrace();
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	public static String getDeviceConfiguration(Context ctx) {
		String str = "";
		try {
			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
			str = activityManager.getDeviceConfigurationInfo().toString();
			// Each field label in ConfigurationInfo.toString() is replaced by a comma and the
			// class name is removed, so the fields end up comma separated.
			str = str.replace("ConfigurationInfo", "").replace("touchscreen = ", ",").replace("inputMethod = ", ",")
			    .replace("navigation = ", ",").replace("reqInputFeatures = ", ",").replace("reqGlEsVersion = ", ",");
		} catch (Throwable th) {
			DebugLog.info("BaseInfo", "BaseInfo getDeviceConfigurationInfo error");
			if (DebugLog.stackTraceEnabled)
				th.printStackTrace();
		}
		return str;
	}

	/***
	 * 获取设备使用者音乐专辑信息
	 * 
	 * @param ctx
	 *            操作context
	 * @return 专辑信息
	 */
	public static String getAlbumInfo(Context ctx) {
		// Returns up to itemCount albums as "album:songCount" pairs, comma separated and ordered
		// by artist, then album. Returns "" without READ_ or WRITE_EXTERNAL_STORAGE, when no rows
		// exist, or on failure.
		if (!CommonUtil.hasPermission(ctx, android.Manifest.permission.READ_EXTERNAL_STORAGE)
		    && !CommonUtil.hasPermission(ctx, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return "";
		}
		int itemCount = 10;
		String[] projection = new String[] {
		        MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM,
		        MediaStore.Audio.Albums.NUMBER_OF_SONGS
		};
		// The sort uses the artist and album column names of the media table.
		String sortOrder = MediaStore.Audio.Media.ARTIST + ", " + MediaStore.Audio.Media.ALBUM;

		ContentResolver resolver = ctx.getContentResolver();
		Cursor cursor = null;
		String album = "";
		try {
			cursor = resolver.query(
			    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
			    projection,
			    null,
			    null, sortOrder);

			if ((cursor != null) && (cursor.moveToFirst())) {
				int index = 0;
				do {
					String albumName = cursor.getString(cursor
					    .getColumnIndex(MediaStore.Audio.Albums.ALBUM));
					int numberOfSongs = cursor.getInt(cursor
					    .getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS));

					// The break stops reading after itemCount rows, so at most ten albums are
					// listed; albums "A" with 3 songs and "B" with 5 give "A:3,B:5".
					if (index < itemCount) {
						album = album + albumName + ":" + numberOfSongs + ",";
					} else {
						break;
					}
					index++;
				} while (cursor.moveToNext());

				cursor.close();
				// Nulling the cursor keeps the finally block from closing it a second time.
				cursor = null;
			}

			if (album.length() > 0) {
				album = album.substring(0, album.length() - 1);
			}

			return album;
		} catch (Throwable ex) {
			DebugLog.info("BaseDeviceInfo", "音乐hash数据获取失败");
			if (DebugLog.stackTraceEnabled)
				ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return "";
	}

	/**
	 * 获取userAgent
	 * 
	 * @param ctx
	 *            上下文
	 * @return 浏览器版本信息
	 */

	public static String getUserAgent(Context ctx) {
		String String = "";
		try {
			// On SDK levels that pass isSdkAbove(17) the public method is called directly.
			if (CommonUtil.isSdkAbove(17)) {
				try {
					String = WebSettings.getDefaultUserAgent(ctx);
				} catch (Throwable th) {
					DebugLog.info("BaseInfoGetter", "UA 执行失败");
					if (DebugLog.stackTraceEnabled)
						th.printStackTrace();
				}
			}
			// The reflective call runs in every case and overwrites the value on success; if it
			// fails, the result from the direct call is kept.
			try {
				Method getDefaultUserAgent = android.webkit.WebSettings.class.getDeclaredMethod(
				    "getDefaultUserAgent", Context.class);
				String = (String) getDefaultUserAgent.invoke(null, ctx);
			} catch (Throwable th) {
				DebugLog.info("BaseInfoGetter", "UserAgent 执行失败");
				if (DebugLog.stackTraceEnabled)
					th.printStackTrace();
			}
		} catch (Throwable th) {
			DebugLog.info("BaseInfoGetter", "UA 执行失败");
			if (DebugLog.stackTraceEnabled)
				th.printStackTrace();
		}
		try{
			// 只取UA中第一对括号内的内容
			if(!CommonUtil.isBlank(String)){
				// Keeps only the text in the first pair of parentheses: "Mozilla/5.0 (Linux;
				// Android 10) AppleWebKit" becomes "Linux; Android 10"; with no parentheses the
				// whole string is kept.
				Pattern p = Pattern.compile("\\((.*?)\\)");
				Matcher m = p.matcher(String);
				if(m.find()){
					String = m.group(1);
				}
			}
		} catch (Throwable th) {
			if (DebugLog.stackTraceEnabled)
				th.printStackTrace();
		}
		
		return String;
	}

	public static String getMemoryInfo(Context ctx) {
		long availMemInfo = 0;
		long totalMemInfo = 0;
		String memInfo = null;
		try {
			if (CommonUtil.isSdkAbove(15)) {
				ActivityManager am = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(info);
				availMemInfo = info.availMem;
				totalMemInfo = info.totalMem;
				// The third field holds the default locale's language code rather than a memory
				// figure; it stays null when the SDK check fails.
				memInfo = Locale.getDefault().getLanguage();
			}
		} catch (Throwable th) {
			if (DebugLog.stackTraceEnabled)
				th.printStackTrace();
		}
		// Result is "total^^available^^language", e.g. "4000000000^^1500000000^^en", or
		// "0^^0^^null" when nothing was read.
		return totalMemInfo + "^^" + availMemInfo + "^^" + memInfo;

	}

	public static boolean isTablet(Context ctx) {
		boolean isTal = false;
		try {

			WindowManager manager = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			// Pixels divided by dots per inch gives inches on each side, and the diagonal follows
			// from Pythagoras; 1080/400 = 2.7 and 1920/400 = 4.8 give about 5.5, which is not a
			// tablet.
			double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
			double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
			double screenDiagonal = Math.sqrt(x + y);
			// Six inches or more counts as a tablet; any failure leaves false.
			isTal = screenDiagonal >= 6;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isTal;
	}

	public static int getCpuCoreCount() {
		class CpuFileFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Pattern.matches must match the whole name. So cpufreq and cpuidle are not
				// counted.
				if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		int cores;
		try {
			File dir = new File("/sys/devices/system/cpu/");
			// Counts entries named cpu0, cpu1 and so on, so cpu0 to cpu7 give 8.
			File[] files = dir.listFiles(new CpuFileFilter());
			cores = files.length;
		} catch (Throwable e) {
			// If the directory can't be listed, listFiles returns null, reading its length throws,
			// and the count falls back to 1.
			cores = 1;
			if (DebugLog.stackTraceEnabled)
				e.printStackTrace();
		}

		return cores;
	}

}
