/*
 * Merges a list of imported stocks into one self-stock group and, when logged in, also copies them
 * into the default group and pushes the codes to the server. Imported entries already in a group
 * are reused and moved, new ones are created only while the group has room under 500, and the
 * config flag chooses whether they go before or after the remaining items. Both groups then have
 * their group ids set, their hold items pinned to the front, their local version raised and their
 * list saved. A refresh broadcast is sent afterwards.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger2;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.helper.SelfStockConfig;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.helper.SelfStockServerManager;
import com.elveza.stock.util.StockCodeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Helper for importing self stocks, including merging imported items with the current
 * user's groups and syncing changes.
 */
public class SelfStockImporter {

    /**
     * Import given stock infos to the group referenced by {@code groupId}.
     * The operation will increase certain group's local version and perform sync when logged in.
     */
    public static void importSelfStocks(List<StockInfoPo> stockInfos, String groupId) {
        Logger2.log("ImportSelfStocksManager", "self stock importSelfStocks");

        if (stockInfos == null || stockInfos.size() == 0) {
            return;
        }

        SelfStockGroupPo group = SelfStockManager.getInstance().getGroup(groupId);

        if (group == null) {
            return;
        }

        // When logged out, only the default group accepts imports.
        if (!AccountManager.isLogin() && !group.isDefaultGroup()) {
            return;
        }

        // Works on a shallow copy, so removing matched items from it does not touch the group's
        // own list before saveGroupStocks.
        List<SelfStockPo> currentItems = copyGroupStocks(group);

        // Merge imported items with the group items.
        ArrayList<SelfStockPo> importedItems = mergeImported(groupId, currentItems, stockInfos);

        ArrayList<SelfStockPo> merged;

        // Put the remaining group items before or after the imported items.
        merged = importedItems == null ? new ArrayList<SelfStockPo>() : new ArrayList<>(importedItems);

        // With the bottom flag, the existing items come first: group [A,B] plus import [C] gives
        // [A,B,C]; without it, [C,A,B].
        if (SelfStockConfig.getAddSelfStockToBottom()) {
            merged.addAll(0, currentItems);
        } else {
            merged.addAll(currentItems);
        }

        assignGroupAndPinHold(groupId, merged);

        // Save locally first, then sync to server when logged in.
        group.increaseLocalVersion();
        // The local save happens before the login check, so a logged-out import into the default
        // group is kept locally and only broadcast.
        SelfStockManager.getInstance().saveGroupStocks(group, merged);
        if (!AccountManager.isLogin()) {
            // Notify listeners to refresh.
            LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
            return;
        }

        // importedItems is non-null here because copyGroupStocks never returns null and stockInfos
        // was checked above.
        int importedSize = importedItems.size();
        Vector<String> codeWithMarketVs = new Vector<>(importedSize);

        // With the bottom flag the codes are listed in reverse import order, e.g. imports [C,D]
        // send D then C.
        if (SelfStockConfig.getAddSelfStockToBottom()) {
            for (int i = importedSize - 1; i >= 0; i--) {
                codeWithMarketVs.add(importedItems.get(i).getCodeWithMarket());
            }
        } else {
            for (int i = 0; i < importedSize; i++) {
                codeWithMarketVs.add(importedItems.get(i).getCodeWithMarket());
            }
        }

        // Merged value of code strings.
        String codeWithMarketStr = StockCodeConverter.joinCodeList(codeWithMarketVs);

        StringBuilder syncGroupIds = new StringBuilder();

        syncGroupIds.append(group.getGroupId());

        // Only a non-default target also fills the default group; the id list then becomes
        // "targetId,defaultId".
        if (!group.isDefaultGroup()) {
            // The imported items are also added to the default group if it has room.
            SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getDefaultGroup(true);
            // Size of the default group after adding the imported items.
            int availableCount = defaultGroup.getSelfStockPos().size() + importedItems.size();

            // All imported items are counted, even those already in the default group: 490
            // existing plus 10 imported passes, 11 imported skips the default group.
            if (availableCount <= 500) {
                syncGroupIds.append(",").append(defaultGroup.getGroupId());

                List<SelfStockPo> defaultGroupItems = copyGroupStocks(defaultGroup);

                List<SelfStockPo> merged2 = mergeImportedForGroup(defaultGroup.getGroupId(), defaultGroupItems, importedItems);

                ArrayList<SelfStockPo> merged3;

                merged3 = merged2 == null ? new ArrayList<SelfStockPo>() : new ArrayList<>(merged2);

                if (SelfStockConfig.getAddSelfStockToBottom()) {
                    merged3.addAll(0, defaultGroupItems);
                } else {
                    merged3.addAll(defaultGroupItems);
                }

                assignGroupAndPinHold(defaultGroup.getGroupId(), merged3);

                defaultGroup.increaseLocalVersion();
                SelfStockManager.getInstance().saveGroupStocks(defaultGroup, merged3);
            }
        }

        // The same code string goes to the server for every id in syncGroupIds; the bottom flag
        // selects moveGroup, otherwise renameGroup.
        if (SelfStockConfig.getAddSelfStockToBottom()) {
            SelfStockServerManager.getInstance().moveGroup(syncGroupIds.toString(), codeWithMarketStr);
        } else {
            SelfStockServerManager.getInstance().renameGroup(syncGroupIds.toString(), codeWithMarketStr);
        }

        // Notify listeners to refresh.
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
    }

    /**
     * Returns the imported entries in import order, existing ones reused and new ones created, and
     * removes the reused ones from currentItems so the caller does not add them twice.
     */
    private static ArrayList<SelfStockPo> mergeImported(
            String groupId, List<SelfStockPo> currentItems, List<StockInfoPo> importedItems) {

        if (currentItems == null || importedItems == null) {
            return null;
        }

        int importedSize = importedItems.size();
        int len = currentItems.size();

        // At most 500 items per group.
        int restCount = 500 - len;

        // Counts only newly created entries, since reused ones do not grow the group.
        int added = 0;

        ArrayList<SelfStockPo> importedResult = new ArrayList<>(importedSize);

        // Imported items which already exist in the group.
        List<SelfStockPo> mergedItems = new ArrayList<>();

        // The cap is on new items: a 498-item group importing five new codes gets two, then the
        // loop stops; at 500 or more nothing is added and an empty list returns.
        for (int i = 0; i < importedSize && added < restCount; i++) {
            StockInfoPo importedItem = importedItems.get(i);

            if (importedItem == null) {
                continue;
            }

            String importedCwm = importedItem.getCodeWithMarket();

            SelfStockPo toAdd = null;

            for (int j = 0; j < len; j++) {
                SelfStockPo po = currentItems.get(j);

                if (po == null || StringUtil.isBlank(po.getCodeWithMarket())) {
                    continue;
                }

                if (importedCwm.equals(po.getCodeWithMarket())) {
                    toAdd = po;
                    break;
                }

            }

            // Duplicates inside the import list itself are not detected here, since only
            // currentItems is searched.
            if (toAdd == null) {
                toAdd = new SelfStockPo(true, groupId, importedItem);
                added++;
                importedResult.add(toAdd);
            } else {
                importedResult.add(toAdd);
                mergedItems.add(toAdd);
            }
        }

        if (mergedItems.size() > 0) {
            currentItems.removeAll(mergedItems);
        }

        return importedResult;
    }

    /**
     * Same matching as mergeImported, but with no 500 cap, since the caller already checked the
     * size, and new entries are built from each item's StockInfoPo with the default group's id.
     */
    private static List<SelfStockPo> mergeImportedForGroup(
            String groupId, List<SelfStockPo> currentItems, List<SelfStockPo> importedItems) {

        if (currentItems == null || importedItems == null) {
            return null;
        }

        int importedSize = importedItems.size();
        int len = currentItems.size();

        List<SelfStockPo> importedResult = new ArrayList<>(importedSize);

        // Imported items which already exist in the group.
        List<SelfStockPo> mergedItems = new ArrayList<>();

        for (int i = 0; i < importedSize; i++) {
            SelfStockPo importedItem = importedItems.get(i);

            if (importedItem == null) {
                continue;
            }

            String importedCwm = importedItem.getCodeWithMarket();

            SelfStockPo toAdd = null;

            for (int j = 0; j < len; j++) {
                SelfStockPo po = currentItems.get(j);

                if (po == null || StringUtil.isBlank(po.getCodeWithMarket())) {
                    continue;
                }

                if (importedCwm.equals(po.getCodeWithMarket())) {
                    toAdd = po;
                    break;
                }

            }

            if (toAdd == null) {
                toAdd = new SelfStockPo(true, groupId, importedItem.getStockInfoPo());
                importedResult.add(toAdd);
            } else {
                importedResult.add(toAdd);
                mergedItems.add(toAdd);
            }
        }

        if (mergedItems.size() > 0) {
            currentItems.removeAll(mergedItems);
        }

        return importedResult;
    }

    /**
     * A group with no list yields an empty, modifiable ArrayList, so callers can always add to and
     * remove from the result.
     */
    private static List<SelfStockPo> copyGroupStocks(SelfStockGroupPo group) {
        ArrayList<SelfStockPo> selfStockPos = group.getSelfStockPos();

        ArrayList<SelfStockPo> clonedItems = null;

        if (selfStockPos != null) {
            clonedItems = (ArrayList<SelfStockPo>) selfStockPos.clone();
        }

        return clonedItems == null ? new ArrayList<>() : clonedItems;
    }

    /**
     * Assign stock pos in the given list to the given group with id = {@code groupId}.
     * Hold items will be moved forward.
     */
    private static void assignGroupAndPinHold(String groupId, List<SelfStockPo> items) {
        // Every entry gets groupId, because reused items and items built for another group may
        // carry a different one.
        if (items == null || items.size() == 0) {
            return;
        }

        int size = items.size();

        List<SelfStockPo> holdItems = null;

        for (int i = 0; i < size; i++) {
            SelfStockPo po = items.get(i);

            if (po == null) {
                continue;
            }

            po.setGroupId(groupId);

            // Hold items keep their relative order: [A,H1,B,H2] becomes [H1,H2,A,B].
            if (po.isHold()) {
                if (holdItems == null) {
                    holdItems = new ArrayList<>();
                }

                holdItems.add(po);
            }
        }

        // Place hold items ahead of other items.
        if (holdItems != null) {
            // removeAll uses equals, so any other item equal to a hold item is also removed before
            // the holds are re-inserted.
            items.removeAll(holdItems);
            items.addAll(0, holdItems);
        }
    }
}
