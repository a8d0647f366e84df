/*
 * Runs the sync of the user's own stock list with a server. handleResult takes each
 * SelfStockEvent, and its event type picks the next step: either another SelfStockApi request or a
 * save of the groups through SelfStockManager. A subclass learns the outcome through onCompleted,
 * which is called when a path ends in a save or a failure; paths that send a request return
 * without it. State carries from one event to the next in the handler's fields: the groups and
 * hasMore flag stored by the group-list event, the local stocks given through setSelfStocks, and
 * the server and changed code lists built while comparing. The forceSync and syncing flags and
 * that local list decide which branch runs, and an unset list counts as no local stocks.
 */
package com.elveza.stock.selfstock.sync;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.util.StockCodeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 自选股同步结果回调
 */
public abstract class SelfStockSyncHandler {

    /**
     * Passed as the last argument to ResponseParser.buildSyncCodes when the group-list event
     * decides whether a fetch is needed.
     */
    private static final int SELF_STOCK_COUNT = 10;

    /**
     * Copied from the group-list event and handed to SelfStockSettings.setPushEnabled after a
     * successful save.
     */
    protected boolean hasMore;
    /**
     * Group list from the group-list event; later events edit it in place, and every save writes
     * this list as it stands.
     */
    protected ArrayList<SelfStockGroupPo> groups;
    /**
     * Server codes from the last comparison; syncGroup parses them from tempCode only while this
     * is still null, so an earlier comparison's values are kept.
     */
    private Vector<String> codes;
    private Vector<String> names;
    /**
     * Results of ResponseParser.diffCodes between local and server lists; syncGroup uploads them,
     * and when both changed lists are null it falls back to all local stocks.
     */
    private Vector<String> changedCodes;
    private Vector<String> changedNames;
    /**
     * Local stocks supplied by the caller; null and empty both count as having none.
     */
    private ArrayList<SelfStockPo> selfStocks;
    /**
     * Loop counter of the save retries in submitGroup and finishSubmit; after a loop it holds the
     * number of attempts made, for example 2 when the first save fails and the second succeeds.
     * getSelfStockCount does not read it.
     */
    private int selfStockCount;
    /**
     * Each event branch that goes on to syncGroup or submitChanges clears this first, and both of
     * those upload local stocks only while it is true.
     */
    private boolean syncing;
    /**
     * With local stocks present, true sends the group-list event to submitChanges and skips the
     * comparisons in the later events.
     */
    private boolean forceSync;


    /**
     * Gets false for a failed event, a missing payload or a blank default group id, and otherwise
     * the result of the local save.
     */
    public abstract void onCompleted(boolean result);


    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }


    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }


    public void setSelfStocks(ArrayList<SelfStockPo> selfStocks) {
        this.selfStocks = selfStocks;
    }


    /**
     * Counts the selfStocks list, not the selfStockCount field.
     */
    public int getSelfStockCount() {
        return selfStocks == null ? 0 : selfStocks.size();
    }


    public boolean hasSelfStocks() {
        return getSelfStockCount() > 0;
    }


    /**
     * Returns without any callback when either argument is null; event types other than the four
     * handled leave the switch without a callback too.
     */
    public static void handleResult(SelfStockEvent result, final SelfStockSyncHandler handler) {
        if (result == null || handler == null) return;

        if (result.isFailed()) {// 请求错误或异常
            handler.onCompleted(false);
            return;
        }

        switch (result.getEventType()) {
            // 获取自选股组
            case 900: {
                Object[] data = (Object[]) result.getData();
                if (data == null) {
                    handler.onCompleted(false);
                    return;
                }

                // The payload is read by position: index 0 holds the hasMore flag and index 1 the
                // group list.
                final boolean hasMore = (Boolean) data[0];
                @SuppressWarnings("unchecked")
                final ArrayList<SelfStockGroupPo> groups = (ArrayList<SelfStockGroupPo>) data[1];
                final SelfStockGroupPo group = ResponseParser.findDefaultGroup(groups);
                // A missing default group becomes an empty id, so the blank check below rejects
                // both cases at once.
                final String groupID = group == null ? "" : group.getGroupId();
                if (StringUtil.isBlank(groupID)) {// 获取到的"自选股"组id无效
                    handler.onCompleted(false);
                    return;
                }

                // Stored on the handler because later events and the save read them from there,
                // not from their own payloads.
                handler.hasMore = hasMore;
                handler.groups = groups;
                final String groupNames = ResponseParser.joinGroupNames(groups);

                handler.setSyncing(false);

                // 本地有自选股则，将本地自选股更新到服务器
                if (handler.forceSync && handler.hasSelfStocks()) {
                    // 标记自选股组有效
                    group.setUsing(true);
                    // Syncing was just cleared, so submitChanges skips its upload branch and
                    // requests the group through getStocksOnGroupExtHold.
                    handler.submitChanges(groupID, groupNames);
                } else {

                    // 比较服务器与本地差异
                    List<SelfStockPo> selfStockPos = SelfStockManager.getInstance().getSelfStocks(true);
                    List<SelfStockPo> mergedSelfStocks = ResponseParser.mergeGroupStocks(groups, selfStockPos);
                    String code = ResponseParser.buildSyncCodes(mergedSelfStocks, groupID, groupNames, SelfStockSyncHandler.SELF_STOCK_COUNT);
                    // A blank code string means there is nothing to fetch, and the groups are
                    // saved as received; otherwise the codes and all group names are sent to the
                    // server, and this call ends without onCompleted.
                    if (StringUtil.isBlank(code)) {
                        // 无需同步, 直接提交保存到本地
                        SelfStockSyncHandler.finishSubmit(handler);
                        return;
                    }

                    // 需要同步，查询自选股服务器自选股
                    SelfStockApi.getInstance().getStocksOnGroupsForLogin(AccountManager.AccountInfo2.getCToken(),
                            AccountManager.AccountInfo2.getUToken(),
                            code,
                            groupNames);
                }

                break;
            }

            // 获取自选股服务自选股数据
            case 914: {
                // Positional payload: index 0 holds the server code list and index 1 the matching
                // names; a null code list is treated as empty.
                String[] data = (String[]) result.getData();
                if (data == null) {
                    handler.onCompleted(false);
                    return;
                }
                String code = data[0]; // 自选股代码
                String name = data[1];
                if (code == null) code = "";

                // Keeping the unconverted code next to tempCode lets syncGroup tell whether
                // replaceInCodeList changed anything.
                String tempCode = StockCodeConverter.replaceInCodeList("603", "SB", "ST", code);

                // Extras hold the group id and then the group name.
                String[] exts = (String[]) result.getExtra();
                String groupID = exts[0];
                String groupName = exts[1];

                handler.setSyncing(false);

                // 本地有自选股则，将本地自选股更新到服务器
                if (!handler.forceSync && handler.hasSelfStocks()) {
                    // Local and server lists go through ResponseParser.diffCodes, and the server
                    // lists are kept on the handler so syncGroup can filter against them.
                    Vector<String> localCodes = new Vector<String>();
                    Vector<String> localNames = new Vector<String>();
                    ResponseParser.collectCodesAndNames(handler.selfStocks, localCodes, localNames);
                    Vector<String> serverCodes = StockCodeConverter.parseCodeList(tempCode);
                    Vector<String> serverNames = StockCodeConverter.parseCodeList(name);
                    handler.changedCodes = ResponseParser.diffCodes(localCodes, serverCodes);
                    handler.changedNames = ResponseParser.diffCodes(localNames, serverNames);
                    handler.codes = serverCodes;
                    handler.names = serverNames;
                    // 本地与服务有差异则同步
                    if ((handler.changedCodes != null && handler.changedCodes.size() > 0) || (handler.changedNames != null && handler.changedNames.size() > 0)) {
                        // Differences go to the instance syncGroup so a subclass override can
                        // handle them; the default just delegates to the static form, which the
                        // other branches call directly.
                        handler.syncGroup(groupID, groupName, code, tempCode, name);
                    } else {
                        syncGroup(handler, groupID, groupName, code, tempCode, name);
                    }
                } else {
                    // With forceSync set or no local stocks, the server lists pass to syncGroup
                    // without any comparison.
                    syncGroup(handler, groupID, groupName, code, tempCode, name);

                }

                break;
            }

            // 修改自选股组
            case 917: {
                // The payload must have exactly two elements: a map of group changes and a list of
                // deleted group ids.
                Object[] results = (Object[]) result.getData();
                if (results == null || results.length != 2) {
                    handler.onCompleted(false);
                    return;
                }

                @SuppressWarnings("unchecked")
                Map<String, String> changes = (Map<String, String>) results[0];
                @SuppressWarnings("unchecked")
                List<String> deletedIds = (List<String>) results[1];

                // 应用修改到自选股组
                ResponseParser.applyGroupChanges(changes, deletedIds, handler.groups);
                // The default group is looked up after the changes are applied, and its stock
                // list, not a code string, is the server side of the comparison below.
                SelfStockGroupPo group = ResponseParser.findDefaultGroup(handler.groups);

                handler.setSyncing(false);

                // 本地有自选股则，将本地自选股更新到服务器
                if (!handler.forceSync && handler.hasSelfStocks()) {
                    Vector<String> localCodes = new Vector<String>();
                    Vector<String> localNames = new Vector<String>();
                    ResponseParser.collectCodesAndNames(handler.selfStocks, localCodes, localNames);
                    Vector<String> serverCodes = new Vector<String>();
                    Vector<String> serverNames = new Vector<String>();
                    ResponseParser.collectCodesAndNames(group.getSelfStockPos(), serverCodes, serverNames);
                    handler.changedCodes = ResponseParser.diffCodes(localCodes, serverCodes);
                    handler.changedNames = ResponseParser.diffCodes(localNames, serverNames);
                    handler.codes = serverCodes;
                    handler.names = serverNames;
                    // 本地与服务有差异则同步
                    if ((handler.changedCodes != null && handler.changedCodes.size() > 0) || (handler.changedNames != null && handler.changedNames.size() > 0)) {
                        // The group name is read from index 1 of the extras, and only in this
                        // branch.
                        String groupName = ((String[]) result.getExtra())[1];
                        // With null code, tempCode and name, and syncing cleared, syncGroup skips
                        // the reverse upload and submitCodesAndNames passes null lists, so
                        // submitGroup keeps the group's current stocks.
                        handler.syncGroup(group.getGroupId(), groupName, null, null, null);
                    } else {
                        // 无需同步, 直接提交保存到本地
                        SelfStockSyncHandler.finishSubmit(handler);
                    }
                } else {
                    SelfStockSyncHandler.finishSubmit(handler);
                }
                break;
            }

            // 修改组名后提交
            case 923: {
                // The payload is the new group name; this failure path breaks out of the switch
                // instead of returning, with the same effect.
                String newGroupName = (String) result.getData();
                if (newGroupName == null || handler.groups == null) {
                    handler.onCompleted(false);
                    break;
                }
                // Extras by position: group id, code string, old group name, all group names.
                String[] exts = (String[]) result.getExtra();
                String groupID = exts[0];
                String code = exts[1];
                String oldGroupName = exts[2];
                String oldGroupNames = exts[3];

                ResponseParser.renameGroup(handler.groups, groupID, oldGroupName, newGroupName);
                // reverse is true, so the parsed codes, and the names parsed from the old group
                // names, are reversed before submitGroup saves them.
                submitCodesAndNames(code, oldGroupNames, handler, true);

                break;
            }
        }
    }


    /**
     * Overridable form; the default delegates to the static method.
     */
    public void submitChanges(final String groupID, final String groupNames) {
        submitChanges(this, groupID, groupNames);
    }


    public static void submitChanges(SelfStockSyncHandler handler, final String groupID, final String groupNames) {
        // Only when syncing, forceSync and local stocks all hold are the local codes and names
        // joined and uploaded to the group; otherwise the group's stocks are requested from the
        // server. Neither branch calls onCompleted.
        if (handler.syncing && handler.forceSync && handler.hasSelfStocks()) {
            Vector<String> codes = new Vector<String>();
            Vector<String> names = new Vector<String>();
            ResponseParser.collectCodesAndNames(handler.selfStocks, codes, names);
            String codeStr = StockCodeConverter.joinCodeList(codes);
            String nameStr = StockCodeConverter.joinCodeList(names);

            // 网络请求1_上传
            SelfStockApi.getInstance().updateStocksOnGroupForLogin(AccountManager.AccountInfo2.getCToken(),
                    AccountManager.AccountInfo2.getUToken(), groupID, codeStr, groupNames, nameStr);
        } else {
            SelfStockApi.getInstance().getStocksOnGroupExtHold(AccountManager.AccountInfo2.getCToken(),
                    AccountManager.AccountInfo2.getUToken(), groupID, groupNames);
        }
    }


    /**
     * Overridable entry that handleResult uses when local and server lists differ; the default
     * delegates to the static form.
     */
    public void syncGroup(final String groupID, final String groupName,
                          final String code, final String tempCode, final String name) {
        syncGroup(this, groupID, groupName, code, tempCode, name);
    }


    public static void syncGroup(SelfStockSyncHandler handler, final String groupID, final String groupName,
                                 final String code, final String tempCode, final String name) {
        if (handler.syncing && handler.hasSelfStocks()) {
            // Server lists are parsed from tempCode and name only if no comparison has stored
            // them.
            if (handler.codes == null) {
                handler.codes = StockCodeConverter.parseCodeList(tempCode);
            }
            if (handler.names == null) {
                handler.names = StockCodeConverter.parseCodeList(name);
            }

            Vector<String> codes = handler.changedCodes;
            Vector<String> names = handler.changedNames;
            // Both changed lists null means no comparison ran, so every local stock is treated as
            // changed.
            if (codes == null && names == null) {
                // 本地有自选股则，将本地自选股更新到服务器
                codes = new Vector<String>();
                names = new Vector<String>();
                ResponseParser.collectCodesAndNames(handler.selfStocks, codes, names);
            }

            // ResponseParser.filterCodes is applied to the changed lists against the stored server
            // lists, and the joined results are uploaded under the given group name.
            Vector<String> cs = ResponseParser.filterCodes(codes, handler.codes);
            Vector<String> ns = ResponseParser.filterCodes(names, handler.names);
            String codeStr = StockCodeConverter.joinCodeList(cs);
            String nameStr = StockCodeConverter.joinCodeList(ns);

            // 网络请求1_上传
            SelfStockApi.getInstance().updateStocksOnGroupForLogin(AccountManager.AccountInfo2.getCToken(),
                    AccountManager.AccountInfo2.getUToken(), groupID, codeStr, groupName, nameStr);
        } else {
            // 若代码有差异则，将倒序后的代码上传到服务器
            if (tempCode != null && code != null && !tempCode.equals(code)) {
                String codeStr = reverseCodes(tempCode);
                String nameStr = reverseCodes(name);
                SelfStockApi.getInstance().updateStocksOnGroupForLogin(AccountManager.AccountInfo2.getCToken(), AccountManager.AccountInfo2.getUToken(), groupID, codeStr, groupName, nameStr);
                return;
            }

            // 无需同步, 直接提交保存到本地
            submitCodesAndNames(code, name, handler, false);
        }
    }


    /**
     * Names are parsed only when code is non-null too, so names without codes reach submitGroup as
     * null; a null code makes submitGroup keep the group's existing stocks.
     */
    public static void submitCodesAndNames(String code, String name, final SelfStockSyncHandler handler, boolean reverse) {
        // 解析代码与名称后提交
        Vector<String> codes = null;
        Vector<String> names = null;
        if (code != null) {
            codes = StockCodeConverter.parseCodeList(code);
            if (reverse) Collections.reverse(codes);
        }
        if (code != null && name != null) {
            names = StockCodeConverter.parseCodeList(name);
            if (reverse) Collections.reverse(names);
        }

        // 保存到本地
        submitGroup(codes, names, handler);
    }


    /**
     * Without a default group nothing is saved and onCompleted gets false. Given codes, the
     * group's stock list is rebuilt from them; given null codes, the existing list is kept. Either
     * way ResponseParser.removeSelfStockCodes then runs with names, and the group is marked as
     * synced before saving.
     */
    public static void submitGroup(final List<String> codes, final List<String> names, final SelfStockSyncHandler handler) {
        boolean result = false;
        final SelfStockGroupPo group = ResponseParser.findDefaultGroup(handler.groups);
        if (group != null) {
            String groupId = group.getGroupId();
            ArrayList<SelfStockPo> selfStockPos;
            if (codes != null) {
                selfStockPos = new ArrayList<SelfStockPo>();
                ResponseParser.fillSelfStockPos(groupId, selfStockPos, codes, true);
            } else selfStockPos = group.getSelfStockPos();
            ResponseParser.removeSelfStockCodes(selfStockPos, names);
            group.setSelfStockPos(selfStockPos);
            group.setIsHavedSynServerData(true);// 设置为已经同步

            // 尝试保存到本地
            for (handler.selfStockCount = 0; handler.selfStockCount < 3 && !result; handler.selfStockCount++) {
                result = SelfStockManager.getInstance().saveGroups(handler.groups);
            }
            if (result) {
                // Settings change only after a successful save, with push following hasMore from
                // the group-list event.
                SelfStockSettings.setPushEnabled(handler.hasMore);
                SelfStockSettings.markRefreshTime();
                SelfStockSettings.enabled = true;
            }
        }
        handler.onCompleted(result);
    }


    /**
     * 直接保存到本地
     */
    public static void finishSubmit(final SelfStockSyncHandler handler) {
        boolean result = false;
        // 尝试保存到本地
        for (handler.selfStockCount = 0; handler.selfStockCount < 3 && !result; handler.selfStockCount++) {
            result = SelfStockManager.getInstance().saveGroups(handler.groups);
        }

        if (result) {
            SelfStockSettings.setPushEnabled(handler.hasMore);
            SelfStockSettings.markRefreshTime();
            SelfStockSettings.enabled = true;
        }

        handler.onCompleted(result);
    }


    /**
     * Reverses a comma-separated list, so "A,B,C" becomes "C,B,A", and blank input gives "".
     * Because String.split drops trailing empty strings, "A,B," becomes "B,A".
     */
    private static String reverseCodes(String oldCodes) {
        String codes;
        if (StringUtil.isBlank(oldCodes)) {
            codes = "";
        } else {
            StringBuilder newCodes = new StringBuilder();
            String[] codeArray = oldCodes.split(",");

            for (int i = codeArray.length - 1; i >= 0; i--) {
                newCodes.append(codeArray[i]);

                if (i > 0) {
                    newCodes.append(",");
                }
            }
            codes = newCodes.toString();
        }
        return codes;
    }

}
