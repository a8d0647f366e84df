package com.elveza.android.sdk.net.socket;

/**
 * Holds the socket quote permissions of the signed-in account. clear() drops them (logout);
 * refresh() marks them stale so they are fetched again.
 */
public class SocketPermissionUtil {

    /**
     * Account data the socket needs to ask for permissions.
     */
    public interface AccountProvider {
        String getCid();

        boolean checkLogin();

        String getSso();
    }

    /** Bits of permissions: Shanghai/Shenzhen and Hong Kong level-2 quotes. */
    private static final int HS_LEVEL2 = 1;
    private static final int HK_LEVEL2 = 1 << 1;
    /** Master and decision (paid analysis) permissions. */
    private static final int MASTER = 1 << 2;
    private static final int DECISION = 1 << 3;

    private static volatile int permissions = 0;
    private static volatile boolean stale = true;

    public static synchronized void clear() {
        permissions = 0;
        stale = true;
    }

    public static synchronized void refresh() {
        stale = true;
    }

    public static boolean hasHsLevel2() {
        return (permissions & HS_LEVEL2) != 0;
    }

    public static boolean hasHkLevel2() {
        return (permissions & HK_LEVEL2) != 0;
    }

    public static boolean hasMaster() {
        return (permissions & MASTER) != 0;
    }

    public static boolean hasDecision() {
        return (permissions & DECISION) != 0;
    }

    public static boolean isStale() {
        return stale;
    }

    /**
     * A 5065 push that no request waits for tells of changed permissions: they are fetched again.
     */
    public static void handleOrphanPush(com.elveza.android.sdk.net.socket.server.PendingPack pack, boolean freeServer) {
        refresh();
    }
}
