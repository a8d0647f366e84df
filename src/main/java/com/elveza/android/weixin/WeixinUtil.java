/*
 * Shares web pages to WeChat through the Tencent SDK's IWXAPI, each with a square thumbnail,
 * either to a chat or to the timeline. Every send method follows the same path. If the app is
 * missing, it shows an alert whose confirm button opens a download page in the browser. If the
 * timeline is requested, it checks the app's supported API level. Otherwise it builds a webpage
 * object, a media message with title, description and thumbnail bytes, and a request with a
 * time-based transaction id, then calls sendReq. The send methods differ in where the thumbnail
 * comes from: a rendered layout, a file, or a drawable resource.
 */
package com.elveza.android.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.R;
import com.elveza.android.util.log.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 微信集成管理类
 */
public class WeixinUtil {

	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	// 支持分享到朋友圈的最低微信API版本
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Side length in pixels of the square thumbnail that every send method scales its source image
	 * to, with filtering on.
	 */
	public static final int THUMB_SIZE = 150;

	/**
	 * 已废弃，不做任何操作。
	 */
	@Deprecated
	public static void sendToWx(Activity activity, IWXAPI api, int type, String stockname, String stockcode,
			String description, boolean flag) {
	}

	/**
	 * 分享个股/指数页面到微信
	 * 
	 * @param activity
	 * @param api
	 * @param marketType
	 *            市场：0->个股 1->指数
	 * @param stockname
	 *            股票名字
	 * @param stockcode
	 *            股票代码
	 * @param exchangecode
	 *            市场代码
	 * @param description
	 * @param flag
	 *            是否分享到朋友圈
	 */
	public static void sendToWx(Activity activity, IWXAPI api, int marketType, String stockname,
			String stockcode, String exchangecode, String description, boolean flag) {
		// Only the installed case builds a request; the else branch passes a null listener for the
		// cancel button, so cancelling just closes the alert.
		if (api.isWXAppInstalled()) {
			// Check if the WX app supports sharing to timeline.
			// For simplicity, just check it every time.
			if (flag) {
				int wxSdkVersion = api.getWXAppSupportAPI();
				// When the timeline is requested but the app reports a lower API level, the user
				// sees the level in hex and nothing is sent.
				if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
					Toast.makeText(activity,
							"wxSdkVersion = " + Integer.toHexString(wxSdkVersion) + "\n" + "timeline not supported",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Any failure here, such as a URL encoding error, is reported to the user with a
			// toast.
			try {
				// The image is a layout rendered with the stock name and code, which is then
				// shrunk to the thumbnail.
				Bitmap bmp = getPic(activity, stockname, stockcode);
				WXWebpageObject webpage = new WXWebpageObject();
				// shareToWxUrl can throw UnsupportedEncodingException, which is why this runs
				// inside the try.
				webpage.webpageUrl = shareToWxUrl(exchangecode, stockcode, stockname, marketType);
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = description;

				msg.title = stockname + " " + stockcode;
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				// The full-size image is recycled as soon as the scaled copy exists, since only
				// the copy is encoded.
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// A true flag posts to the timeline, and false sends to a chat session.
				req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "出错了～", Toast.LENGTH_LONG).show();
			}
		} else {
			MMAlert.showAlert(activity, "您还没有安装微信，可先下载", "安装提示", activity.getString(R.string.app_ok),
					activity.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri
									.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_index");
							activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
					}, null);

		}
	}

	/**
	 * Decodes the image at filepathRoot and uses it as the thumbnail; if the file is missing or
	 * unreadable, decodeFile yields null and that null is passed on as the bitmap.
	 */
	public static void sendFundToWxNoimg(Activity activity, IWXAPI api, String webpageUrl, String title,
			String description, String filepathRoot, boolean flag) {
		File file = new File(filepathRoot);
		Bitmap bmp = decodeFile(file);
		sendFundToWximgCommon(activity, api, webpageUrl, title, description, flag, bmp);

	}

	/**
	 * Uses a bundled drawable as the thumbnail source.
	 */
	public static void sendFundToWximg(Activity activity, IWXAPI api, String webpageUrl, String title,
			String description, boolean flag) {
		sendFundToWximgCommon(activity, api, webpageUrl, title, description, flag,
				getBitmapFromResources(activity, R.drawable.weixin_share_tt_logo));
	}

	/**
	 * 以给定图片为缩略图分享网页到微信，分享后回收该图片
	 * 
	 * @param activity
	 * @param api
	 * @param webpageUrl
	 * @param title
	 * @param description
	 * @param flag
	 * @param bitmap
	 */
	public static void sendFundToWximgCommon(Activity activity, IWXAPI api, String webpageUrl, String title,
			String description, boolean flag, Bitmap bitmap) {
		if (api.isWXAppInstalled()) {
			// Check if the WX app supports sharing to timeline.
			// For simplicity, just check it every time.
			if (flag) {
				int wxSdkVersion = api.getWXAppSupportAPI();
				if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
					Toast.makeText(activity,
							"wxSdkVersion = " + Integer.toHexString(wxSdkVersion) + "\n" + "timeline not supported",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			try {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webpageUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = description;

				// TextUtils.isEmpty is true for both null and "", so either falls back to the app
				// name.
				if (TextUtils.isEmpty(title)) {
					msg.title = activity.getResources().getString(R.string.app_name);
				} else {
					msg.title = title;
				}
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);

				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				// The source is recycled only after its scaled copy has been encoded; an exception
				// before this point leaves it unrecycled.
				bitmap.recycle();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				Logger.d(">>>>>>>>>>>>>>", "微信走完>>>>>>>>>>>>>>>>>>.");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "出错了～", Toast.LENGTH_LONG).show();
			}
		} else {
			MMAlert.showAlert(activity, "您还没有安装微信，可先下载", "安装提示", activity.getString(R.string.app_ok),
					activity.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri
									.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_index");
							activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
					}, null);

		}
	}

	public static Bitmap getBitmapFromResources(Activity act, int resId) {
		Resources res = act.getResources();
		return BitmapFactory.decodeResource(res, resId);
	}

	/**
	 * Same flow as sendFundToWximgCommon, but the thumbnail always comes from the wx_default_image
	 * drawable.
	 */
	public static void sendToWxNoimg(Activity activity, IWXAPI api, String webpageUrl, String title,
			String description, boolean flag) {

		if (api.isWXAppInstalled()) {
			// Check if the WX app supports sharing to timeline.
			// For simplicity, just check it every time.
			if (flag) {
				int wxSdkVersion = api.getWXAppSupportAPI();
				if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
					Toast.makeText(activity,
							"wxSdkVersion = " + Integer.toHexString(wxSdkVersion) + "\n" + "timeline not supported",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			try {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webpageUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = description;
				if (TextUtils.isEmpty(title)) {
					msg.title = activity.getResources().getString(R.string.app_name);
				} else {
					msg.title = title;
				}
				Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wx_default_image);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				bmp.recycle();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				Logger.d(">>>>>>>>>>>>>>", "微信走完>>>>>>>>>>>>>>>>>>.");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "出错了～", Toast.LENGTH_LONG).show();
			}
		} else {
			MMAlert.showAlert(activity, "您还没有安装微信，可先下载", "安装提示", activity.getString(R.string.app_ok),
					activity.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri
									.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_index");
							activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
					}, null);

		}

	}

	private static String buildTransaction(final String type) {
		// The current time in milliseconds is appended to keep ids distinct, for example "webpage"
		// becomes "webpage123456"; a null type yields the bare number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private static Bitmap getPic(Activity activity, String stockname, String stockcode) {
		// Inflated with no parent, so the view is laid out by hand below rather than by a window.
		LinearLayout v = (LinearLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.share_to_wx_pic, null);

		TextView name = (TextView) v.findViewById(R.id.stockname);
		TextView code = (TextView) v.findViewById(R.id.stockcode);
		name.setText(stockname);
		code.setText(stockcode);
		v.setDrawingCacheEnabled(true);
		// Measuring before layout is required for the view's children to get sizes; UNSPECIFIED
		// lets them take their natural size.
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The bounds are a 100 dp square, for example 200 by 200 pixels at density 2.0.
		v.layout(0, 0, (int) (100 * activity.getResources().getDisplayMetrics().density),
				(int) (100 * activity.getResources().getDisplayMetrics().density)); // 大小
		v.buildDrawingCache();
		// The returned bitmap is the view's drawing cache, not a separate copy made here.
		Bitmap bitmap = v.getDrawingCache();
		return bitmap;
	}

	/**
	 * 截取当前屏幕.
	 */
	public static Bitmap takeScreenShot(Activity activity) {

		// 1.构建Bitmap
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		// Draws the whole window decor, status bar included, into the drawing cache.
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		// 2.获取窗口可见区域
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// 3.获取状态栏高度
		int statusBarHeight = frame.top;

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽度
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度

		// 4.去掉状态栏
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
		// The cache is released only after the cropped bitmap has been created from it.
		view.destroyDrawingCache();
		return bitmap2;
	}

	private static String shareToWxUrl(String exchangecode, String stockcode, String stockname, int marketType)
			throws UnsupportedEncodingException {
		String URL = "http://d.quotesite.example";
		// Type 0 picks the stock page and 1 the index page; any other value keeps the base
		// address. Only the name is URL-encoded as UTF-8, while the exchange code and stock code
		// are appended as given.
		if (marketType == 0) {
			URL = "http://wap.quotesite.example/3g/stock/stock.aspx?exchangecode=" + exchangecode + "&code=" + stockcode
					+ "&name=" + URLEncoder.encode(stockname, "UTF-8") + "&fr=wx";
		} else if (marketType == 1) {
			URL = "http://wap.quotesite.example/3g/stock/StockIndex.aspx?exchangecode=" + exchangecode + "&code="
					+ stockcode + "&name=" + URLEncoder.encode(stockname, "UTF-8") + "&fr=wx";
		}

		return URL;
	}

	private static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution.
			o.inSampleSize = 1;

			FileInputStream fis = new FileInputStream(f);
			try {
				b = BitmapFactory.decodeStream(fis, null, o);
			} finally {
				// The stream is closed in finally, so it is released even if decoding throws.
				fis.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		// A missing file or read error is swallowed, so callers get null instead of an exception.
		return b;
	}

}
