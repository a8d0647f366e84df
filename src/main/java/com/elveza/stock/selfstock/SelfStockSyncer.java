/*
 * Pulls the server's stocks-per-group data in repeated rounds while logged in. syncData builds a
 * code string from the locally stored stocks and, through a singleton registered on the event bus,
 * requests the data for it. A type 926 event delivers the result, which is saved and broadcast
 * before another round starts. The rounds stop, and the singleton is unregistered, when the user
 * is logged out, there are no codes or tokens, the reply is malformed, or the codes built match
 * the event's extra string.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger2;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.selfstock.sync.ResponseParser;

import de.greenrobot.event.c;

import java.util.List;
import java.util.Map;

public class SelfStockSyncer {
    /**
     * Non-null only while registered on the event bus; unregister clears it, so the next
     * getInstance registers a fresh instance.
     */
    private static volatile SelfStockSyncer instance;


    private SelfStockSyncer() {
        c.a().a(this);
    }

    /**
     * Get instance of {@link SelfStockSyncer}.
     *
     * @return {@link SelfStockSyncer} instance
     */
    private static SelfStockSyncer getInstance() {
        if (instance == null) {
            synchronized (SelfStockSyncer.class) {
                if (instance == null) {
                    instance = new SelfStockSyncer();
                }
            }
        }
        return instance;
    }

    public static void syncData() {
        SelfStockSyncer.syncSelfStocksWithServer(null);
    }

    private static void syncSelfStocksWithServer(String codeStr) {
        // Stop sync when not login.
        if (!AccountManager.isLogin()) {
            unregister();
            return;
        }

        // Codes come from the locally saved stocks, which the previous round's saveGroups may have
        // changed.
        List<String> stocks = ResponseParser.extractCodes(SelfStockManager.getInstance().getStocks(true));

        if (stocks == null) {
            unregister();
            return;
        }

        // Joins the extracted codes with 10 as the second argument; a null result ends syncing.
        String codes = ResponseParser.joinCodes(stocks, 10);

        // Stop when there are no codes or they equal the codes of the last sync.
        if (codes == null || (StringUtil.isNotBlank(codeStr) && codeStr.equals(codes))) {
            unregister();
            return;
        }

        // getInstance is called only after all checks pass, so the bus registration is made just
        // when a request follows.
        SelfStockSyncer.getInstance().uploadData(codes);
    }

    private void uploadData(String codeStr) {
        Logger2.log("SynSelfStockManager", "self stock synData");
        String cToken = AccountManager.accountInfo.getCToken();
        String uToken = AccountManager.accountInfo.getUToken();

        // Both tokens must be present; otherwise syncing stops without a request.
        if (StringUtil.isNotBlank(cToken) && StringUtil.isNotBlank(uToken)) {
            SelfStockApi.getInstance().getStocksOnGroups(
                    AccountManager.accountInfo.getCToken(),
                    AccountManager.accountInfo.getUToken(), codeStr);
        } else {
            unregister();
            return;
        }
    }

    public void onEvent(SelfStockEvent event) {
        if (event != null && event.getType() == 926) {
            Object[] complexData = (Object[]) event.getData();
            // Data must be a two-element array: the self-stock map first, the group list second;
            // any other shape ends syncing.
            if (complexData != null && complexData.length == 2) {
                Map selfStockMap = (Map) complexData[0];

                List groups = (List) complexData[1];

                SelfStockManager.getInstance().saveGroups(selfStockMap, groups);

                // Listeners refresh before the next round, and that round passes the event's extra
                // string as the codes to compare.
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));

                // Sync again unless the codes equal the ones just synced.
                syncSelfStocksWithServer((String) event.getExtra());

            } else {
                unregister();
            }
        }
    }

    /**
     * Static, so it works before an instance exists; calling it again is harmless once instance is
     * null.
     */
    public static void unregister() {
        if (null != instance) {
            c.a().d(instance);
            instance = null;
        }
    }
}
