/*
 * Keeps the user's stock groups and their stocks in one in-memory list, guarded by a static
 * read-write lock, and mirrors most changes to the local database through SelfStockDbHandler and
 * to SelfStockChangeRecorder. Startup runs initSelfStockFromLocal, which loads the groups on a
 * worker thread and passes them through the main-thread handler to resetSelfStockData; that method
 * installs them and broadcasts INIT_SUCCESS_ACTION. Mutators take the write lock and change the
 * shared SelfStockGroupPo objects in place. They then bump local versions and usually start a
 * background thread for the database write; several of those threads take the read lock, so they
 * wait until the mutator releases the write lock. Lookups take the read lock and return either
 * shared objects or shallow copies of lists, and the last block of the class only forwards to
 * these methods under other names.
 */
package com.elveza.stock.selfstock.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LocalStoreUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.db.SelfStockDbHandler;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.sync.SelfStockCodeFormatter;
import com.elveza.stock.selfstock.helper.DisplayKeyConfigHelper;
import com.elveza.stock.selfstock.helper.SelfStockIndexHelper;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeJoiner;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * All state is the single groupList plus the static LOCK; callers reach the one instance through
 * getInstance, and the handler below also goes through getInstance.
 */
public class SelfStockManager {
    /**
     * Local broadcast action sent at the end of every resetSelfStockData call, whether or not the
     * loaded groups were accepted.
     */
    public static final String INIT_SUCCESS_ACTION = "INIT_SUCCESS";
    /**
     * Upper bound of stocks per group. The add paths refuse only when a list is exactly this size,
     * while isStockFull and the arriveMax flag treat any size at or above it as full.
     */
    public static final int MAX_STOCKS_PER_GROUP = 500;
    private static final String TAG = "SelfStockManager";
    /**
     * Message code that initSelfStockFromLocal uses to post loaded groups to initHandler; the
     * handler ignores any other code.
     */
    private static final int MSG_INIT_SELF_STOCK = 11111;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SelfStockManager INSTANCE = null;

    /**
     * Static lock shared by all methods and background threads. A thread holding the write lock
     * may also take the read lock, and many helpers here rely on that. A thread holding only the
     * read lock must never request the write lock, because ReentrantReadWriteLock does not upgrade
     * and that request would block forever.
     */
    private static final ReadWriteLock LOCK = new ReentrantReadWriteLock();

    /**
     * The groups in display order; after updateGroupsPosition, each group's sortIndex equals its
     * position. The group objects themselves are handed to callers, so they are shared.
     */
    private ArrayList<SelfStockGroupPo> groupList = new ArrayList<>();

    private SelfStockManager() {
    }

    /**
     * Bound to the main looper, so loaded groups are installed on the UI thread after the worker
     * in initSelfStockFromLocal finishes.
     */
    private Handler initHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A message without data is dropped, and the groups it would have carried are never
            // installed.
            if (msg == null) {
                return;
            }

            Bundle data = msg.getData();
            if (data == null) {
                return;
            }

            Logger2.info(TAG, "init self stock handleMessage msg.what:" + msg.what);

            if (msg.what == MSG_INIT_SELF_STOCK) {
                // These bundle keys must match the ones initSelfStockFromLocal writes; a missing
                // list arrives as null and is passed on as null.
                Serializable serializableList = data.getSerializable("GET_SELF_STOCK_GROUP_LIST");
                ArrayList<SelfStockGroupPo> selfGroupList = null;
                if (serializableList != null) {
                    selfGroupList = (ArrayList<SelfStockGroupPo>) serializableList;
                }
                boolean isLogin = data.getBoolean("LOGIN_STATE", false);

                // resetSelfStockData decides whether the loaded groups still belong to the current
                // user before it replaces groupList.
                SelfStockManager.getInstance().resetSelfStockData(selfGroupList, isLogin);
            }
        }
    };

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check stops two threads from both creating one.
     */
    public static SelfStockManager getInstance() {
        if (INSTANCE == null) {
            synchronized(SelfStockManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SelfStockManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reports loaded state from the list alone: an empty list reads as not initialized, even after
     * a completed load.
     */
    public boolean isInitSuccess() {
        boolean ret = false;
        LOCK.readLock().lock();
        try {
            if (groupList != null && groupList.size() > 0) {
                ret = true;
            }
        } catch (Exception ex) {
            Logger2.error("SelfStockManagerself stock isInitSuccesse>>>ex:" + ex);
        } finally {
            LOCK.readLock().unlock();
        }

        return ret;
    }

    /**
     * Installs the group list received after login. Before saving, the locally stored index and
     * display-key settings for this uid are merged into the incoming groups, then the whole set is
     * written through insertSelfDataAfterLogin. A null list counts as success and changes nothing.
     */
    public boolean replaceGroupList(List<SelfStockGroupPo> list) {
        if (list == null) {
            return true;
        }

        boolean ret = true;

        LOCK.writeLock().lock();
        try {
            String uid = AccountManager.user.getUID();
            List<SelfStockIndexPo> localIndexList = SelfStockDbHandler.getInstance().querySelfStockIndex(uid);
            SelfStockIndexHelper.initIndexes(localIndexList, list, false);
            List<SelfDisplayKeyConfigPo> localDisplayKeyList = SelfStockDbHandler.getInstance().queryDisplayKey("self_stock_table_ps_id", uid, null, 0);
            DisplayKeyConfigHelper.initDisplayKeys(localDisplayKeyList, list, false);
            ret = SelfStockDbHandler.getInstance().insertSelfDataAfterLogin(uid, list);
            // When the database write fails, the in-memory list is left as it was, so memory does
            // not take groups the database rejected.
            if (!ret) {
                return ret;
            }

            // Clearing before adding means the result holds exactly the incoming groups, in their
            // order.
            groupList.clear();
            if (list != null) {
                groupList.addAll(list);
            }
        } catch (Exception e) {
            // Any exception from the lookups, helpers or database write reports failure and leaves
            // groupList untouched, since the clear comes after all of them.
            ret = false;
            Logger2.error("SelfStockManagerself stock setSelfGroupList after login >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }

        return ret;
    }

    /**
     * Drops every in-memory group, whatever uid it carries, but deletes stored data for the given
     * uid only; an empty uid does nothing at all.
     */
    public void clearUserData(String uid) {
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        LOCK.writeLock().lock();
        try {
            groupList.clear();
            SelfStockDbHandler.getInstance().removeDatas(uid);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock clearDatas uid:" + uid + " >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Adds a new group at the end of the list, for a logged-in user only. The group is reset to an
     * empty stock list and given freshly built index and display-key settings. It is then stored
     * synchronously while the write lock is held.
     */
    public void addGroup(SelfStockGroupPo po) {
        if (po == null) {
            return;
        }

        if (!AccountManager.isLoggedIn()) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            po.setSelfStockPos(new ArrayList<>());
            po.setSelfStockIndexPo(SelfStockIndexHelper.createIndexPo(po, 1));
            po.setSelfDisplayKeys(DisplayKeyConfigHelper.buildDisplayKeys(po, 1));
            groupList.add(po);
            SelfStockDbHandler.getInstance().insertStockGroup(po);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock addSelfGroupPo >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Installs the stocks fetched for one group and marks that group as synced with the server; it
     * is stored synchronously under the write lock. An unknown id or a null list is ignored.
     */
    public void setStocksOnGroupId(String groupId, ArrayList<SelfStockPo> list) {
        if (StringUtil.isEmpty(groupId) || list == null) {
            return;
        }

        SelfStockGroupPo po = getGroupById(groupId);
        if (po == null) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            po.setSelfStockPos(list);
            po.setIsHavedSynServerData(true);
            SelfStockDbHandler.getInstance().insertOrUpdateStockGroupStockData(po, true);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getStocksOnGroupId >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Returns a new list, never null. With both flags true it is a shallow clone of groupList;
     * otherwise hold groups and/or the default group are filtered out. Example: groups [default,
     * hold, A] with (false, true) give [default, A]. The group objects themselves are shared.
     */
    public List<SelfStockGroupPo> getGroupList(boolean containHoldGroup, boolean containDefaultGroup) {
        List<SelfStockGroupPo> ret = null;

        LOCK.readLock().lock();
        try {
            if (containHoldGroup && containDefaultGroup) {
                ret = (List<SelfStockGroupPo>) groupList.clone();
            } else {
                int size = groupList.size();
                ret = new ArrayList<>(size);
                for (int i=0; i<size; ++i) {
                    SelfStockGroupPo po = groupList.get(i);
                    if (!containHoldGroup && po.isHold()) {
                        continue;
                    }
                    if (!containDefaultGroup && po.isDefaultGroup()) {
                        continue;
                    }
                    ret.add(po);
                }
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getGroupList isGetHold:" + containHoldGroup + " isGetDefault:" + containDefaultGroup + ">>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }

        // An exception inside the lock leaves ret null, and callers still get an empty list rather
        // than null.
        if (ret == null) {
            ret = new ArrayList<>();
        }
        return ret;
    }

    public List<SelfStockGroupPo> getGroupListWithDefault(boolean hasHoldGroup) {
        return getGroupList(hasHoldGroup, true);
    }

    /**
     * Builds the choices for a group picker for one stock and returns a two-element array. Index 0
     * is a List of SelectableSelfStockGroupPo, and index 1 is the StockInfoPo of the first
     * matching stock found, or null. Hold groups are never offered, and a group whose stock list
     * is null is left out completely.
     */
    public Object[] getGroupsHavingStock(String codeWithMarket, boolean containHoldGroup) {

        List<SelfStockGroupPo> originSelfGroupPoList = null;
        SelectableSelfStockGroupPo selectableHasSelectedGroup = null;

        List<SelectableSelfStockGroupPo> selectableGroupPoList = null;

        StockInfoPo selectStockPo = null;

        // getGroupListWithDefault below takes the read lock again; read locks are reentrant, so
        // this nesting is allowed.
        LOCK.readLock().lock();
        try {
            originSelfGroupPoList = getGroupListWithDefault(false);

            int size = originSelfGroupPoList.size();
            selectableGroupPoList = new ArrayList<>(size);

            for (int j=0; j<size; ++j) {
                SelectableSelfStockGroupPo po = new SelectableSelfStockGroupPo();
                SelfStockGroupPo originSelfGroupPo = originSelfGroupPoList.get(j);

                List<SelfStockPo> selfStockList = originSelfGroupPo.getSelfStockPos();

                if (selfStockList == null) {
                    continue;
                }
                int hasSelfStockListSize = selfStockList.size();
                // A group with at least MAX_STOCKS_PER_GROUP stocks is flagged as full for the
                // picker.
                po.setArriveMax(hasSelfStockListSize >= MAX_STOCKS_PER_GROUP);
                // The stock scan runs only when there is something to look for: a code to match,
                // or Hong Kong stocks to count. With neither, no group is selected and no count is
                // set.
                if (containHoldGroup || StringUtil.isNotEmpty(codeWithMarket)) {
                    int kStockCount = 0;
                    for (int localIndex=0; localIndex<hasSelfStockListSize; ++localIndex) {
                        SelfStockPo selfStockPo = selfStockList.get(localIndex);
                        String tempCodeWithMarket = selfStockPo.getCodeWithMarket();

                        //统计港股数量
                        if (containHoldGroup) {
                            if (StockMarketUtil.isHk(tempCodeWithMarket)) {
                                ++kStockCount;
                            }
                        }

                        if (StringUtil.isNotEmpty(codeWithMarket)) {
                            if (tempCodeWithMarket.equals(codeWithMarket)) {
                                po.setGroupSelected(true);
                                po.setGroupSelectedAtBeforeAction(true);
                                // Only the first matching stock across all groups supplies the
                                // returned StockInfoPo; later matches in other groups still mark
                                // their own groups selected.
                                if (selectStockPo == null) {
                                    selectStockPo = selfStockPo.getStockInfoPo();
                                }

                                // Without counting, nothing more is needed from this group after a
                                // match; with counting, the scan has to continue to the end of the
                                // list.
                                if (!containHoldGroup) {
                                    break;
                                }
                            }
                        }
                    }
                    po.sethKStockCount(kStockCount);

                }
                po.setSelfStockGroupPo(originSelfGroupPo);

                // A non-default group that is in use is held back and reinserted at position 1,
                // just after the first entry, so it shows second. Example: [default, A, B in use]
                // becomes [default, B, A].
                if (originSelfGroupPo.isUsing() && !originSelfGroupPo.isDefaultGroup()) {
                    selectableHasSelectedGroup = po;
                    continue;
                }
                selectableGroupPoList.add(po);
            }
            if (selectableHasSelectedGroup != null) {
                selectableGroupPoList.add(1, selectableHasSelectedGroup);
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getGroupListHaveStock stockCode:" + codeWithMarket + ">>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }
        // On an exception the list may be partial or null; the array is still returned with
        // whatever was built.
        return new Object[]{selectableGroupPoList, selectStockPo};
    }

    /**
     * Reorders groups: removeAll then addAll moves the given groups to the end in the given order,
     * and any other groups stay in front in their old order. removeAll relies on the groups'
     * equals. Each sortIndex is then set to the group's position, the non-hold ids are recorded as
     * the new order, and the list is saved in the background. Requires login; a null list does
     * nothing.
     */
    public void updateGroupsPosition(ArrayList<SelfStockGroupPo> selfGroupList) {
        if (selfGroupList == null) {
            return;
        }

        if (!AccountManager.isLoggedIn()) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            groupList.removeAll(selfGroupList);
            groupList.addAll(selfGroupList);

            int size = groupList.size();
            StringBuilder builder = new StringBuilder();
            for (int i=0; i<size; ++i) {
                SelfStockGroupPo po = groupList.get(i);
                po.setSortIndex(i);

                // Hold groups still get a sortIndex but are left out of the recorded order.
                // Example: [A, B, H] with H a hold group builds "A,B," and the trim below turns it
                // into "A,B".
                if (!po.isHold()) {
                    builder.append(po.getGroupId());
                    if (i != size -1) {
                        builder.append(",");
                    }
                }
            }
            String orderedIds = builder.toString();
            // Needed only when the last group is a hold group; in every other case the loop writes
            // no trailing comma.
            if (orderedIds.endsWith(",")) {
                orderedIds = orderedIds.substring(0, orderedIds.lastIndexOf(","));
            }
            SelfStockChangeRecorder.getInstance().recordGroupOrder(orderedIds.toString());

            // The thread's read lock waits until this method releases the write lock, so the
            // database sees the finished order. The thread is handed the live groupList, not a
            // copy.
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    LOCK.readLock().lock();
                    try {
                        SelfStockDbHandler.getInstance().updateStockGroupInfo(groupList);
                    } finally {
                        LOCK.readLock().unlock();
                    }
                }
            });

        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateGroupsPosition >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Passing true finds the default group and false finds the group in use. Returns null when
     * nothing matches, except when false is passed and no group is in use: then the first group is
     * returned and marked in use.
     */
    public SelfStockGroupPo getGroupByDefault(boolean isDefaultGroup) {
        SelfStockGroupPo ret = null;

        LOCK.readLock().lock();
        try {
            int size = groupList.size();
            for (int i=0; i<size; ++i) {
                SelfStockGroupPo po = groupList.get(i);
                if (isDefaultGroup) {
                    if (po.isDefaultGroup()) {
                        ret = po;
                        break;
                    }
                } else {
                    if (po.isUsing()) {
                        ret = po;
                        break;
                    }
                }

            }

            //如果自选组出错则使用第一个
            if (ret == null) {
                if (!isDefaultGroup) {
                    if (size > 0) {
                        ret = groupList.get(0);
                        ret.setUsing(true);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getGroup isDefault:" + isDefaultGroup + ">>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }

        return ret;
    }

    /**
     * Returns the first hold group, or null when the user is logged out or there is no hold group.
     */
    public SelfStockGroupPo getHoldGroup() {
        if (!AccountManager.isLoggedIn()) {
            return null;
        }

        SelfStockGroupPo ret = null;

        LOCK.readLock().lock();
        try {
            int size = groupList.size();
            for (int i=0; i<size; ++i) {
                SelfStockGroupPo po = groupList.get(i);
                if (po.isHold()) {
                    ret = po;
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getHoldGroup >>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }
        return ret;
    }

    /**
     * Returns an empty string instead of null when there is no hold group; the recorder calls that
     * use this value receive it unchanged.
     */
    public String getHoldGroupId() {
        SelfStockGroupPo po = getHoldGroup();
        if (po == null) {
            return"";
        }
        return po.getGroupId();
    }

    /**
     * Linear search by id under the read lock. Methods that hold the write lock can call it,
     * because the write holder may also take the read lock.
     */
    public SelfStockGroupPo getGroupById(String groupId) {
        if (StringUtil.isEmpty(groupId)) {
            return null;
        }

        SelfStockGroupPo ret = null;

        LOCK.readLock().lock();
        try {
            int size = groupList.size();
            for (int i=0; i<size; ++i) {
                SelfStockGroupPo po = groupList.get(i);
                if (groupId.equals(po.getGroupId())) {
                    ret = po;
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getGroupPo groupId:" + groupId + ">>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }

        return ret;
    }

    /**
     * Moves the in-use flag from the current group to the group with this id. Both lookups happen
     * before the write lock. Returns false for an unknown id or when that group is already in use.
     * Nothing is written to the database here.
     */
    public boolean changeUsingGroup(String groupId) {

        SelfStockGroupPo selectedGroup = getGroupById(groupId);

        if (selectedGroup == null) {
            return false;
        }

        // Cannot be null at this point: selectedGroup was found, so the list is non-empty and the
        // fallback to the first group applies.
        SelfStockGroupPo originGroup = getGroupByDefault(false);

        if (originGroup.equals(selectedGroup)) {
            return false;
        }

        boolean ret = false;

        LOCK.writeLock().lock();
        try {
            originGroup.setUsing(false);
            selectedGroup.setUsing(true);
            ret = true;
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock changeUsingSelfStockGroup >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
        return ret;
    }

    /**
     * Deletes a non-default group; the default group can never be deleted, and an unknown id does
     * nothing. The in-memory removal and the change record happen under the write lock, and the
     * database delete then runs on a background thread without the lock.
     */
    public void deleteGroup(final String groupId) {
        if (StringUtil.isEmpty(groupId)) {
            return;
        }

        final SelfStockGroupPo po = getGroupById(groupId);
        if (po == null) {
            return;
        }
        if (po.isDefaultGroup()) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            final String uid = po.getUid();
            // getGroupByDefault(true) is called while the write lock is held, which is allowed
            // because it only takes the read lock.
            if (po.isUsing()) {
                //当前自选组删除之后生效的组切换为自选股
                SelfStockGroupPo defaultGroupPo = getGroupByDefault(true);
                defaultGroupPo.setUsing(true);
            }
            groupList.remove(po);

            SelfStockChangeRecorder.getInstance().recordGroupDelete(groupId);//标记删除

            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().removeSelfStockGroupData(uid, groupId);
                }
            });
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock delStockGroup stockGroupId:" + groupId + ">>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Applies a server update to one group. Example of the version rule: a local "4" accepts "5"
     * but skips "6" and "4", and an empty local version counts as 0. Name and source are applied
     * whenever they are non-empty, even if the version was skipped. The group is saved
     * synchronously if anything changed.
     */
    public void updateGroupInfo(String groupId, String groupName, String groupVersion, String groupSource) {
        // Returns here only when both id and version are empty; an empty id alone still stops at
        // the null lookup below.
        if (StringUtil.isEmpty(groupId) && StringUtil.isEmpty(groupVersion)) {
            return;
        }

        SelfStockGroupPo po = getGroupById(groupId);
        if (po == null) {
            return;
        }

        boolean needUpdate = false;
        LOCK.writeLock().lock();
        try {
            if (StringUtil.isNotEmpty(groupVersion)) {
                //版本号做控制
                String poVersion = po.getGroupVersion();
                // A non-numeric version on either side throws NumberFormatException, which the
                // catch logs. Nothing is saved then, and the name and source are not applied.
                int localVersion = StringUtil.isNotEmpty(poVersion) ? Integer.valueOf(poVersion) : 0;
                if (localVersion + 1 == Integer.valueOf(groupVersion)) {//新版本必须比本地版本大1
                    po.setGroupVersion(groupVersion);
                    needUpdate = true;
                }
            }

            if (StringUtil.isNotEmpty(groupName)){
                po.setGroupName(groupName);
                needUpdate = true;
            }
            if (StringUtil.isNotEmpty(groupSource)){
                po.setGroupSource(groupSource);
                needUpdate = true;
            }

            if (needUpdate) {
                SelfStockDbHandler.getInstance().insertOrUpdateStockGroupStockData(po, false);
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateSelfGroupPo >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Sets a group's info from a full load rather than an increment. Any version above the local
     * one is accepted and becomes both the group version and the local version; example: local "3"
     * and incoming 7 store "7" in both. A non-positive version or an empty id does nothing.
     */
    public void setGroupInfo(String groupId, String groupName, int groupVersion, String groupSource) {
        SelfStockGroupPo po = null;
        if (StringUtil.isNotEmpty(groupId) && groupVersion > 0) {
            po = getGroupById(groupId);
        }

        if (po == null) {
            return;
        }
        boolean needUpdate = false;
        LOCK.writeLock().lock();
        try {
            //只有走到此处则必有版本信息
            String poVersion = po.getGroupVersion();
            int localVersion = StringUtil.isNotEmpty(poVersion) ? Integer.valueOf(poVersion) : 0;
            if (localVersion < groupVersion) {
                String newVersion = String.valueOf(groupVersion);
                po.setGroupVersion(newVersion);
                po.setLocalVersion(newVersion);
                needUpdate = true;
            }
            if (StringUtil.isNotEmpty(groupName)) {
                po.setGroupName(groupName);
                needUpdate = true;
            }
            if (StringUtil.isNotEmpty(groupSource)) {
                po.setGroupSource(groupSource);
                needUpdate = true;
            }
            if (needUpdate) {
                SelfStockDbHandler.getInstance().insertOrUpdateStockGroupStockData(po, false);
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock setSelfGroupPoInfo >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Applies updateGroupInfo's rules to two groups at once; each group is handled only when both
     * its id and its version are non-empty. The two groups are saved in one database call, which
     * may receive null for a group that was not found. If either group changed, both are passed to
     * that call.
     */
    public void updateTwoGroupInfo(String groupId1, String groupName1, String groupVersion1, String groupSource1,
                                   String groupId2, String groupName2, String groupVersion2, String groupSource2) {
        SelfStockGroupPo po1 = null;
        SelfStockGroupPo po2 = null;

        if (StringUtil.isNotEmpty(groupId1) && StringUtil.isNotEmpty(groupVersion1)) {
            po1 = getGroupById(groupId1);
        }
        if (StringUtil.isNotEmpty(groupId2) && StringUtil.isNotEmpty(groupVersion2)) {
            po2 = getGroupById(groupId2);
        }
        if (po1 == null && po2 == null) {
            return;
        }
        boolean needUpdate = false;

        LOCK.writeLock().lock();

        try {
            if (po1 != null) {
                if (StringUtil.isNotEmpty(groupVersion1)) {
                    //版本号做控制
                    String poVersion = po1.getGroupVersion();
                    int localVersion = StringUtil.isNotEmpty(poVersion) ? Integer.valueOf(poVersion) : 0;
                    if (localVersion + 1 == Integer.valueOf(groupVersion1)) {//新版本必须比本地版本大1
                        po1.setGroupVersion(groupVersion1);
                        needUpdate = true;
                    }
                }

                if (StringUtil.isNotEmpty(groupName1)) {
                    po1.setGroupName(groupName1);
                    needUpdate = true;
                }

                if (StringUtil.isNotEmpty(groupSource1)) {
                    po1.setGroupSource(groupSource1);
                    needUpdate = true;
                }
            }
            if (po2 != null) {
                if (StringUtil.isNotEmpty(groupVersion2)) {
                    String poVersion = po2.getGroupVersion();
                    int localVersion = StringUtil.isNotEmpty(poVersion) ? Integer.valueOf(poVersion) : 0;
                    if (localVersion + 1 == Integer.valueOf(groupVersion2)) {
                        po2.setGroupVersion(groupVersion2);
                        needUpdate = true;
                    }
                }

                if (StringUtil.isNotEmpty(groupName2)) {
                    po2.setGroupName(groupName2);
                    needUpdate = true;
                }

                if (StringUtil.isNotEmpty(groupSource2)) {
                    po2.setGroupSource(groupSource2);
                    needUpdate = true;
                }
            }

            if (needUpdate) {
                SelfStockDbHandler.getInstance().updateTwoStockGroupStockInfo(po1, po2, false);
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateTwoSelfGroupPo >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Each element is a pair {groupId, newVersion}. Versions are set in memory one by one and
     * saved together at the end. An unknown id gives a null group, and the resulting exception
     * stops the loop: nothing is saved, while groups handled earlier keep their new in-memory
     * versions.
     */
    public void updateGroupVersions(List<String[]> groupIdWithVersions) {
        if (groupIdWithVersions == null) {
            return;
        }
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            int size = groupIdWithVersions.size();
            List<SelfStockGroupPo> groupPos = new ArrayList<>(size);
            for (int i=0; i<size; ++i) {
                String[] groupIdWithVersion = groupIdWithVersions.get(i);
                String localGroupId = groupIdWithVersion[0];
                String newVersion = groupIdWithVersion[1];
                SelfStockGroupPo groupPo = getGroupById(localGroupId);
                groupPo.setGroupVersion(newVersion);
                groupPos.add(groupPo);
            }
            SelfStockDbHandler.getInstance().updateStockGroupInfo(groupPos);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateSelfGroupPos >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Replaces a group's stock list and schedules the background save. Unlike setStocksOnGroupId,
     * it neither marks the group synced nor bumps its local version. The save waits until this
     * write lock is released.
     */
    public void updateStocksOnGroup(SelfStockGroupPo po, ArrayList<SelfStockPo> list) {
        if (po == null || list == null) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            po.setSelfStockPos(list);
            syncGroup(po);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateStocksOnGroupId >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Adds a stock to a group by id. For the default group, only that group changes. For any other
     * group, the stock is also added to the default group in the same locked step, default first.
     */
    public void addStockToGroupId(StockInfoPo po, String groupId) {

        if (po == null || StringUtil.isEmpty(groupId)) {
            return;
        }

        String codeWithMarket = po.getCodeWithMarket();
        if (StringUtil.isEmpty(codeWithMarket)) {
            return;
        }

        SelfStockGroupPo group = getGroupById(groupId);
        if (group == null) {
            return;
        }

        if (group.isDefaultGroup()) {//默认组直接操作
            addStockToGroup(po, group);
        } else {
            SelfStockGroupPo defaultGroup = getGroupByDefault(true);
            List<SelfStockGroupPo> actionGroups = new ArrayList<>(2);
            actionGroups.add(defaultGroup);
            actionGroups.add(group);
            addStockOnGroups(po, actionGroups);
        }
    }

    /**
     * Adds one stock to a single group and also returns true when the stock is already there. A
     * group holding exactly MAX_STOCKS_PER_GROUP stocks refuses with false. Depending on a
     * setting, the new stock goes to the end or right after the held stocks, which setStockHold
     * keeps at the front.
     */
    public boolean addStockToGroup(StockInfoPo po, SelfStockGroupPo groupPo) {
        if (po == null || groupPo == null) {
            return false;
        }

        String codeWithMarket = po.getCodeWithMarket();
        if (StringUtil.isEmpty(codeWithMarket)) {
            return false;
        }

        LOCK.writeLock().lock();
        try {
            final SelfStockGroupPo groupPo1 = groupPo;
            String groupId = groupPo1.getGroupId();
            int localSelfStockIndex = 0;
            int holdStockCount = 0;
            ArrayList<SelfStockPo> groupSelfStockPos = groupPo1.getSelfStockPos();
            if (groupSelfStockPos == null) {
                groupSelfStockPos = new ArrayList<>();
                groupPo1.setSelfStockPos(groupSelfStockPos);
            } else {
                int groupSelfStockPosSize = groupSelfStockPos.size();
                // The check is for equality, not for at least this size; see MAX_STOCKS_PER_GROUP.
                if (groupSelfStockPosSize == SelfStockManager.MAX_STOCKS_PER_GROUP) {
                    return false;
                }
                localSelfStockIndex = groupSelfStockPosSize;
            }
            boolean isAddToEnd = com.elveza.stock.selfstock.helper.SelfStockSettings.getAddSelfStockToBottom();
            // One pass finds duplicates and counts held stocks. Example: in [H1, H2, X] with H1
            // and H2 held, the count is 2, so front insertion puts the new stock at index 2,
            // before X.
            if (localSelfStockIndex > 0) {
                for (int i = 0; i < localSelfStockIndex; ++i) {
                    SelfStockPo selfStockPo = groupSelfStockPos.get(i);
                    if (selfStockPo == null) {
                        continue;
                    }
                    //重复添加
                    if (codeWithMarket.equals(selfStockPo.getCodeWithMarket())) {
                        return true;
                    }
                    if (selfStockPo.isHold()) {
                        ++holdStockCount;
                    }
                }
            }

            // Stocks added while logged out are stored under a fixed anonymous uid, the same one
            // initSelfStockFromLocal loads for a logged-out user.
            String uid = AccountManager.isLoggedIn() ? AccountManager.user.getUID() : "eastmoneyAnonymousUid";
            SelfStockPo selfStockPoTemp = new SelfStockPo(uid, groupId, po);
            if (isAddToEnd) {//添加到最后
                groupSelfStockPos.add(selfStockPoTemp);
                //记录点
                SelfStockChangeRecorder.getInstance().recordStockAddToEnd(groupId, StockCodeJoiner.formatCode(codeWithMarket));
            } else {//添加到持仓股之后
                groupSelfStockPos.add(holdStockCount, selfStockPoTemp);
                SelfStockChangeRecorder.getInstance().recordStockAddToFront(groupId, StockCodeJoiner.formatCode(codeWithMarket));
            }

            // The version is bumped only on an actual insert; the duplicate path returned earlier
            // without touching it.
            groupPo1.increaseLocalVersion();

            syncGroup(groupPo1);
            return true;
        } catch (Exception e) {
            // Exceptions here are not logged; they only become false.
            return false;
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Adds a stock by code and name to the default group (true) or to the group in use (false). It
     * uses the same duplicate and front-or-end placement rules as addStockToGroup.
     */
    public boolean addStockByCode(String codeWithMarket, String name, boolean pickDefaultGroup) {
        if (StringUtil.isEmpty(codeWithMarket)) {
            return false;
        }

        LOCK.writeLock().lock();
        try {
            // getGroupByDefault only takes the read lock, which is allowed while this thread holds
            // the write lock. With an empty group list it returns null, and the exception path
            // then returns false.
            final SelfStockGroupPo group = getGroupByDefault(pickDefaultGroup);
            ArrayList<SelfStockPo> groupSelfStockPos = group.getSelfStockPos();
            if (groupSelfStockPos == null) {
                groupSelfStockPos = new ArrayList<>();
                group.setSelfStockPos(groupSelfStockPos);
            }
            final String groupId = group.getGroupId();
            int count = groupSelfStockPos.size();
            int kStockCount = 0;

            boolean isAddToEnd = com.elveza.stock.selfstock.helper.SelfStockSettings.getAddSelfStockToBottom();
            Vector<String> codes = null;
            if (isAddToEnd) {
                codes = new Vector<>(count + 1);
            }
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    SelfStockPo selfStockPo = groupSelfStockPos.get(i);
                    if (selfStockPo == null) {
                        continue;
                    }
                    String tempCode = selfStockPo.getCodeWithMarket();
                    //重复添加
                    if (codeWithMarket.equals(tempCode)) {
                        return true;
                    }
                    if (selfStockPo.isHold()) {
                        ++kStockCount;
                    }
                    if (codes != null) {
                        codes.add(tempCode);
                    }
                }
            }

            String uid = AccountManager.isLoggedIn() ? AccountManager.user.getUID() : "eastmoneyAnonymousUid";
            SelfStockPo selfStockPo = new SelfStockPo(uid, group.getGroupId(), new StockInfoPo(codeWithMarket, name));

            if (isAddToEnd) {//添加到最后
                groupSelfStockPos.add(selfStockPo);
                codes.add(codeWithMarket);
                SelfStockChangeRecorder.getInstance().recordStockAddToEnd(groupId, StockCodeJoiner.formatCode(codeWithMarket));
            } else {//添加到持仓股之后
                groupSelfStockPos.add(kStockCount, selfStockPo);
                SelfStockChangeRecorder.getInstance().recordStockAddToFront(groupId, StockCodeJoiner.formatCode(codeWithMarket));
            }

            group.increaseLocalVersion();

            syncGroup(group);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Marks or unmarks a stock of the default group as held and keeps held stocks at the front of
     * the list. Returns the stock it found, or null when the group is empty or does not contain
     * the code.
     */
    public SelfStockPo setStockHold(String codeWithMarket, boolean holdFlag) {

        if (StringUtil.isEmpty(codeWithMarket)) {
            return null;
        }

        LOCK.writeLock().lock();
        SelfStockPo sortedSelfStockPo = null;
        try {

            SelfStockGroupPo defaultSelfGroupPo = getGroupByDefault(true);
            final ArrayList<SelfStockPo> holdSelfStocks = defaultSelfGroupPo.getSelfStockPos();
            if (holdSelfStocks == null) {
                return null;
            }

            int count = holdSelfStocks.size();
            if (count == 0) {
                return null;
            }
            int index = 0;
            int holdStockCount = 0;
            // Counts every held stock, including the target itself when it is currently held; the
            // unhold branch depends on that.
            for (int i = 0; i < count; ++i) {
                SelfStockPo selfStockPo = holdSelfStocks.get(i);
                if (selfStockPo == null) {
                    continue;
                }

                String tempCode = selfStockPo.getCodeWithMarket();
                if (tempCode == null) {
                    continue;
                }

                if (codeWithMarket.equals(tempCode)) {//找到操作对象
                    sortedSelfStockPo = selfStockPo;
                }

                if (selfStockPo.isHold()) {
                    ++holdStockCount;
                }
            }

            if (sortedSelfStockPo == null) {
                return null;
            }

            if (sortedSelfStockPo.isHold() != holdFlag) {//状态改变时才调整顺序
                // A newly held stock moves to index 0, the front of the held block.
                if (holdFlag) {//修改持仓组顺序
                    sortedSelfStockPo.setSortIndex(index);
                    sortedSelfStockPo.setHoldState(1);
                    moveStockToIndex(index, sortedSelfStockPo, holdSelfStocks);
                } else {
                    // Unholding places the stock just after the remaining held ones. Example: in
                    // [H1, T, H2, X] with all three held, the count is 3 and the index 2; removing
                    // T leaves [H1, H2, X], and inserting at 2 gives [H1, H2, T, X].
                    index = holdStockCount - 1;
                    sortedSelfStockPo.setSortIndex(index);
                    sortedSelfStockPo.setHoldState(0);
                    moveStockToIndex(index, sortedSelfStockPo, holdSelfStocks);
                }
            }

            // The default group is saved even when the flag did not change and nothing was
            // reordered.
            syncGroup(defaultSelfGroupPo);

            // For a logged-in user, the hold group is version-bumped, the change is recorded under
            // its id, and the group is saved too. A missing hold group skips the recording, and
            // syncGroup ignores the null.
            if (AccountManager.isLoggedIn()) {
                SelfStockGroupPo groupPo = getHoldGroup();

                if (groupPo != null) {
                    groupPo.increaseLocalVersion();
                    String groupId = groupPo.getGroupId();
                    if (holdFlag) {
                        SelfStockChangeRecorder.getInstance().recordStockHold(groupId, StockCodeJoiner.formatCode(codeWithMarket));
                    } else {
                        SelfStockChangeRecorder.getInstance().recordStockUnhold(groupId, StockCodeJoiner.formatCode(codeWithMarket));
                    }
                }

                syncGroup(groupPo);
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock setHold codeWithMarket:" + codeWithMarket + ">>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }

        return sortedSelfStockPo;
    }

    /**
     * Looks only in the default group; a stock that is not there counts as not held.
     */
    public boolean isStockHold(String codeWithMarket) {
        SelfStockPo po = getSelfStock(codeWithMarket, true);
        if (po == null) {
            return false;
        }
        return po.isHold();
    }

    /**
     * Collects the codes of the held stocks in the given list, in order. Returns an empty vector
     * when the user is logged out.
     */
    public Vector<String> getHoldCodes(ArrayList<SelfStockPo> list) {
        Vector<String> ret = new Vector<>();
        if (!AccountManager.isLoggedIn()) {
            return ret;
        }
        LOCK.readLock().lock();
        try {
            if (list != null) {
                int size = list.size();
                for (int i=0; i<size; ++i) {
                    SelfStockPo po = list.get(i);
                    if (po == null) {
                        continue;
                    }
                    String codeWithMarket = po.getCodeWithMarket();
                    if (po.isHold()) {
                        ret.add(codeWithMarket);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getSelfStockHoldCodes >>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }

        return ret;
    }

    /**
     * Copies names from the given stock infos onto every matching stock in every group, then saves
     * the infos in the background and broadcasts a refresh. The scan covers infos × groups ×
     * stocks, so its cost grows with all three.
     */
    public void updateStockBaseInfo(List<StockInfoPo> pos) {
        if (pos == null) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            int groupSize = groupList.size();
            int infoSize = pos.size();
            for (int i=0; i<infoSize; ++i) {
                StockInfoPo po = pos.get(i);
                if (po == null) {
                    continue;
                }
                String tempCode = po.getCodeWithMarket();
                if (StringUtil.isEmpty(tempCode)) {
                    continue;
                }
                for (int j=0; j<groupSize; ++j) {
                    SelfStockGroupPo groupPo = groupList.get(j);
                    if (groupPo == null) {
                        continue;
                    }
                    List<SelfStockPo> stocksTemp = groupPo.getSelfStockPos();
                    if (stocksTemp == null) {
                        continue;
                    }

                    int count = stocksTemp.size();
                    if (count == 0) {
                        continue;
                    }

                    for (int k=0; k<count; ++k) {
                        SelfStockPo selfPo = stocksTemp.get(k);
                        if (selfPo == null || selfPo.getStockInfoPo() == null) {
                            continue;
                        }
                        String tempSelfCode = selfPo.getCodeWithMarket();
                        if (StringUtil.isEmpty(tempSelfCode)) {
                            continue;
                        }
                        //找到对应stock更新name
                        if (tempSelfCode.equals(tempCode)) {
                            selfPo.getStockInfoPo().setName(po.getName());
                        }
                    }
                }
            }

            // The background thread takes no lock and saves the caller's list rather than the
            // updated stocks.
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().updateSelfStockBaseInfoList(pos);
                }
            });
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateStockBaseInfo >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
        // Sent after the lock is released, even when the update threw, so screens refresh on every
        // call with a non-null list.
        Intent intent = new Intent();
        intent.setAction("RECEIVE_REFRESH");
        LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
    }

    /**
     * Refreshes one stock of the group in use from the local stock table and returns it, or null
     * when the code is not in that group. Table code and market are overwritten only when the
     * table holds a non-empty value that differs; the type is compared directly.
     */
    public SelfStockPo updateSelfStockValue(final String codeWithMarket) {
        if (StringUtil.isEmpty(codeWithMarket)) {
            return null;
        }

        LOCK.writeLock().lock();

        boolean needUpdate = false;
        SelfStockPo selfStockPo = null;
        try {
            selfStockPo = getSelfStock(codeWithMarket, false);

            if (selfStockPo == null) {
                return selfStockPo;
            }

            final StockInfoPo stockInfoPo = selfStockPo.getStockInfoPo();

            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCode(codeWithMarket);
            if (record != null) {
                String tempName = record.name;
                if (StringUtil.isNotEmpty(stockInfoPo.getName())) {//当前没有名称不更新
                    if (StringUtil.isNotEmpty(tempName)) {
                        if (!tempName.equals(stockInfoPo.getName())) {
                            stockInfoPo.setName(tempName);
                            needUpdate = true;
                        }
                    }
                }

                String tempTableCode = record.code;
                if (StringUtil.isNotEmpty(tempTableCode)) {
                    if (stockInfoPo.getTableCode() == null || (stockInfoPo.getTableCode() != null &&
                            !tempTableCode.equals(stockInfoPo.getTableCode()))) {
                        stockInfoPo.setTableCode(tempTableCode);
                        needUpdate = true;
                    }
                }

                String tempMarket = record.market;
                if (StringUtil.isNotEmpty(tempMarket)) {
                    if (stockInfoPo.getMarket() == null || (stockInfoPo.getMarket() != null &&
                            !tempMarket.equals(stockInfoPo.getMarket()))) {
                        stockInfoPo.setMarket(tempMarket);
                        needUpdate = true;
                    }
                }

                int tempType = record.type;
                if (tempType != stockInfoPo.getType()) {
                    stockInfoPo.setType(tempType);
                    needUpdate = true;
                }
            }

            // The save is skipped when nothing changed, when the name is invalid per
            // isInvalidValue, or when the name is just the code, so placeholder names are not
            // written.
            if (needUpdate && !isInvalidValue(stockInfoPo.getName()) && !stockInfoPo.getName().equals(codeWithMarket)) {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        SelfStockDbHandler.getInstance().updateSelfStockBaseInfo(stockInfoPo);
                    }
                });
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateSelfStockValue codeWithMarket:" + codeWithMarket + ">>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
        return selfStockPo;
    }

    /**
     * The flag picks the group the way getGroupByDefault does: true removes from the default
     * group, false from the group in use.
     */
    public boolean removeStock(String codeWithMarket, boolean isHold) {
        final SelfStockGroupPo groupPo = getGroupByDefault(isHold);
        return removeStockFromGroup(groupPo, codeWithMarket);
    }

    public boolean removeStockByGroupId(String groupId, String codeWithMarket) {
        final SelfStockGroupPo groupPo = getGroupById(groupId);
        return removeStockFromGroup(groupPo, codeWithMarket);
    }

    /**
     * Removes the first stock with this code from the group. Returns true when the group is null,
     * its list is null or the code is absent, and false only when an exception occurs. On a hit,
     * the version is bumped, the database delete runs in the background, and the removal is
     * recorded together with the hold group id.
     */
    public boolean removeStockFromGroup(SelfStockGroupPo group, final String codeWithMarket) {
        if (group == null) {
            return true;
        }

        final SelfStockGroupPo groupTemp = group;
        final String groupId = groupTemp.getGroupId();

        LOCK.writeLock().lock();
        SelfStockPo poTemp = null;
        try {
            List<SelfStockPo> selfStockList = groupTemp.getSelfStockPos();
            if (selfStockList == null) {
                return true;
            }
            int count = selfStockList.size();
            for (int i=0; i<count; ++i) {
                SelfStockPo selfStockPo = selfStockList.get(i);
                if (selfStockPo == null) {
                    continue;
                }
                String tempCode = selfStockPo.getCodeWithMarket();
                if (tempCode == null) {
                    continue;
                }
                if (codeWithMarket.equals(tempCode)) {//找到
                    poTemp = selfStockPo;
                    break;
                }
            }
            if (poTemp != null) {
                groupTemp.increaseLocalVersion();

                selfStockList.remove(poTemp);
                //记录点
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        SelfStockDbHandler.getInstance().removeSelfStockData(groupTemp, codeWithMarket);
                    }
                });

                // getHoldGroupId takes the read lock, which is allowed here because this thread
                // holds the write lock.
                final String tempHoldId = getHoldGroupId();
                SelfStockChangeRecorder.getInstance().recordStockRemove(groupId, StockCodeJoiner.formatCode(codeWithMarket), tempHoldId);
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock removeSelfStock codeWithMarket" + codeWithMarket + " groupId:" + groupId + ">>>ex:" + e);
            return false;
        } finally {
            LOCK.writeLock().unlock();
        }
        return true;
    }

    /**
     * Removes several codes from one group, queuing only the first match for each code. The
     * version bump, background delete and change record happen even when no code matched.
     */
    public void removeStocks(Vector<String> codes, boolean isHold) {

        if (codes == null) {
            return;
        }
        int codeSize = codes.size();
        if (codeSize == 0) {
            return;
        }

        final SelfStockGroupPo group = getGroupByDefault(isHold);
        if (group == null) {
            return;
        }
        LOCK.writeLock().lock();
        try {
            String tempGroupId = null;
            final ArrayList<SelfStockPo> delPos = new ArrayList<>(codeSize);

            // The hold group id goes to the recorder only for the default group of a logged-in
            // user; otherwise it stays null.
            if (AccountManager.isLoggedIn() && group.isDefaultGroup()) {
                tempGroupId = getHoldGroupId();
            }

            final ArrayList<SelfStockPo> poList = group.getSelfStockPos();
            // The size is fixed before the scan; nothing is removed until removeAll, so the
            // indexes stay valid throughout the loop.
            int position = poList.size();

            for (int j=0; j<codeSize; ++j) {
                String selectCodeWithMarket = codes.get(j);

                for (int i=0; i<position; ++i) {
                    SelfStockPo selfStockPo = poList.get(i);
                    if (selfStockPo == null) {
                        continue;
                    }
                    String tempCode = selfStockPo.getCodeWithMarket();
                    if (tempCode.equals(selectCodeWithMarket)) {//找到则记录待删除
                        delPos.add(selfStockPo);
                        break;
                    }
                }

            }

            group.increaseLocalVersion();
            poList.removeAll(delPos);
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().removeSelfStockDatas(group, delPos);
                }
            });
            SelfStockChangeRecorder.getInstance().recordStocksRemove(group.getGroupId(), StockCodeJoiner.formatCodes(codes), tempGroupId);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock removeSelfStocks on groupId:" + group.getGroupId() + " >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Treats null, empty, "null" in any letter case after trimming, and "--" as no value. Example:
     * " NULL " and " --" are invalid, while "0" is valid.
     */
    public static boolean isInvalidValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        value = value.trim();
        if (value.toLowerCase().equals("null")) {
            return true;
        }
        if (value.equals("--")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the trimmed stored name from the default group (true) or the group in use (false). A
     * missing stock or an invalid name falls back to the code when isReturnCode is set, and to an
     * empty string otherwise. Example: a stock named "--" with isReturnCode true returns its code.
     */
    public String getStockName(String codeWithMarket, boolean isSelfStock, boolean isReturnCode) {
        String stockName = null;
        String testString = null;

        SelfStockPo selfStockPo = getSelfStock(codeWithMarket, isSelfStock);
        if (selfStockPo != null) {
            testString = selfStockPo.getStockInfoPo().getName();

            if (testString != null) {
                testString = testString.trim();
            }
        }

        if (isInvalidValue(testString)) {
            if (isReturnCode) {
                stockName = codeWithMarket;
            } else {
                stockName = "";
            }
        } else {
            stockName = testString;
        }
        return stockName;
    }

    /**
     * Takes no lock of its own; callers take the read lock. Returns the group's live list, and the
     * public readers hand out copies of it.
     */
    private ArrayList<SelfStockPo> getStockList(boolean isDefaultGroup) {
        SelfStockGroupPo po = getGroupByDefault(isDefaultGroup);
        if (po == null) {
            return null;
        }

        return po.getSelfStockPos();
    }

    /**
     * Shallow copy: the list is new, but the SelfStockPo objects are shared. Never null.
     */
    public ArrayList<SelfStockPo> getCopyStockList(boolean isDefault) {
        ArrayList<SelfStockPo> ret = null;
        LOCK.readLock().lock();
        try {
            ArrayList<SelfStockPo> selfStocks = getStockList(isDefault);
            if (selfStocks != null) {
                ret = (ArrayList<SelfStockPo>) selfStocks.clone();
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getCopySelfStockList isDefault:" + isDefault + ">>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }

        if (ret == null) {
            ret = new ArrayList<>();
        }
        return ret;
    }

    /**
     * The index applies to the list after the removal, which setStockHold accounts for.
     */
    private void moveStockToIndex(int index, SelfStockPo selfStockPo, ArrayList<SelfStockPo> poList) {
        if (selfStockPo == null || poList == null) {
            return;
        }

        poList.remove(selfStockPo);
        poList.add(index, selfStockPo);
    }

    /**
     * Linear search in the default group (true) or the group in use (false). A null code throws
     * once the loop reaches a stock with a code, which ends in the catch and returns null.
     */
    public SelfStockPo getSelfStock(String codeWithMarket, boolean isDefaultGroup) {
        SelfStockPo ret = null;

        LOCK.readLock().lock();
        try {
            ArrayList<SelfStockPo> selfStocks = getStockList(isDefaultGroup);
            if (selfStocks == null) {
                return ret;
            }

            int count = selfStocks.size();

            for (int i=0; i<count; ++i) {
                SelfStockPo selfStockPo = selfStocks.get(i);
                if (selfStockPo == null) {
                    continue;
                }
                String tempCode = selfStockPo.getCodeWithMarket();
                if (tempCode == null) {
                    continue;
                }
                if (codeWithMarket.equals(tempCode)) {//找到
                    ret = selfStockPo;
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getSelfStock codeWithMarket:" + codeWithMarket + ">>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }

        return ret;
    }

    /**
     * Codes in list order; null entries are skipped, but a stock whose code is null adds a null.
     */
    public Vector<String> getStockCodes(boolean isDefaultGroup) {

        Vector<String> ret = new Vector<>();

        LOCK.readLock().lock();
        try {
            List<SelfStockPo> selfStocks = getStockList(isDefaultGroup);
            if (selfStocks == null) {
                return ret;
            }
            int stockCount = selfStocks.size();
            if (stockCount == 0) {
                return ret;
            }
            for (int i=0; i<stockCount; ++i) {
                SelfStockPo po = selfStocks.get(i);
                if (po == null) {
                    continue;
                }
                String tempCode = po.getCodeWithMarket();
                ret.add(tempCode);
            }

        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getSelfStockCodes isDefault:" + isDefaultGroup + ">>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }

        return ret;
    }

    public int getStockCount(boolean isDefaultGroup) {
        int ret = 0;

        LOCK.readLock().lock();
        try {
            List<SelfStockPo> selfStocks = getStockList(isDefaultGroup);
            if (selfStocks != null) {
                ret = selfStocks.size();
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getSelfStocksSize >>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }

        return ret;
    }

    /**
     * Full means at or above MAX_STOCKS_PER_GROUP, while the add paths refuse only at exactly that
     * size.
     */
    public boolean isStockFull(boolean isDefaultGroup) {
        return getStockCount(isDefaultGroup) >= MAX_STOCKS_PER_GROUP;
    }

    public boolean isStockEmpty(boolean isDefaultGroup) {
        return getStockCount(isDefaultGroup) <= 0;
    }

    public boolean hasStock(String codeWithMarket, boolean isDefaultGroup) {
        SelfStockPo po = getSelfStock(codeWithMarket, isDefaultGroup);
        return (po != null);
    }

    /**
     * Searches every group, including hold groups; groups whose stock list is null are skipped.
     */
    public boolean isStockInAnyGroup(String codeWithMarket) {
        LOCK.readLock().lock();
        try {
            int groupCount = groupList.size();
            for (int i=0; i<groupCount; ++i) {
                SelfStockGroupPo groupPo = groupList.get(i);
                if (groupPo == null) {
                    continue;
                }
                List<SelfStockPo> stocksTemp = groupPo.getSelfStockPos();
                if (stocksTemp == null) {
                    continue;
                }
                int stockCount = stocksTemp.size();
                for (int j=0; j<stockCount; ++j) {
                    SelfStockPo po = stocksTemp.get(j);
                    if (po == null) {
                        continue;
                    }
                    String tempCode = po.getCodeWithMarket();
                    if(tempCode == null) {
                        continue;
                    }
                    if (codeWithMarket.equals(tempCode)) {//找到
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerisHaveSelfStockByCode codeWithMarket:" + codeWithMarket + ">>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }
        return false;
    }

    /**
     * Reads the group's isGetStock flag, the same flag initSelfStockFromLocal uses to decide which
     * non-default groups get their stocks loaded. A null group ends in the catch and yields false.
     */
    public boolean isStockLoaded(final SelfStockGroupPo groupPo) {
        boolean flag = false;

        LOCK.readLock().lock();
        try {
            flag = groupPo.isGetStock();
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock isGetStockOnGroup >>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }
        return flag;
    }

    /**
     * Parses a stored string of ';'-separated records and uses each record's first ','-separated
     * field as a stock code. Example: "a,x;b,y" gives the records "a,x" and "b,y", reduced to "a"
     * and "b" before standardizing. Records whose code standardizes to empty, or that the
     * formatter rejects, are skipped.
     */
    private ArrayList<SelfStockPo> parseStockList(String uid, String key) {
        ArrayList<SelfStockPo> poList = new ArrayList<>();
        String value = LocalStoreUtil.getStoredValue(key);
        if (value != null) {
            String[] selfStockStr = value.split(";");//如果没有赋值则数组大小为1
            for (String stockStr : selfStockStr) {
                String[] stockInfo = stockStr.split(",");
                String codeWithMarket = StockMarketUtil.toStandardCode(stockInfo[0]);
                if (StringUtil.isEmpty(codeWithMarket)) {
                    continue;
                }
                SelfStockPo po = SelfStockCodeFormatter.buildSelfStockPo(uid, codeWithMarket, true);
                if (po == null) {
                    continue;
                }
                poList.add(po);
            }
        }
        return poList;
    }

    /**
     * Loads the current user's groups from the database on a new thread, then posts them to
     * initHandler. The list is installed only later, on the main thread, by resetSelfStockData.
     */
    public void initSelfStockFromLocal() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                String uid = null;
                String currentGroupId = null;
                int currentSize = 0;

                // The login state is captured here and sent along with the groups, so
                // resetSelfStockData can tell whether it changed during the load.
                boolean isLogin = AccountManager.isLoggedIn();
                if (isLogin) {
                    uid = AccountManager.user.getUID();
                } else {
                    uid = "eastmoneyAnonymousUid";
                }

                ArrayList<SelfStockGroupPo> selfGroupList = SelfStockDbHandler.getInstance().querySelfStockGroup(uid);
                final int selfStockGroupCount = selfGroupList.size();

                // A lone stored group is renamed to the fixed default name and marked in use.
                if (selfStockGroupCount == 1) {
                    SelfStockGroupPo po = selfGroupList.get(0);
                    po.setGroupName("自选股");
                    po.setUsing(true);
                }

                // With no stored group, one is created and saved. Its id comes from the account,
                // or is the fixed anonymous id when logged out, or is the uid plus "GroupId" when
                // the account has none.
                if (selfStockGroupCount == 0) {
                    String groupId = null;
                    if (isLogin) {
                        groupId = AccountManager.user.getStockGroupId();
                    } else {
                        groupId = "eastmoneyAnonymousGroupId";
                    }

                    if (StringUtil.isEmpty(groupId)) {
                        groupId = AccountManager.user.getUID() + "GroupId";
                    }
                    currentGroupId = groupId;

                    ArrayList<SelfStockPo> poList = new ArrayList<>();
                    SelfStockGroupPo po = new SelfStockGroupPo(uid, groupId, "自选股", "0", "mobile", AppUtil.getVersionName());
                    po.setUsing(true);
                    po.setSelfStockPos(poList);
                    currentSize = poList.size();
                    SelfStockDbHandler.getInstance().insertOrUpdateStockGroupStockData(po, true);
                    selfGroupList.add(po);
                } else {

                    // Stocks are loaded only for the default group and for groups flagged
                    // isGetStock. Hold groups are skipped, and other groups are left as the group
                    // query returned them.
                    for (int i=0; i<selfStockGroupCount; ++i) {
                        SelfStockGroupPo po = selfGroupList.get(i);
                        if (po == null) {
                            continue;
                        }

                        if (po.isHold()) {//持有组不用加载数据
                            continue;
                        }

                        final boolean isGetStock = po.isGetStock();
                        if (po.isDefaultGroup() || isGetStock) {
                            final String groupId = po.getGroupId();

                            ArrayList<SelfStockPo> selfStockList = SelfStockDbHandler.getInstance().querySelfStockDataOnGroup(uid, groupId);
                            po.setSelfStockPos(selfStockList);

                            // The default group is marked in use; its id and size only feed the
                            // log line below.
                            if (po.isDefaultGroup()) {
                                po.setUsing(true);

                                currentSize = selfStockList != null ? selfStockList.size() : 0;
                                currentGroupId = groupId;
                            }
                        }
                    }
                }

                // Index and display-key settings are attached before posting, so the groups are
                // complete when they are installed.
                List<SelfStockIndexPo> localIndexList = SelfStockDbHandler.getInstance().querySelfStockIndex(uid);
                SelfStockIndexHelper.initIndexes(localIndexList, selfGroupList, true);

                List<SelfDisplayKeyConfigPo> localDisplayKeyList = SelfStockDbHandler.getInstance().queryDisplayKey("self_stock_table_ps_id", uid, null, 0);
                DisplayKeyConfigHelper.initDisplayKeys(localDisplayKeyList, selfGroupList, true);

                Logger2.info(TAG, "init self stock from local uid:" + uid + " groupPo size:" + selfGroupList.size() + " default group id:" + currentGroupId + " size:" + currentSize);

                // obtainMessage targets initHandler, so sendToTarget delivers the message to
                // handleMessage on the main thread.
                Message msg = initHandler.obtainMessage(MSG_INIT_SELF_STOCK);
                Bundle _data = new Bundle();
                _data.putSerializable("GET_SELF_STOCK_GROUP_LIST", selfGroupList);
                _data.putBoolean("LOGIN_STATE", isLogin);
                msg.setData(_data);
                msg.sendToTarget();
            }
        });
    }

    /**
     * Installs loaded groups and always broadcasts INIT_SUCCESS_ACTION afterwards. If the login
     * state matches the one at load time, the list is replaced outright; otherwise it is replaced
     * only when the uid of the first loaded group equals the current uid. Example: groups are
     * loaded while logged out, the user then logs in, the loaded uid differs from the new UID, and
     * the old list stays.
     */
    public void resetSelfStockData(ArrayList<SelfStockGroupPo> selfStockGroupPos, boolean isPostLogin) {

        LOCK.writeLock().lock();
        try {

            // True exactly when the login state is the same as when the groups were loaded.
            boolean postLogin = (isPostLogin && AccountManager.isLoggedIn())
                    || (!isPostLogin && !AccountManager.isLoggedIn());

            if (postLogin) {

                groupList.clear();
                if (selfStockGroupPos != null) {
                    groupList.addAll(selfStockGroupPos);
                }

            } else {//用户切换

                String currentUid = null;
                if (AccountManager.isLoggedIn()) {
                    currentUid = AccountManager.user.getUID();
                } else {
                    currentUid = "eastmoneyAnonymousUid";
                }
                String postUid = null;
                if (selfStockGroupPos != null) {
                    postUid = selfStockGroupPos.get(0).getUid();
                }
                if (StringUtil.isNotEmpty(currentUid) && StringUtil.isNotEmpty(postUid) && currentUid.equals(postUid)) {
                    groupList.clear();
                    if (selfStockGroupPos != null) {
                        groupList.addAll(selfStockGroupPos);
                    }
                }
            }

        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock resetSelfStockData >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }

        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(INIT_SUCCESS_ACTION));
    }

    /**
     * Applies a server sync. Each mapped group gets its stock list replaced, with null becoming
     * empty, and is marked synced; the default group's list is merged with the given codes.
     * Unknown group ids are skipped. All changed groups are saved in one background call.
     */
    public void synDataOnGroup(Map<String, ArrayList<SelfStockPo>> groupIdWithSelfStocks, List<String> defaultSelfStocks) {
        if (groupIdWithSelfStocks == null && defaultSelfStocks == null) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            List<SelfStockGroupPo> changedGroups = new ArrayList<>();

            if (groupIdWithSelfStocks != null) {
                for (Map.Entry<String, ArrayList<SelfStockPo>> entry : groupIdWithSelfStocks.entrySet()) {
                    if (entry == null) {
                        continue;
                    }

                    SelfStockGroupPo tuneGroupPo = getGroupById(entry.getKey());
                    if (tuneGroupPo == null) {
                        continue;
                    }

                    ArrayList<SelfStockPo> syncSelfStocks = entry.getValue();
                    if (syncSelfStocks == null) {
                        syncSelfStocks = new ArrayList<>();
                    }
                    tuneGroupPo.setSelfStockPos(syncSelfStocks);

                    tuneGroupPo.setIsHavedSynServerData(true);
                    changedGroups.add(tuneGroupPo);
                }
            }

            // The default group may also be in the map; the contains check keeps it from being
            // listed twice.
            if (defaultSelfStocks != null) {
                SelfStockGroupPo tuneDefaultGroup = getGroupByDefault(true);

                List<SelfStockPo> selfStocks = tuneDefaultGroup.getSelfStockPos();
                SelfStockCodeFormatter.mergeStocks(selfStocks, defaultSelfStocks);
                tuneDefaultGroup.setIsHavedSynServerData(true);
                if (!changedGroups.contains(tuneDefaultGroup)) {
                    changedGroups.add(tuneDefaultGroup);
                }
            }

            syncGroups(changedGroups);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock synDataOnGroup >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Adds one stock to several groups without locking or saving; callers hold the write lock and
     * save the returned groups. Hold groups, groups of exactly MAX_STOCKS_PER_GROUP stocks and
     * groups already holding the code are skipped. Returns null for null or empty input, and the
     * changed groups otherwise.
     */
    private List<SelfStockGroupPo> addStockToGroupsLocal(StockInfoPo po, List<SelfStockGroupPo> groupPos) {
        if (po == null || groupPos == null) {
            return null;
        }

        int groupCount = groupPos.size();
        if (groupCount == 0) {//没有组
            return null;
        }

        List<SelfStockGroupPo> mainGroupChang = new ArrayList<>(groupCount);

        String codeWithMarket = po.getCodeWithMarket();
        boolean isAddToEnd = com.elveza.stock.selfstock.helper.SelfStockSettings.getAddSelfStockToBottom();

        for (int j=0; j<groupCount; ++j) {
            SelfStockGroupPo groupPo = groupPos.get(j);
            if (groupPo.isHold()) {
                continue;
            }

            int localSelfStockIndex = 0;
            int holdStockCount = 0;
            SelfStockPo currentStock = null;

            ArrayList<SelfStockPo> groupSelfStockPos = groupPo.getSelfStockPos();
            if (groupSelfStockPos == null) {
                groupSelfStockPos = new ArrayList<>();
                groupPo.setSelfStockPos(groupSelfStockPos);
            } else {
                int groupSelfStockPosSize = groupSelfStockPos.size();
                if (groupSelfStockPosSize == SelfStockManager.MAX_STOCKS_PER_GROUP) {
                    continue;
                }
                localSelfStockIndex = groupSelfStockPosSize;
            }

            for (int i = 0; i < localSelfStockIndex; ++i) {
                SelfStockPo selfStockPo = groupSelfStockPos.get(i);

                String tempCode = selfStockPo.getCodeWithMarket();
                // For front insertion into the default group, the whole list is scanned to count
                // held stocks, so there is no early exit; in every other case the scan stops at
                // the first match.
                if (!isAddToEnd && groupPo.isDefaultGroup()) {
                    if (selfStockPo.isHold()) {
                        ++holdStockCount;
                    }
                    //重复添加
                    if (tempCode.equals(codeWithMarket)) {
                        currentStock = selfStockPo;
                    }
                } else if (tempCode.equals(codeWithMarket)) {
                    currentStock = selfStockPo;
                    break;
                }
            }

            if (currentStock != null) {//包含的跳过
                continue;
            }

            // Placement: at the end when that setting is on; otherwise after the held stocks in
            // the default group, or at index 0 in other groups. New stocks carry the logged-in
            // user's uid.
            if (isAddToEnd) {
                groupSelfStockPos.add(new SelfStockPo(AccountManager.user.getUID(), groupPo.getGroupId(), po));
            } else {
                if (groupPo.isDefaultGroup()) {
                    groupSelfStockPos.add(holdStockCount, new SelfStockPo(AccountManager.user.getUID(), groupPo.getGroupId(), po));
                } else {
                    groupSelfStockPos.add(0, new SelfStockPo(AccountManager.user.getUID(), groupPo.getGroupId(), po));
                }
            }


            mainGroupChang.add(groupPo);
        }

        // Every changed group gets its version bumped, and the ids are joined with commas into a
        // single change record. Example: changed groups A and B give "A,B".
        int mainCount = mainGroupChang.size();
        if (mainCount > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mainCount; ++i) {
                SelfStockGroupPo g = mainGroupChang.get(i);
                g.increaseLocalVersion();
                builder.append(g.getGroupId());
                if (i < mainCount - 1) {
                    builder.append(",");
                }
            }
            if (isAddToEnd) {
                SelfStockChangeRecorder.getInstance().recordStockAddToGroupsEnd(builder.toString(), StockCodeJoiner.formatCode(codeWithMarket));
            } else {
                SelfStockChangeRecorder.getInstance().recordStockAddToGroupsFront(builder.toString(), StockCodeJoiner.formatCode(codeWithMarket));
            }
        }

        return mainGroupChang;
    }

    /**
     * Counterpart of addStockToGroupsLocal for removal. Hold groups are skipped, the first match
     * in each group is removed, and the changed groups are version-bumped and recorded together.
     * There is no lock or save here.
     */
    private List<SelfStockGroupPo> removeStockFromGroups(StockInfoPo po, List<SelfStockGroupPo> groupPos) {
        if (po == null || groupPos == null) {
            return null;
        }

        int groupCount = groupPos.size();
        if (groupCount == 0) {//没有组
            return null;
        }

        List<SelfStockGroupPo> mainGroupChang = new ArrayList<>(groupCount);

        String codeWithMarket = po.getCodeWithMarket();

        for (int j=0; j<groupCount; ++j) {
            SelfStockGroupPo groupPo = groupPos.get(j);
            if (groupPo.isHold()) {
                continue;
            }

            List<SelfStockPo> groupSelfStockPos = groupPo.getSelfStockPos();
            if (groupSelfStockPos == null) {
                continue;
            }

            int groupSelfStockPosSize = groupSelfStockPos.size();
            SelfStockPo currentStock = null;

            for (int i = 0; i < groupSelfStockPosSize; ++i) {
                SelfStockPo selfStockPo = groupSelfStockPos.get(i);
                if (selfStockPo == null) {
                    continue;
                }

                String tempCode = selfStockPo.getCodeWithMarket();
                if (tempCode == null) {
                    continue;
                }

                if (codeWithMarket.equals(tempCode)) {
                    currentStock = selfStockPo;
                    break;
                }
            }

            if (currentStock == null) {//没找到则跳过
                continue;
            }

            groupSelfStockPos.remove(currentStock);

            mainGroupChang.add(groupPo);
        }

        int mainCount = mainGroupChang.size();
        if (mainCount > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mainCount; ++i) {
                SelfStockGroupPo g = mainGroupChang.get(i);
                g.increaseLocalVersion();
                builder.append(g.getGroupId());
                if (i < mainCount - 1) {
                    builder.append(",");
                }
            }
            SelfStockChangeRecorder.getInstance().recordStockRemoveFromGroups(builder.toString(), StockCodeJoiner.formatCode(codeWithMarket));
        }

        return mainGroupChang;
    }

    /**
     * Adds under the write lock and saves the changed groups; syncGroups ignores a null or empty
     * result.
     */
    public void addStockOnGroups(StockInfoPo po, List<SelfStockGroupPo> groupPos) {
        if (po == null || groupPos == null) {
            return;
        }

        LOCK.writeLock().lock();
        try {
            List<SelfStockGroupPo> mainGroupChang = addStockToGroupsLocal(po, groupPos);
            syncGroups(mainGroupChang);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock addStockOnGroups >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Adds the stock to one set of groups and removes it from another in a single locked step.
     * Returns true only when at least one group changed; all changed groups are saved in one
     * background call.
     */
    public boolean actionStockOnGroups(StockInfoPo po, List<SelfStockGroupPo> groupPos2Add, List<SelfStockGroupPo> groupPos2Delete) {
        if (po == null || (groupPos2Add == null && groupPos2Delete == null)) {
            return false;
        }

        boolean ret = false;

        LOCK.writeLock().lock();
        try {

            List<SelfStockGroupPo> mainGroupChangs = new ArrayList<>();
            List<SelfStockGroupPo> addedStockToGroups = addStockToGroupsLocal(po, groupPos2Add);
            if (addedStockToGroups != null) {
                mainGroupChangs.addAll(addedStockToGroups);
            }

            List<SelfStockGroupPo> deletedStockGroups = removeStockFromGroups(po, groupPos2Delete);
            if (deletedStockGroups != null) {
                mainGroupChangs.addAll(deletedStockGroups);
            }

            if (mainGroupChangs.size() <= 0) {
                return false;
            }

            ret = true;
            syncGroups(mainGroupChangs);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock actionStockOnGroups >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }

        return ret;
    }

    /**
     * Returns the index settings of the group in use for WORK_SITE_SUB_NO. It takes no lock
     * itself; only the lookup inside getGroupByDefault holds the read lock.
     */
    public SelfStockIndexPo getCurrentSelfStockIndex() {
        SelfStockIndexPo indexPo = null;
        try {
            SelfStockGroupPo groupPo = getGroupByDefault(false);
            if (groupPo == null) {
                return null;
            }

            indexPo = groupPo.getSelfStockIndexPo(SelfStockSettings.WORK_SITE_SUB_NO);
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getCurrentSelfStockIndex >>>ex:" + e);
        }
        return indexPo;
    }

    /**
     * Updates the index codes and names of the group in use; only non-empty arguments overwrite,
     * so an empty argument keeps the old value. Returns false when both codes are empty, or when
     * there is no index record, which ends in the catch.
     */
    public boolean updateIndexInfo(final String indexCode1, final String indexName1, final String indexCode2, final String indexName2) {
        boolean ret = false;
        if (StringUtil.isEmpty(indexCode1) && StringUtil.isEmpty(indexCode2)) {
            return ret;
        }
        LOCK.writeLock().lock();
        try {
            final SelfStockIndexPo indexPo = getCurrentSelfStockIndex();

            if (StringUtil.isNotEmpty(indexCode1)) {
                indexPo.setIndexCode1(indexCode1);
            }
            if (StringUtil.isNotEmpty(indexName1)) {
                indexPo.setIndexName1(indexName1);
            }
            if (StringUtil.isNotEmpty(indexCode2)) {
                indexPo.setIndexCode2(indexCode2);
            }
            if (StringUtil.isNotEmpty(indexName2)) {
                indexPo.setIndexName2(indexName2);
            }

            // The save runs without the lock, on the same index object that was just edited.
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().updateIndexpInfo(indexPo);
                }
            });

            ret = true;
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateIndexInfo >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
        return ret;
    }

    /**
     * Display keys of the group in use for WORK_SITE_SUB_NO. With isCopy the list is
     * shallow-cloned, which needs it to be an ArrayList. Any exception, including one from a
     * missing group, returns null.
     */
    public List<SelfDisplayKeyConfigPo> getCurrentDisplayKeys(boolean isCopy) {
        List<SelfDisplayKeyConfigPo> ret = null;
        try {
            SelfStockGroupPo groupPo = getGroupByDefault(false);
            ret = groupPo.getSelfDisplayKeys(SelfStockSettings.WORK_SITE_SUB_NO);
            if (isCopy) {
                ret = (List<SelfDisplayKeyConfigPo>) ((ArrayList<SelfDisplayKeyConfigPo>) ret).clone();
            }
        } catch (Exception e) {
            ret = null;
            Logger2.error("SelfStockManagerself stock getCurrentSelfDisplayKeyConfigPos >>>ex:" + e);
        }

        return ret;
    }

    /**
     * Only keys flagged for display, in stored order. When none is flagged, one key made by
     * createLatestKey is returned, so the list is not empty. An exception returns whatever was
     * collected so far.
     */
    public List<SelfDisplayKeyConfigPo> getDisplayKeyList() {
        List<SelfDisplayKeyConfigPo> ret = new ArrayList<>(16);
        LOCK.readLock().lock();
        try {
            List<SelfDisplayKeyConfigPo> temp = getCurrentDisplayKeys(false);
            int size = temp.size();
            for (int j=0; j<size; ++j) {
                SelfDisplayKeyConfigPo po = temp.get(j);
                if (po == null) {
                    continue;
                }

                if (po.isDisplay()) {
                    ret.add(po);
                }
            }

            if (ret.size() == 0) {
                ret.add(DisplayKeyConfigHelper.createLatestKey(getGroupByDefault(false), SelfStockSettings.WORK_SITE_SUB_NO));
            }
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock getDisplayKeyList >>>ex:" + e);
        } finally {
            LOCK.readLock().unlock();
        }
        return ret;
    }

    /**
     * Replaces the display keys of the group in use. The list must have exactly 16 entries and its
     * first entry must belong to WORK_SITE_SUB_NO; otherwise the method returns false and changes
     * nothing. The save runs in the background on the caller's list.
     */
    public boolean updateCurrentDisplayKeyConfig(final List<SelfDisplayKeyConfigPo> keys) {
        boolean ret = false;
        if (keys == null) {
            return ret;
        }
        if (keys.size() != 16) {
            return ret;
        }
        if (keys.get(0).getWorkSiteSubNo() != SelfStockSettings.WORK_SITE_SUB_NO) {
            return ret;
        }

        LOCK.writeLock().lock();
        try {
            final SelfStockGroupPo groupPo = getGroupByDefault(false);

            groupPo.setSelfDisplayKeys(keys, SelfStockSettings.WORK_SITE_SUB_NO);

            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    SelfStockDbHandler.getInstance().updateDisplayKeyInfo(keys);
                }
            });

            ret = true;
        } catch (Exception e) {
            Logger2.error("SelfStockManagerself stock updateCurrentDisplayKeyConfig >>>ex:" + e);
        } finally {
            LOCK.writeLock().unlock();
        }
        return ret;
    }

    /**
     * Saves one group on a new thread. The thread takes the read lock, so when this is called
     * under the write lock the save starts only after the caller releases it, and it sees the
     * finished change.
     */
    public void syncGroup(final SelfStockGroupPo groupPo) {
        if (groupPo == null) {
            return;
        }

        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                LOCK.readLock().lock();
                try {
                    SelfStockDbHandler.getInstance().insertOrUpdateStockGroupStockData(groupPo, true);
                } finally {
                    LOCK.readLock().unlock();
                }
            }
        });
    }

    /**
     * Saves several groups on a new thread. Unlike syncGroup it takes no lock, so the save can run
     * at the same time as later changes to the same groups.
     */
    public void syncGroups(final List<SelfStockGroupPo> groupPos) {
        if (groupPos == null || groupPos.size() == 0) {
            return;
        }
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                SelfStockDbHandler.getInstance().updateStockGroupsStockInfo(groupPos, true);
            }
        });
    }

    // ---- The names the self-stock screens call this manager by ----

    /** The group with this id, or null. */
    public SelfStockGroupPo getGroup(String groupId) {
        return getGroupById(groupId);
    }

    /** true: the default group; false: the group in use (the first one if none is marked). */
    public SelfStockGroupPo getGroup(boolean isDefaultGroup) {
        return getGroupByDefault(isDefaultGroup);
    }

    /**
     * Identical to getGroup(boolean).
     */
    public SelfStockGroupPo getCurrentGroup(boolean isDefaultGroup) {
        return getGroupByDefault(isDefaultGroup);
    }

    /**
     * Same lookup: false returns the group in use rather than the default group.
     */
    public SelfStockGroupPo getDisplayGroup(boolean isDefaultGroup) {
        return getGroupByDefault(isDefaultGroup);
    }

    /**
     * Same lookup: false returns the group in use, not the default group.
     */
    public SelfStockGroupPo getDefaultGroup(boolean isDefaultGroup) {
        return getGroupByDefault(isDefaultGroup);
    }

    /** The default group's id, or null without one. */
    public String getDefaultGroupId() {
        SelfStockGroupPo po = getGroupByDefault(true);
        return po == null ? null : po.getGroupId();
    }

    /** Makes the group with this id the one in use; false when it is unknown or already in use. */
    public boolean setCurrentGroup(String groupId) {
        return changeUsingGroup(groupId);
    }

    /**
     * Same as setCurrentGroup.
     */
    public boolean setDisplayGroup(String groupId) {
        return changeUsingGroup(groupId);
    }

    /** The groups, the hold group only when asked for, the default group always. */
    public List<SelfStockGroupPo> getGroups(boolean containHoldGroup) {
        return getGroupList(containHoldGroup, true);
    }

    /** True while the group still stands in the manager's list. */
    public boolean isGroupValid(SelfStockGroupPo groupPo) {
        return groupPo != null && getGroupById(groupPo.getGroupId()) != null;
    }

    /** Saves the groups' new order. */
    public void saveGroups(ArrayList<SelfStockGroupPo> orderedGroups) {
        updateGroupsPosition(orderedGroups);
    }

    /**
     * Same as saveGroups(ArrayList): it requires login and moves the given groups to the end in
     * the given order.
     */
    public void saveGroupList(ArrayList<SelfStockGroupPo> orderedGroups) {
        updateGroupsPosition(orderedGroups);
    }

    /** Stores the stocks fetched for several groups and the default group's codes. */
    public void saveGroups(Map<String, ArrayList<SelfStockPo>> groupIdWithSelfStocks, List<String> defaultSelfStocks) {
        synDataOnGroup(groupIdWithSelfStocks, defaultSelfStocks);
    }

    /**
     * Replaces the list without marking the group synced or bumping its version; see
     * updateStocksOnGroup.
     */
    public void saveStocks(SelfStockGroupPo po, ArrayList<SelfStockPo> list) {
        updateStocksOnGroup(po, list);
    }

    /**
     * Same as saveStocks.
     */
    public void saveGroupStocks(SelfStockGroupPo po, ArrayList<SelfStockPo> list) {
        updateStocksOnGroup(po, list);
    }

    /**
     * Looks in the default group (true) or the group in use (false).
     */
    public boolean isSelfStock(String codeWithMarket, boolean isDefaultGroup) {
        return hasStock(codeWithMarket, isDefaultGroup);
    }

    /** A held stock is shown marked. */
    public boolean isMarkedStock(String codeWithMarket) {
        return isStockHold(codeWithMarket);
    }

    /**
     * Shallow copy of the default group's list (true) or the group in use's list (false); never
     * null.
     */
    public ArrayList<SelfStockPo> getCurrentStocks(boolean isDefaultGroup) {
        return getCopyStockList(isDefaultGroup);
    }

    /**
     * Same shallow copy as getCurrentStocks.
     */
    public ArrayList<SelfStockPo> getSelfStockList(boolean isDefaultGroup) {
        return getCopyStockList(isDefaultGroup);
    }

    /**
     * Same shallow copy as getCurrentStocks.
     */
    public ArrayList<SelfStockPo> getStocks(boolean isDefaultGroup) {
        return getCopyStockList(isDefaultGroup);
    }

    /**
     * Codes of the default group (true) or the group in use (false), in list order.
     */
    public Vector<String> getCurrentStockCodes(boolean isDefaultGroup) {
        return getStockCodes(isDefaultGroup);
    }

    /** The codes of the group in use. */
    public Vector<String> getCodes() {
        return getStockCodes(false);
    }

    /** {code, name} of each stock of the group in use, in order. */
    public List<String[]> getSelfStocks() {
        List<String[]> ret = new ArrayList<>();
        for (SelfStockPo po : getCopyStockList(false)) {
            if (po != null) {
                // Each name lookup searches the group in use again under its own read lock, so a
                // stock removed in the meantime gets its code as its name.
                ret.add(new String[]{po.getCodeWithMarket(), getStockName(po.getCodeWithMarket(), false, true)});
            }
        }
        return ret;
    }

    public int getSelfStockCount() {
        return getStockCount(false);
    }

    /** The stock at this place of the group in use, or null past its end. */
    public SelfStockPo getStock(int position) {
        // Copies the whole list to read one element; a negative or too-large position returns
        // null.
        ArrayList<SelfStockPo> list = getCopyStockList(false);
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public SelfStockPo getStockAt(int position) {
        return getStock(position);
    }

    /**
     * null for a position out of range.
     */
    public String getCodeAt(int position) {
        SelfStockPo po = getStock(position);
        return po == null ? null : po.getCodeWithMarket();
    }

    /** The name of a stock of the group in use; its code when the name is missing. */
    public String getName(String codeWithMarket, boolean isReturnCode) {
        return getStockName(codeWithMarket, false, isReturnCode);
    }

    /**
     * Same as getStockName, with the group chosen by isSelfStock.
     */
    public String getDisplayName(String codeWithMarket, boolean isSelfStock, boolean isReturnCode) {
        return getStockName(codeWithMarket, isSelfStock, isReturnCode);
    }

    /**
     * isHold picks the group the way getGroupByDefault does: true means the default group.
     */
    public void deleteStocks(Vector<String> codes, boolean isHold) {
        removeStocks(codes, isHold);
    }

    /**
     * Checks the group in use; having no groups at all also counts as empty.
     */
    public boolean isEmpty() {
        return isStockEmpty(false);
    }

    /** True once the groups are loaded. */
    public boolean isActive() {
        return isInitSuccess();
    }

    /**
     * Same as getCurrentSelfStockIndex; may return null.
     */
    public SelfStockIndexPo getIndexPo() {
        return getCurrentSelfStockIndex();
    }

    /**
     * Same as getCurrentSelfStockIndex; may return null.
     */
    public SelfStockIndexPo getSelfStockIndex() {
        return getCurrentSelfStockIndex();
    }

    /**
     * Returns false when both codes are empty or when there is no index record.
     */
    public boolean saveDisplayIndexes(String indexCode1, String indexName1, String indexCode2, String indexName2) {
        return updateIndexInfo(indexCode1, indexName1, indexCode2, indexName2);
    }

    /** null, empty, "null" or "--": no name. */
    public static boolean isEmpty(String value) {
        return isInvalidValue(value);
    }

    /**
     * Same test as isInvalidValue.
     */
    public static boolean isInvalidName(String value) {
        return isInvalidValue(value);
    }

    /**
     * Same test as isInvalidValue.
     */
    public static boolean isDefaultName(String value) {
        return isInvalidValue(value);
    }
}
