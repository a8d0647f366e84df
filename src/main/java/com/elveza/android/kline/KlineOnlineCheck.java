/*
 * Reads shared login and socket permission state afresh on every call, so the answer follows
 * changes in AccountManager.user and SocketManager without any caching.
 */
package com.elveza.android.kline;

import com.elveza.android.sdk.net.socket.SocketManager;

public class KlineOnlineCheck {

    /**
     * 账户权限状态为 3, 或连接端任一权限条件满足时返回true
     * @return boolean
     */
    public static final boolean isOnline() {
        try {
            if ((com.elveza.account.AccountManager.user != null
                    && com.elveza.account.AccountManager.user.getPermissionStatus() == 3)
                    || SocketManager.isDecisionPermission() || SocketManager.isMasterPermission()) {
                return true;
            }
        } catch (Exception e) {
            // Any exception from those reads is printed and treated as offline.
            e.printStackTrace();
        }
        return false;
    }
}
