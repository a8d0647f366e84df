/*
 * Starts app screens named by class-name strings and puts a verification step in front of them
 * when the account state calls for it. Most start methods funnel into createIntentWithFlags or
 * createIntentWithNewTask. These pick the target itself, a password login page or a
 * gesture/fingerprint confirmation page, and store the real target under targetKey plus a returnA
 * flag for that page. Purchases of funds listed as treasure products are diverted to a two-button
 * dialog that leads to a cash-product page or a help link. Bundles passed in are filled in place,
 * so a caller that reuses one sees the added keys.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.fingerprint.FingerprintAuthenticator;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.usermanager.AccountManager;

/**
 * 页面跳转辅助类
 * 
 * 封装了登录校验、多账户验证及活期宝等产品的跳转逻辑
 */
public class NavigationHelper {

    // 关键字
    public static final String rootKey = "root";
    /**
     * Extra names written into the bundles built below. targetKey carries the real destination,
     * and returnAKey carries whether the caller was that destination. multiAccountKey,
     * validAccountKey and accountNameKey are written only by createMultiAccountIntent.
     */
    public static final String multiAccountKey = "multiacc";
    public static final String addAccountKey = "addacc";
    public static final String validAccountKey = "validacc";
    public static final String accountNameKey = "accname";
    public static final String fundKey = "fund";
    public static final String targetKey = "target";
    public static final String returnAKey = "returnA";
    public static final String clearStackKey = "clearstatck";
    public static final String actionKey = "action";
    public static final String rechargeKey = "recharge";
    public static final String cashTreasureGoPageKey = "cashtreasure_gopage";

    // 提示文案
    public static String currentTreasureNotice = "当前基金是“活期宝”所属产品，活期宝绑定了示例平台为您精选的各种货币基金";
    public static String fixedTreasureNotice = "当前基金是“定期宝”所属产品，定期宝绑定了示例平台为您精选的多种周期的理财基金。";
    public static String indexTreasureNotice = "当前基金是“指数宝”所属产品，指数宝绑定了示例平台为您精选的各种指数基金。";

    /**
     * Same as the sub-account variant with no sub-account, so the bundle carries only the fund.
     */
    public static void startFundActivity(Context context, String targetActivity, Fund fund) {
        startFundActivityForSubAccount(context, targetActivity, fund, null);
    }

    /**
     * @param subAccountNo 子账户编码
     */
    public static void startFundActivityForSubAccount(Context context, String targetActivity, Fund fund,
            String subAccountNo) {
        // startActivityChecked reads the fund back from fundKey. sub_account_no is added only when
        // isEmptyValue reports the number as non-empty.
        Bundle bundle = new Bundle();
        bundle.putSerializable(fundKey, fund);
        if (!DisplayFormatUtil.isEmptyValue(subAccountNo)) {
            bundle.putString("sub_account_no", subAccountNo);
        }
        startActivityChecked(context, targetActivity, bundle);
    }

    /**
     * 基金直接跳转到交易目标页，需要做账户的判断，<br>
     * 登录了跳转到交易目标页<br>
     * 未登录跳转到登录页
     * 
     * @param bundle 需要包括fund
     */
    public static void startActivityChecked(Context context, String targetActivity, Bundle bundle) {

        // A fund must be present under fundKey. isTreasureFund reads its code, so a bundle without
        // one throws a NullPointerException unless the locked check returns first.
        Fund fund = (Fund) bundle.getSerializable(fundKey);
        if (ActivityUtil.isLocked(context))
            return;
        // Only a purchase of a fund whose code FundListCache lists as a treasure code is diverted.
        // Any other target, or a non-treasure fund, goes straight through startActivitySimple.
        if (isTreasureFund(context, fund)) {
            if (targetActivity
                    .equals("com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity")) {
                String cashActivity;
                // Global config picks the cash page: the H5 treasure activity when isCashBagH5 is
                // true, otherwise the native recharge page.
                if (FundGlobalConfigManager.getInstance().isCashBagH5(context)) {
                    cashActivity = "com.elveza.android.fund.cashpalm.FundCashTreasureActivity";
                } else {
                    cashActivity = "com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity";
                }
                // Marks the bundle so the cash page opens on recharge; this key is added only on
                // the dialog path.
                bundle.putString(cashTreasureGoPageKey, rechargeKey);
                showTreasureRechargeDialog(context, bundle, "活期宝", currentTreasureNotice, cashActivity);
            } else {
                startActivitySimple(context, targetActivity, bundle);
            }
        } else {
            startActivitySimple(context, targetActivity, bundle);
        }
    }

    public static void showTreasureRechargeDialog(final Context context, final Bundle bundle, final String treasureName,
            String notice, final String cashActivity) {
        DialogManager mDialogUtil;
        // Reuses the activity's own dialog manager when the context is a BaseActivity; otherwise a
        // new one is built for this call.
        if (context instanceof BaseActivity) {
            mDialogUtil = ((BaseActivity) context).getDialogUtil();
        } else {
            mDialogUtil = new DialogManager(context);
        }
        // The first listener dismisses the dialog and opens cashActivity with the same bundle,
        // recharge marker included. The second listener dismisses it and opens a help link.
        Dialog dialog = mDialogUtil.showTwoButtonDialog(notice, "继续购买", "了解" + treasureName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivitySimple(context, cashActivity, bundle);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        // The help link is picked by which product name treasureName contains. It
                        // is read as JSON from shared preferences under help-hqb, help-dqb or
                        // help-zsb. Nothing opens when no name matches or when parsing yields
                        // null.
                        if (treasureName.contains("活期宝")) {
                            String HQB_URL = SharedPrefsHelper.getPreferences(context)
                                    .getString("help-hqb", "");
                            FundHomeMoreLinkItem itemHqb = JsonUtil.fromJson(HQB_URL, FundHomeMoreLinkItem.class);
                            if (itemHqb != null) {
                                LinkRouter.open(context, itemHqb);
                            }
                        } else if (treasureName.contains("定期宝")) {
                            String DQB_URL = SharedPrefsHelper.getPreferences(context)
                                    .getString("help-dqb", "");
                            FundHomeMoreLinkItem itemDqb = JsonUtil.fromJson(DQB_URL, FundHomeMoreLinkItem.class);
                            if (itemDqb != null) {
                                LinkRouter.open(context, itemDqb);
                            }
                        } else if (treasureName.contains("指数宝")) {
                            String ZSB_URL = SharedPrefsHelper.getPreferences(context)
                                    .getString("help-zsb", "");
                            FundHomeMoreLinkItem itemZsb = JsonUtil.fromJson(ZSB_URL, FundHomeMoreLinkItem.class);
                            if (itemZsb != null) {
                                LinkRouter.open(context, itemZsb);
                            }
                        }

                    }
                });
        mDialogUtil.showDialogNotCancelable(dialog);
    }

    private static boolean isTreasureFund(Context context, Fund fund) {
        // Membership of the fund code in the cached treasure-code set decides whether the purchase
        // is diverted.
        return FundListCache.getInstance(context).containsXjbCode(fund.getmFundCode());
    }

    /**
     * 具体页面跳转
     */
    public static void startActivity(Context context, String targetActivity, Bundle bundle,
            boolean isHideLogin) {
        startActivityWithFlags(context, targetActivity, bundle, isHideLogin, false);
    }

    /**
     * 具体页面跳转
     * 
     * @param returnAIsFalse 是否把A跳转的参数去掉
     */
    public static void startActivityWithFlags(Context context, String targetActivity, Bundle bundle,
            boolean isHideLogin, boolean returnAIsFalse) {
        startActivityOptional(context, targetActivity, bundle, isHideLogin, returnAIsFalse, true);
    }

    /**
     * 具体页面跳转
     * 
     * @param returnAIsFalse 是否把A跳转的参数去掉
     * @param isClearTop 是否清理任务栈
     */
    public static void startActivityOptional(Context context, String targetActivity, Bundle bundle,
            boolean isHideLogin, boolean returnAIsFalse, boolean isClearTop) {

        // Launches unless all three of these hold: isHideLogin is false, the user is logged in,
        // and the caller is already the target activity. Example: a logged-in user on
        // FundPurchaseActivity asking for FundPurchaseActivity gets no new screen; with
        // isHideLogin true, the intent is built and started anyway.
        if (isHideLogin || !AccountManager.getInstance().hasLogined(context)
                || !(context.getClass().getName().equals(targetActivity))) {
            // The intent may still point at a verification page rather than the target, because
            // createIntentWithFlags makes the final choice.
            Intent intent = createIntentWithFlags(context, targetActivity, bundle,
                    returnAIsFalse, isClearTop);
            context.startActivity(intent);
        }
    }

    public static void startActivitySimple(Context context, String targetActivity, Bundle bundle) {
        // Chain: startActivity fixes returnAIsFalse to false, startActivityWithFlags fixes
        // isClearTop to true, and startActivityOptional does the work.
        startActivity(context, targetActivity, bundle, false);
    }

    /**
     * 由登陆页面来跳转到目标页面
     */
    public static boolean startActivityForResultChecked(Context context, String targetActivity, Bundle bundle,
            int requestCode) {

        // Returns true without starting anything when the logged-in caller is already the target,
        // so the caller can carry on in place. Otherwise it starts the chosen page for a result
        // and returns false. The context must be an Activity, or the cast throws.
        if (AccountManager.getInstance().hasLogined(context)
                && context.getClass().getName().equals(targetActivity)) {
            return true;
        } else {
            Intent intent = createIntent(context, targetActivity, bundle, false);
            ((Activity) context).startActivityForResult(intent,
                    requestCode);
            return false;
        }
    }

    @Deprecated
    public static boolean startFragmentForResult(Fragment context, Context targetContext,
            String targetActivity, Bundle bundle, int requestCode) {
        // The login check and the is-target check use targetContext, while the result goes to the
        // fragment. With a null fragment nothing starts, but false is still returned.
        if (AccountManager.getInstance().hasLogined(targetContext) && targetContext.getClass()
                .getName().equals(targetActivity)) {
            return true;
        } else {
            Intent intent = createIntent(targetContext, targetActivity, bundle, false);
            if (context != null) {
                context.startActivityForResult(intent, requestCode);
            }
            return false;
        }
    }

    @Deprecated
    public static boolean startFragmentForResultAlt(Context targetContext, Fragment context,
            String targetActivity, Bundle bundle, int requestCode) {
        // Same logic as startFragmentForResult, with the first two parameters in swapped order.
        if (AccountManager.getInstance().hasLogined(targetContext) && targetContext.getClass()
                .getName().equals(targetActivity)) {
            return true;
        } else {
            Intent intent = createIntent(targetContext, targetActivity, bundle, false);
            if (context != null) {
                context.startActivityForResult(intent, requestCode);
            }
            return false;
        }
    }

    public static Intent createIntent(Context context, String targetActivity, Bundle bundle,
            boolean returnAIsFalse) {
        // Keeps clearFlags on, so the intent always carries FLAG_ACTIVITY_CLEAR_TOP.
        return createIntentWithFlags(context, targetActivity, bundle, returnAIsFalse, true);
    }

    /**
     * 构造intent
     */
    public static Intent createIntentWithFlags(Context context, String targetActivity, Bundle bundle,
            boolean returnAIsFalse, boolean clearFlags) {
        // A null bundle is replaced so the target and returnA extras can always be written.
        if (bundle == null)
            bundle = new Bundle();
        String login = "";

        // No current key gives the password login page. A current key with a login gives the
        // target itself. Otherwise the login page is chosen, replaced by the gesture page when a
        // lock pattern is set. An enabled fingerprint then overrides that choice with the gesture
        // page, unless the device supports fingerprints and the user turned the prompt off; in
        // that case the lock pattern decides again.
        if (AccountManager.getInstance().hasCurrentKey(context)) {// 有current账号先进入判断界面
            if (AccountManager.getInstance().hasLogined(context)) {
                login = targetActivity;
            } else {
                login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
                if (!AccountManager.getInstance().getLockPattern(context).equals("")) { // 判断是否设置了手势密码
                    login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                }

                if (AccountManager.getInstance().getFingerprint2(context)) {// 判断是否设置了指纹
                    if (FingerprintAuthenticator.getInstance()
                            .getFingerprintStatus(context) == 0) {// 判断手机是否支持指纹
                        AccountManager.getInstance().getUser().setNoFingerprintTip(context, false);// 不支持指纹不提示用户使用指纹
                        login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                    } else {
                        // Example: current key, logged out, lock pattern set, fingerprint enabled
                        // and supported, prompt turned off. This branch picks the gesture page
                        // because the pattern is non-empty; with an empty pattern it falls back to
                        // the login page.
                        if (AccountManager.getInstance().getUser().getNoFingerprintTip(context)) {// 判断用户是否禁止了使用指纹
                            if (!AccountManager.getInstance().getLockPattern(context).equals("")) { // 判断是否设置了手势密码
                                login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                            } else {
                                login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
                            }
                        } else {
                            login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                        }
                    }
                }
            }
        } else {
            login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
        }
        // True when the calling activity's class name equals targetActivity. It is written only
        // when returnAIsFalse is false; otherwise any returnA value already in the bundle stays as
        // it was.
        boolean isRetureA = context.getClass().getName().equals(targetActivity);
        Intent intent = new Intent();
        intent.setClassName(context, login);
        if (clearFlags) {
            // setFlags replaces all flags, leaving only FLAG_ACTIVITY_CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        bundle.putString(targetKey, targetActivity);
        
        if(!returnAIsFalse){
            bundle.putBoolean(returnAKey, isRetureA);
        }
        intent.putExtras(bundle);
        return intent;
    }

    public static void startActivityForResultWithIntent(Context context, String targetActivity,
            Bundle bundle, int requestCode) {
        // Uses the builder that never checks the login state, so a verification page starts even
        // for a logged-in user. The context must be an Activity.
        Intent intent = createIntentWithNewTask(context, targetActivity, bundle, false);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 已登录或无需验证时直接进入开户，否则先跳转验证页
     */
    public static void notifyEmSdk(Context context, boolean hasLogined, Bundle bundle) {

        // A logged-in user goes straight to account opening, and the || short-circuit means
        // startEmSdkActivity is never reached for them. Otherwise account opening starts here only
        // when startEmSdkActivity reports that no verification page was needed.
        if (AccountManager.getInstance().hasLogined(context)
                || startEmSdkActivity(context, hasLogined, bundle)) {
            String emSdkID = "";
            if (bundle != null) {
                // emSDK_ID defaults to an empty string when the bundle is null or lacks the key.
                emSdkID = bundle.getString("emSDK_ID", "");
            }
            EmSdkUtil.startKaihu(context, emSdkID, false);
        }
    }

    /**
     * 构造跳转验证页的intent，不判断当前登录状态
     */
    public static Intent createIntentWithNewTask(Context context, String targetActivity, Bundle bundle,
            boolean returnAIsFalse) {
        // Uses the same page selection as the logged-out branch of createIntentWithFlags, but
        // without asking hasLogined, and always sets the clear-top flag.
        if (bundle == null)
            bundle = new Bundle();
        String login = "";

        if (AccountManager.getInstance().hasCurrentKey(context)) {// 有current账号先进入判断界面
            login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
            if (!AccountManager.getInstance().getLockPattern(context).equals("")) { // 判断是否设置了手势密码
                login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
            }

            if (AccountManager.getInstance().getFingerprint2(context)) {// 判断是否设置了指纹
                if (FingerprintAuthenticator.getInstance()
                        .getFingerprintStatus(context) == 0) {// 判断手机是否支持指纹
                    AccountManager.getInstance().getUser().setNoFingerprintTip(context, false);// 不支持指纹不提示用户使用指纹
                    login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                } else {
                    if (AccountManager.getInstance().getUser().getNoFingerprintTip(context)) { // 用户是否禁止了使用指纹

                        if (!AccountManager.getInstance().getLockPattern(context).equals("")) { // 判断是否设置了手势密码
                            login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                        } else {
                            login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
                        }
                    } else {
                        login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                    }
                }
            }
        } else {
            login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
        }
        boolean isRetureA = context.getClass().getName().equals(targetActivity);
        Intent intent = new Intent();
        intent.setClassName(context, login);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putString(targetKey, targetActivity);
        if(!returnAIsFalse){
            bundle.putBoolean(returnAKey, isRetureA);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 需要验证时跳转验证页并返回false，无需跳转时返回true
     */
    private static boolean startEmSdkActivity(Context context, boolean hasLogined, Bundle bundle) {
        // The hasLogined argument is consulted only when there is no current key.
        if (bundle == null)
            bundle = new Bundle();
        String login = null;

        if (AccountManager.getInstance().hasCurrentKey(context)) {// 有current账号先进入判断界面

            if (!AccountManager.getInstance().getLockPattern(context).equals("")) { // 判断是否设置了手势密码
                login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
            }else{
                login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
            }

            if (AccountManager.getInstance().getFingerprint2(context)) {// 判断是否设置了指纹
                if (FingerprintAuthenticator.getInstance()
                        .getFingerprintStatus(context) == 0) {// 判断手机是否支持指纹
                    AccountManager.getInstance().getUser().setNoFingerprintTip(context, false);// 不支持指纹不提示用户使用指纹
                    login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                } else {
                    if (AccountManager.getInstance().getUser().getNoFingerprintTip(context)) { // 用户是否禁止了使用指纹

                        if (!AccountManager.getInstance().getLockPattern(context).equals("")) { // 判断是否设置了手势密码
                            login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                        } else {
                            login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
                        }
                    } else {
                        login = "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity";
                    }
                }
            }
        } else if (!hasLogined) {
            login = "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";
        }

        // login stays null only when there is no current key and hasLogined is true. Every other
        // path assigns one of the two verification pages before this check.
        if (DisplayFormatUtil.isEmptyValue(login)) {// 已经登陆，直接开户
            return true;
        }
        Intent intent = new Intent();
        intent.setClassName(context, login);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The verification page gets action goEMSDK and returnA true instead of a target key. The
        // false result stops notifyEmSdk from starting account opening itself.
        bundle.putString(actionKey, "goEMSDK");
        bundle.putBoolean(returnAKey, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
        return false;
    }

    /**
     * 构造指定账户的验证页intent
     */
    public static Intent createMultiAccountIntent(Context context, String targetActivity,
            String validataAccount,
            Bundle bundle) {
        if (bundle == null)
            bundle = new Bundle();
        // Picks the gesture page when the named account has a lock pattern or fingerprint enabled,
        // otherwise the login page. The current-account state and device fingerprint support are
        // not consulted here.
        String login = (!AccountManager.getLockPatternFor(context, validataAccount).equals(""))
                || AccountManager.isFingerprintEnabled(context, validataAccount) ?
                "com.elveza.android.fund.activity.FundGesturePatternComfirmActivity"
                : "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity";

        boolean isRetureA = context.getClass().getName().equals(targetActivity);
        Intent intent = new Intent();
        intent.setClassName(context, login);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putString(targetKey, targetActivity);
        // returnA is always written here, and the multi-account extras name the account to verify
        // together with its login name.
        bundle.putBoolean(returnAKey, isRetureA);
        bundle.putBoolean(multiAccountKey, true);
        bundle.putString(validAccountKey, validataAccount);
        bundle.putString(accountNameKey,
                AccountManager.getInstance().getUser().getmLoginName(context, validataAccount));
        intent.putExtras(bundle);
        return intent;
    }

}
