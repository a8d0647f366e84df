package com.elveza.android.sdk.net.socket;

import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.Logger2;

/**
 * The paid (level-2) quote lines: whether the account needs one, and the tokens of the paid Linux
 * and super-L2 lines once EmSocketManager has opened them.
 */
public final class SocketManager {

    private static final String TAG = "SocketManager";

    /** What a paid line does right after it is opened: it marks the account's permissions stale. */
    public interface LoginHandler {
        void onTokenCreated(SocketToken token);
    }

    public static final LoginHandler linuxLoginHandler = new LoginHandler() {
        @Override
        public void onTokenCreated(SocketToken token) {
            SocketPermissionUtil.refresh();
        }
    };

    public static final LoginHandler superL2LoginHandler = linuxLoginHandler;

    private static volatile SocketToken linuxToken;
    private static volatile SocketToken superL2Token;

    private SocketManager() {
    }

    /** A paid Linux line is needed when the account has level-2 quotes. */
    public static boolean needFeeServer() {
        return SocketPermissionUtil.hasHsLevel2() || SocketPermissionUtil.hasHkLevel2();
    }

    public static boolean isLevel2Permission() {
        return SocketPermissionUtil.hasHsLevel2();
    }

    public static boolean isLevel2HkPermission() {
        return SocketPermissionUtil.hasHkLevel2();
    }

    public static boolean isMasterPermission() {
        return SocketPermissionUtil.hasMaster();
    }

    public static boolean isDecisionPermission() {
        return SocketPermissionUtil.hasDecision();
    }

    /** The main-force monitor lines (生命线, 主力监控, 散户监控) come with the master permission. */
    public static boolean hasMonitorPermission() {
        return isMasterPermission();
    }

    /** The decision permission carries the monitor lines too. */
    public static boolean hasExtendedMonitorPermission() {
        return isDecisionPermission();
    }

    /** The retail line and main intent (散户线, 主力意愿) are drawn from level-2 or decision data. */
    public static boolean hasRetailLinePermission() {
        return isLevel2Permission() || isDecisionPermission();
    }

    /** Hong Kong trade ticks come with the Hong Kong level-2 quotes. */
    public static boolean isHkDealAvailable() {
        return SocketPermissionUtil.hasHkLevel2();
    }

    /** Whether the paid Linux line has been opened. */
    public static boolean isSocketReady() {
        return linuxToken != null;
    }

    public static void attachLinuxToken(SocketToken token) {
        linuxToken = token;
        if (token.getLoginHandler() != null) {
            token.getLoginHandler().onTokenCreated(token);
        }
    }

    public static void attachSuperL2Token(SocketToken token) {
        superL2Token = token;
        if (token.getLoginHandler() != null) {
            token.getLoginHandler().onTokenCreated(token);
        }
    }

    private static volatile boolean suspended;

    /** While suspended (the quote pages are out of sight) the pages send no new quote requests. */
    public static void setSuspended(boolean suspend) {
        suspended = suspend;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    /** Whether the servers push quotes (the switch the servers and the user set). */
    public static boolean isServerEnabled() {
        return EmSocketManager.SocketSwitches.isServerEnabled();
    }

    /** Whether quote lists keep polling: neither the user nor the servers turned pushing off. */
    public static boolean isLoopEnabled() {
        return !EmSocketManager.SocketSwitches.isPushDisabled();
    }

    /** Whether the quote line of the Linux servers is open. */
    public static boolean isConnected() {
        return EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.LINUX) != null;
    }

    /** Resets every quote line; each opens again (with the account's current rights) on next use. */
    public static void reset() {
        EmSocketManager.getInstance().refreshCurrentServers();
    }

    public static void onFeeServerConnected(ServerInfo serverInfo) {
        Logger2.info(TAG, "fee server connected: " + serverInfo);
        SocketPermissionUtil.refresh();
    }
}
