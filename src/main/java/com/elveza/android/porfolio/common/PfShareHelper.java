/*
 * Builds share payloads for three kinds of portfolio view and hands each one to
 * ShareHelper.showShareDialog. Each payload is a link, a title, text, SMS and e-mail text (the
 * text followed by the link) and a thumbnail. Blank fields in the detail beans fall back to
 * ShareConfig URLs, fixed text or the bundled wx_default_image drawable. preloadShareImage fills
 * ShareImageCache with the same key argument that the detail variants read, so calling it first
 * lets a share use the remote picture instead of the default. Each listener logs an EMLogEvent per
 * platform index and opens a portfolio screen for index 9; the two detail variants also recycle
 * their bitmap afterwards.
 */
package com.elveza.android.porfolio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger;
import com.elveza.config.ShareConfig;
import com.elveza.home.config.ShareImageCache;
import com.elveza.service.portfolio.bean.CPfDetailInfo;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;

public final class PfShareHelper {

    /**
     * 分享方案
     */
    public static void shareZhuHe(final Activity activity, final String zuheCode, String rate) {
        // An empty rate ends the call with no dialog, since the share text is built around it.
        if (TextUtils.isEmpty(rate)) {
            return;
        }

        final int[] platformArray = {};
        // The link is the configured zhuHeShareUrl value with zuheCode appended as is, with no
        // separator added.
        final String url = ShareConfig.zhuHeShareUrl.get() + zuheCode; // 分享跳转链接
        // The title is the app's label, or an empty string if the lookup fails.
        String title = getAppLabel(activity); // 分享标题
        String content = ""; // 分享内容
        // With rate "12.5" the text becomes "12.5%，一起来关注". The SMS and e-mail variants below
        // append the URL directly, with no space between text and link.
        content += rate + "%，一起来关注";

        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wx_default_image); // 默认分享图片
        String smsContent = content + "" + url; // 短信分享内容

        String emailContent = content + "" + url;
        // The same default bitmap is passed both as the share image and as the later image
        // argument, and this variant never recycles it.
        ShareHelper.showShareDialog(platformArray, activity, url, title, content, bm, smsContent, emailContent, true, bm, null, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int platformIndex) {
                // Indexes 1, 2 and 7 log platform-specific events, 3 and 8 log with an empty event
                // name, and any other index does nothing.
                switch (platformIndex) {
                    case 1: // 微信好友
                        EMLogEvent.w(activity, "tzzh.share.zhw.weixin");
                        break;

                    case 2: // 朋友圈
                        EMLogEvent.w(activity, "tzzh.share.zhw.pengyouquan");
                        break;

                    case 3:
                        EMLogEvent.w(activity, "");
                        break;

                    case 7: // 短信
                        EMLogEvent.w(activity, "tzzh.share.zhw.message");
                        break;

                    case 8:
                        EMLogEvent.w(activity, "");
                        break;

                    // Index 9 also starts the portfolio screen for this zuheCode, with the boolean
                    // arguments false and true.
                    case 9: { // 个人主页
                        EMLogEvent.w(activity, "tzzh.share.zhw.gerenzhuye");

                        Intent intent = PfIntentHelper.getPortfolioIntent(zuheCode, false, true);
                        activity.startActivity(intent);
                        break;
                    }
                }
            }
        });


    }

    /**
     * 分享组合方案
     * @param pfNewDetailInfo 组合的详情信息，主要包含：链接，标题，文字内容等信息
     */
    public static void shareNewDetail(final Activity activity, final RPfNewDetailInfo pfNewDetailInfo) {

        final int[] platformArray = {};
        // A blank linkurl falls back to the shiPanZhuHeShareUrl base with the detail's zjzh
        // appended.
        String url = pfNewDetailInfo.getLinkurl(); // 分享跳转链接
        if (StringUtil.isBlank(url)) {
            url = ShareConfig.shiPanZhuHeShareUrl.get() + pfNewDetailInfo.getZjzh();
        }
        String title = pfNewDetailInfo.getTitle(); // 分享标题
        // A blank title is normalised to an empty string.
        if (StringUtil.isBlank(title)) {
            title = "";
        }
        String content = pfNewDetailInfo.getContent(); // 分享内容
        // A blank content is rebuilt from the nickname, the portfolio name and the 250-day rate.
        // For example, nick A, name B and rate 8.2 give "A 管理的投资组合 【B】，最近一年收益率8.2%".
        if (StringUtil.isBlank(content)) {
            content = "";
            content += pfNewDetailInfo.getUidNick() + " 管理的投资组合 【" + pfNewDetailInfo.getZuheName() + "】，最近一年收益率"
                    + pfNewDetailInfo.getRate250Day() + "%";
        }

        // Here a space separates the text from the link, unlike in shareZhuHe.
        String smsContent = content + " " + url; // 短信分享内容
        String emailContent = content + " " + url;

        String imgUrl = pfNewDetailInfo.getPicurl(); // 分享图标地址
        Bitmap bitmap = null;
        // The remote picture is used only if it is already in ShareImageCache. No download starts
        // here, so preloadShareImage needs to have run earlier for the picture to appear.
        if (StringUtil.isNotBlank(imgUrl)) {
            bitmap = ShareImageCache.getInstance().getCachedBitmap(imgUrl, 3);
        }

        // A blank picture URL and a cache miss both fall back to the bundled default image.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wx_default_image); // 默认分享图片
        }
        // Copied into a final local so the anonymous listener can recycle it.
        final Bitmap shareBitmap = bitmap;

        ShareHelper.showShareDialog(platformArray, activity, url, title, content, bitmap, smsContent, emailContent, true,
                bitmap, null, new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int platformIndex) {
                        switch (platformIndex) {
                            case 1: // 微信好友
                                EMLogEvent.w(activity, "tzzh.share.zhw.weixin");
                                break;

                            case 2: // 朋友圈
                                EMLogEvent.w(activity, "tzzh.share.zhw.pengyouquan");
                                break;

                            case 3:
                                EMLogEvent.w(activity, "");
                                break;

                            case 7: // 短信
                                EMLogEvent.w(activity, "tzzh.share.zhw.message");
                                break;

                            case 8:
                                EMLogEvent.w(activity, "");
                                break;

                            case 9: { // 个人主页
                                EMLogEvent.w(activity, "tzzh.share.zhw.gerenzhuye");

                                // Opens the portfolio by zjzh and passes the parsed zuheflag as
                                // the first boolean.
                                Intent intent = PfIntentHelper.getPortfolioIntent(pfNewDetailInfo.getZjzh(),
                                        IntentFactory.parseZuheFlag(pfNewDetailInfo.getZuheflag()), false);
                                activity.startActivity(intent);
                                break;
                            }
                        }
                        // After any index, including ones with no case, the bitmap is recycled.
                        // The isRecycled check stops a repeated callback from recycling it a
                        // second time.
                        if (!shareBitmap.isRecycled()) {
                            shareBitmap.recycle();
                        }
                    }
                });
    }

    /**
     * 分享比赛组合方案
     */
    public static void shareContestDetail(final Activity activity, final CPfDetailInfo pfDetailInfo) {

        final int[] mediaPlatforms = {};
        // Unlike in shareNewDetail, the link is used as given, with no configured fallback.
        String url = pfDetailInfo.getLinkurl(); // 分享跳转链接
        String title = pfDetailInfo.getTitle(); // 分享标题
        // A blank title is built from the rate; for example, rate 30 gives "30%的股民~邀你火速来围观！".
        if (StringUtil.isBlank(title)) {
            title = "";
            title += pfDetailInfo.getRate() + "%的股民~邀你火速来围观！";
        }
        String content = pfDetailInfo.getContent(); // 分享内容
        if (StringUtil.isBlank(content)) {
            content = "";
        }

        String smsContent = content + " " + url; // 短信分享内容
        String emailContent = content + " " + url;
        String imgUrl = pfDetailInfo.getPicurl(); // 分享图标地址
        // A blank picture URL falls back to contestPfSharePicUrl, so a cache lookup is always
        // attempted below.
        if (StringUtil.isBlank(imgUrl)) {
            imgUrl = ShareConfig.contestPfSharePicUrl.get();
        }

        // Only a cached image is read, and a miss falls back to the default drawable.
        Bitmap bitmap = ShareImageCache.getInstance().getCachedBitmap(imgUrl, 3);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wx_default_image); // 默认分享图片
        }
        final Bitmap shareBitmap = bitmap;

        ShareHelper.showShareDialog(mediaPlatforms, activity, url, title, content, bitmap, smsContent, emailContent,
                true, bitmap, null, new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int platformIndex) {
                        switch (platformIndex) {
                            case 1: // 微信好友
                                EMLogEvent.w(activity, "tzzh.share.zhw.weixin");
                                break;

                            case 2: // 朋友圈
                                EMLogEvent.w(activity, "tzzh.share.zhw.pengyouquan");
                                break;

                            case 3:
                                EMLogEvent.w(activity, "");
                                break;

                            case 7: // 短信
                                EMLogEvent.w(activity, "tzzh.share.zhw.message");
                                break;

                            case 8:
                                EMLogEvent.w(activity, "");
                                break;

                            case 9: { // 个人主页
                                EMLogEvent.w(activity, "tzzh.share.zhw.gerenzhuye");

                                // Opens the portfolio by zjzh with the boolean arguments true and
                                // false, a different combination from the other two variants.
                                Intent intent = PfIntentHelper.getPortfolioIntent(pfDetailInfo.getZjzh(), true, false);
                                activity.startActivity(intent);
                                break;
                            }
                        }
                        if (!shareBitmap.isRecycled()) {
                            shareBitmap.recycle();
                        }
                    }
                });
    }

    // 应用名称（用作分享标题）
    private static String getAppLabel(Context context) {
        // Starts empty, so a failed lookup returns an empty title. Both catch branches assign the
        // same value.
        String applabel = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), 0);
            // The label is cast to String, so a label of another CharSequence type would throw and
            // be handled by the catch.
            applabel = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            if(context.getPackageName().equals("com.elveza.android.gubaproj")){
                applabel = "";
            }else{
                applabel = "";
            }
        }
        return applabel;
    }

    /**
     * 预加载分享缩略图
     */
    public static void preloadShareImage(final RPfNewDetailInfo rPfNewDetailInfo) {
        // A download starts only when the picture URL is non-blank and not yet cached under key
        // argument 3. Once the image is cached, later calls do nothing.
        final String shareImageUrl = rPfNewDetailInfo.getPicurl();
        if (StringUtil.isNotBlank(shareImageUrl) && !ShareImageCache.getInstance().isCached(shareImageUrl, 3)) {
            Logger.log("AppConfigManager", "portfolio share image starts download...");
            ShareImageCache.getInstance().downloadImage(shareImageUrl, 3);
        }
    }
}
