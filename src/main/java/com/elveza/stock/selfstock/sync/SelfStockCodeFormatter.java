package com.elveza.stock.selfstock.sync;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import com.elveza.stock.util.StockCodeConverter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Turns stock codes into self-stock entries, looking names up in the local stock table, and reads
 * the self-stock server's replies (mystock_mobile). A reply is a JSON object whose "ret" is "0" on
 * success (any other value is the server's error code, "msg" its message) and whose "data" holds
 * the result. Code lists travel in the server form, comma separated ("600000SB,000001ST"); in a
 * sync the second list of a group (the "names" of the handlers) is the hold group's code list.
 */
public class SelfStockCodeFormatter {

    /**
     * A self-stock entry for one code. With checkStockTable the code must be found in the local
     * stock table (null otherwise); without it an unknown code keeps the code as its name.
     */
    public static SelfStockPo buildSelfStockPo(String uid, String codeWithMarket, boolean checkStockTable) {
        if (StringUtil.isEmpty(codeWithMarket)) {
            return null;
        }
        Stock stock = StockDataBaseHelper.getInstance().queryStockUseCode(codeWithMarket);
        if (stock == null && checkStockTable) {
            return null;
        }
        StockInfoPo info = stock == null ? new StockInfoPo(codeWithMarket, codeWithMarket)
                : new StockInfoPo(codeWithMarket, stock.getStockName());
        return new SelfStockPo(uid, null, info);
    }

    /**
     * Replaces the entries of selfStocks by the codes in order: an entry already present for a
     * code is kept, a new code gets a new entry for the same user and group.
     */
    public static void mergeStocks(List<SelfStockPo> selfStocks, List<String> codes) {
        if (selfStocks == null || codes == null) {
            return;
        }
        String uid = null;
        String groupId = null;
        if (!selfStocks.isEmpty()) {
            uid = selfStocks.get(0).getUid();
            groupId = selfStocks.get(0).getGroupId();
        }
        List<SelfStockPo> merged = new ArrayList<>(codes.size());
        for (String code : codes) {
            if (StringUtil.isEmpty(code)) {
                continue;
            }
            SelfStockPo found = null;
            for (SelfStockPo po : selfStocks) {
                if (po != null && code.equals(po.getCodeWithMarket())) {
                    found = po;
                    break;
                }
            }
            if (found == null) {
                found = buildSelfStockPo(uid, code, false);
                found.setGroupId(groupId);
            }
            found.setSortIndex(merged.size());
            merged.add(found);
        }
        selfStocks.clear();
        selfStocks.addAll(merged);
    }

    /** The reply's "data" object on success ("ret" 0), otherwise null. */
    private static JSONObject okData(String response) {
        JSONObject json = parseReply(response);
        if (json == null || retCode(json) != 0) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    private static JSONObject parseReply(String response) {
        if (StringUtil.isBlank(response)) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return null;
        }
    }

    /** The reply's "ret" as a number: 0 is success; -1 when the reply is no JSON or "ret" is no number. */
    private static int retCode(JSONObject json) {
        if (json == null || !json.has("ret")) {
            return -1;
        }
        try {
            return Integer.parseInt(json.optString("ret").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int retCode(String response) {
        return retCode(parseReply(response));
    }

    private static String currentUid() {
        return AccountManager.isLoggedIn() ? AccountManager.user.getUID() : SelfStockGroupPo.ANONYMOUS_UID;
    }

    private static SelfStockGroupPo parseGroup(JSONObject item) {
        String groupId = item.optString("id", null);
        if (StringUtil.isEmpty(groupId)) {
            return null;
        }
        SelfStockGroupPo group = new SelfStockGroupPo(currentUid(), groupId, item.optString("name", ""),
                item.optString("version", ""), item.optString("source", null), ThreadUtil.getVersionName());
        group.setHoldState(item.optInt("hold", SelfStockGroupPo.NOT_HAVE_STATE_VALUE));
        group.setUsing(item.optInt("using", 0) == 1);
        return group;
    }

    /** The server's groups (gstate): {Boolean group mode on, ArrayList of groups in server order}, or null. */
    public static Object[] parseGroupBeans(String response) {
        JSONObject data = okData(response);
        if (data == null) {
            return null;
        }
        JSONArray array = data.optJSONArray("groups");
        ArrayList<SelfStockGroupPo> groups = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                SelfStockGroupPo group = item == null ? null : parseGroup(item);
                if (group != null) {
                    group.setSortIndex(groups.size());
                    groups.add(group);
                }
            }
        }
        return new Object[]{data.optBoolean("using", false), groups};
    }

    /** A created group (ag) as a SelfStockGroupPo named groupName, or the server's message on failure. */
    public static Object parseCreateGroup(String groupName, String response) {
        JSONObject data = okData(response);
        if (data == null || StringUtil.isEmpty(data.optString("id", null))) {
            return errorMessage(response, "创建失败，请重试");
        }
        SelfStockGroupPo group = new SelfStockGroupPo(currentUid(), data.optString("id"), groupName,
                data.optString("version", ""), ThreadUtil.getVersionName());
        group.setSelfStockPos(new ArrayList<SelfStockPo>());
        return group;
    }

    /** Boolean.TRUE when the rename (mg) went through, otherwise the server's message. */
    public static Object parseChangeGroupName(String groupId, String newGroupName, String response) {
        if (okData(response) != null) {
            return Boolean.TRUE;
        }
        return errorMessage(response, "重命名失败，请重试");
    }

    private static String errorMessage(String response, String fallback) {
        JSONObject json = parseReply(response);
        String msg = json == null ? null : json.optString("msg", null);
        return StringUtil.isEmpty(msg) ? fallback : msg;
    }

    public static boolean parseDeleteGroup(String response) {
        return okData(response) != null;
    }

    public static boolean parseUpdateGroupsPosition(String response) {
        return okData(response) != null;
    }

    public static boolean parseGroupIdsResult(String response) {
        return okData(response) != null;
    }

    /** The server's code for a stock change on groupId: 0 done, else the server's error code, -1 for no reply. */
    public static int parseAddStocks(String groupId, String response) {
        return retCode(response);
    }

    public static int parseMoveStocks(String targetGroupId, String srcGroupId, String response) {
        return retCode(response);
    }

    public static int parseUpdateStocksExtHold(String groupId, String holdGroupId, String response) {
        return retCode(response);
    }

    public static int parseDeleteStocks(String groupId, String orderIndexes, String response) {
        return retCode(response);
    }

    public static int parseSetStockToHold(String holdGroupId, String response) {
        return retCode(response);
    }

    public static int parseCancelStockHold(String holdGroupId, String response) {
        return retCode(response);
    }

    /** The stocks of groupId (gs, data "scs"), in server order; null when the reply failed. */
    public static ArrayList<SelfStockPo> parseStocks(String groupId, String response, boolean checkStockTable) {
        JSONObject data = okData(response);
        if (data == null) {
            return null;
        }
        ArrayList<SelfStockPo> list = new ArrayList<>();
        fillSelfStocks(groupId, list, StockCodeConverter.parseCodeList(data.optString("scs", "")), checkStockTable);
        return list;
    }

    /** {code list, hold code list} of a group and the hold group (gs with hg); null when the reply failed. */
    public static String[] parseStocksExtHold(String response) {
        JSONObject data = okData(response);
        if (data == null) {
            return null;
        }
        return new String[]{data.optString("scs", ""), data.optString("hscs", null)};
    }

    /**
     * The stocks of several groups (gslot, data "groups": {group id: code list}): {Map of group id
     * to its stocks, the hold group's codes (null without holdGroupId)}; null when the reply failed.
     */
    public static Object[] parseStocksOnGroupIds(String response, String holdGroupId) {
        JSONObject data = okData(response);
        if (data == null) {
            return null;
        }
        JSONObject groups = data.optJSONObject("groups");
        Map<String, ArrayList<SelfStockPo>> map = new HashMap<>();
        List<String> holdCodes = null;
        if (groups != null) {
            JSONArray names = groups.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String groupId = names.optString(i);
                Vector<String> codes = StockCodeConverter.parseCodeList(groups.optString(groupId, ""));
                if (StringUtil.isNotEmpty(holdGroupId) && holdGroupId.equals(groupId)) {
                    holdCodes = codes;
                }
                ArrayList<SelfStockPo> list = new ArrayList<>();
                fillSelfStocks(groupId, list, codes, false);
                map.put(groupId, list);
            }
        }
        if (StringUtil.isNotEmpty(holdGroupId) && holdCodes == null) {
            holdCodes = new ArrayList<>();
        }
        return new Object[]{map, holdCodes};
    }

    /** Another user's groups (adapter gg) as the "groups" JSON text; null when the reply failed. */
    public static String parseOtherGroupBeans(String response) {
        JSONObject data = okData(response);
        if (data == null) {
            return null;
        }
        JSONArray groups = data.optJSONArray("groups");
        return groups == null ? "[]" : groups.toString();
    }

    /** The stock count of a user's default group (adapter gszcount, data "count"); -1 when the reply failed. */
    public static int parseStockCount(String response) {
        JSONObject data = okData(response);
        return data == null ? -1 : data.optInt("count", -1);
    }

    /**
     * A group and the hold group read by version: {group's new version, its stocks or null when
     * unchanged, hold group's new version, its stocks or null}; null when the reply failed. A
     * version the server leaves out is the one sent.
     */
    public static Object[] parseStocksByVersion(String response, String groupId, String version, String holdGroupId, String holdVersion) {
        JSONObject data = okData(response);
        if (data == null) {
            return null;
        }
        ArrayList<SelfStockPo> stocks = null;
        if (data.has("scs")) {
            stocks = new ArrayList<>();
            fillSelfStocks(groupId, stocks, StockCodeConverter.parseCodeList(data.optString("scs")), false);
        }
        ArrayList<SelfStockPo> holdStocks = null;
        if (StringUtil.isNotEmpty(holdGroupId) && data.has("hscs")) {
            holdStocks = new ArrayList<>();
            fillSelfStocks(holdGroupId, holdStocks, StockCodeConverter.parseCodeList(data.optString("hscs")), false);
        }
        return new Object[]{data.optString("v", version), stocks, data.optString("hv", holdVersion), holdStocks};
    }

    /** Entries for codes, in order, appended to list for groupId; codes the table lacks are skipped when checkStockTable. */
    public static void fillSelfStocks(String groupId, List<SelfStockPo> list, List<String> codes, boolean checkStockTable) {
        if (list == null || codes == null) {
            return;
        }
        String uid = currentUid();
        for (String code : codes) {
            SelfStockPo po = buildSelfStockPo(uid, code, checkStockTable);
            if (po == null) {
                continue;
            }
            po.setGroupId(groupId);
            po.setSortIndex(list.size());
            list.add(po);
        }
    }

    /** Sets each entry's hold state from holdCodes; null holdCodes leave the entries as they are. */
    public static void applyNames(List<SelfStockPo> list, List<String> holdCodes) {
        if (list == null || holdCodes == null) {
            return;
        }
        for (SelfStockPo po : list) {
            if (po != null) {
                po.setHoldState(holdCodes.contains(po.getCodeWithMarket()));
            }
        }
    }

    /** Every entry's code into codes, and the codes of held entries into holdCodes, in list order. */
    public static void splitCodesAndNames(List<SelfStockPo> list, Vector<String> codes, Vector<String> holdCodes) {
        if (list == null) {
            return;
        }
        for (SelfStockPo po : list) {
            if (po == null || StringUtil.isEmpty(po.getCodeWithMarket())) {
                continue;
            }
            codes.add(po.getCodeWithMarket());
            if (po.isHold()) {
                holdCodes.add(po.getCodeWithMarket());
            }
        }
    }

    /** The local codes the server list lacks, in local order; null when local is null. */
    public static Vector<String> findDiffs(Vector<String> local, Vector<String> server) {
        if (local == null) {
            return null;
        }
        Vector<String> diffs = new Vector<>();
        for (String code : local) {
            if (code != null && (server == null || !server.contains(code)) && !diffs.contains(code)) {
                diffs.add(code);
            }
        }
        return diffs;
    }

    /** The server list followed by the diffs it does not yet hold: local additions are kept, never dropped. */
    public static Vector<String> mergeDiffs(Vector<String> diffs, Vector<String> server) {
        Vector<String> merged = new Vector<>();
        if (server != null) {
            merged.addAll(server);
        }
        if (diffs != null) {
            for (String code : diffs) {
                if (code != null && !merged.contains(code)) {
                    merged.add(code);
                }
            }
        }
        return merged;
    }

    /** The group marked using, else the default group, else null. */
    public static SelfStockGroupPo findUsingGroup(List<SelfStockGroupPo> groups) {
        if (groups == null) {
            return null;
        }
        for (SelfStockGroupPo group : groups) {
            if (group != null && group.isUsing()) {
                return group;
            }
        }
        for (SelfStockGroupPo group : groups) {
            if (group != null && group.isDefaultGroup()) {
                return group;
            }
        }
        return null;
    }

    /** The hold group's id, or "" without one. */
    public static String getIndexString(List<SelfStockGroupPo> groups) {
        if (groups != null) {
            for (SelfStockGroupPo group : groups) {
                if (group != null && group.isHold()) {
                    return group.getGroupId() == null ? "" : group.getGroupId();
                }
            }
        }
        return "";
    }

    /**
     * Puts the fetched stocks into the server groups; the hold codes mark the stocks held and fill
     * the hold group when it came without a list of its own.
     */
    public static void applyGroupInfo(Map groupStocks, List holdCodes, List<SelfStockGroupPo> groups) {
        if (groups == null) {
            return;
        }
        for (SelfStockGroupPo group : groups) {
            if (group == null) {
                continue;
            }
            Object stocks = groupStocks == null ? null : groupStocks.get(group.getGroupId());
            if (stocks instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<SelfStockPo> list = (ArrayList<SelfStockPo>) stocks;
                applyNames(list, toStrings(holdCodes));
                group.setSelfStockPos(list);
                group.setIsHavedSynServerData(true);
            } else if (group.isHold() && holdCodes != null) {
                ArrayList<SelfStockPo> list = new ArrayList<>();
                fillSelfStocks(group.getGroupId(), list, toStrings(holdCodes), false);
                applyNames(list, toStrings(holdCodes));
                group.setSelfStockPos(list);
            }
        }
    }

    private static List<String> toStrings(Collection<?> values) {
        if (values == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (Object value : values) {
            if (value != null) {
                list.add(value.toString());
            }
        }
        return list;
    }

    /**
     * The server groups, each carrying over the stocks and local version of the local group with
     * its id (so a group whose version did not move keeps its list); returns the server list.
     */
    public static ArrayList<SelfStockGroupPo> mergeGroupLists(ArrayList<SelfStockGroupPo> serverGroups, List<SelfStockGroupPo> localGroups) {
        if (serverGroups == null) {
            return null;
        }
        if (localGroups == null) {
            return serverGroups;
        }
        for (SelfStockGroupPo server : serverGroups) {
            for (SelfStockGroupPo local : localGroups) {
                if (server != null && local != null && server.getGroupId() != null
                        && server.getGroupId().equals(local.getGroupId())) {
                    if (local.getSelfStockPos() != null) {
                        server.setSelfStockPos(local.getSelfStockPos());
                    }
                    server.setLocalVersion(local.getGroupVersion());
                    break;
                }
            }
        }
        return serverGroups;
    }

    /**
     * The ids (comma separated, at most max) of the groups whose stocks must be fetched: the using
     * group and the hold group always, then every group whose local version differs from the
     * server's. "" when there is none.
     */
    public static String findGroupIdToSubmit(List<SelfStockGroupPo> groups, String usingGroupId, String holdGroupId, int max) {
        List<String> ids = new ArrayList<>();
        if (StringUtil.isNotEmpty(usingGroupId)) {
            ids.add(usingGroupId);
        }
        if (StringUtil.isNotEmpty(holdGroupId) && !ids.contains(holdGroupId)) {
            ids.add(holdGroupId);
        }
        if (groups != null) {
            for (SelfStockGroupPo group : groups) {
                if (group == null || StringUtil.isEmpty(group.getGroupId()) || ids.contains(group.getGroupId())) {
                    continue;
                }
                String version = group.getGroupVersion();
                if (group.getSelfStockPos() == null || StringUtil.isEmpty(version)
                        || !version.equals(group.getLocalVersion())) {
                    ids.add(group.getGroupId());
                }
            }
        }
        return joinCodes(ids, max) == null ? "" : joinCodes(ids, max);
    }

    /** After an upload: the version the reply gives (data "v", "hv") goes to the group and the hold group. */
    public static void updateGroupIndex(List<SelfStockGroupPo> groups, String groupId, String holdGroupId, String response) {
        JSONObject data = okData(response);
        if (groups == null || data == null) {
            return;
        }
        for (SelfStockGroupPo group : groups) {
            if (group == null || group.getGroupId() == null) {
                continue;
            }
            if (group.getGroupId().equals(groupId) && data.has("v")) {
                group.setGroupVersion(data.optString("v"));
                group.setLocalVersion(data.optString("v"));
            } else if (group.getGroupId().equals(holdGroupId) && data.has("hv")) {
                group.setGroupVersion(data.optString("hv"));
                group.setLocalVersion(data.optString("hv"));
            }
        }
    }

    /** The ids of the server groups whose stocks have not been loaded yet (the local anonymous group has none); null for no list. */
    public static List<String> extractStockCodes(List<SelfStockGroupPo> groups) {
        if (groups == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (SelfStockGroupPo group : groups) {
            if (group != null && StringUtil.isNotEmpty(group.getGroupId()) && !group.isAnonymousGroup()
                    && !group.isGetStock() && !ids.contains(group.getGroupId())) {
                ids.add(group.getGroupId());
            }
        }
        return ids;
    }

    /** The first max values joined with commas; null when there is none. */
    public static String joinCodes(List<String> values, int max) {
        if (values == null || values.isEmpty() || max <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String value : values) {
            if (StringUtil.isEmpty(value)) {
                continue;
            }
            if (count == max) {
                break;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(value);
            count++;
        }
        return builder.length() == 0 ? null : builder.toString();
    }
}
