/*
 * Reconciles the locally held self-selected stock list with the server's stock groups, one server
 * response at a time. dispatchResponse routes each SelfStockEvent by its type code. Depending on
 * the response, it stores the group list, compares local and server codes and names, sends a
 * follow-up request, or commits the result. Every commit writes groupList through SelfStockManager
 * with up to three attempts and ends in onSyncFinished. The handler fields hold the state between
 * one response and the next: the pending and offline flags, the retry counter, the group list, and
 * the diff and server vectors.
 */
package com.elveza.stock.selfstock.sync;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.api.SelfStockApiClient;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCodeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 自选股同步处理类
 */
public abstract class SelfStockSyncHandler {

    /**
     * Cleared at the start of every successful response branch. In saveSelfStocks it decides,
     * together with offline, whether the whole local list is uploaded. In submitSelfStocksWithDiff
     * it decides whether the diffs are merged and saved.
     */
    private boolean syncPending;

    /**
     * When false and local stocks exist, the 917 and 914 branches compare local data with server
     * data. When true and local stocks exist, the 900 branch marks the group as in use and goes
     * through syncWithServer.
     */
    private boolean offline;

    /**
     * Shared by the network retries in the 917, 900 and 914 branches, which allow three resends
     * before reporting failure. The commit loops reuse it as their attempt counter, which is why
     * they reset it to 0 first.
     */
    private int retryCount;

    /**
     * Null until a 900 response stores it. The 917 branch applies group info into it, 923 updates
     * a group's index in it, and both commit methods write it to SelfStockManager. A 923 response
     * that arrives while it is null fails at once.
     */
    protected ArrayList<SelfStockGroupPo> groupList;

    /**
     * Taken from the first element of the 900 response data. It is passed to
     * SelfStockSettings.setPushEnabled only after a commit succeeds.
     */
    protected boolean isUsingGroup;

    /**
     * Differences between the local and server lists, as found by findDiffs in the 917 or 914
     * branch. If both this field and nameDiffs are still null when submitting, the whole local
     * list is used instead.
     */
    private Vector<String> codeDiffs;

    private Vector<String> nameDiffs;

    /**
     * The server's codes from the last comparison. If no comparison ran, submitSelfStocksWithDiff
     * parses them from the submitted code string.
     */
    private Vector<String> serverCodes;

    private Vector<String> serverNames;

    /**
     * Local stock list. A null list counts as zero stocks, so every hasSelfStocks check treats it
     * as empty.
     */
    private ArrayList<SelfStockPo> selfStockList;

    /**
     * Called once at the end of each path that stops the sync, with false for failure, exhausted
     * retries or a failed commit.
     */
    public abstract void onSyncFinished(boolean isSuccess);

    public void setSyncPending(boolean pending) {
        this.syncPending = pending;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setSelfStockList(ArrayList<SelfStockPo> selfStockList) {
        this.selfStockList = selfStockList;
    }

    public int getSelfStockCount() {
        if (selfStockList == null)
            return 0;
        else
            return selfStockList.size();
    }

    public boolean hasSelfStocks() {
        return getSelfStockCount() > 0;
    }

    /**
     * Ignores a null event or a null handler, and reports false for a failed event. Layout of the
     * event args: for 917 and 914, args[0] is the group id and args[1] the index string; for 923
     * they are group id, code string, index string and name string.
     */
    public static void dispatchResponse(SelfStockEvent info,
                                        SelfStockSyncHandler handler) {

        if (info == null) {
            return;
        }

        if (handler == null) {
            return;
        }

        if (info.isFailed()) {
            handler.onSyncFinished(false);
            return;
        }
        int status = info.getType();
        switch (status) {
            case 917: {
                // The data must be a two-element array: a Map and a List for applyGroupInfo. Null
                // or any other length goes to the retry branch below.
                Object[] objsSetInfo = (Object[]) info.getData();
                if (objsSetInfo != null && objsSetInfo.length == 2) {

                    Object[] objs = objsSetInfo;

                    SelfStockCodeFormatter.applyGroupInfo((Map) objs[0],
                            (List) objs[1], handler.groupList);

                    handler.retryCount = 0;

                    SelfStockGroupPo targetGroup = SelfStockCodeFormatter
                            .findUsingGroup(handler.groupList);

                    handler.setSyncPending(false);

                    boolean isContentUpdated = false;

                    // Online with local stocks but no group in use, the comparison has no server
                    // list to read, so the sync fails.
                    if (targetGroup == null && !handler.offline && handler.hasSelfStocks()) {
                        handler.onSyncFinished(false);
                        return;
                    }

                    // The diff and server vectors are kept on the handler so that a later submit
                    // can merge them, keeping codes and names paired.
                    if (!handler.offline && handler.hasSelfStocks()) {

                        Vector<String> codes = new Vector<String>();
                        Vector<String> names = new Vector<String>();
                        SelfStockCodeFormatter.splitCodesAndNames(handler.selfStockList,
                                codes, names);

                        Vector<String> serverCodes = new Vector<>();
                        Vector<String> serverNames = new Vector<>();

                        SelfStockCodeFormatter.splitCodesAndNames(targetGroup.getSelfStockPos(),
                                serverCodes, serverNames);

                        handler.codeDiffs = SelfStockCodeFormatter.findDiffs(codes, serverCodes);
                        handler.nameDiffs = SelfStockCodeFormatter.findDiffs(names, serverNames);

                        handler.serverCodes = serverCodes;
                        handler.serverNames = serverNames;

                        if ((handler.codeDiffs != null && handler.codeDiffs.size() > 0)
                                || (handler.nameDiffs != null && handler.nameDiffs.size() > 0)) {
                            isContentUpdated = true;
                        }
                    }

                    // Any code or name difference leads to submitSelfStocks with null strings.
                    // With those nulls, submitSelfStocksWithDiff either saves the merged diffs
                    // (when syncPending is true) or ends in saveDiffLists(null, null), which
                    // commits the group's existing stocks.
                    if (isContentUpdated) {
                        String[] targets = (String[]) info.getArgs();
                        String indexStr = targets[1];
                        handler.submitSelfStocks(targetGroup.getGroupId(),
                                indexStr, null, null, null);
                    } else {
                        commitSelfStocks(handler);
                    }
                } else {
                    // Resends updateStockIndex with the same group id and index taken from args,
                    // for at most three retries before failing.
                    if (handler.retryCount < 3) {
                        handler.retryCount++;
                        String[] targets = (String[]) info.getArgs();
                        String groupId = targets[0];
                        String idxStr = targets[1];
                        SelfStockApiClient.getInstance().updateStockIndex(
                                AccountManager.user.getCToken(),
                                AccountManager.user.getUToken(), groupId,
                                idxStr);
                    } else {
                        handler.onSyncFinished(false);
                    }
                }
            }
            break;
            case 900: {
                // The data is expected as [Boolean isUsingGroup, ArrayList of groups]. Null data
                // fails at once, without a retry.
                Object[] objsGetInfo = (Object[]) info.getData();
                if (objsGetInfo == null) {
                    handler.onSyncFinished(false);
                    return;
                }
                boolean isUsingGroup = (Boolean) objsGetInfo[0];
                @SuppressWarnings("unchecked")
                ArrayList<SelfStockGroupPo> groupList = (ArrayList<SelfStockGroupPo>) objsGetInfo[1];

                SelfStockGroupPo usingGroup = SelfStockCodeFormatter
                        .findUsingGroup(groupList);
                String groupId = usingGroup == null ? "" : usingGroup
                        .getGroupId();
                // No group in use, or one with an empty id: the whole config is queried again, up
                // to three times.
                if (StringUtil.isEmpty(groupId)) {
                    if (handler.retryCount < 3) {
                        handler.retryCount++;
                        SelfStockApiClient.getInstance().queryStockConfig(
                                AccountManager.user.getCToken(),
                                AccountManager.user.getUToken());
                    } else {
                        handler.onSyncFinished(false);
                    }

                    return;
                }

                handler.retryCount = 0;
                handler.isUsingGroup = isUsingGroup;
                handler.groupList = groupList;
                String indexValue = SelfStockCodeFormatter
                        .getIndexString(groupList);

                handler.setSyncPending(false);


                // Offline with local stocks, the group is flagged as in use and the flow continues
                // through the overridable syncWithServer with this group id and index string.
                if (handler.offline && handler.hasSelfStocks()) {
                    // latest server data has been pulled, should change the group
                    // to 'using' state
                    usingGroup.setUsing(true);
                    handler.syncWithServer(groupId, indexValue);
                } else {
                    // Otherwise the server groups are merged with the local groups, default
                    // included, and findGroupIdToSubmit is asked for a group string. An empty
                    // result commits at once; a non-empty one sends updateStockIndex with that
                    // string and the index value.
                    String groupStr = SelfStockCodeFormatter.findGroupIdToSubmit(
                            SelfStockCodeFormatter.mergeGroupLists(groupList,
                                    SelfStockManager.getInstance().getGroupListWithDefault(true)),
                            groupId, indexValue, 10);

                    if (StringUtil.isEmpty(groupStr)) {
                        commitSelfStocks(handler);
                    } else {
                        SelfStockApiClient.getInstance().updateStockIndex(
                                AccountManager.user.getCToken(),
                                AccountManager.user.getUToken(), groupStr,
                                indexValue);
                    }
                }

            }
            break;
            case 914: {
                String[] pushInfo = (String[]) info.getData();

                // Null data retries requestGroupStocks with the group id and index from args, up
                // to three times.
                if (pushInfo == null) {
                    if (handler.retryCount < 3) {
                        handler.retryCount++;
                        String[] targets = (String[]) info.getArgs();
                        String groupId = targets[0];
                        String idxStr = targets[1];
                        SelfStockApiClient.getInstance().requestGroupStocks(
                                AccountManager.user.getCToken(),
                                AccountManager.user.getUToken(), groupId,
                                idxStr);
                    } else {
                        handler.onSyncFinished(false);
                    }
                    return;
                }

                String rawCodes = pushInfo[0];
                String names = pushInfo[1];
                // A null code string becomes "". origCodes keeps the unconverted text so the
                // submit step can tell whether the conversion changed anything.
                String origCodes = rawCodes == null ? "" : rawCodes;
                String codes = StockCodeConverter.replaceInCodeList("603", "SB", "ST",
                        origCodes);

                String[] targets = (String[]) info.getArgs();
                String groupId = targets[0];
                String indexStr = targets[1];

                handler.setSyncPending(false);

                handler.retryCount = 0;

                boolean codeChanged = false;

                // Same comparison as in the 917 branch, except that the server lists are parsed
                // from the pushed strings.
                if (!handler.offline && handler.hasSelfStocks()) {
                    // latest server data has been pulled, compare it with the
                    // local data

                    Vector<String> localCodes = new Vector<String>();
                    Vector<String> localNames = new Vector<String>();
                    SelfStockCodeFormatter.splitCodesAndNames(handler.selfStockList,
                            localCodes, localNames);

                    Vector<String> serverCodes = StockCodeConverter.parseCodeList(codes);
                    Vector<String> serverNames = StockCodeConverter.parseCodeList(names);

                    handler.codeDiffs = SelfStockCodeFormatter.findDiffs(localCodes, serverCodes);
                    handler.nameDiffs = SelfStockCodeFormatter.findDiffs(localNames, serverNames);

                    handler.serverCodes = serverCodes;
                    handler.serverNames = serverNames;

                    if ((handler.codeDiffs != null && handler.codeDiffs.size() > 0)
                            || (handler.nameDiffs != null && handler.nameDiffs.size() > 0)) {
                        codeChanged = true;
                    }
                }

                // A difference goes through the overridable submitSelfStocks; no difference calls
                // the static method directly with the same arguments.
                if (codeChanged) {
                    handler.submitSelfStocks(groupId, indexStr, origCodes, codes, names);
                } else {
                    submitSelfStocksWithDiff(handler, groupId, indexStr, origCodes, codes, names);
                }
            }
            break;
            case 923: {
                // The data string is passed to updateGroupIndex as the group's refresh value. The
                // code and name strings from args are then committed with their order reversed.
                String refreshDateStr = (String) info.getData();

                if (refreshDateStr == null || handler.groupList == null) {
                    handler.onSyncFinished(false);
                    return;
                }

                String[] targets = (String[]) info.getArgs();
                String groupId = targets[0];
                String codeStr = targets[1];
                String indexStr = targets[2];
                String nameStr = targets[3];

                SelfStockCodeFormatter.updateGroupIndex(handler.groupList, groupId,
                        indexStr, refreshDateStr);
                saveDiffLists(codeStr, nameStr, handler, true);
            }
            break;
        }
    }

    /**
     * Instance hook that, by default, delegates to saveSelfStocks.
     */
    public void syncWithServer(String groupId, String indexStr) {
        saveSelfStocks(this, groupId, indexStr);
    }

    public static void saveSelfStocks(SelfStockSyncHandler handler,
                                      String groupId, String indexStr) {

        // Pending, offline and holding local stocks: the full local list is uploaded. In any other
        // case the server's stocks for the group are requested instead.
        if (handler.syncPending && handler.offline && handler.hasSelfStocks()) {
            Vector<String> codes = new Vector<String>();
            Vector<String> names = new Vector<String>();
            SelfStockCodeFormatter.splitCodesAndNames(handler.selfStockList, codes,
                    names);
            // Codes and names are split from the same list and joined in the same order, so the
            // two strings stay paired by position.
            String codeStr = StockCodeConverter.joinCodeList(codes);
            String nameStr = StockCodeConverter.joinCodeList(names);

            SelfStockApiClient.getInstance().saveStockConfigPageSorted(
                    AccountManager.user.getCToken(),
                    AccountManager.user.getUToken(), groupId, codeStr,
                    indexStr, nameStr);
        } else {
            SelfStockApiClient.getInstance().requestGroupStocks(
                    AccountManager.user.getCToken(),
                    AccountManager.user.getUToken(), groupId, indexStr);
        }
    }

    public void submitSelfStocks(String groupId, String index, String origCodes, String codes, String names) {
        submitSelfStocksWithDiff(this, groupId, index, origCodes, codes, names);
    }

    /**
     * Has three outcomes. With syncPending set and local stocks, the diffs are merged into the
     * server lists and saved. If the converted codes differ from origCodes, both strings are saved
     * in reverse order. Otherwise the result is committed through saveDiffLists.
     */
    public static void submitSelfStocksWithDiff(SelfStockSyncHandler handler, String groupId, String index,
                                                String origCodes, String codes, String names) {

        if (handler.syncPending && handler.hasSelfStocks()) {

            // Fills in server lists that no comparison produced, by parsing the submitted strings.
            if (handler.serverCodes == null) {
                handler.serverCodes = StockCodeConverter.parseCodeList(codes);
            }

            if (handler.serverNames == null) {
                handler.serverNames = StockCodeConverter.parseCodeList(names);
            }

            Vector<String> codeDiffs = handler.codeDiffs;
            Vector<String> nameDiffs = handler.nameDiffs;

            // With no diffs computed at all, every local code and name is treated as a difference.
            if (codeDiffs == null && nameDiffs == null) {
                codeDiffs = new Vector<>();
                nameDiffs = new Vector<>();
                SelfStockCodeFormatter.splitCodesAndNames(handler.selfStockList, codeDiffs, nameDiffs);
            }

            // keep the code and the name in pair
            Vector<String> rescuedCodes = SelfStockCodeFormatter.mergeDiffs(codeDiffs, handler.serverCodes);
            Vector<String> rescuedNames = SelfStockCodeFormatter.mergeDiffs(nameDiffs, handler.serverNames);

            String codeStr = StockCodeConverter.joinCodeList(rescuedCodes);
            String nameStr = StockCodeConverter.joinCodeList(rescuedNames);
            SelfStockApiClient.getInstance().saveStockConfigPageSorted(
                    AccountManager.user.getCToken(),
                    AccountManager.user.getUToken(), groupId, codeStr, index, nameStr);
        } else if (codes != null && origCodes != null && !codes.equals(origCodes)) {
            // Reversed before saving, e.g. "A,B,C" is sent as "C,B,A". Names are reversed too, so
            // each name stays aligned with its code.
            codes = reverseCommaList(codes);
            names = reverseCommaList(names);

            SelfStockApiClient.getInstance().saveStockConfigPageSorted(
                    AccountManager.user.getCToken(),
                    AccountManager.user.getUToken(), groupId, codes, index, names);
        } else {
            // Passes origCodes rather than the converted codes, and does not reverse them.
            saveDiffLists(origCodes, names, handler, false);
        }
    }

    public static void saveDiffLists(String codes,
                                     String names, SelfStockSyncHandler handler, boolean needReverse) {

        Vector<String> codeList = null;
        Vector<String> nameList = null;

        // A null code string leaves codeList null, so commitSelfStockLists keeps the group's
        // existing stocks.
        if (codes != null) {
            codeList = StockCodeConverter.parseCodeList(codes);
            if (needReverse) {
                Collections.reverse(codeList);
            }
        }

        // Names are parsed only when codes are present too. With null codes, both lists stay null.
        if (codes != null && names != null) {
            nameList = StockCodeConverter.parseCodeList(names);
            if (needReverse) {
                Collections.reverse(nameList);
            }
        }

        commitSelfStockLists(codeList, nameList, handler);
    }

    /**
     * Commits into the group marked as in use. Codes, when given, rebuild that group's stock list
     * through fillSelfStocks; otherwise its current list is kept. Names are then applied and the
     * group is flagged as synced. Without a group in use, nothing is written and false is
     * reported.
     */
    public static void commitSelfStockLists(List<String> codes, List<String> names,
                                            SelfStockSyncHandler handler) {
        SelfStockGroupPo group = SelfStockCodeFormatter.findUsingGroup(handler.groupList);

        boolean success = false;

        if (group != null) {
            String targetGroupId = group.getGroupId();
            ArrayList<SelfStockPo> selfStockList;

            if (codes != null) {
                selfStockList = new ArrayList<>();
                SelfStockCodeFormatter.fillSelfStocks(targetGroupId, selfStockList, codes, true);
            } else {
                selfStockList = group.getSelfStockPos();
            }

            SelfStockCodeFormatter.applyNames(selfStockList, names);

            group.setSelfStockPos(selfStockList);
            group.setIsHavedSynServerData(true);
            // Reset so that earlier network retries do not use up commit attempts. Example: two
            // failed writes and then a success make three calls and report true.
            handler.retryCount = 0;

            while (handler.retryCount < 3
                    && !success) {
                handler.retryCount++;
                success = SelfStockManager.getInstance().replaceGroupList(
                        handler.groupList);
            }

            if (success) {
                // Settings change only after the group list was written successfully.
                SelfStockSettings
                        .setPushEnabled(handler.isUsingGroup);

                SelfStockSettings.markRefreshTime();
                SelfStockSettings.enabled = true;
            }
        }

        handler.onSyncFinished(success);
    }

    /**
     * Writes groupList as it stands, with no list rebuilding, using the same three-attempt loop
     * and settings update as commitSelfStockLists.
     */
    public static void commitSelfStocks(SelfStockSyncHandler handler) {

        boolean success = false;

        handler.retryCount = 0;

        while (handler.retryCount < 3
                && !success) {
            handler.retryCount++;
            success = SelfStockManager.getInstance().replaceGroupList(
                    handler.groupList);
        }

        if (success) {
            SelfStockSettings.setPushEnabled(handler.isUsingGroup);

            SelfStockSettings.markRefreshTime();

            SelfStockSettings.enabled = true;
        }

        handler.onSyncFinished(success);
    }

    /**
     * Null or empty input gives "". Otherwise the comma-separated items are rejoined in reverse
     * order: "A,B,C" becomes "C,B,A". String.split drops trailing empty items, so "A,B," becomes
     * "B,A".
     */
    private static String reverseCommaList(String target) {
        if (StringUtil.isEmpty(target)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String[] array = target.split(",");
        for (int i = array.length - 1; i >= 0; i--) {
            sb.append(array[i]);
            if (i > 0) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

}
