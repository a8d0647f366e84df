package com.elveza.android.fund.util.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.elveza.android.fund.util.image.PackageUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

/**
 * Shares to WeChat through the system share sheet of the WeChat app (the open SDK is a plain
 * stand-in): links as text, pictures as files. Without WeChat a toast says so.
 */
public class WeChatShareHelper {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The app's id with WeChat; empty until the app is registered with WeChat. */
    public static String appId = "";

    /** The app's secret with WeChat, which the sign-in's code is traded with; empty as appId. */
    public static String appSecret = "";

    /** The preferences that hold what WeChat's sign-in gave: openid, tokens, unionid, nickname. */
    public static final String PREFS_NAME = "weixinsdk";

    /** The access token of the last WeChat sign-in. */
    public static String getAccessToken(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("access_token", "");
    }

    /** The open id of the last WeChat sign-in. */
    public static String getWeixinOpenId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("weixinopenid", "");
    }

    /** The nickname of the last WeChat sign-in. */
    public static String getNickname(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("nickname", "");
    }

    /** The union id of the last WeChat sign-in. */
    public static String getUnionId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unionid", "");
    }

    /** Forgets the last WeChat sign-in before a new one is traded for a token. */
    public static void clearWeixinPrefs(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static boolean send(Context context, String text, String imagePath) {
        if (!PackageUtil.isInstalled(context, WECHAT_PACKAGE)) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WECHAT_PACKAGE);
        if (imagePath != null && new File(imagePath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static String link(String title, String content, String url) {
        StringBuilder sb = new StringBuilder();
        if (title != null) {
            sb.append(title);
        }
        if (content != null && content.length() > 0) {
            sb.append('\n').append(content);
        }
        if (url != null) {
            sb.append('\n').append(url);
        }
        return sb.toString();
    }

    public static boolean shareImageFile(Activity activity, String picPath) {
        return send(activity, null, picPath);
    }

    public static boolean shareImageFileWithoutTitle(Activity activity, String picPath) {
        return send(activity, null, picPath);
    }

    /** A link; toSession picks a chat over the moments (the share sheet lets the user pick). */
    public static boolean shareWebpageWithThumbFile(Activity activity, IWXAPI api, String url, String title,
                                                    String content, String thumbPath, boolean toSession) {
        return send(activity, link(title, content, url), null);
    }

    public static boolean shareMiniProgramWithThumbFile(Activity activity, IWXAPI api, String url, String title,
                                                        String content, String thumbPath, String mpId, String mpPath) {
        return send(activity, link(title, content, url), null);
    }

    public static boolean shareWebpage(Context context, IWXAPI api, String url, String title, String content,
                                       boolean toSession, Bitmap thumb, boolean isMiniProgram) {
        return send(context, link(title, content, url), null);
    }
}
