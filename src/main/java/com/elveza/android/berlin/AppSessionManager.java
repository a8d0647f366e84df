/*
 * Ends a signed-in session in two steps. logout resets the stock database helper, turns logging
 * off and unregisters two broadcast receivers. clearLoginData wipes the current user's stored data
 * and puts the app back into a signed-out state. Static fields hold counters, the two receivers
 * and a logging-out flag, all shared across the app. logout only unregisters the receivers that
 * other code has stored in connectReceiver and unlockReceiver.
 */
package com.elveza.android.berlin;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.account.SelfStockSyncHelper;
import com.elveza.account.user.UserHelper;
import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.message.MessageManager;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.AccountConfig;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.File;

public class AppSessionManager {

    private static final String TAG = "MyApp";

    public static int resumeCount = 0;

    public static int launchCount = 0;

    public static ConnectReceiver connectReceiver;

    /**
     * This flag is only read and written through isLoggingOut and setLoggingOut, and neither
     * method in this class sets it.
     */
    private static boolean loggingOut = false;

    public static UnLockedScreenReceiver unlockReceiver;

    public static boolean isLoggingOut() {
        return loggingOut;
    }


    public static void setLoggingOut(boolean loggingOut) {
        AppSessionManager.loggingOut = loggingOut;
    }

    public static void logout() {
        Logger2.debug(TAG, "login exitClient mUser uid=" + UserHelper.getUid());
        StockDataBaseHelper.getInstance().reset();
        LogFactory.enabled = false;
        // Android throws IllegalArgumentException for a receiver that is not registered, and the
        // exception is swallowed here. Because both calls share one try, a failure on the first
        // call skips the second.
        try {
            AppContext.get().unregisterReceiver(connectReceiver);
            AppContext.get().unregisterReceiver(unlockReceiver);
        } catch (java.lang.IllegalArgumentException e) {
        }
    }


    public static void clearLoginData() {
        try {
            SocketPermissionUtil.clear();
        } catch (Exception e) {
        }

        // 删除呼叫中心 全局变量值

        AppContext
                .get()
                .getSharedPreferences("eastmoney", 0)
                .edit()
                .putInt("UseCount", 0)
                .putString("callcenter_curpos", "")
                .putString("", "")
                .commit();

        //清除修改的头像文件
        if (!TextUtils.isEmpty(AccountConfig.modifiedAvatarPath.get())) {
            File modifiedAvatarFile = new File(AccountConfig.modifiedAvatarPath.get());
            if (modifiedAvatarFile != null && modifiedAvatarFile.exists()) {
                modifiedAvatarFile.delete();
            }
        }

        // Resets the path even when no file existed, and stamps the trigger time with the current
        // time in milliseconds.
        AccountConfig.modifiedAvatarPath.update("");
        AccountConfig.modifiedAvatarTiggerTime.update(System.currentTimeMillis());
        // The current user's self stocks are cleared first, then the sync helper is released and a
        // refresh is requested. Only after that is the list reloaded from local storage, so the
        // reload runs once the user's data is gone.
        SelfStockManager.getInstance().clearUserData(AccountManager.user.getUID());

        Logger2.debug(TAG, "login: exitLoginStatus uid=" + AccountManager.user.getUID());

        SelfStockSyncHelper.release(null);

        AccountManager.refreshSelfStocks(false);

        SelfStockManager.getInstance().initSelfStockFromLocal();
        AppContext
                .get()
                .getSharedPreferences("usermsgcount", 0).edit()
                .clear()
                .commit();

        AppContext
                .get()
                .getSharedPreferences("usermessage", 0)
                .edit().putString("key_user_message", "")
                .commit();

        // Marks the news user as signed out, and the next edit flags collected news and news
        // channels for a fresh sync.
        AppContext
                .get()
                .getSharedPreferences("news_user_id", 0)
                .edit().putString("user_id", "out")
                .commit();

        AppContext
                .get()
                .getSharedPreferences("news_sp", 0)
                .edit()
                //刷新收藏新闻
                .putBoolean("issynccollectnews", true)
                        //设置需要刷新新闻频道
                .putBoolean("issyncnewschannels", true)
                .commit();
        // Messages are cleared before MessageManager.reset runs, and self-stock settings are
        // enabled again at the very end.
        MessageManager.clearUserMessages();
        MessageManager.clearAllMessages();

        MessageManager.reset();
        SelfStockSettings.enabled = true;

    }
}
