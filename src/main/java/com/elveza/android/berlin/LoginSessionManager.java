/*
 * Static holder for app-wide session state and the two teardown routines. exitClient stops
 * client-level work: it resets the stock database helper, turns logging off and unregisters the
 * two receivers stored in the static fields. clearLoginStatus removes the signed-in user's traces:
 * it closes sockets, resets stored preferences, deletes a modified avatar file, clears self-stock
 * data, marks the account as logged out and clears message stores. The receiver fields must be
 * assigned elsewhere before exitClient runs.
 */
package com.elveza.android.berlin;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil.LogFactory;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.config.AccountConfig;
import com.elveza.stock.selfstock.helper.SelfStockManager;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.android.message.MessageManager;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.account.AccountHelper;
import com.elveza.account.AccountManager;
import com.elveza.account.utils.ActiveCodeUtils;

import java.io.File;

public class LoginSessionManager {
    public static ConnectReceiver connectReceiver;
	// 解锁接收对象
	public static UnLockedScreenReceiver unlockScreenReceiver;
	
	public static int launchCount = 0;
	public static int resumeCount = 0;
	
	/**
	 * Changed only through setExiting; nothing in this class sets it on its own.
	 */
	private static boolean exiting = false;

    public static boolean getExiting() {
        return exiting;
    }

    public static void setExiting(boolean value) {
        exiting = value;
    }

    /**
     * 退出客户端
     */
	 public static void exitClient() {
	        Logger2.log("MyApp", "login exitClient mUser uid=" + ActiveCodeUtils.getUid());
	        StockDataBaseHelper.getInstance().reset();
	        LogFactory.enabled = false;
	        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	        // registered, and catching it keeps exitClient from crashing in that case.
	        try {
	            AppContext.get().unregisterReceiver(connectReceiver);
	            AppContext.get().unregisterReceiver(unlockScreenReceiver);
			} catch (IllegalArgumentException e) {
			}
	    }

    /**
     * 清除登录状态
	 */
	public static void clearLoginStatus() {
        // Socket close failures are swallowed so that the rest of the logout steps still run.
        try {
            SocketManager.closeAll();
        } catch (Exception e) {
        }

        // Resets the use counter to 0 and blanks the sid and call-center position; commit writes
        // to storage synchronously before continuing.
        AppContext.get().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putInt("UseCount", 0).putString("callcenter_curpos", "").putString("sid", "").commit();
        //退出登录后删除修改过的头像
        if (!TextUtils.isEmpty(AccountConfig.modifiedAvatarPath.get())) {
            File file = new File(AccountConfig.modifiedAvatarPath.get());
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        AccountConfig.modifiedAvatarPath.update("");
        // Records the current time when the avatar path is cleared.
        AccountConfig.modifiedAvatarTiggerTime.update(System.currentTimeMillis());//clear time
        // Runs before setLoggedIn(false) and the reset calls below, so it uses the UID as it
        // stands at the start of logout.
        SelfStockManager.getInstance().clearUserData(AccountManager.user.getUID());
        Logger2.log("MyApp", "login: exitLoginStatus uid=" + AccountManager.user.getUID());
        AccountManager.setLoggedIn(false);
        AccountHelper.reset();
        SelfStockManager.getInstance().reset();
        com.vellebex.android.socialsdk.a_2.g(AppContext.get());

        AppContext.get().getSharedPreferences("usermsgcount", Context.MODE_PRIVATE).edit().clear().commit();
        AppContext.get().getSharedPreferences("usermessage", Context.MODE_PRIVATE).edit().putString("key_user_message", "").commit();
        // Stores the literal "out" as the news user id.
        AppContext.get().getSharedPreferences("news_user_id", Context.MODE_PRIVATE).edit().putString("user_id", "out").commit();
        AppContext.get().getSharedPreferences("news_sp", Context.MODE_PRIVATE).edit().putBoolean("issynccollectnews", true).putBoolean("issyncnewschannels", true).commit();

        // Clears stored messages and the message count, then stops push delivery.
        MessageManager.clearUserMessages();
        MessageManager.clearMessageCount();
        MessageManager.stopMessagePush();

        // Set last, after all user data above has been cleared.
        SelfStockSettings.needRefresh = true;
    }
}
