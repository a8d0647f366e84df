/*
 * Queries the logged-in user's self-stock groups from the server in repeated rounds until the
 * result stops changing. Each round takes codes from SelfStockManager's group list, joins a batch
 * of MAX_COUNT / 2, and sends that string along with the user's tokens. The reply arrives as a
 * SelfStockEvent on EventBus and is merged by SelfStockManager. It then starts the next round with
 * the same string, and the loop ends once the joined codes come out unchanged. The lazily created
 * singleton stays registered on EventBus for the whole loop, and destroy ends it.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.stock.selfstock.api.SelfStockApiClient;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.sync.SelfStockCodeFormatter;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class SelfStockSyncManager {
    private static final String TAG = "SynSelfStockManager";
    /**
     * Non-null exactly while a sync is running. It is volatile for the double-checked creation in
     * getInstance.
     */
    private static volatile SelfStockSyncManager instance;
    /**
     * Counts the failed replies retried since the last requestSyncData.
     */
    private int retryCount;

    private static SelfStockSyncManager getInstance() {
        if (instance == null) {
            synchronized (SelfStockSyncManager.class) {
                if (instance == null) {
                    instance = new SelfStockSyncManager();
                }
            }
        }
        return instance;
    }

    private SelfStockSyncManager() {
        // Registering here means onEvent receives replies from the first request until destroy
        // unregisters the instance.
        EventBus.getDefault().register(this);
    }

    /** True while a sync runs: the instance lives from the first request until destroy(). */
    public static boolean isSyncing() {
        return instance != null;
    }

    public static void startSync() {
        syncStocks(null);
    }

    /**
     * originValue is the code string sent in the previous round, or null for the first round.
     * Every exit that does not send a new request calls destroy.
     */
    private static void syncStocks(final String originValue) {
        if (!AccountManager.isLoggedIn()) {
            destroy();
            return;
        }

        List<String> codes = SelfStockCodeFormatter.extractStockCodes(SelfStockManager.getInstance().getGroupListWithDefault(true));
        if (codes == null) {
            destroy();
            return;
        }

        String codeStrs = SelfStockCodeFormatter.joinCodes(codes, SelfStockSettings.MAX_COUNT / 2);
        if (codeStrs != null) {
            // If the codes are unchanged after a merge, the sync has settled and the loop ends
            // here.
            if (StringUtil.isNotEmpty(originValue) && originValue.equals(codeStrs)) {
                destroy();
                return;
            }
            // On the first round, getInstance creates and registers the singleton.
            getInstance().requestSyncData(codeStrs);
        } else {
            destroy();
        }
    }

    private void requestSyncData(final String originValue) {
        Logger2.debug(TAG, "self stock synData");
        String cToken = AccountManager.user.getCToken();
        String uToken = AccountManager.user.getUToken();
        if (StringUtil.isNotEmpty(cToken) && StringUtil.isNotEmpty(uToken)) {
            // Each new round gets a fresh budget of three retries.
            retryCount = 0;
            SelfStockApiClient.getInstance().queryStockGroup(AccountManager.user.getCToken(), AccountManager.user.getUToken(), originValue);
        } else {
            destroy();
        }
    }

    public void onEvent(SelfStockEvent event) {
        if (event == null) {
            return;
        }

        // Only type 926 is handled. A valid reply is an Object[2] holding a group map and a list,
        // and both are passed to synDataOnGroup.
        if (event.getType() == 926) {
            Object data[] = (Object[]) event.getData();
            if (data == null || data.length != 2) {
                // retry the group query up to three times before giving up
                if (retryCount < 3) {
                    retryCount++;
                    String originValue = (String) event.getParam();
                    SelfStockApiClient.getInstance().queryStockGroup(AccountManager.user.getCToken(), AccountManager.user.getUToken(), originValue);
                } else {
                    destroy();
                }
                return;
            }

            Map groupHashMap = (Map) data[0];
            List outPos = (List) data[1];
            SelfStockManager.getInstance().synDataOnGroup(groupHashMap, outPos);

            LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
            // The event param serves as the code string for both the retries above and, here, as
            // the previous round's value the next round compares against.
            syncStocks((String) event.getParam());
        }
    }

    /**
     * Does nothing when no sync is running. Afterwards isSyncing returns false, and the next
     * startSync builds and registers a new instance.
     */
    public static void destroy() {
        if (instance != null) {
            EventBus.getDefault().unregister(instance);
            instance = null;
        }
    }

}
