/*
 * Routes navigation into fund trade screens and decides whether to open the requested screen or a
 * login step first. startActivity lets NoticeUtil.judgeNotice stop the launch. It then asks
 * SpecialFundManager whether the fund's code belongs to the XJB, DQB or ZSB group. For such a fund
 * aimed at FundPurchaseActivity, a confirmation dialog appears, and its confirm button opens that
 * group's recharge screen instead. Each launcher starts either the requested class, LoginActivity
 * or GesturePatternComfirmActivity, depending on the static LoginActivity.bHasLogined flag. It
 * passes the fund and the requested class as intent extras under the KEY_ constants.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.activity.GesturePatternComfirmActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundPurchaseNextActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPurchaseActivity;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.data.manager.SpecialFundManager;

public class TradeLauncher {
    /**
     * Intent extra names shared by these launchers; any screen that reads them depends on these
     * exact string values.
     */
    public static final String KEY_TARGET = "target";
    public static final String KEY_RETURN = "returnA";
    public static final String KEY_FUND = "fund";
    public static final String KEY_CLEARSTACK = "clearstatck";

    public static void startActivity(final Activity context, final Class<?> cls, final Fund fund) {
        // When judgeNotice returns true, nothing is started and no dialog is shown.
        if (!NoticeUtil.judgeNotice(context)) {
            // The groups are tested in the order XJB, DQB, ZSB, so a fund matching several takes
            // the first. Only a FundPurchaseActivity target leads to a dialog; any other target,
            // or a fund in no group, goes straight to startActivityPlain.
            if (isXJBFund(fund)) {
                if (cls.getName() == FundPurchaseActivity.class.getName()) {
                    showDialog(context, cls, fund, hintxjb);
                }else {
                    startActivityPlain(context, cls, fund);
                }
            } else if (isDQBFund(fund)) {
                if (cls.getName() == FundPurchaseActivity.class.getName()) {
                    showDialogDQB(context, cls, fund, hintdqb);
                }else {
                    startActivityPlain(context, cls, fund);
                }
            } else if (isZSBFund(fund)) {
                if (cls.getName() == FundPurchaseActivity.class.getName()) {
                    showDialogZSB(context, cls, fund, hintzsb);
                }else {
                    startActivityPlain(context, cls, fund);
                }
            } else {
                startActivityPlain(context, cls, fund);
            }
        }
    }
    
    /**
     * Confirming opens CashTreasureActivity in recharge mode through
     * startActivityWithCashRecharge, whatever class was passed in.
     */
    public static void showDialog(final Activity context, final Class<?> cls, final Fund fund, String hint) {
        Toaster.showDialog(context, hint, null, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                TradeLauncher.startActivityWithCashRecharge(context, CashTreasureActivity.class, fund);
            }
        }
                , "继续购买");
                
    }
    
    /**
     * The confirm button opens FundFixedFundPurchaseNextActivity in recharge mode rather than the
     * requested class.
     */
    public static void showDialogDQB(final Activity context, final Class<?> cls, final Fund fund, String hint) {
        Toaster.showDialog(context, hint, null, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                TradeLauncher.startActivityWithDQBRecharge(context, FundFixedFundPurchaseNextActivity.class, fund);
            }
        }
                , "继续购买");
                
    }
    
    /**
     * Confirming opens FundIndexPurchaseActivity in recharge mode through
     * startActivityWithZSBRecharge, whatever class was passed in.
     */
    public static void showDialogZSB(final Activity context, final Class<?> cls, final Fund fund, String hint) {
        Toaster.showDialog(context, hint, null, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                TradeLauncher.startActivityWithZSBRecharge(context, FundIndexPurchaseActivity.class, fund);
            }
        }
                , "继续购买");
                
    }
    
    /**
     * Dialog texts for the three special groups, passed as the hint by startActivity; they are
     * public and mutable, so the value read is whatever is set when startActivity runs.
     */
    public static String hintxjb = "当前基金已绑定“活期宝”。继续购买将充值活期宝，7x24小时快速取现，实时到账。";
    public static String hintdqb = "当前基金已绑定“定期宝”。继续购买将存入定期宝，短期理财就选定期宝。";
    public static String hintzsb = "当前基金已绑定“指数宝”。继续购买将买入指期宝，涨了指数就赚钱。";
    
    /**
     * 活期宝基金
     */
    private static boolean isXJBFund(Fund fund) {
        // The fund is dereferenced here, so startActivity with a null fund throws before anything
        // is launched.
        return SpecialFundManager.getInstance().isXJBFund(fund.getmFundCode());
    }

    /**
     * 定期宝基金
     */
    private static boolean isDQBFund(Fund fund) {
        return SpecialFundManager.getInstance().isDQBFund(fund.getmFundCode());
    }
	
    /**
     * 指数宝基金
     */
    private static boolean isZSBFund(Fund fund) {
        return SpecialFundManager.getInstance().isZSBFund(fund.getmFundCode());
    }

    /**
     * 需要清空交易流程的界面
     */
    public static void startActivityWithClearStack(final Context context, final Class<?> cls, final Fund fund,
            boolean now) {
        // hamap is the activity actually started, while cls always travels as the KEY_TARGET
        // extra.
        Class<?> hamap;
        final String KEY_POST = "user_key";
        // Passing now as true forces the re-authentication path even for a logged-in session.
        if (LoginActivity.bHasLogined && !now) {
            hamap = cls;
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            User mUser = null;
            // Reads the User stored under "user_key" in the default preferences. Its gesture
            // password is looked up under the UID followed by "lock_pwd"; for example, UID "1001"
            // gives key "1001lock_pwd".
            Object object = FundObjectStorageManager.readObject(sp, KEY_POST);
            if (object != null) {
                mUser = (User) object;
            }
            String Key_Gesture = "";
            if (mUser != null) {
                Key_Gesture = sp.getString(mUser.getUID() + "lock_pwd", "");
            }
            // With no stored user, or an empty or blank gesture password, the session is cleared
            // through LoginActivity.quit and the login screen opens.
            if (Key_Gesture.trim().equals("")) {
                LoginActivity.quit(context, true);
                hamap = LoginActivity.class;
            } else {
                if (object == null || Key_Gesture.trim().equals("")) {
                    LoginActivity.quit(context, true);
                    hamap = LoginActivity.class;
                } else {
                    // The stored user is restored into FundApp.mUser and marked as logged in
                    // before the gesture screen opens, so later calls with now false go straight
                    // to their target.
                    FundApp.mUser = mUser;
                    LoginActivity.bHasLogined = true;
                    hamap = GesturePatternComfirmActivity.class;
                }
            }
        }

        // KEY_RETURN is true only when the caller's exact class equals the target; a subclass does
        // not count.
        boolean bIsReturn = (context.getClass() == cls ? true : false);
        Intent intent = new Intent(context, hamap).putExtra(KEY_FUND, fund).putExtra(KEY_TARGET, cls)
                .putExtra(KEY_RETURN, bIsReturn).putExtra(KEY_CLEARSTACK, true);
        context.startActivity(intent);
    }

    /**
     * Unlike startActivityWithClearStack, reads the UID from FundApp.mUser, so mUser must be set
     * on the re-authentication path. An empty UID or gesture password returns without starting
     * anything.
     */
    public static void startActivityWithClearHomeStack(final Context context, final Class<?> cls, final Fund fund,
            boolean now) {
        Class<?> hamap;
        if (LoginActivity.bHasLogined && !now) {
            hamap = cls;
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String Key_Gesture = sp.getString(FundApp.mUser.getUID() + "lock_pwd", "");
            if (FundApp.mUser.getUID().equals("") || Key_Gesture.equals("")) {
                return;
            } else {
                hamap = GesturePatternComfirmActivity.class;
            }
        }

        boolean bIsReturn = (context.getClass() == cls ? true : false);
        Intent intent = new Intent(context, hamap).putExtra(KEY_FUND, fund).putExtra(KEY_TARGET, cls)
                .putExtra(KEY_RETURN, bIsReturn).putExtra(KEY_CLEARSTACK, true);
        context.startActivity(intent);
    }

    /**
     * Same login decision as startActivityWithClearHomeStack, but an empty UID or gesture password
     * clears the session and opens LoginActivity. The intent adds "crashtreasure" and sets no
     * KEY_RETURN.
     */
    public static void startActivityWithCash(final Context context, final Class<?> cls, final Fund fund, boolean now) {
        Class<?> hamap;
        if (LoginActivity.bHasLogined && !now) {
            hamap = cls;
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String Key_Gesture = sp.getString(FundApp.mUser.getUID() + "lock_pwd", "");
            if (FundApp.mUser.getUID().equals("") || Key_Gesture.equals("")) {
                LoginActivity.quit(context, true);
                hamap = LoginActivity.class;
            } else {
                hamap = GesturePatternComfirmActivity.class;
            }
        }

        Intent intent = new Intent(context, hamap).putExtra(KEY_FUND, fund).putExtra(KEY_TARGET, cls)
                .putExtra(KEY_CLEARSTACK, true).putExtra("crashtreasure", true);
        context.startActivity(intent);
    }
    
    /*
     * 现金宝充值
     */
    public static void startActivityWithCashRecharge(final Context context, final Class<?> cls, final Fund fund) {
        // Only the login flag decides; there is no gesture check. No KEY_TARGET is set, so when
        // LoginActivity opens it receives just the fund and the "crashtreasure" and "recharge"
        // flags.
        Class<?> hamap;
        if (LoginActivity.bHasLogined) {
            hamap = cls;
        } else {
            hamap = LoginActivity.class;
        }

        Intent intent = new Intent(context, hamap).putExtra(KEY_FUND, fund)
                .putExtra("crashtreasure", true).putExtra("recharge", true);
        context.startActivity(intent);
    }
    
    /*
     * 定期宝充值
     */
    public static void startActivityWithDQBRecharge(final Context context, final Class<?> cls, final Fund fund) {
        Class<?> hamap;
        if (LoginActivity.bHasLogined) {
            hamap = cls;
        } else {
            hamap = LoginActivity.class;
        }
        // The started screen receives "GO_FIXED_NEXT" and "recharge" set to true, not KEY_TARGET
        // or KEY_RETURN.
        Intent intent = new Intent(context, hamap).putExtra(KEY_FUND, fund)
                .putExtra("GO_FIXED_NEXT", true).putExtra("recharge", true);
        context.startActivity(intent);
    }
    
    /*
     * 指数宝充值
     */
    public static void startActivityWithZSBRecharge(final Context context, final Class<?> cls, final Fund fund) {
        Class<?> hamap;
        if (LoginActivity.bHasLogined) {
            hamap = cls;
        } else {
            hamap = LoginActivity.class;
        }
        Intent intent = new Intent(context, hamap);
        // The bean carries only the fund code. It goes under FundIndexPalmPurchaseBean.KEY, next
        // to the fund, a true flag under FundIndexPurchaseActivity.TAG, and "recharge".
        FundIndexPalmPurchaseBean bean = new FundIndexPalmPurchaseBean();
        bean.setFundCode(fund.getmFundCode());
        intent.putExtra(FundIndexPalmPurchaseBean.KEY, bean).putExtra(KEY_FUND, fund).putExtra(FundIndexPurchaseActivity.TAG, true).putExtra("recharge", true);
        context.startActivity(intent);
    }

    /**
     * 不需要清空交易栈
     */
    public static void startActivityPlain(final Context context, final Class<?> cls, final Fund fund) {
        Class<?> hamap;

        // No gesture check and no KEY_CLEARSTACK extra; a logged-out user gets LoginActivity with
        // the same fund, target and return extras.
        if (LoginActivity.bHasLogined) {
            hamap = cls;
        } else {
            hamap = LoginActivity.class;
        }

        boolean bIsReturn = (context.getClass() == cls ? true : false);
        Intent intent = new Intent(context, hamap).putExtra(KEY_FUND, fund).putExtra(KEY_TARGET, cls)
                .putExtra(KEY_RETURN, bIsReturn);

        context.startActivity(intent);
    }

}
