/*
 * Static helpers for family (relative) accounts: they map role codes to icons and names, mask
 * names, and start the family, account-switch and login activities by class name with their
 * extras. Account switching reads a per-account state and either switches the current user in
 * place (set key, save trade API addresses, restore login, refresh tokens) or starts a login or
 * verification page. Before those pages start, setBackTarget records the calling activity. Session
 * flags live in the GlobalDataHolder data map. The family asset JSON is cached in
 * SharedPreferences under a per-user key, and a stored hash drives the red dot on the assets page.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.util.family.FundFamilyMain;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.util.ndk.crypt.LoginCrypt;

/**
 * 亲友及家庭账户相关工具方法
 */
public class FamilyUtils {

    /* ---------- 常量 ---------- */

    /** 角色类型 */
    public static class FamilyRoleType {
        /**
         * Role codes. getFamilyRoleIcon gives manager male and female their own icons, while
         * getFamilyRoleName sends 0, 1, 2, 8 and any other code to the "其他" fallback.
         */
        public static final int roleUnknown        = 0;
        public static final int roleManagerMale    = 1;
        public static final int roleManagerFemale  = 2;
        public static final int roleFather         = 3;
        public static final int roleMother         = 4;
        public static final int roleDaughter       = 5;
        public static final int roleSon            = 6;
        public static final int roleLover          = 7;
        public static final int roleOther          = 8;
    }

    public static class FamilyFlowState {
        public static int stateIdle    = 0;
        public static int stateActive  = 1;
    }

    /** 页面类型，对应 familypagetype */
    public static class FamilyPageType {
        /**
         * Values sent as the "familypagetype" extra: the invitation-based respond page and the
         * waiting page send 0, and the manager-based respond page sends 1.
         */
        public static int managerPageType = 1;
        public static int invitePageType  = 0;
    }

    public static final String placeholderId = "ffff";

    /** 家庭资产缓存的 SharedPreferences key 后缀，实际 key 为 userKey + 该值 */
    public static final String familyAssetsCacheKey = "cache_familyassetsmain";

    /** 家庭资产页红点判断 key */
    public static final String redDotAssetsKey = "reddot_assetsmain";


    /**
     * 根据角色类型获取对应的头像图标资源。
     *
     * @param roleType 角色类型
     * @return 对应角色的 drawable 资源 ID
     */
    public static int getFamilyRoleIcon(int roleType) {
        // Codes 0, 8 and anything outside 1..7 fall through to the generic "other" icon.
        if (roleType == FamilyRoleType.roleFather) {
            return R.drawable.f_family_father;
        } else if (roleType == FamilyRoleType.roleMother) {
            return R.drawable.f_family_mother;
        } else if (roleType == FamilyRoleType.roleDaughter) {
            return R.drawable.f_family_daughter;
        } else if (roleType == FamilyRoleType.roleSon) {
            return R.drawable.f_family_son;
        } else if (roleType == FamilyRoleType.roleLover) {
            return R.drawable.f_family_lover;
        } else if (roleType == FamilyRoleType.roleManagerMale) {
            return R.drawable.f_family_manager_m;
        } else if (roleType == FamilyRoleType.roleManagerFemale) {
            return R.drawable.f_family_manger_f;
        } else {
            return R.drawable.f_family_other;
        }
    }

    /**
     * 将用户名脱敏显示，首字符替换为 *。
     *
     * @param name 用户名
     * @return 脱敏后的用户名
     */
    public static String maskName(String name) {
        // A null or empty name, or a single character, comes back unchanged; otherwise only the
        // first UTF-16 char is replaced, e.g. "张三" becomes "*三".
        if (TextUtils.isEmpty(name) || name.length() <= 1) {
            return name;
        }
        return "*" + name.substring(1);
    }

    /**
     * 跳转到亲友添加成员页面
     */
    public static void startAddMemberActivity(Context context, String familyId, int familymanagerroletype) {
        // The target is named by a class-name string, so the compiler does not check it.
        // FundNavigator.notifyGoBack is called right after startActivity in each of these family
        // page launchers.
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.funduser.activity.family.FundFamilyAddMemberStep1Activity");
        intent.putExtra("familyId", familyId);
        intent.putExtra("familymanagerroletype", familymanagerroletype);
        context.startActivity(intent);
        FundNavigator.notifyGoBack(context);
    }

    /**
     * 跳转到亲友账户切换页面（ForResult，账户列表可编辑）
     */
    public static void startAccountSwitchForResult(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAccountSwitchActivity");
        intent.putExtra("acc_list_editable", true);
        // Request code 10020 is shared with startAccountSwitch, so the result handler cannot tell
        // the two apart by code; only this call sets acc_list_editable to true.
        activity.startActivityForResult(intent, 10020);
        FundNavigator.notifyGoBack(activity);
    }

    /**
     * 跳转到亲友账户切换页面（ForResult）
     */
    public static void startAccountSwitch(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAccountSwitchActivity");
        // No acc_list_editable extra is sent, so the switch page sees it absent.
        activity.startActivityForResult(intent, 10020);
        FundNavigator.notifyGoBack(activity);
    }

    /**
     * 跳转到亲友邀请应答页面（携带邀请 ID）
     */
    public static void startInviteRespondByInvitation(Context context, String familyinvitationid,
                                                      String familymanagername, int familyroletype,
                                                      String managerid, String familyId,
                                                      int familymanagerroletype) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.funduser.activity.family.FundFamilyInviteRespondActivity");
        // Invitation variant: page type 0 plus the invitation id. startInviteRespondByManager
        // sends page type 1 and no invitation id.
        intent.putExtra("familypagetype", FamilyPageType.invitePageType);
        intent.putExtra("familyinvitationid", familyinvitationid);
        intent.putExtra("familymanagername", familymanagername);
        intent.putExtra("managerid", managerid);
        intent.putExtra("familyId", familyId);
        intent.putExtra("familyroletype", familyroletype);
        intent.putExtra("familymanagerroletype", familymanagerroletype);
        context.startActivity(intent);
        FundNavigator.notifyGoBack(context);
    }

    /**
     * 跳转到亲友邀请应答页面（不携带邀请 ID）
     */
    public static void startInviteRespondByManager(Context context, String familymanagername,
                                                   int familyroletype, String managerid, String familyId,
                                                   int familymanagerroletype) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.funduser.activity.family.FundFamilyInviteRespondActivity");
        intent.putExtra("familypagetype", FamilyPageType.managerPageType);
        intent.putExtra("familymanagername", familymanagername);
        intent.putExtra("familyroletype", familyroletype);
        intent.putExtra("managerid", managerid);
        intent.putExtra("familyId", familyId);
        intent.putExtra("familymanagerroletype", familymanagerroletype);
        context.startActivity(intent);
        FundNavigator.notifyGoBack(context);
    }

    /**
     * 跳转到亲友邀请等待页面
     */
    public static void startInviteWaiting(Context context, int roleType, String managerexpiretime,
                                          String managername, boolean familyisfrommain, int familymanagerroletype) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.funduser.activity.family.FundFamilyInviteWaitingActivity");
        // The waiting page also gets page type 0; the manager expiry time is passed as a String.
        intent.putExtra("familypagetype", FamilyPageType.invitePageType);
        intent.putExtra("familyroletype", roleType);
        intent.putExtra("familymanagerexpiretime", managerexpiretime);
        intent.putExtra("managername", managername);
        intent.putExtra("familyisfrommain", familyisfrommain);
        intent.putExtra("familymanagerroletype", familymanagerroletype);
        context.startActivity(intent);
        FundNavigator.notifyGoBack(context);
    }

    /**
     * 退出当前账户后以多账户模式跳转登录页
     */
    public static void startLoginForMultiAcc(Activity activity) {
        // The current account is logged out first, then the calling activity is recorded as the
        // back target; the login page is started in multi-account mode with request code 1315.
        AccountManager.logoutAccountWithState(activity, true, 2);
        setBackTarget(activity);
        Bundle bundle = new Bundle();
        bundle.putBoolean("multiacc", true);
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1315);
    }


    /**
     * 从账户库中移除指定账户。
     *
     * @param activity  Activity
     * @param changeAcc 账户 key
     */
    public static void switchToAccount(Activity activity, String changeAcc) {
        // Only removes the key through AccountManager.removeLoggedInKey; the current user is not
        // changed here.
        AccountManager.removeLoggedInKey(activity, changeAcc);
    }


    /**
     * 亲友账户下切换回原始账户
     *
     * @param context
     */
    public static void applyFamilyCustomerAccount(Context context) {
        // Acts only when the session flag is set and an original customer key is stored under
        // "familyoragincustomer". The value is cast to String, so any other type throws
        // ClassCastException.
        if (isFamilyAccount()) {
            Object customer = GlobalDataHolder.getInstance().getDataMap()
                    .get("familyoragincustomer");
            if (customer != null) {
                FundUser mCurrentUser = AccountManager.getInstance().getUser();
                // Same sequence as the state-0 branch of handleAccountLogin: set the key, save the
                // addresses, restore the login, refresh the tokens. Unlike that method, it uses
                // the preferences from SharedPrefsHelper.
                mCurrentUser.setCurrentKey(context, (String) customer);
                // Addresses are saved only when the base address is non-empty; an empty value
                // leaves the previously saved login addresses in place.
                if (!mCurrentUser.getTradeApiBaseAddress(context).equals("")) {
                    ServerAddressManager.getInstance(context).saveAddresses(SharedPrefsHelper.getPreferences(context), mCurrentUser.getTradeApiBaseAddress(context),
                            mCurrentUser.getTradeApiBaseAddressBackup(context), ServerAddressManager.loginAddressKeys);
                }
                FundUserManager.getInstance().restoreLogin(context);
                FundLogger.debug("AAAFF", "账户切换成功");
                AccountManager.getInstance().refreshTokens(context);
            }
        }
    }

    /**
     * 切换到指定账户，需要登录或验证时跳转相应页面并返回 true。
     *
     */
    public static boolean handleAccountLogin(Activity activity, SharedPreferences preferences, String targetAcc, String rawName) {
        // Returns true when a page was launched and the caller should wait. Returns false when the
        // switch happened in place, or when the state is not 0, 1 or 2 (nothing is done then).
        if (!AccountManager.isLoggedInKey(activity, targetAcc)) {//是否已经加入账户库
            FundLogger.debug("AAAFF", "新账户登录");
            setBackTarget(activity);//设置返回
            Bundle bundle = new Bundle();
            bundle.putBoolean("multiacc", true);
            bundle.putString("validacc", targetAcc);
            // A key missing from the account store gets a fresh multi-account login, with the
            // display name DES-decrypted from rawName by LoginCrypt.
            bundle.putString("accname", LoginCrypt.DESDecrypt("YOUR_DES_KEY", rawName));
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return true;
        } else {//在账户库
            FundUser currentUser = AccountManager.getInstance().getUser();
            // State 0 means fully passed, 1 means verification is needed, and 2 means a new login
            // is needed; any other value reaches the final return false without switching.
            int state = currentUser.getAccState(activity, targetAcc);
            FundLogger.debug("AAAFF", targetAcc + "&&&" + state);

            if (state == 0) {//账户此时状态完全通过，直接切换到账户
                // Both fingerprint checks must hold for the return (verification) activity to be
                // used. If either is off, the account is switched at once.
                if (AccountManager.isFingerprintEnabled(activity, targetAcc) && AccountManager.isFingerprintLockEnabled(activity, targetAcc)) {
                    setBackTarget(activity);
                    AppStatusHelper.startReturnActivity(activity, targetAcc);
                    return true;
                } else {//切换账户
                    FundLogger.debug("AAAFF", "完全通过");
                    // The key must be set first, because the following getTradeApiBaseAddress
                    // calls read the newly current account's addresses.
                    currentUser.setCurrentKey(activity, targetAcc);
                    if (!currentUser.getTradeApiBaseAddress(activity).equals("")) {

                        ServerAddressManager.getInstance(activity).saveAddresses(preferences, currentUser.getTradeApiBaseAddress(activity),
                                currentUser.getTradeApiBaseAddressBackup(activity), ServerAddressManager.loginAddressKeys);
                    }
                    FundUserManager.getInstance().restoreLogin(activity);
                    FundLogger.debug("AAAFF", "账户切换成功");

                    AccountManager.getInstance().refreshTokens(activity);
                    return false;
                }
            } else if (state == 1) {//需要验证
                FundLogger.debug("AAAFF", "需要验证");
                setBackTarget(activity);
                AppStatusHelper.startReturnActivity(activity, targetAcc);
                return true;
            } else if (state == 2) {//重新登录
                FundLogger.debug("AAAFF", "重新登录");
                setBackTarget(activity);
                Bundle bundle = new Bundle();
                bundle.putBoolean("multiacc", true);
                bundle.putString("validacc", targetAcc);
                // Unlike the new-account branch, the name comes from the stored login name and is
                // not decrypted.
                bundle.putString("accname", currentUser.getmLoginName(activity, targetAcc));
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置返回
     *
     * @param context
     */
    public static void setBackTarget(Context context) {
        // The runtime class name of the passed context is pushed onto ActivityBackStack under
        // "back2". Callers run this before starting the login or return page.
        Bundle bundleBack2 = new Bundle();
        bundleBack2.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundleBack2);
    }


    /**
     * 当前是否是亲友账户会话。
     *
     * @return true 表示当前为亲友账户。
     */
    public static boolean isFamilyAccount() {
        // Returns false when the key is absent or null; a non-Boolean value would throw on the
        // cast.
        Object isFamily = GlobalDataHolder.getInstance().getDataMap()
                .get("familyaccount");
        return isFamily != null && (boolean) isFamily;
    }

    /**
     * 清理会话级亲友账户与开户标识。
     */
    public static void clearFamilySession() {
        // The keys are set to null rather than removed, so isFamilyAccount reads false afterwards.
        // "familyoragincustomer" is left untouched.
        GlobalDataHolder.getInstance().getDataMap().put("familyaccount", null);
        GlobalDataHolder.getInstance().getDataMap().put("familyopenaccountsuccess", null);
        GlobalDataHolder.getInstance().getDataMap().put("familycustomrnumber", null);
    }

    /**
     * 将亲友资产数据缓存到 SharedPreferences，内容未变时不写入。
     *
     * @param responseText json 格式数据
     */
    public static void cacheFamilyAssets(Context context, String responseText) {
        // Empty values, as judged by DisplayFormatUtil.isEmptyValue, are ignored, so an empty
        // response never replaces a good cache.
        if (DisplayFormatUtil.isEmptyValue(responseText)) {
            return;
        }
        String userKey = AccountManager.getInstance().getCurrentKey2(context);
        // The key is the user key plus the suffix, e.g. "u1" gives "u1cache_familyassetsmain", so
        // each account has its own cache entry.
        String oldResponseText = SharedPrefsHelper.getPreferences(context).getString(userKey + familyAssetsCacheKey, null);
        // Reduces to "no old value, or the old value differs". An identical response skips the
        // write.
        if (oldResponseText == null || (oldResponseText != null && !oldResponseText.equals(responseText))) //当缓存不存在 或者 缓存内容不同时，更新缓存
            SharedPrefsHelper.getPreferences(context).edit().putString(userKey + familyAssetsCacheKey, responseText).apply();
    }

    /**
     * 清除缓存
     *
     * @param context 环境
     */
    public static void clearFamilyAssetsCache(Context context) {
        String userKey = AccountManager.getInstance().getCurrentKey2(context);
        // Writes "" instead of removing the key; getCachedFamilyMain treats "" as empty and
        // returns null.
        SharedPrefsHelper.getPreferences(context).edit().putString(userKey + familyAssetsCacheKey, "").apply();
    }


    /**
     * 获取缓存数据
     *
     * @return 将之前本地存储的亲友数据转换为对象并返回
     */
    public static FundFamilyMain getCachedFamilyMain(Context context) {
        String userKey = AccountManager.getInstance().getCurrentKey2(context);
        String responseText = SharedPrefsHelper.getPreferences(context).getString(userKey + familyAssetsCacheKey, null);
        // Returns null for both a missing and a cleared cache. A present value goes straight to
        // JsonUtil.fromJson.
        if (!TextUtils.isEmpty(responseText)) {
            return JsonUtil.fromJson(responseText, FundFamilyMain.class);
        } else {
            return null;
        }
    }

    public static void setRedDot(Context context, String hashCode) {
        // Unlike the asset cache, this key is not prefixed with the user key, so every account on
        // the device shares one stored hash.
        SharedPrefsHelper.getPreferences(context).edit().putString(redDotAssetsKey, hashCode).apply();
    }

    public static String getRedDot(Context context) {
        return SharedPrefsHelper.getPreferences(context).getString(redDotAssetsKey, null);
    }

    public static boolean shouldShowRedDot(Context context, String newHashCode) {
        if (DisplayFormatUtil.isEmptyValue(newHashCode))
            return false;
        String oldHashCode = getRedDot(context);

        // True when the new hash is non-empty and either none is stored or it differs, e.g. stored
        // "abc" and new "abd" gives true, while equal hashes give false. A later setRedDot with
        // the new hash turns the dot off.
        return TextUtils.isEmpty(oldHashCode) || (!newHashCode.equals(oldHashCode));
    }

    /**
     * 根据角色类型返回角色名称
     *
     * @param roleType 角色类型
     * @return 角色名称
     */
    public static String getFamilyRoleName(int roleType) {
        // Manager roles 1 and 2, codes 0 and 8, and any unknown code all return "其他".
        if (roleType == FamilyRoleType.roleFather) {
            return "爸爸";
        } else if (roleType == FamilyRoleType.roleMother) {
            return "妈妈";
        } else if (roleType == FamilyRoleType.roleDaughter) {
            return "女儿";
        } else if (roleType == FamilyRoleType.roleSon) {
            return "儿子";
        } else if (roleType == FamilyRoleType.roleLover) {
            return "爱人";
        } else {
            return "其他";
        }
    }


}
