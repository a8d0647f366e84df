/*
 * Holds an in-memory, ordered log of self-stock changes and writes each one to the debug log as
 * well. Every public record method passes a fixed action label to record, which stores a four-slot
 * array of action, group ids, codes and extra. The singleton's list is the only shared state, and
 * every change to it is made while holding the list's lock.
 */
package com.elveza.stock.selfstock.manager;

import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the self-stock changes made on this device, in order, as records of an action, the
 * group ids and the stock codes it touched (codes already formatted by StockCodeJoiner).
 */
public class SelfStockChangeRecorder {
    private static final String TAG = "SelfStockChangeRecorder";
    /** Older records are dropped beyond this count. */
    private static final int MAX_RECORDS = 500;
    private static volatile SelfStockChangeRecorder instance;

    /**
     * Oldest record first. Each entry is {action, groupIds, codes, extra}, and unused slots stay
     * null.
     */
    private final List<String[]> records = new ArrayList<>();

    public static SelfStockChangeRecorder getInstance() {
        // The volatile field and the second check inside the lock mean that threads racing on the
        // first call still construct only one instance.
        if (instance == null) {
            synchronized (SelfStockChangeRecorder.class) {
                if (instance == null) {
                    instance = new SelfStockChangeRecorder();
                }
            }
        }
        return instance;
    }

    private void record(String action, String groupIds, String codes, String extra) {
        synchronized (records) {
            // Removing before adding keeps the size at most MAX_RECORDS. At 500 records, a new
            // call drops index 0 and then appends, so the size stays 500.
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(new String[]{action, groupIds, codes, extra});
        }
        // This runs outside the lock. Null slots print as "null" through string concatenation.
        Logger2.debug(TAG, action + " group:" + groupIds + " codes:" + codes + " extra:" + extra);
    }

    public void recordGroupOrder(String orderedGroupIds) {
        record("groupOrder", orderedGroupIds, null, null);
    }

    public void recordGroupDelete(String groupId) {
        record("groupDelete", groupId, null, null);
    }

    public void recordStockAddToEnd(String groupId, String code) {
        record("addToEnd", groupId, code, null);
    }

    public void recordStockAddToFront(String groupId, String code) {
        record("addToFront", groupId, code, null);
    }

    public void recordStockAddToGroupsEnd(String groupIds, String code) {
        record("addToGroupsEnd", groupIds, code, null);
    }

    public void recordStockAddToGroupsFront(String groupIds, String code) {
        record("addToGroupsFront", groupIds, code, null);
    }

    public void recordStockHold(String groupId, String code) {
        record("hold", groupId, code, null);
    }

    public void recordStockUnhold(String groupId, String code) {
        record("unhold", groupId, code, null);
    }

    /** holdGroupId: the hold group the stock also leaves, or null. */
    public void recordStockRemove(String groupId, String code, String holdGroupId) {
        // Only the two remove actions fill the extra slot, and each puts the hold group id there.
        record("remove", groupId, code, holdGroupId);
    }

    public void recordStocksRemove(String groupId, String codes, String holdGroupId) {
        record("removeStocks", groupId, codes, holdGroupId);
    }

    public void recordStockRemoveFromGroups(String groupIds, String code) {
        record("removeFromGroups", groupIds, code, null);
    }
}
