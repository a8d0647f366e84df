/*
 * Decides whether to prompt a user who is not real-name verified to bind a phone number or
 * account, and shows the dialog that opens the binding web page. requireRealName stores the mode
 * and optional text in static fields. MODE_SKIPPABLE and MODE_REQUIRED show the dialog at once,
 * while MODE_BIND only records the activity so a later showBindToastIfNeeded call on it can show
 * the dialog, rate-limited, and then reset. The host must pass activity results to
 * notifyBindResult for the callback to run after binding. All state is static and shared, so a new
 * request overwrites a pending one.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;

import com.elveza.account.AccountManager;
import com.elveza.android.base.R;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.config.AccountConfig;
import com.elveza.home.config.AppConfigManager;

public class RealNameAuthHelper {
    
    
    /**
     * Invoked when the flow may go on: after a skip, after a failed dialog in skippable mode, or
     * after a bind result that notifyBindResult accepts.
     */
    public static interface RealNameAuthCallback{
        void onComplete();
    }
    /**
     * Last mode given to requireRealName; showBindToastIfNeeded resets it to MODE_NONE once it
     * gets past its early returns.
     */
    private static int mode;//参照MODE_ 开头的字段
    /**
     * When true, showBindToastIfNeeded ignores which activity set MODE_BIND.
     */
    private static boolean forced;
    /**
     * Makes showBindToastIfNeeded return at once without touching pending state; setForced and a
     * completed check clear it.
     */
    private static boolean suppressed;
    /**
     * 不需要实名认证
     */
    public static final int MODE_NONE = 0;
    /**
     * 可以选择跳过、完成绑定
     */
    public static final int MODE_SKIPPABLE = 1;
    /**
     * 实名认证是必须的，没有跳过选项
     */
    public static final int MODE_REQUIRED = 2;
    /**
     * 绑定弹框
     */
    public static final int MODE_BIND = 3;
    /**
     * 绑定状态码
     */
    public static final int REQUEST_BIND_PHONE = 666;
    /**
     * Preference key holding the epoch millis of the last dialog shown by showBindToastIfNeeded.
     */
    public static final String BIND_TOAST_TIME_KEY = "last-bind-phone-toast-time";
    /**
     * hashCode of the activity that requested MODE_BIND; another activity gets no deferred dialog
     * unless forced is set.
     */
    private static int activityHash;
    /**
     * Optional text that, when non-null, replaces the configured report-phone text as the dialog
     * message.
     */
    private static String customUrl;

    /**
     * Item 0 opens the configured mobile-binding page and item 1 the trade-account page; both use
     * REQUEST_BIND_PHONE, so the result reaches the activity's onActivityResult. The button label
     * differs for MODE_SKIPPABLE, and only in that mode does the button count as completion.
     */
    private static void showBindDialog(final Activity a, final int mode, final RealNameAuthCallback complete) {
        try {
            String title = customUrl == null ? AppConfigManager.getInstance().getReportPhoneText() : customUrl;
            String positiveButton = (mode == MODE_SKIPPABLE ? "\u8df3\u8fc7" : "\u53d6\u6d88");
            DialogUtils.showTitledListDialog(a,
                    a.getString(R.string.real_name_auth_title_msg), title,
                    new CharSequence[]{
                            Html.fromHtml("<font color='#ea5504'>" + a.getString(R.string.real_name_auth_item_phone) + "</font>"),
                            a.getString(R.string.real_name_auth_item_bond)},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // 修改手机号
                                    startBindPage(a, AccountConfig.bindmobile.get(), REQUEST_BIND_PHONE);
                                    break;
                                case 1:
                                    // 绑定账号
                                    startBindPage(a, getBindTradeUrl(), REQUEST_BIND_PHONE);
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }, positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(mode == MODE_SKIPPABLE && complete!=null){
                                complete.onComplete();
                            }
                        }
                    });
        } catch (Exception e) {
            // If the dialog cannot be built, skippable flows still complete so the caller is not
            // left waiting; other modes only log.
            Log.w("RealNameAuthHelper", "showBindDialog failed", e);
            if(mode == MODE_SKIPPABLE && complete!=null){
                complete.onComplete();
            }
        }
    }

    /**
     * Same dialog as the Activity overload, but strings and launches go through the fragment, so
     * the bind result comes back to the fragment's onActivityResult.
     */
    private static void showBindDialog(final Fragment fragment, final int mode, final RealNameAuthCallback complete) {
        try {
            String title = customUrl == null ? AppConfigManager.getInstance().getReportPhoneText() : customUrl;
            String positiveButton = (mode == MODE_SKIPPABLE ? "\u8df3\u8fc7" : "\u53d6\u6d88");
            DialogUtils.showTitledListDialog(fragment.getActivity(),
                    fragment.getString(R.string.real_name_auth_title_msg), title,
                    new CharSequence[]{
                            Html.fromHtml("<font color='#ea5504'>" + fragment.getString(R.string.real_name_auth_item_phone) + "</font>"),
                            fragment.getString(R.string.real_name_auth_item_bond)},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // 修改手机号
                                    startBindPage(fragment, AccountConfig.bindmobile.get(), REQUEST_BIND_PHONE);
                                    break;
                                case 1:
                                    // 绑定账号
                                    startBindPage(fragment, getBindTradeUrl(), REQUEST_BIND_PHONE);
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }, positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(mode == MODE_SKIPPABLE && complete!=null){
                                complete.onComplete();
                            }
                        }
                    });
        } catch (Exception e) {
            Log.w("RealNameAuthHelper", "showBindDialog failed", e);
            if(mode == MODE_SKIPPABLE && complete!=null){
                complete.onComplete();
            }
        }
    }

    private static String getBindTradeUrl() {
        String tradeUrl = AccountConfig.bindTradeAccountForSociety.get();
        // Appends the delay flag once: "a/b" becomes "a/b?delaytell=delay". A URL that already
        // ends with the flag is left alone, and an empty value is returned unchanged.
        if (StringUtil.isNotEmpty(tradeUrl) && !tradeUrl.endsWith("?delaytell=delay")) {
            tradeUrl += "?delaytell=delay";
        }
        return tradeUrl;
    }

    private static void startBindPage(Activity a, String url, int requestCode) {
        // Builds the web host intent carrying the page URL and two boolean extras;
        // startActivityForResult with the given code lets notifyBindResult run when the page
        // closes.
        Intent intent2 = Modules.getService(H5ActivityHost.class).createIntent(a);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("bind_phone_no_activity", true);
        bundle.putBoolean("bindtradeaccountcloase", true);
        intent2.putExtras(bundle);
        a.startActivityForResult(intent2, requestCode);
    }

    private static void startBindPage(Fragment fragment, String url, int requestCode) {
        Intent intent2 = Modules.getService(H5ActivityHost.class).createIntent(fragment.getContext());

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("bind_phone_no_activity", true);
        bundle.putBoolean("bindtradeaccountcloase", true);
        intent2.putExtras(bundle);
        fragment.startActivityForResult(intent2, requestCode);
    }


    /**
     * Call from onActivityResult with the request code. For REQUEST_BIND_PHONE it completes when
     * the stored mode is skippable, or in other modes when the user now counts as verified; a null
     * callback or any other code does nothing. It reads the static mode, so a requireRealName call
     * from elsewhere in between changes the outcome.
     */
    public static void notifyBindResult(int requestCode, RealNameAuthCallback complete) {
        if(complete == null){
            return;
        }
        switch (requestCode){
            case REQUEST_BIND_PHONE:
                if(mode == MODE_SKIPPABLE || !AccountManager.user.isNonRealNameUser()){
                    complete.onComplete();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Setting forced also clears suppressed, so a forced check is not blocked by an earlier
     * suppression.
     */
    public static void setForced(boolean value) {
        forced = value;
        suppressed = false;
    }

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }

    /**
     * Returns early without clearing anything when suppressed, when not in MODE_BIND, when the
     * user is already verified, or when called from another activity without forced. Past those
     * checks the dialog shows only if more than the configured number of minutes has passed since
     * the last one (e.g. 60 means 3,600,000 ms), and the timestamp is saved only when it shows.
     */
    public static void showBindToastIfNeeded(final Activity a) {
        if (a == null || suppressed) {
            return;
        }
        if(mode != MODE_BIND){
            return;
        }
        if (!AccountManager.user.isNonRealNameUser()) {
            return;
        }
        if (!forced && activityHash != a.hashCode()) {
            return;
        }
        long lastbindtoast = GlobalPrefs.getLong(BIND_TOAST_TIME_KEY, 0L);
        long currenttoast = System.currentTimeMillis();
        long between = currenttoast - lastbindtoast;
        if (between > AppConfigManager.getInstance().getReportPhoneMaxDuration() * 60 * 1000) {
            showBindDialog(a, mode, null);
            GlobalPrefs.putLong(BIND_TOAST_TIME_KEY, currenttoast);
        }
        // Clears all pending state whether or not the dialog appeared, so each MODE_BIND request
        // gets past the early returns at most once.
        suppressed = false;
        forced = false;
        mode = MODE_NONE;
        customUrl = null;
        activityHash = 0;
    }

    /**
     * Returns true only when it shows the dialog now. False means the caller may go on, or for
     * MODE_BIND that the prompt is deferred to showBindToastIfNeeded on this activity. mode and
     * url are stored before any check, so they overwrite an earlier pending request.
     */
    public static boolean requireRealName(Activity a, int mode,String url, RealNameAuthCallback complete) {
        RealNameAuthHelper.mode = mode;
        customUrl = url;
        if (RealNameAuthHelper.mode == MODE_BIND) {
            activityHash = a.hashCode();
            return false;
        }
        switch (mode) {
            case MODE_NONE:
                return false;
            case MODE_REQUIRED:
            case MODE_SKIPPABLE:
                if (!AccountManager.user.isNonRealNameUser()) {
                    // 已经实名了，直接返回
                    return false;
                }
                break;
            // Mode values outside the defined constants show nothing and return false.
            default:
                return false;
        }
        showBindDialog(a, mode, complete);
        return true;
    }

    /**
     * Like the Activity overload, but returns false when the fragment has no activity or it is
     * finishing; mode and url are still stored before that check.
     */
    public static boolean requireRealName(Fragment fragment, int mode, String url, RealNameAuthCallback complete) {
        RealNameAuthHelper.mode = mode;
        customUrl = url;
        Activity a = fragment.getActivity();
        if (a == null || a.isFinishing()) {
            return false;
        }
        if (RealNameAuthHelper.mode == MODE_BIND) {
            activityHash = a.hashCode();
            return false;
        }
        switch (mode) {
            case MODE_NONE:
                return false;
            case MODE_REQUIRED:
            case MODE_SKIPPABLE:
                if (!AccountManager.user.isNonRealNameUser()) {
                    // 已经实名了，直接返回
                    return false;
                }
                break;
            default:
                return false;
        }
        showBindDialog(fragment, mode, complete);
        return true;
    }


    /**
     * True for any mode other than MODE_NONE, including MODE_BIND and unknown values, as long as
     * the user is not real-name verified.
     */
    public static boolean needsRealName(int mode) {
        boolean isNonRealNameUser = AccountManager.user.isNonRealNameUser();
        if(!isNonRealNameUser){
            return false;
        }
        return mode != MODE_NONE;
    }

    public static boolean isRealNameVerified() {
        return !AccountManager.user.isNonRealNameUser();
    }


}
