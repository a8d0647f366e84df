/*
 * Imports a list of stock infos into one self-stock group. For a logged-in user importing into a
 * non-default group, it also imports them into the default group. It copies the group's current
 * list, then merges the imports against it, reusing existing entries and capping the group at 500.
 * The merged and remaining entries are joined in an order set by SelfStockSortConfig.isAddToTop,
 * held stocks are moved to the front, the group's local version is raised, and the list goes to
 * SelfStockManager. When logged in, it then records the imported codes with
 * SelfStockChangeRecorder, and every path that updates a group ends by broadcasting
 * RECEIVE_REFRESH.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.manager.SelfStockChangeRecorder;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.manager.SelfStockSortConfig;
import com.elveza.stock.util.StockCodeJoiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ImportSelfStocksManager {
    private static final String TAG = "ImportSelfStocksManager";

    public static void importSelfStocks(final List<StockInfoPo> pos, final String groupId) {
        Logger2.debug(TAG, "self stock importSelfStocks");
        if (pos == null || pos.size() == 0) {
            return;
        }
        final SelfStockGroupPo selfGroup = SelfStockManager.getInstance().getGroupById(groupId);
        if (selfGroup == null || selfGroup.getSelfStockPos() == null) {
            return;
        }


        // Logged-out users may import only into the default group. Any other group is left
        // untouched and no broadcast is sent.
        if (!AccountManager.isLoggedIn() && !selfGroup.isDefaultGroup()) {
            return;
        }


        // Works on a shallow copy, so mergeImportedStocks can remove matched entries without
        // touching the group's own list before updateStocksOnGroup runs.
        final List<SelfStockPo> existPos = copySelfStocks(selfGroup);
        final ArrayList<SelfStockPo> matchStocks = mergeImportedStocks(groupId, existPos, pos);
        ArrayList<SelfStockPo> finalStocks = null;
        if (matchStocks == null) {
            finalStocks = new ArrayList<>();
        } else {
            finalStocks = new ArrayList<>(matchStocks);
        }
        // At this point existPos holds only the entries the import did not match. With isAddToTop
        // true they go ahead of the matched list; otherwise they go after it.
        if (SelfStockSortConfig.isAddToTop()) {
            finalStocks.addAll(0, existPos);
        } else {
            finalStocks.addAll(existPos);
        }

        assignGroupAndPinHeld(groupId, finalStocks);
        selfGroup.increaseLocalVersion();
        SelfStockManager.getInstance().updateStocksOnGroup(selfGroup, finalStocks);

        // A logged-out user can only have reached this point through the default group. The change
        // stays local, and nothing is recorded with SelfStockChangeRecorder.
        if (!AccountManager.isLoggedIn()) {
            LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
            return;
        }

        // codes takes reused existing entries as well as new ones. With isAddToTop the order is
        // reversed, so matches A, B, C are joined as C, B, A.
        int matchCount = matchStocks.size();
        Vector<String> codes = new Vector(matchCount);
        if (SelfStockSortConfig.isAddToTop()) {
            for (int i = matchCount - 1; i >= 0; i--) {
                codes.add(matchStocks.get(i).getCodeWithMarket());
            }
        } else {
            for (int i = 0; i < matchCount; i++) {
                codes.add(matchStocks.get(i).getCodeWithMarket());
            }
        }


        String codeStrs = StockCodeJoiner.join(codes);

        // Builds the comma-separated target group ids: the chosen group, plus the default group
        // when the block below runs.
        StringBuilder sb = new StringBuilder();
        sb.append(selfGroup.getGroupId());


        if (!selfGroup.isDefaultGroup()) {
            SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroupByDefault(true);
            // The default group is updated only if its size plus every matched entry fits within
            // 500. For example, 495 + 5 passes, while 495 + 6 skips the default group entirely and
            // its id is not appended. Reused entries count here even when the default group
            // already holds them.
            if (defaultGroup.getSelfStockPos().size() + matchCount <= 500) {
                sb.append(",");
                sb.append(defaultGroup.getGroupId());
                List<SelfStockPo> defaultExistPos = copySelfStocks(defaultGroup);
                // No cap is applied in this merge, because the size check above already bounds the
                // result.
                List<SelfStockPo> defaultStocks = mergeExistingStocks(defaultGroup.getGroupId(), defaultExistPos, matchStocks);
                ArrayList<SelfStockPo> defaultFinalStocks = null;
                if (defaultStocks == null) {
                    defaultFinalStocks = new ArrayList<>();
                } else {
                    defaultFinalStocks = new ArrayList<>(defaultStocks);
                }
                if (SelfStockSortConfig.isAddToTop()) {
                    defaultFinalStocks.addAll(0, defaultExistPos);
                } else {
                    defaultFinalStocks.addAll(defaultExistPos);
                }

                assignGroupAndPinHeld(defaultGroup.getGroupId(), defaultFinalStocks);
                defaultGroup.increaseLocalVersion();
                SelfStockManager.getInstance().updateStocksOnGroup(defaultGroup, defaultFinalStocks);

            }
        }
        if (SelfStockSortConfig.isAddToTop()) {
            SelfStockChangeRecorder.getInstance().recordDescendingOrder(sb.toString(), codeStrs);
        } else {
            SelfStockChangeRecorder.getInstance().recordAscendingOrder(sb.toString(), codeStrs);
        }


        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
    }

    /**
     * Builds the imported entries in import order. An existing entry with the same
     * code-with-market is reused and removed from oldStocks; any other import becomes a new
     * SelfStockPo for groupId. Only new entries count toward the budget of 500 minus
     * oldStocks.size(), and once the budget is used up the loop stops and drops every later
     * import. Example: with 498 existing entries, imports X(new), Y(existing), Z(new), W(new) give
     * X, Y, Z, and W is dropped. Returns null only if either list is null.
     */
    private static ArrayList<SelfStockPo> mergeImportedStocks(String groupId, List<SelfStockPo> oldStocks, List<StockInfoPo> newStocks) {
        if (oldStocks == null || newStocks == null) {
            return null;
        }
        int newStocksCount = newStocks.size();
        int oldStocksCount = oldStocks.size();
        int leftCount = 500 - oldStocksCount;
        ArrayList<SelfStockPo> tmpStocks = new ArrayList<>(newStocksCount);
        List<SelfStockPo> deleteStocks = new ArrayList<>();
        for (int i = 0, addCount = 0; i < newStocksCount && addCount < leftCount; i++) {
            StockInfoPo po = newStocks.get(i);
            // Null imports are skipped and do not use any budget.
            if (po == null) {
                continue;
            }
            String code = po.getCodeWithMarket();
            SelfStockPo oldStockPo = null;
            for (int j = 0; j < oldStocksCount; j++) {
                SelfStockPo tmpPo = oldStocks.get(j);
                if (tmpPo != null && !StringUtil.isEmpty(tmpPo.getCodeWithMarket()) && code.equals(tmpPo.getCodeWithMarket())) {
                    oldStockPo = tmpPo;
                    break;
                }
            }

            if (oldStockPo == null) {
                tmpStocks.add(new SelfStockPo(true, groupId, po));
                addCount++;
            } else {
                tmpStocks.add(oldStockPo);
                deleteStocks.add(oldStockPo);
            }

        }

        // Matched entries leave oldStocks so the caller does not add them a second time.
        if (deleteStocks.size() > 0) {
            oldStocks.removeAll(deleteStocks);
        }
        return tmpStocks;
    }

    /**
     * Uses the same matching as mergeImportedStocks but has no size cap. Unmatched entries are
     * rebuilt from their StockInfoPo with the default group's id, so the default group gets its
     * own objects, while matched entries reuse the default group's existing one.
     */
    private static List<SelfStockPo> mergeExistingStocks(String groupId, List<SelfStockPo> oldStocks, List<SelfStockPo> newStocks) {
        if (oldStocks == null || newStocks == null) {
            return null;
        }

        int newStocksCount = newStocks.size();
        int oldStocksCount = oldStocks.size();
        List<SelfStockPo> tmpStocks = new ArrayList<>(newStocksCount);
        List<SelfStockPo> deleteStocks = new ArrayList<>();
        for (int i = 0; i < newStocksCount; i++) {
            SelfStockPo po = newStocks.get(i);
            if (po == null) {
                continue;
            }
            String code = po.getCodeWithMarket();
            SelfStockPo oldStockPo = null;
            for (int j = 0; j < oldStocksCount; j++) {
                SelfStockPo tmpPo = oldStocks.get(j);
                if (tmpPo != null && !StringUtil.isEmpty(tmpPo.getCodeWithMarket()) && code.equals(tmpPo.getCodeWithMarket())) {
                    oldStockPo = tmpPo;
                    break;
                }
            }

            if (oldStockPo == null) {
                tmpStocks.add(new SelfStockPo(true, groupId, po.getStockInfoPo()));
            } else {
                tmpStocks.add(oldStockPo);
                deleteStocks.add(oldStockPo);
            }

        }

        if (deleteStocks.size() > 0) {
            oldStocks.removeAll(deleteStocks);
        }
        return tmpStocks;
    }

    /**
     * Returns a shallow clone that shares the same element objects, or an empty list when the
     * group has none, so callers never get null.
     */
    private static List<SelfStockPo> copySelfStocks(SelfStockGroupPo selfGroup) {
        ArrayList<SelfStockPo> list = selfGroup.getSelfStockPos();
        ArrayList<SelfStockPo> copy = null;
        if (list != null) {
            copy = (ArrayList) list.clone();
        }

        if (copy == null) {
            copy = new ArrayList();
        }
        return copy;
    }

    /**
     * Sets groupId on every entry, then moves held entries to the front while keeping their
     * relative order. For example, A, B(held), C, D(held) becomes B, D, A, C.
     */
    private static void assignGroupAndPinHeld(String groupId, List<SelfStockPo> stockPos) {
        if (stockPos == null) {
            return;
        }

        int count = stockPos.size();
        if (count == 0) {
            return;
        }
        SelfStockPo po;
        List<SelfStockPo> heldPos = null;
        for (int i = 0; i < count; i++) {
            po = stockPos.get(i);
            po.setGroupId(groupId);
            if (po != null && po.isHold()) {
                if (heldPos == null) {
                    heldPos = new ArrayList<>();
                }
                heldPos.add(po);
            }
        }

        if (heldPos != null) {
            stockPos.removeAll(heldPos);
            stockPos.addAll(0, heldPos);
        }
    }

}
