/*
 * Wires the app into an external stock-trading SDK and offers one-line entry points into its
 * screens. initSdk registers two callbacks on helper singletons. One builds login intents. The
 * other turns share requests into a ShareManager sheet for WeChat, QQ, Weibo, SMS and mail. Nearly
 * every launcher first checks FundGlobalConfigManager.isEnableStockSdk and does nothing when it is
 * false. The launchers then open an SDK activity or a titled web page built from
 * UrlConfig.bindPassUrl. The remaining helpers pass user info to the SDK, wrap asset refreshes,
 * and check or start the ID-card recognition environment and scanner.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.share.ThirdPartyShare;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.weixin.ShareCallback;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.android.sdk.EMSDKManager;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.LoginHelper2;
import com.elveza.integration.trade.TradeSessionManager;
import com.elveza.linkface.recog.env.RecogEnvManager;
import com.elveza.recognize.beans.IdResult;
import com.elveza.recognize.beans.RecognizeResult;
import com.elveza.recognize.contract.ScanCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.facade.RecogManager;
import com.elveza.service.trade.bean.Assets;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @describe: 用于集成股票建仓相关功能的工具类
 * <p/>
 */
public class EmSdkUtil {
    public static final String ID_EMPTY = "";
    public static final String ID_ONE = "1";
    public static final String ID_TWO = "2";
    public static final String ID_THREE = "3";
    public static final String ID_FOUR = "4";
    public static final String ID_FIVE = "5";
    public static final String ID_SIX = "6";

    /**
     * A null application returns before anything is registered, so neither the login provider nor
     * the share handler is set on that path.
     */
    public static void initSdk(Application app) {
        if (app == null) {
            return;
        }
        // The SDK is initialized first, and only then are the login and share hooks installed on
        // LoginHelper2 and ShareHelper.
        EMSDKManager.init(app);
        // The provider supplies the intents the login helper uses when a login screen is needed.
        LoginHelper2.getInstance().setProvider(new LoginHelper2.LoginIntentProvider() {
            @Override
            public Intent buildLoginIntent(Context context) {
                // The target is named by a class-name string, so it is resolved only when the
                // intent is started. The extras pass html5type 5 and FundApiUrls.loginUrl as the
                // page to load.
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("shouldFinish", true);
                intent.putExtra("html5type", 5);
                intent.putExtra("commonurl", FundApiUrls.loginUrl);
                return intent;
            }

            @Override
            public Intent buildFundLoginIntent(Context context) {
                Bundle bl = new Bundle();
                bl.putBoolean("eastmoney", true);
                // The login name is read before logoutAccount runs on the next line, so the bundle
                // carries the name that was held when the call began.
                bl.putString("accname", AccountManager.getInstance().getUser().getmLoginName(context));
                AccountManager.logoutAccount(context, true, true);
                // The intent points back at the calling context's own class and carries the
                // "eastmoney" flag and the saved account name.
                return NavigationHelper.createIntent(context, context.getClass().getName(), bl, false);
            }
        });

        ShareHelper.getInstance().setListener(new ShareHelper.ShareHandler() {
            @Override
            public boolean onContentShare(@NonNull final Activity context, @NonNull final String url, @NonNull final String title, @NonNull final String content, final Bitmap bit, final Bitmap bit2, final String imageUrl) {
                final ShareManager manager = new ShareManager(context);
                final AdBean bean = new AdBean();
                bean.setHasWx(true);
                bean.setWxTitle(title);
                bean.setWxContent(content);
                bean.setWxUrl(url);
                manager.setThirdPartyShare(new ThirdPartyShare() {
                    @Override
                    public boolean isWeChatBound() {
                        return false;
                    }

                    @Override
                    public boolean shareToWeChat(IWXAPI wxapi) {
                        // Sends the page link with the bit thumbnail. It differs from
                        // authorizeWeChat only in passing true instead of false as the sixth
                        // argument.
                        WeChatShareHelper.shareWebpage(context, wxapi, getUserName2(), title, content, true, bit, false);
                        return true;
                    }

                    @Override
                    public boolean authorizeWeChat(IWXAPI wxapi) {
                        WeChatShareHelper.shareWebpage(context, wxapi, getUserName2(), title, content, false, bit, false);
                        return true;
                    }

                    @Override
                    public boolean isQqBound() {
                        // Despite its name, this callback starts an SMS share through the manager
                        // and reports true.
                        manager.shareBySms();
                        return true;
                    }

                    @Override
                    public boolean isTencentBound() {
                        // Despite its name, this callback starts a mail share through the manager
                        // and reports true.
                        manager.shareByMail();
                        return true;
                    }

                    @Override
                    public boolean shareToQq(Tencent mTencent) {
                        // Qzone parameters take the title and summary from the AdBean, and the
                        // shared url as the target link.
                        Bundle params = new Bundle();
                        params.putString("title", bean.getWxTitle(context));
                        params.putString("summary", bean.getWxContent(context));
                        params.putString("targetUrl", getUserName2());
                        final ArrayList<String> imgUrl = new ArrayList<String>();
                        // The image list always gets one entry. A non-empty imageUrl is used as
                        // given; otherwise the path returned by ImageLoader2.saveResourceIcon is
                        // used.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            imgUrl.add(imageUrl);
                        } else {
                            String iconPath = ImageLoader2.saveResourceIcon(context, -1);
                            imgUrl.add(iconPath);
                        }
                        params.putStringArrayList("imageUrl", imgUrl);
                        ShareCallback listener = new ShareCallback() {
                            @Override
                            public void onComplete(Object o) {
                                onShareSuccess();
                            }
                        };
                        // onShareSuccess, which shows the toast, runs only when the Qzone callback
                        // reports completion.
                        mTencent.shareToQzone(context, params, listener);
                        return true;
                    }

                    @Override
                    public boolean authorizeQq(Tencent tencent) {
                        // QQ parameters add req_type 1 and the app name from resources. The image
                        // is set only when imageUrl is non-empty, with no fallback icon as the
                        // Qzone path has.
                        Bundle params = new Bundle();
                        params.putInt("req_type", 1);
                        params.putString("title", bean.getWxTitle(context));
                        params.putString("summary", bean.getWxContent(context));
                        params.putString("targetUrl", getUserName2());
                        if (!TextUtils.isEmpty(imageUrl)) {
                            params.putString("imageUrl", imageUrl);
                        }
                        params.putString("appName", context.getResources().getString(R.string.fund_app_name));
                        ShareCallback listener = new ShareCallback() {

                            @Override
                            public void onComplete(Object response) {
                                onShareSuccess();
                            }
                        };
                        tencent.shareToQQ(context, params, listener);
                        return true;
                    }

                    @Override
                    public boolean isWeiboBound() {
                        manager.getWeiboHelper().shareTextWithImage(title + getUserName2(), bit2);
                        return true;
                    }


                    @Override
                    public String getUserName2() {
                        // The shared url is returned here and is reused as the link target by the
                        // WeChat, QQ, Qzone and Weibo callbacks above.
                        return url;
                    }


                    @Override
                    public void reset() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                });
                // Share types are reset before the sheet is shown, so this manager uses its
                // default set rather than the list chosen in onBitmapShare.
                manager.resetShareTypes();
                manager.showDefaultOrSingle();
                return true;
            }

            @Override
            public boolean onBitmapShare(@NonNull final Activity context, Bitmap bitmap, String title) {
                // 分享截图，首先保存截图
                Bitmap bmap = bitmap;
                try {
                    // The screenshot is saved as "shot" plus the current time in milliseconds with
                    // a ".png" suffix. For example, 123456789 gives ".../shot123456789.png" in the
                    // external app directory.
                    String fname = StorageDirs.getExternalAppDir(context) + File.separator + "shot" + System.currentTimeMillis() + ".png";
                    // This final copy of the path is needed because the anonymous ShareTypeHandler
                    // below must capture it.
                    final String meImage = fname;

                    // The stream is closed in the finally block, so the file handle is released
                    // even if compress or flush throws.
                    FileOutputStream out = new FileOutputStream(fname);
                    try {
                        bmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }

                    final ShareManager manager = new ShareManager(context);
                    // Four targets are offered. The handler below receives an int index and maps 0
                    // to sharePicture, 1 and 3 to shareImage, and 2 to shareWeiboImage; other
                    // values do nothing.
                    manager.setShareTypes2(ShareManager.ShareType.SHARE_WEIXIN, ShareManager.ShareType.SHARE_WEIXIN_MOMENTS, ShareManager.ShareType.SHARE_WEIBO, ShareManager.ShareType.SHARE_QQ);
                    manager.setShareTypeHandler(new ShareManager.ShareTypeHandler() {
                        @Override
                        public void onShareType(int shareType) {
                            switch (shareType) {
                                case 0:
                                    manager.sharePicture(context, meImage);
                                    break;
                                case 1:
                                    manager.shareImage(context, meImage);
                                    break;
                                case 2:
                                    manager.shareWeiboImage(context, meImage);
                                    break;
                                case 3:
                                    manager.shareImage(context, meImage);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    manager.showDefaultOrSingle();
                } catch (Exception e) {

                }
                // Any exception while saving the PNG or opening the sheet is caught above, and the
                // method reports true either way.
                return true;
            }
        });

    }

    /**
     * 实人认证
     *
     * @param context  用于获取so文件的目录路径
     */
    public static void prepareRecogLibs(Context context) {
        // The recognition environment is started only when at least one library file is missing
        // and the device is on Wi-Fi.
        if(!hasRecogLibs(context) && NetworkUtil2.isWifiConnected()) {
            initRecogEnv();
        }
    }

    private static void initRecogEnv() {
        // The manager is released before start so that each preparation begins a fresh run.
        RecogEnvManager.getInstance().release();
        RecogEnvManager.getInstance().start();
    }

    /**
     * 判断是否存在实人认证需要的库文件
     */
    public static boolean hasRecogLibs(Context context) {
        // Each library is looked for under getFilesDir(). If all three files are present the
        // result is true. A missing file sets false and stops the loop, so a missing second file
        // skips the check of the third.
        boolean exists = false;
        String[] libs = {"libsdk_card.so", "liblf_idcard.so", "liblf_bankcard.so"};
        for (int i = 0; i < libs.length; i++) {
            try {
                String sopath = context.getFilesDir().getAbsolutePath() + File.separator + (libs[i]);
                File fsopath = new File(sopath);
                if (fsopath.exists()) {
                    exists = true;
                } else {
                    exists = false;
                    break;
                }
            } catch (Exception e) {
                exists = false;
            }
        }
        return exists;
    }

    /**
     * Only writes a fixed debug tag, and only when the stock SDK is enabled; no id value is
     * logged.
     */
    public static void logSdkId(Context context) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            FundLogger.debug("EMSDK =============> id:");

        }
    }


    /**
     * Wraps the SDK's asset session. The callback forwards getZzc() and getLjyk() to the listener
     * as totalAssets and totalProfit. A null Assets result or a null listener is ignored.
     */
    public static class TradeAssetsApi {
        private TradeSessionManager tradeAssetsApi;


        public TradeAssetsApi(final AssetsListener listener) {
            tradeAssetsApi = EMSDKManager.createTradeAssertsApi(new TradeSessionManager.AssetsCallback() {
                @Override
                public void onAssetsLoaded(Assets assets) {
                    if (assets == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAssetsUpdate(assets.getZzc(), assets.getLjyk());
                    }
                }
            });
        }

        /**
         * 更新资产信息
         */
        public void refreshAssets() {
            // Asks the session to refresh. The new values arrive through the callback set in the
            // constructor, not as a return value.
            tradeAssetsApi.refreshServers();
        }

        public void releaseAssets() {
            // Unregisters the session created in the constructor.
            tradeAssetsApi.unregister();
        }

        public interface AssetsListener {

            void onAssetsUpdate(String totalAssets, String totalProfit);

        }
    }


    public static void resetEmState() {
    }

    public static void resetRecogState() {
    }

    /**
     * Passes id and newTask unchanged to the SDK's special-link account-opening screen when the
     * SDK is enabled.
     */
    public static void startKaihuForSpecialLink(Context context, final String id, boolean newTask) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            EMSDKManager.startKaihuForSpecialLinkActivity(context, id, newTask);
        }
    }

    public static void checkConfigLine(Context context) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            // The SDK's own checkConfigLine runs only when the config flag allows it; otherwise
            // the call does nothing.
            EMSDKManager.checkConfigLine(context);
        }
    }

    public static void startKaihu(final Context context, final String id, boolean newTask) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            FundLogger.debug("EMSDK =============> id:" + id);
            //如果成功，执行后续的操作
            EMSDKManager.startKaihuActivity(context,
                    id,
                    newTask,
                    new KaihuDataStore.DataCallback() {
                @Override
                public void onDone() {
                    FundNavigator.startRootActivity(context);
                }
            });
        }
    }

    public static void startTradeHome(Activity activity, String id) {
        if (activity == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(activity)) {
            FundLogger.debug("EMSDK =============> id:" + id);
            // The activity, not a plain context, is handed to the SDK for its trade home screen.
            EMSDKManager.startTradeHomeActivity(activity, id);
        }
    }

    public static void startMarketPage(Context context, String id) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            FundLogger.debug("EMSDK =============> id:" + id);
            // The market page is a web page at bindPassUrl + "sdk/#/?", titled 行情. The id
            // parameter is only written to the log.
            String testUrl = UrlConfig.bindPassUrl + "sdk/#/?";
            FundNavigator.AdPageNavigator.openTitledPage(context, "行情", testUrl);
        }
    }

    public static void startTradeBuy(Context context, String stockName, String stockCode, String id) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            // This repeats the enabled check from the line above, so inside this block the SDK
            // branch is the one that runs.
            if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
                FundLogger.debug("EMSDK =============> id:3");
                // The caller's id is forwarded with the fixed string "3" as the last argument, and
                // the log line records that string rather than id.
                EMSDKManager.startTradeBuyActivity(context, stockName, stockCode, id, "3");
            }else {
                Fund fund = new Fund();
                fund.setmFundName(stockName);
                fund.setmFundCode(stockCode);
                NavigationHelper.startFundActivity(context, "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund);
            }


        }
    }

    public static void startTradeSell(Context context, String stockName, String stockCode, String id) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            FundLogger.debug("EMSDK =============> id:3");
            // Same pattern as the buy screen: the id is forwarded together with the fixed string
            // "3".
            EMSDKManager.startTradeSellActivity(context, stockName, stockCode, id, "3");
        }
    }

    public static void startTradeCancel(Context context) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            FundLogger.debug("EMSDK =============> id:3");
            // Only the fixed string "3" is passed; no stock or id is needed for the cancel screen.
            EMSDKManager.startTradeCancelActivity(context, "3");
        }
    }

    public static void startIndexDetail(Context context, String result) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            //stockName 沪市000001,深圳399001,创业板399006)
            String testUrl = "";
            String stockName = "";
            // The title is chosen by code. For example, "399001" gives 深证指数 and the URL
            // bindPassUrl + "sdk/#/detail?code=399001". Any other code keeps an empty title but
            // still opens the page.
            if (result.equals("000001")) {
                stockName = "上证指数";
            } else if (result.equals("399001")) {
                stockName = "深证指数";
            } else if (result.equals("399006")) {
                stockName = "创业指数";
            }

            FundLogger.debug("EMSDK =============> id:6");
            testUrl = UrlConfig.bindPassUrl + "sdk/#/detail?code=";
            FundNavigator.AdPageNavigator.openTitledPage(context, stockName, testUrl + result);
        }
    }

    public static void startHangSengDetail(Context context) {
        if (context == null) {
            return;
        }
        if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
            FundLogger.debug("EMSDK =============> id:6");
            // The index code HSI is fixed in the URL, and no code parameter is taken from the
            // caller.
            String testUrl = UrlConfig.bindPassUrl + "sdk/#/detail?code=HSI";
            FundNavigator.AdPageNavigator.openTitledPage(context, "恒生指数", testUrl);

        }
    }

    /**
     * sdk传用户信息
     *
     * @param custid  基金accountid
     * @param user    基金账户名
     * @param nick    基金昵称
     * @param photost 基金头像
     */
    public static void setFundUserInfo(String custid, String user, String nick,
                                       String photost) {

        // Pure pass-through: the four values are handed to EMSDKManager unchanged.
        EMSDKManager.setFundUserInfo(custid, user, nick, photost);
    }

    public static void clearFundUserInfo() {
        EMSDKManager.clearFundUserInfo();
    }

    /**
     * 设置股票sdk用户信息
     */
    public static void setEmUserLogin(Activity activity, JSONObject json) {
        // Logs the full JSON before forwarding it together with the activity to the SDK.
        FundLogger.debug("EMSDK ============> setEMUser:" + json.toString());
        EMSDKManager.setEMUserLoginResult(activity, json);

    }

    public static void initEmUserInfo(String custno, String custname,
                                      String notifyurl, String tel, String photo) {

        // Pure pass-through of the five user fields to the SDK.
        EMSDKManager.initEMUserInfo(custno,
                custname,
                notifyurl,
                tel,
                photo);

    }

    public static void clearEmUserInfo() {
        EMSDKManager.clearEMUserInfo();
    }

    /**
     * 判断能否使用股票板块的功能
     */
    public static boolean checkSdkEnabled(@NonNull Context context) {
        // Exposes the same config check that guards every launcher in this class.
        return FundGlobalConfigManager.getInstance().isEnableStockSdk(context);
    }


    /**
     * Callback that scanIdCard uses to hand back a recognition result.
     */
    public interface RecogResultListener {

        void onRecogResult(RecognizeResult result);
    }


    /**
     * front 是否是正面扫描
     *
     * @param front
     */
    public static void scanIdCard(Context context, boolean front, final RecogResultListener listener) {
        Bundle b = new Bundle();
        // The recognizer is obtained with a bundle that carries the app key under
        // RecogConsts.EXTRA_APP_KEY.
        b.putString(RecogConsts.EXTRA_APP_KEY, "YOUR_RECOG_APP_KEY");
        RecogManager instance = RecogManager.getInstance(context, b);
        // Front scanning uses RECOG_MODE.FRONT and anything else uses REAR.
        instance.startScanWithMode(RecogConsts.RECOG_TYPE.ID_SCAN, front ? RecogConsts.RECOG_MODE.FRONT : RecogConsts.RECOG_MODE.REAR, new ScanCallback() {
            @Override
            public void onScanResult(RecognizeResult recognizeResult) {
                // Only results in STATE_RUNNING are handled. Camera and gallery results are
                // forwarded as they are.
                if (recognizeResult != null && recognizeResult.getState() == RecogConsts.STATE_RUNNING) {
                    RecogConsts.RECOG_CHANNEL channel = recognizeResult.getChannel();
                    if (channel == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL ||
                            channel == RecogConsts.RECOG_CHANNEL.GALLERY_CHANNEL) {
                        if (listener != null)
                            listener.onRecogResult(recognizeResult);

                    } else if (channel == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
                        // Scan-channel results are cast to IdResult and forwarded only when card
                        // info is present. Results from any other channel are dropped.
                        IdResult res = (IdResult) recognizeResult;
                        if (res.getCardInfo() != null) {
                            if (listener != null)
                                listener.onRecogResult(res);
                        }
                    }
                }
            }
        });
    }
}
