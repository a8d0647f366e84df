/*
 * Keeps the single current account in static state, stores it through AccountStorage, and tells
 * listeners and other processes when it changes. init2 loads the stored account at start-up. login
 * and logout change the in-memory account and rewrite storage through updateAccount2. Each wraps
 * that change in before and after notifications to the registered listeners, then broadcasts the
 * login state. Every public method is synchronized on the class, so these steps do not interleave
 * across threads, and the logger's uid is re-synced after each load or save.
 */
package com.elveza.emlive.sdk.account;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.EMAccount;
import com.elveza.emlive.sdk.account.storage.AccountStorage;
import com.elribex.android.notify.ChangeNotifier;
import com.elribex.android.util.AppEnv;
import com.elribex.android.util.ContextHolder;
import com.elveza.android.util.StringUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.tencent.bugly.crashreport.BuglyLog;

public class AccountManager {
    /**
     * Null until init2 finds a stored account or login is called; reads go through the
     * synchronized getters.
     */
    private static Account currentAccount = null;
    private static EMAccount currentEmAccount = null;

    /**
     * Gets the incoming account before a change and the resulting account after it; on logout the
     * after notification carries null.
     */
    private static ChangeNotifier<Account> accountListeners = new ChangeNotifier<Account>();

    /**
     * If no account is stored, the manager stays logged out and the logger uid is cleared.
     */
    public synchronized static void init2() {
        currentAccount = AccountStorage.loadAccount();

        if (currentAccount == null) {
            BuglyLog.d("AccountManager", "init() account is null");
            Logger.debug("AccountManager init()");
        }

        syncUidToLog();
    }

    public synchronized static void login(Account account) {
        if (account == null) {
            BuglyLog.e("AccountManager", "login account is null", new NullPointerException());
            Logger.error("AccountManager login", new NullPointerException());
        } else {
            // Listeners see the new account before it is flagged as logged in or stored.
            accountListeners.notifyBefore(account);

            account.setLogin(true);
            currentAccount = account;
            // Clearing and then saving leaves only this account in storage, which loadAccount
            // later reads back as a single row.
            updateAccount2();

            accountListeners.notifyAfter(currentAccount);

            broadcastLoginState();
        }
    }

    public synchronized static Account getAccount2() {
        if (currentAccount == null) {
            BuglyLog.d("AccountManager", "getAccount() account is null");
            Logger.debug("AccountManager getAccount()");
        }
        return currentAccount;
    }

    public synchronized static void updateAccount2() {
        // Clearing first keeps storage to at most the current account; with a null account the
        // table is just left empty.
        AccountStorage.clearAccounts();

        if (currentAccount != null) {
            AccountStorage.saveAccount(currentAccount);
        }

        if (currentAccount == null) {
            BuglyLog.e("AccountManager", "updateAccount() account is null");
            Logger.warn("AccountManager updateAccount()");
        }

        syncUidToLog();
    }

    private static void syncUidToLog() {
        // The uid is set only while the account's login flag is true; a stored account with the
        // flag off is logged as no user.
        Logger.setUid(currentAccount == null ? null : (currentAccount.isLogin() ? currentAccount.getUid() : null));
    }

    public synchronized static EMAccount getEmAccount() {
        return currentEmAccount;
    }

    public synchronized static void logout() {
        if (currentAccount != null) {
            // Notified with the outgoing account; the after notification then passes the now-null
            // account.
            accountListeners.notifyBefore(currentAccount);

            currentAccount = null;
            updateAccount2();

            accountListeners.notifyAfter(currentAccount);
        }

        if (currentAccount == null) {
            Logger.warn("AccountManager logout mAccount null");
        }

        // Runs even when no account was set, so receivers get a logged-out state on every logout
        // call.
        broadcastLoginState();
    }

    public synchronized static boolean isLoggedIn() {
        return currentAccount != null && currentAccount.isLogin();
    }

    // Broadcasts the login state only from the ":live" process of this app
    private static void broadcastLoginState() {
        if (AppEnv.isStandalone()) {
            return;
        }

        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) ContextHolder.getContext().getSystemService(android.app.Service.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            processName = process.processName;
            // Finds this process's own entry by pid; the intent is sent only when that entry's
            // name is non-empty and contains ":live".
            if (process.pid != pid || !StringUtil.isNotEmpty(processName) || !processName.contains(":live")) {
                continue;
            } else {
                Intent intent = new Intent("ZHIBO_ACTION_LIVE_LOGIN_STATE");
                // setPackage limits receivers of the broadcast to this app's own package.
                intent.setPackage(ContextHolder.getContext().getPackageName());
                Bundle loginBundle = new Bundle();
                loginBundle.putBoolean("login_state", isLoggedIn());
                loginBundle.putInt("pid", pid);
                loginBundle.putString("app_package", ContextHolder.getContext().getPackageName());
                if (currentAccount != null) {
                    // The account is attached as a Serializable only when one exists; after logout
                    // the bundle carries just the false state, pid and package.
                    loginBundle.putSerializable("login_data", currentAccount);
                }
                intent.putExtra("login_bundle", loginBundle);
                ContextHolder.getContext().sendBroadcast(intent);
            }
        }
    }
}
