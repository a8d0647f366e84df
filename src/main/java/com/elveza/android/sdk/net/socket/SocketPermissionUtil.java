package com.elveza.android.sdk.net.socket;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.account.UserInfoProtocol;

/**
 * Holds the socket quote permissions of the signed-in account. clear() drops them (logout);
 * refresh() marks them stale and, for a signed-in account, asks the quote socket for them again
 * (351, the account's SSO token): the answer's user power holds the bits below.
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
    /** Bumped by clear(); an answer asked for before it is dropped. */
    private static int generation = 0;

    private static final AccountProvider account = new com.elveza.account.AccountManager();

    public static synchronized void clear() {
        permissions = 0;
        stale = true;
        generation++;
    }

    public static synchronized void refresh() {
        stale = true;
        if (!account.checkLogin()) {
            return;
        }
        final int requestGeneration = generation;
        DataMap request = new DataMap();
        request.put(UserInfoProtocol.version, 1);
        request.put(UserInfoProtocol.ssoToken, account.getSso());
        SocketJobBuilder.create(new UserInfoProtocol(), "SocketPermissionUtil-P351").setRequestParam(request)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap answer = job.getResponse();
                        synchronized (SocketPermissionUtil.class) {
                            if (requestGeneration != generation) {
                                return;
                            }
                            if (answer != null && answer.get(UserInfoProtocol.result) != null) {
                                // result 0: the token's account and its power; any other: no power
                                permissions = answer.get(UserInfoProtocol.result) == 0 ? answer.get(UserInfoProtocol.userPower) : 0;
                                stale = false;
                            }
                        }
                    }
                }).build().start();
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
