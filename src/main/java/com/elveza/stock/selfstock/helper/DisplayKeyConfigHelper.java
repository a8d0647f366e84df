/*
 * Builds per-group lists of display-key configs, each holding a key number, a key name and a sort
 * index, and tops up missing lists with sixteen defaults. initDisplayKeys walks the groups and
 * pulls each group's stored configs out of a shared list by group id and work-site number. It
 * attaches them to the group as a map over work sites 1 to 7 for the default group, or as a single
 * work-site-1 list otherwise. When init is true, every list that went through the default fill
 * path is gathered and saved through SelfStockDbHandler in one call after the loop. The other
 * public methods build defaults for a single group or for a fixed placeholder owner, or build a
 * lone first key.
 */
package com.elveza.stock.selfstock.helper;

import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.db.SelfStockDbHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayKeyConfigHelper {

    /**
     * Returns null unless a group is given and workSiteNo is positive; otherwise the fresh empty
     * list gets the sixteen defaults, and nothing is saved because no collector list is passed.
     */
    public static List<SelfDisplayKeyConfigPo> buildDisplayKeys(SelfStockGroupPo selfStockGroupPo, int workSiteNo) {
        List<SelfDisplayKeyConfigPo> ret = null;
        if (selfStockGroupPo != null && workSiteNo > 0) {
            ret = new ArrayList<SelfDisplayKeyConfigPo>();
            fillKeys(ret, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), workSiteNo, null);
        }
        return ret;
    }

    public static void initDisplayKeys(List<SelfDisplayKeyConfigPo> displayKeyConfigPoList, List<SelfStockGroupPo> selfStockGroupList, boolean init) {
        if (selfStockGroupList != null) {
            int groupCount = selfStockGroupList.size();
            if (groupCount != 0) {
                // The collector exists only when init is true; with init false the lists are still
                // filled in memory, but nothing is written back.
                List<SelfDisplayKeyConfigPo> addedKeys = init ? new ArrayList<SelfDisplayKeyConfigPo>() : null;
                for (int i = 0; i < groupCount; i++) {
                    SelfStockGroupPo selfStockGroupPo = selfStockGroupList.get(i);
                    if (selfStockGroupPo != null) {
                        if (selfStockGroupPo.isDefaultGroup()) {
                            // The default group keeps a separate list for each work site from 1 to
                            // 7, and each one is filled and collected on its own.
                            Map<Integer, List<SelfDisplayKeyConfigPo>> selfDisplayKeyMap = new HashMap<Integer, List<SelfDisplayKeyConfigPo>>(7);
                            selfDisplayKeyMap.put(1, collectGroupKeys(displayKeyConfigPoList, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), 1, addedKeys));
                            selfDisplayKeyMap.put(2, collectGroupKeys(displayKeyConfigPoList, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), 2, addedKeys));
                            selfDisplayKeyMap.put(3, collectGroupKeys(displayKeyConfigPoList, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), 3, addedKeys));
                            selfDisplayKeyMap.put(4, collectGroupKeys(displayKeyConfigPoList, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), 4, addedKeys));
                            selfDisplayKeyMap.put(5, collectGroupKeys(displayKeyConfigPoList, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), 5, addedKeys));
                            selfDisplayKeyMap.put(6, collectGroupKeys(displayKeyConfigPoList, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), 6, addedKeys));
                            selfDisplayKeyMap.put(7, collectGroupKeys(displayKeyConfigPoList, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), 7, addedKeys));
                            selfStockGroupPo.setSelfDisplayKeyMap(selfDisplayKeyMap);
                        } else {
                            // Every other group uses only work site 1.
                            List<SelfDisplayKeyConfigPo> orderedKeys = collectGroupKeys(displayKeyConfigPoList, selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(), 1, addedKeys);
                            selfStockGroupPo.setSelfDisplayKeys(orderedKeys);
                        }
                    }
                }

                // Saves all collected configs in one call, once every group has been handled.
                if (addedKeys != null && addedKeys.size() > 0) {
                    SelfStockDbHandler.getInstance().updateDisplayKeyInfo(addedKeys);
                }
            }
        }
    }

    private static List<SelfDisplayKeyConfigPo> collectGroupKeys(List<SelfDisplayKeyConfigPo> displayKeyConfigList, String uid, String groupId, int workSiteNo,
                                                                 List<SelfDisplayKeyConfigPo> addedKeys) {
        List<SelfDisplayKeyConfigPo> ret = extractByWorkSite(displayKeyConfigList, groupId, workSiteNo);
        fillKeys(ret, uid, groupId, workSiteNo, addedKeys);
        return ret;
    }

    /**
     * The group id is matched against each config's workSiteId and workSiteNo against its
     * workSiteSubNo; a blank id or a null list gives an empty result.
     */
    private static List<SelfDisplayKeyConfigPo> extractByWorkSite(List<SelfDisplayKeyConfigPo> displayKeyConfigList, String workSiteId, int workSiteSubNo) {
        List<SelfDisplayKeyConfigPo> ret = new ArrayList<SelfDisplayKeyConfigPo>(16);
        if (displayKeyConfigList != null && !StringUtil.isBlank(workSiteId)) {
            int count = displayKeyConfigList.size();
            for (int i = 0; i < count; i++) {
                SelfDisplayKeyConfigPo selfDisplayKeyConfigPo = displayKeyConfigList.get(i);
                if (selfDisplayKeyConfigPo != null && !StringUtil.isBlank(selfDisplayKeyConfigPo.getWorkSiteId()) && selfDisplayKeyConfigPo.getWorkSiteId().equals(workSiteId)
                        && selfDisplayKeyConfigPo.getWorkSiteSubNo() == workSiteSubNo) {
                    ret.add(selfDisplayKeyConfigPo);
                }
            }

            if(ret.size() > 0){
                // Matched configs are removed from the caller's list, so that list must be
                // modifiable and shrinks as groups are processed, which leaves later scans fewer
                // entries.
                displayKeyConfigList.removeAll(ret);
            }
        }
        return ret;
    }

    private static void fillKeys(List<SelfDisplayKeyConfigPo> keys, String uid, String groupId, int workSiteNo, List<SelfDisplayKeyConfigPo> addedKeys) {
        int keySize = keys != null ? keys.size() : 0;
        // Exactly 16 entries counts as complete. A list of any other size goes to addDefaultKeys,
        // which fills it only when it is empty, and the whole list is then handed to the
        // collector. A stored list of 5 keys is collected as it is, while an empty list gets the
        // 16 defaults and is then collected.
        if (keySize != 16) {
            if (keys == null) {
                keys = new ArrayList<SelfDisplayKeyConfigPo>(16);
            }
            addDefaultKeys(keys, uid, groupId, workSiteNo);
            if (addedKeys != null) {
                addedKeys.addAll(keys);
            }
        }
    }

    private static void addDefaultKeys(List<SelfDisplayKeyConfigPo> keys, String uid, String groupId, int workSiteNo) {
        // Adds nothing to a list that already has entries; an empty one gets key numbers 1 to 16,
        // each with a sort index one less than its key number.
        if (keys != null && keys.size() <= 0) {
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 1, "最新", 0));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 2, "涨幅", 1));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 3, "涨跌", 2));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 4, "涨速", 3));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 5, "总手", 4));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 6, "现手", 5));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 7, "金额", 6));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 8, "量比", 7));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 9, "最高", 8));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 10, "最低", 9));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 11, "振幅", 10));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 12, "换手", 11));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 13, "市盈率", 12));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 14, "市净率", 13));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 15, "总市值", 14));
            keys.add( createKeyConfig(uid, groupId, workSiteNo, 16, "流通市值", 15));
        }
    }
    public static  List<SelfDisplayKeyConfigPo> defaultOtherKeys() {
        List<SelfDisplayKeyConfigPo> keys = new ArrayList<SelfDisplayKeyConfigPo>(16);
        // Uses fixed placeholder uid and group labels and work site 1 rather than a real group.
        addDefaultKeys(keys, "other", "otherSelfStock", 1);
        return keys;
    }

    private static  SelfDisplayKeyConfigPo createKeyConfig(String uid, String groupId, int workSiteNo, int keyNo, String keyName, int keyIndex) {
        SelfDisplayKeyConfigPo ret = new SelfDisplayKeyConfigPo("self_stock_table_ps_id", uid, groupId, workSiteNo, keyNo, keyName, 1);
        ret.setSortIndex(keyIndex);
        return ret;
    }

    /**
     * Builds only key 1, at sort index 0, for the given group and work site; the group must not be
     * null.
     */
    public static SelfDisplayKeyConfigPo createLatestKey(SelfStockGroupPo selfStockGroupPo,int workSiteNo ) {
        SelfDisplayKeyConfigPo ret = new SelfDisplayKeyConfigPo("self_stock_table_ps_id", selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(),workSiteNo,1, "最新", 1);
        ret.setSortIndex(0);
        return ret;
    }
}
