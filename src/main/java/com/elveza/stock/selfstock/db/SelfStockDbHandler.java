/*
 * Stores a user's self-selected stock data in four SQLite tables reached through one shared
 * helper: groups, the stocks in each group, per-group index settings and display-key
 * configuration. Each public method takes the single static write lock. Methods that make several
 * changes open a transaction and call private save, replace and delete helpers that build the SQL.
 * In finally, the method calls closeDatabase and releases the lock. Queries build a SELECT string,
 * run rawQuery and pass the cursor to a static reader, which maps columns by position into bean
 * objects and closes the cursor. Exceptions are caught and logged, so callers get false or a
 * possibly partial list instead.
 */
package com.elveza.stock.selfstock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger;
import com.elveza.android.util.Logger2;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 自选股相关数据操作
 * 
 */
public class SelfStockDbHandler {

    /**
     * Shared by every method; all SQL runs through getDatabase() on this helper, and each public
     * operation ends by calling closeDatabase() on it.
     */
    private SelfStockDbHelper dbHelper;
    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * handler.
     */
    private static volatile SelfStockDbHandler instance;
    private static String logTag = "SelfStockDBHandler :";
    /**
     * Static single lock. Every public method takes its write side, queries included, so database
     * work through this class runs one operation at a time and transactions never interleave.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * The outer check avoids locking on every call. The inner check, inside the class monitor,
     * stops two threads that both saw null from each creating a handler.
     */
    public static SelfStockDbHandler getInstance() {

        if (instance == null) {
            synchronized (SelfStockDbHandler.class) {
                if (instance == null) {
                    instance = new SelfStockDbHandler(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get the handler and its helper.
     */
    private SelfStockDbHandler(Context context) {
        Logger.log(logTag, "SelfStockDBHandler初始化");
        dbHelper = new SelfStockDbHelper(context);
    }

    /**
     * 插入分组数据（删除之前的全部数据然后插入）
     * 分组下没有股票信息，指数信息是两套默认的，使用前需要更新；显示key信息不变
     * 
     * @param groupPo
     * @return
     */
    public boolean insertStockGroup(SelfStockGroupPo groupPo) {

        // Resets one group fully in one transaction: it replaces the group row, deletes and
        // rewrites its stocks, deletes and rewrites its index rows, and deletes and rewrites its
        // display-key rows. A null group makes every helper return at once, so the transaction
        // commits with no change and true is returned.
        boolean result = true;

        lock.writeLock().lock();
        try {
            // All steps below share this transaction, so the group, its stocks, indexes and
            // display keys are written as one unit.
            dbHelper.getDatabase().beginTransaction();

            //插入分组信息，如果是老分组需要删除老分组下的股票
            saveStockGroup(groupPo, true, true);
            //默认插入两套指数信息
            saveStockGroupIndexes(groupPo, true);
            //插入显示key信息
            saveStockGroupDisplayKeys(groupPo, true);

            // Reached only when no helper threw; an exception skips setTransactionSuccessful, so
            // the batch is never marked successful.
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            // Any failure in the batch becomes false plus a log entry; the caller never sees the
            // exception.
            result = false;

            Logger2.error("self stock insertStockGroupData >>>ex:" + ex);
        } finally {
            // Runs on success and failure alike; releasing the lock here keeps a failed call from
            // blocking every later call on this class.
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 插入or更新分组信息
     * @param groupPo
     * @param resetGroupStock 是否重置分组股票信息
     * @return
     */
    public boolean insertOrUpdateStockGroupStockData(SelfStockGroupPo groupPo, boolean resetGroupStock) {

        // With resetGroupStock false, only the group row is replaced and its stored stocks stay as
        // they are. With true, the group's old stock rows are deleted and its current stock list
        // is written in their place. Index and display-key rows are not touched here.
        boolean result = true;

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            //插入分组信息
            saveStockGroup(groupPo, resetGroupStock, true);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock insertOrUpdateStockGroupStockData >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 更新两个分组的股票信息
     * @param firstGroupPo 新的一组自选股信息
     * @param secondGroupPo 新的一组自选股信息
     * @param resetGroupStock 是否重置分组股票信息
     * @return
     */
    public boolean updateTwoStockGroupStockInfo(SelfStockGroupPo firstGroupPo, SelfStockGroupPo secondGroupPo, boolean resetGroupStock) {

        boolean result = true;
        // Either group may be null, because saveStockGroup skips a null group; the database is
        // left unopened only when both are null.
        if (firstGroupPo == null && secondGroupPo == null) {
            return result;
        }

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            //更新第一组分组信息
            saveStockGroup(firstGroupPo, resetGroupStock, true);
            //更新第二组分组信息
            saveStockGroup(secondGroupPo, resetGroupStock, true);

            // Both groups are marked successful together, or neither is when an exception occurs.
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock updateTwoStockGroupStockInfo >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 更新多个分组的股票信息
     * @param groupPos 新的一组自选股信息
     * @param resetGroupStock 是否重置分组股票信息
     * @return
     */
    public boolean updateStockGroupsStockInfo(List<SelfStockGroupPo> groupPos, boolean resetGroupStock) {

        boolean result = true;
        // A null list counts as nothing to do and reports success; an empty list still opens and
        // commits an empty transaction.
        if (groupPos == null) {
            return result;
        }

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            int groupSize = groupPos.size();
            //逐个更新分组信息
            for (int i = 0; i < groupSize; ++i) {
               // Null elements are skipped inside saveStockGroup. Each group writes under its own
               // uid and groupId, so groups of different users can be written in one call.
               saveStockGroup(groupPos.get(i), resetGroupStock, true);
            }

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock updateStockGroupsStockInfo >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 更新多个分组的指数信息
     * @param indexPos 指数信息
     * @return
     */
    public boolean updateIndexInfo(List<SelfStockIndexPo> indexPos) {

        // A null list returns true. Each element goes through replaceStockIndexRow, which silently
        // skips rows without a uid, a groupId or a positive marketFilterId, so such elements
        // neither fail the batch nor get stored.
        boolean result = true;
        if (indexPos == null) {
            return result;
        }

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            int indexSize = indexPos.size();
            //更新指数信息
            for (int i = 0; i < indexSize; ++i) {
                SelfStockIndexPo indexPo = indexPos.get(i);
                //插入指数信息
                replaceStockIndexRow(indexPo);
            }

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock updateIndexInfo >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 更新一个分组的指数信息
     * @param indexPo 指数信息
     * @return
     */
    public boolean updateIndexpInfo(SelfStockIndexPo indexPo) {

        // Single-row variant: one REPLACE with no explicit transaction. Invalid rows are skipped
        // exactly as in updateIndexInfo, and the result is still true.
        boolean result = true;
        if (indexPo == null) {
            return result;
        }

        lock.writeLock().lock();
        try {
            //插入指数信息
            replaceStockIndexRow(indexPo);
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock updateIndexpInfo >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 删除分组的全部信息（分组信息、分组下的股票信息、分组的指数信息、分组的key显示信息）
     * 
     * @param uid //用户
     * @param groupId //分组id
     * @return
     */
    public boolean removeSelfStockGroupData(String uid, String groupId) {
        // A blank uid or groupId returns false before the lock is taken. Without this guard, a
        // blank groupId would make the delete helpers drop their group filter and clear every
        // group of the user.
        boolean result = true;
        if (StringUtil.isBlank(uid) || StringUtil.isBlank(groupId)) {
            return false;
        }

        lock.writeLock().lock();
        try {
            // The four deletes share one transaction. Display-key rows are matched by passing
            // groupId as the workSiteId filter under the class's fixed project-site id, and
            // marketFilterId 0 removes index rows for every market filter of the group.
            dbHelper.getDatabase().beginTransaction();

            //删除分组
            deleteStockGroupRows(uid, groupId);
            //删除股票
            deleteStockRows(uid, groupId, null);
            //删除指数信息
            deleteStockIndexRows(uid, groupId, 0);
            //删除显示字段
            deleteDisplayKeyRows(TABLE_PROJECT_SITE_ID, uid, groupId, 0, 0);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock removeSelfStockGroupData >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 登录后重置本地的自选股数据（包括分组，分组显示key）
     * 
     * @param uid //用户
     * @param groupPos //自选股分组
     * @return
     */
    public boolean insertSelfDataAfterLogin(String uid, List<SelfStockGroupPo> groupPos) {
        // A blank uid, or a null or empty list, returns true without deleting anything, so the
        // existing local data stays.
        boolean result = true;
        if (StringUtil.isBlank(uid) || groupPos == null) {
            return result;
        }

        int groupSize = groupPos.size();
        if (groupSize == 0) {
            return result;
        }

        lock.writeLock().lock();
        try {
            // First clears every group, stock, index and display-key row of uid; a null groupId
            // and zero filters widen each delete to the whole user. Then it writes the new groups.
            dbHelper.getDatabase().beginTransaction();

            //删除该用户下的所有分组
            deleteStockGroupRows(uid, null);
            //删除该用户下的所有股票
            deleteStockRows(uid, null, null);
            //删除该用户下的所有指数信息
            deleteStockIndexRows(uid, null, 0);
            //删除该用户下的所有显示字段
            deleteDisplayKeyRows(SelfStockDbHandler.TABLE_PROJECT_SITE_ID, uid, null, 0, 0);

            //储存新分组的数据
            for (int i = 0; i < groupSize; ++i) {
                // Each group is saved with removeExistStock and delete set to false, because its
                // old rows are already gone after the wipe above. Rows are stored under each group
                // object's own uid, not under the uid argument.
                SelfStockGroupPo groupPo = groupPos.get(i);
                if (groupPo != null) {
                    //保存分组数据
                    saveStockGroup(groupPo, true, false);
                    //保存指数数据
                    saveStockGroupIndexes(groupPo, false);
                    //保存显示信息
                    saveStockGroupDisplayKeys(groupPo, false);
                }
            }

            // The wipe and the rewrite share one transaction, so a failure part-way through
            // reaches no setTransactionSuccessful for either.
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock insertSelfDataAfterLogin >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 更新自选股分组信息
     */
    public boolean updateStockGroupInfo(List<SelfStockGroupPo> groupStocks) {

        // Replaces only group rows (names, versions, states, sort order); stock, index and
        // display-key rows are left untouched. A null or empty list returns true without opening
        // the database.
        boolean result = true;
        if (groupStocks == null) {
            return result;
        }

        int groupSize = groupStocks.size();
        if (groupSize == 0) {
            return result;
        }

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            for (int i = 0; i < groupSize; ++i) {
                SelfStockGroupPo groupStock = groupStocks.get(i);
                replaceStockGroupRow(groupStock);
            }

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock updateStockGroupInfo >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 查询自选股的分组信息
     * 
     * @param uid
     * @return
     */
    public ArrayList<SelfStockGroupPo> querySelfStockGroup(String uid) {

        // The list is created first, so every path returns a list, never null: a blank uid, a
        // blank query and an exception included. After an exception it holds whatever rows were
        // read before the failure.
        ArrayList<SelfStockGroupPo> groupPos = new ArrayList<SelfStockGroupPo>();
        if (StringUtil.isBlank(uid)) {
            return groupPos;
        }

        // Even this read takes the write lock, so it waits for any running write to finish.
        lock.writeLock().lock();
        try {
            // A null groupId selects all groups of the user, ordered by sortIndex.
            String sql = buildSelfStockGroupQuery(uid, null);
            if (StringUtil.isBlank(sql)) {
                return groupPos;
            }

            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                // readStockGroups fills the list and closes the cursor itself.
                readStockGroups(groupPos, uid, cursor);
            }
        } catch (Exception ex) {
            Logger2.error("self stock querySelfStockGroup >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }

        return groupPos;
    }

    /**
     * 查询名称为“自选股”的分组id
     * 
     * @param uid
     * @return
     */
    public String queryDefaultGroupId(String uid) {
        // Returns null when uid is blank, when no group has the name, or when the query fails.
        String groupId = null;
        if (StringUtil.isBlank(uid)) {
            return groupId;
        }

        // This literal name is matched in the SQL and matched again in findGroupIdByName.
        String groupName = "自选股";
        lock.writeLock().lock();
        try {
            String sql = buildGroupNameQuery(uid, groupName);
            if (StringUtil.isBlank(sql)) {
                return groupId;
            }

            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            // buildGroupNameQuery has no ORDER BY, so when several groups share the name, the id
            // returned depends on the row order the database yields.
            groupId = findGroupIdByName(groupName, cursor);
        } catch (Exception ex) {
            Logger2.error("self stock querySelfStockGroup >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }

        return groupId;
    }

    /**
     * 查询自选股的指数信息
     * 
     * @param uid
     * @return
     */
    public ArrayList<SelfStockIndexPo> querySelfStockIndex(String uid) {

        // Reads every index row of the user across all groups and market filters (null groupId,
        // marketFilterId 0), ordered by groupId.
        ArrayList<SelfStockIndexPo> indexPos = new ArrayList<SelfStockIndexPo>();
        if (StringUtil.isBlank(uid)) {
            return indexPos;
        }

        lock.writeLock().lock();
        try {
            String sql = buildSelfStockIndexQuery(uid, null, 0);
            if (StringUtil.isBlank(sql)) {
                return indexPos;
            }

            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                readStockIndexes(indexPos, uid, cursor);
            }
        } catch (Exception ex) {
            Logger2.error("self stock querySelfStockIndex >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }

        return indexPos;
    }

    /**
     * 更新自选股的基本信息
     * @param stockInfoPos
     * @return
     */
    public boolean updateSelfStockBaseInfoList(List<StockInfoPo> stockInfoPos) {

        // A null or empty list returns true without opening the database.
        boolean result = true;
        if (stockInfoPos == null) {
            return result;
        }

        int stockSize = stockInfoPos.size();
        if (stockSize == 0) {
            return result;
        }

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            for (int i = 0; i < stockSize; ++i) {
                StockInfoPo stockInfoPo = stockInfoPos.get(i);
                if (stockInfoPo != null) {
                    String codeWithMarket = stockInfoPo.getCodeWithMarket();
                    String name = stockInfoPo.getName();
                    //如果代码或名字为空的话不存库
                    if (StringUtil.isBlank(codeWithMarket)
                            || StringUtil.isBlank(name)) {
                        // Entries missing a code or a name are skipped; they do not fail the
                        // batch.
                        continue;
                    }

                    if (StringUtil.isBlank(stockInfoPo.getTableCode())) {
                        // A blank tableCode is filled in on the caller's own object, so the change
                        // is visible after return. For example, codeWithMarket "600000.SH" with an
                        // empty tableCode is stored with tableCode "600000.SH".
                        stockInfoPo.setTableCode(codeWithMarket);
                    }
                    // updateStockBaseRow matches by codeWithMarket alone, so one entry refreshes
                    // that stock in every group of every user; a stock not yet in the table is not
                    // inserted.
                    updateStockBaseRow(stockInfoPo);
                }
            }

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock updateStockGroupInfo >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 更新单个自选股的基本信息
     * @param stockInfoPo
     * @return
     */
    public boolean updateSelfStockBaseInfo(StockInfoPo stockInfoPo) {

        // Same rules as updateSelfStockBaseInfoList for one stock, but without a transaction. A
        // null object, or a blank code or name, returns true with nothing written.
        boolean result = true;
        if (stockInfoPo == null) {
            return result;
        }

        String codeWithMarket = stockInfoPo.getCodeWithMarket();
        String name = stockInfoPo.getName();
        //如果代码或名字为空的话不存库
        if (StringUtil.isBlank(codeWithMarket)
                || StringUtil.isBlank(name)) {
            return result;
        }

        lock.writeLock().lock();
        try {
            // As in the list variant, the caller's object receives the defaulted tableCode.
            if (StringUtil.isBlank(stockInfoPo.getTableCode())) {
                stockInfoPo.setTableCode(codeWithMarket);
            }
            updateStockBaseRow(stockInfoPo);
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock updateSelfStockBaseInfoData >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 加载自选股某分组中的股票数据
     * 
     * @param uid
     * @param groupId
     * @return
     */
    public ArrayList<SelfStockPo> querySelfStockDataOnGroup(String uid, String groupId) {
        // A blank uid returns an empty list. A blank groupId drops the group filter and returns
        // the user's stocks from all groups, ordered by groupId and then sortIndex.
        ArrayList<SelfStockPo> stockDataPos = new ArrayList<SelfStockPo>();
        if (StringUtil.isBlank(uid)) {
            return stockDataPos;
        }

        lock.writeLock().lock();
        try {
            String sql = buildSelfStockQuery(uid, groupId);
            if (StringUtil.isBlank(sql)) {
                return stockDataPos;
            }

            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                // The stored groupId is not selected; readSelfStocks gives every object the
                // groupId argument instead.
                readSelfStocks(stockDataPos, uid, groupId, cursor);
            }
        } catch (Exception ex) {
            Logger2.error("self stock querySelfStockDataOnGroup >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return stockDataPos;
    }

    /**
     * 删除自选股
     * 
     * @param groupPo
     * @param codeWithMarket
     * @return
     */
    public boolean removeSelfStockData(SelfStockGroupPo groupPo, String codeWithMarket) {

        // Returns false without opening the database when the group is null or the code is blank.
        boolean result = true;
        if (groupPo == null || StringUtil.isBlank(codeWithMarket)) {
            return false;
        }

        lock.writeLock().lock();
        try {
            // The group row is rewritten first. Then only the stock whose uid, groupId and
            // codeWithMarket all match is deleted, and both steps share one transaction. If the
            // group's groupId is blank, the group row is skipped and the delete matches that code
            // in every group of the uid.
            dbHelper.getDatabase().beginTransaction();

            //更新分组信息
            replaceStockGroupRow(groupPo);
            //删除自选股数据
            deleteStockRows(groupPo.getUid(), groupPo.getGroupId(), codeWithMarket);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock removeSelfStockData >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 删除自选股数据
     * 
     * @param groupPo
     * @param stockDatas
     * @return
     */
    public boolean removeSelfStockDatas(SelfStockGroupPo groupPo, List<SelfStockPo> stockDatas) {

        // A null group or list, or an empty list, returns true with no change.
        boolean result = true;
        if (groupPo == null || stockDatas == null) {
            return result;
        }

        int selfStockSize = stockDatas.size();
        if (selfStockSize < 1) {
            return result;
        }

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            //插入分组信息
            replaceStockGroupRow(groupPo);
            //删除无效的自选股数据
            for (int i = 0; i < selfStockSize; ++i) {
                // Each stock is deleted using its own uid, groupId and code, not those of the
                // group object.
                SelfStockPo selfStockpo = stockDatas.get(i);
                if (selfStockpo == null) {
                    continue;
                }

                String uid = selfStockpo.getUid();
                String groupId = selfStockpo.getGroupId();
                String codeWithMarket = selfStockpo.getCodeWithMarket();
                if (StringUtil.isBlank(groupId)
                        || StringUtil.isBlank(codeWithMarket)) {
                    // Entries without a groupId or code are skipped, so a delete here never widens
                    // to a whole group or user. An entry with a blank uid reaches deleteStockRows,
                    // which then does nothing.
                    continue;
                }
                deleteStockRows(uid, groupId, codeWithMarket);
            }

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock removeSelfStockDatas >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 删除用户下的所有的数据
     * 
     * @param uid
     * @return
     */
    public boolean removeDatas(String uid) {
        // A blank uid returns false. Otherwise all four tables are cleared for the user in one
        // transaction: the same wipe as insertSelfDataAfterLogin, without the rewrite.
        boolean result = true;
        if (StringUtil.isBlank(uid)) {
            return false;
        }

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            //删除分组
            deleteStockGroupRows(uid, null);
            //删除自选股数据
            deleteStockRows(uid, null, null);
            //删除指数信息
            deleteStockIndexRows(uid, null, 0);
            //删除显示字段
            deleteDisplayKeyRows(TABLE_PROJECT_SITE_ID, uid, null, 0, 0);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock removeDatas uid=" + uid + ">>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 查询自选股字段显示key信息
     * @param projectSiteId
     * @param uid
     * @param workSiteId
     * @param workSiteSubNo
     * @return
     */
    public ArrayList<SelfDisplayKeyConfigPo> queryDisplayKey(String projectSiteId, String uid, String workSiteId, int workSiteSubNo) {

        // A blank projectSiteId returns an empty list. A blank uid, a blank workSiteId and a
        // workSiteSubNo of 0 or less each drop their filter, and keyId 0 always drops the key
        // filter. Rows come ordered by workSiteSubNo, then sortIndex.
        ArrayList<SelfDisplayKeyConfigPo> keyDatas = new ArrayList<SelfDisplayKeyConfigPo>();
        if (StringUtil.isBlank(projectSiteId)) {
            return keyDatas;
        }

        lock.writeLock().lock();
        try {
            String sql = buildDisplayKeyQuery(projectSiteId, uid, workSiteId, workSiteSubNo, 0);
            if (StringUtil.isBlank(sql)) {
                return keyDatas;
            }

            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                readDisplayKeys(keyDatas, projectSiteId, cursor);
            }
        } catch (Exception ex) {
            Logger2.error("self stock queryDisplayKey >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }

        return keyDatas;
    }

    /**
     * 更新自选股字段显示
     * @param disPlayKeyPos
     * @return
     */
    public boolean updateDisplayKeyInfo(List<SelfDisplayKeyConfigPo> disPlayKeyPos) {

        // A null or empty list returns true. Each key is written with its own sortIndex. REPLACE
        // overwrites a stored key that conflicts on the table's unique key, and keys failing
        // replaceDisplayKeyRow's checks are skipped.
        boolean result = true;
        if (disPlayKeyPos == null) {
            return result;
        }

        int keySize = disPlayKeyPos.size();
        if (keySize == 0) {
            return result;
        }

        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            //插入显示key信息
            for (int i = 0; i < keySize; ++i) {
                SelfDisplayKeyConfigPo disPlayKeyPo = disPlayKeyPos.get(i);
                if (disPlayKeyPo != null) {
                    int sortIndex = disPlayKeyPo.getSortIndex();
                    replaceDisplayKeyRow(disPlayKeyPo, sortIndex);
                }
            }

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            result = false;

            Logger2.error("self stock updateDisplayKeyInfo >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 储存分组信息
     * 
     * @param groupPo
     */
    private void saveStockGroup(SelfStockGroupPo groupPo, boolean resetGroupStock, boolean removeExistStock) {
        // A null group is a no-op, which lets the batch callers pass groups that may be null.
        if (groupPo == null) {
            return;
        }

        // The group row is always written, even when resetGroupStock is false.
        replaceStockGroupRow(groupPo);

        //若股票数据需要保存
        if (resetGroupStock) {

            //删除老股票信息
            if (removeExistStock) {
                // removeExistStock matters only when resetGroupStock is true;
                // insertSelfDataAfterLogin passes false because it has already wiped the user's
                // stocks.
                deleteStockRows(groupPo.getUid(), groupPo.getGroupId(), null);
            }

            //储存新的股票信息
            ArrayList<SelfStockPo> stockDatas = groupPo.getSelfStockPos();
            // With removeExistStock true, a null list leaves the group with no stored stocks.
            if (stockDatas == null) {
                return;
            }
            
            // index advances for every element, including null or invalid ones that
            // replaceStockRow skips, so sortIndex equals list position: for [A, null, B], A is
            // stored with 0 and B with 2.
            int index = 0;
            int stockSize = stockDatas.size();
            for (int i = 0; i < stockSize; ++i) {
                SelfStockPo stockData = stockDatas.get(i);
                replaceStockRow(stockData, index++);
            }
        }
    }

    /**
     * 保存指数信息
     * @param groupPo
     * @param delete
     */
    private void saveStockGroupIndexes(SelfStockGroupPo groupPo, boolean delete) {
        // A null group is a no-op.
        if (groupPo == null) {
            return;
        }

        // marketFilterId 0 widens the delete to every index row of the group.
        if (delete) {
            //删除老指数信息
            deleteStockIndexRows(groupPo.getUid(), groupPo.getGroupId(), 0);
        }

        // A default group stores every value in its index map; any other group stores only its
        // single current index object. Null entries and values are skipped, and
        // replaceStockIndexRow drops invalid ones.
        if (groupPo.isDefaultGroup()) {
            //默认分组都需要存指数信息
            for (Map.Entry<Integer, SelfStockIndexPo> entry : groupPo.getIndexMap().entrySet()) {
                if (entry == null) {
                    continue;
                }

                SelfStockIndexPo indexPo = entry.getValue();
                if (indexPo == null) {
                    continue;
                }

                replaceStockIndexRow(indexPo);
            }
        } else {
            //只存当前分组指数信息
            SelfStockIndexPo indexPo = groupPo.getIndexPo();
            if (indexPo != null) {
                replaceStockIndexRow(indexPo);
            }
        }
    }

    /**
     * 保存显示key信息
     * @param groupPo
     * @param delete
     */
    private void saveStockGroupDisplayKeys(SelfStockGroupPo groupPo, boolean delete) {
        // A null group is a no-op.
        if (groupPo == null) {
            return;
        }

        // The delete uses the class's fixed project-site id, the group's uid and the groupId as
        // workSiteId. Zero for workSiteSubNo and keyId removes every sub-number and key of that
        // group.
        if (delete) {
            //删除老key信息
            deleteDisplayKeyRows(SelfStockDbHandler.TABLE_PROJECT_SITE_ID, groupPo.getUid(), groupPo.getGroupId(), 0, 0);
        }


        // A default group stores every list in its display-key map; other groups store only their
        // own display-key list. Rows are written with each key object's own project-site id, uid
        // and workSiteId, so the delete above covers them only when those fields match the group.
        if (groupPo.isDefaultGroup()) {
            //默认分组都需要存key显示信息
            for (Map.Entry<Integer, List<SelfDisplayKeyConfigPo>> entry : groupPo.getDisplayKeyMap().entrySet()) {
                if (entry == null) {
                    continue;
                }

                List<SelfDisplayKeyConfigPo> keyPos = entry.getValue();
                if (keyPos == null) {
                    continue;
                }

                int keySize = keyPos.size();
                for (int i = 0; i < keySize; ++i) {
                    SelfDisplayKeyConfigPo keyPo = keyPos.get(i);
                    if (keyPo != null) {
                        int sortIndex = keyPo.getSortIndex();
                        replaceDisplayKeyRow(keyPo, sortIndex);
                    }
                }

            }
        } else {
            //只存当前分组key显示信息
            List<SelfDisplayKeyConfigPo> keyPos = groupPo.getDisplayKeyList();
            if (keyPos == null) {
                return;
            }

            int keySize = keyPos.size();
            for (int i = 0; i < keySize; ++i) {
                SelfDisplayKeyConfigPo keyPo = keyPos.get(i);
                if (keyPo != null) {
                    int sortIndex = keyPo.getSortIndex();
                    replaceDisplayKeyRow(keyPo, sortIndex);
                }
            }
        }
    }

    /**
     * Group table and column names. The same strings feed the REPLACE, SELECT and DELETE builders,
     * so every use must agree with the table's schema.
     */
    private final static String TABLE_STOCK_GROUP_NAME = "SelfStockGroupTable";
    /**
     * Group lists come back ordered by this column.
     */
    private final static String ORDER_STOCK_GROUP_BY = "sortIndex";
    private final static String TABLE_STOCK_GROUP_UID = "uid";
    private final static String TABLE_STOCK_GROUP_GROUP_ID = "groupId";
    private final static String TABLE_STOCK_GROUP_GROUP_NAME = "groupName";
    private final static String TABLE_STOCK_GROUP_GROUP_VERSION = "groupVersion";
    private final static String TABLE_STOCK_GROUP_GROUP_LOCAL_VERSION = "localVersion";
    private final static String TABLE_STOCK_GROUP_GET_STOCK_STATE = "getStockState";
    private final static String TABLE_STOCK_GROUP_SORT_INDEX = "sortIndex";
    private final static String TABLE_STOCK_GROUP_HOLD_STATE = "holdState";
    private final static String TABLE_STOCK_GROUP_APP_VERSION = "appVersionName";

    /**
     * 执行数据插入或替换
     * 
     * @param groupPo
     */
    private void replaceStockGroupRow(SelfStockGroupPo groupPo) {
        // Rows lacking a uid or groupId are skipped silently rather than thrown, so they never
        // fail the surrounding transaction.
        if (groupPo == null || StringUtil.isBlank(groupPo.getUid()) || StringUtil.isBlank(groupPo.getGroupId())) {
            return;
        }

        // REPLACE INTO removes any existing row that collides on a unique or primary key and
        // inserts the new one, so a group is updated by rewriting its whole row.
        String sql = "REPLACE INTO " + TABLE_STOCK_GROUP_NAME + "(" + TABLE_STOCK_GROUP_UID + ", " + TABLE_STOCK_GROUP_GROUP_ID
                + ", " + TABLE_STOCK_GROUP_GROUP_NAME + ", " + TABLE_STOCK_GROUP_GROUP_VERSION + ", " + TABLE_STOCK_GROUP_HOLD_STATE
                + ", " + TABLE_STOCK_GROUP_GROUP_LOCAL_VERSION + ", " + TABLE_STOCK_GROUP_GET_STOCK_STATE + ", "
                + TABLE_STOCK_GROUP_SORT_INDEX + ", " + TABLE_STOCK_GROUP_APP_VERSION + ") VALUES (?,?,?,?,?,?,?,?,?)";

        // Values are bound by position, so their order must follow the column list above.
        Object[] args = new Object[] { groupPo.getUid(), groupPo.getGroupId(), groupPo.getGroupName(), groupPo.getGroupVersion(),
                groupPo.getHoldState(), groupPo.getLocalVersion(), groupPo.getGetStockState(), groupPo.getSortIndex(),
                groupPo.getAppVersionName()};
        dbHelper.getDatabase().execSQL(sql, args);
    }

    /**
     * 自选股相关字段信息
     */
    private static final String TABLE_SELF_STOCK_NAME = "SelfStockTable";
    /**
     * Stock table columns. When a stock is written, tableCode, market and type come from its
     * nested stock info object; the other columns come from the stock object itself.
     */
    private static final String TABLE_STOCK_UID = "uid";
    private static final String TABLE_STOCK_GROUP_ID = "groupId";
    private static final String TABLE_STOCK_STOCK_CODE_WITH_MARKET = "codeWithMarket";
    private static final String TABLE_STOCK_CODE = "tableCode";
    private static final String TABLE_STOCK_MARKET = "market";
    private static final String TABLE_STOCK_TYPE = "type";
    private static final String TABLE_STOCK_STOCK_CODE_NAME = "name";
    private static final String TABLE_STOCK_STOCK_CODE_SORT_INDEX = "sortIndex";
    private static final String TABLE_STOCK_HOLD_STATE = "holdState";

    /**
     * 执行数据插入或替换
     * 
     * @param stockData
     * @param index
     */
    private void replaceStockRow(SelfStockPo stockData, int index) {

        // The nested StockInfoPo is required as well, because three columns are read from it.
        if (stockData == null || stockData.getStockInfoPo() == null || StringUtil.isBlank(stockData.getUid())
                || StringUtil.isBlank(stockData.getGroupId()) || StringUtil.isBlank(stockData.getCodeWithMarket())) {
            return;
        }

        String sql = "REPLACE INTO " + TABLE_SELF_STOCK_NAME + "(" + TABLE_STOCK_UID + ", " + TABLE_STOCK_GROUP_ID + ", "
                + TABLE_STOCK_STOCK_CODE_WITH_MARKET + ", " + TABLE_STOCK_STOCK_CODE_NAME + ", " + TABLE_STOCK_CODE + ", "
                + TABLE_STOCK_MARKET + ", " + TABLE_STOCK_TYPE + ", " + TABLE_STOCK_HOLD_STATE + ", " + TABLE_STOCK_STOCK_CODE_SORT_INDEX
                + ") VALUES (?,?,?,?,?,?,?,?,?)";
        // A null name is stored as an empty string.
        String stockCodeName = stockData.getName() == null ? "" : stockData.getName();
        // The index argument goes into sortIndex, so the stored order is set by the caller's list
        // position.
        Object[] args = new Object[] { stockData.getUid(), stockData.getGroupId(), stockData.getCodeWithMarket(), stockCodeName,
                stockData.getStockInfoPo().getTableCode(), stockData.getStockInfoPo().getMarket(), stockData.getStockInfoPo().getType(),
                stockData.getHoldState(), index };
        dbHelper.getDatabase().execSQL(sql, args);
    }

    /**
     * 获取自选股分组信息的查询条件
     * 
     * @param uid
     * @return
     */
    private String buildSelfStockGroupQuery(String uid, String groupId) {

        // A blank uid yields null, which callers check with isBlank and treat as "no rows".
        if (StringUtil.isBlank(uid)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("SELECT ");
        builder.append(TABLE_STOCK_GROUP_GROUP_ID + ", ");
        builder.append(TABLE_STOCK_GROUP_GROUP_NAME + ", ");
        builder.append(TABLE_STOCK_GROUP_GROUP_VERSION + ", ");
        builder.append(TABLE_STOCK_GROUP_HOLD_STATE + ", ");
        builder.append(TABLE_STOCK_GROUP_GROUP_LOCAL_VERSION + ", ");
        builder.append(TABLE_STOCK_GROUP_GET_STOCK_STATE + ", ");
        builder.append(TABLE_STOCK_GROUP_SORT_INDEX + ", ");
        builder.append(TABLE_STOCK_GROUP_APP_VERSION);
        builder.append(" FROM ");
        builder.append(TABLE_STOCK_GROUP_NAME);
        builder.append(" WHERE ");
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so ids
        // are embedded as SQL string literals.
        builder.append(TABLE_STOCK_GROUP_UID + "=" + DatabaseUtils.sqlEscapeString(uid));
        if (StringUtil.isNotBlank(groupId)) {
            builder.append(" AND " + TABLE_STOCK_GROUP_GROUP_ID + "=" + DatabaseUtils.sqlEscapeString(groupId));
        }
        builder.append(" ORDER BY ");
        builder.append(SelfStockDbHandler.ORDER_STOCK_GROUP_BY + ";");

        return builder.toString();
    }

    /**
     * 获取按分组名称查询分组信息的查询条件
     * 
     * @param uid
     * @param groupName
     * @return
     */
    private String buildGroupNameQuery(String uid, String groupName) {

        // The column order puts groupId at index 0 and groupName at 1, which findGroupIdByName
        // relies on; the remaining columns are not read.
        if (StringUtil.isBlank(uid)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("SELECT ");
        builder.append(TABLE_STOCK_GROUP_GROUP_ID + ", ");
        builder.append(TABLE_STOCK_GROUP_GROUP_NAME + ", ");
        builder.append(TABLE_STOCK_GROUP_GROUP_VERSION + ", ");
        builder.append(TABLE_STOCK_GROUP_HOLD_STATE + ", ");
        builder.append(TABLE_STOCK_GROUP_GROUP_LOCAL_VERSION + ", ");
        builder.append(TABLE_STOCK_GROUP_GET_STOCK_STATE + ", ");
        builder.append(TABLE_STOCK_GROUP_SORT_INDEX);
        builder.append(" FROM ");
        builder.append(TABLE_STOCK_GROUP_NAME);
        builder.append(" WHERE ");
        builder.append(TABLE_STOCK_GROUP_UID + "=" + DatabaseUtils.sqlEscapeString(uid));

        // Unlike the optional filters in the other builders, the name filter is always added.
        builder.append(" AND " + TABLE_STOCK_GROUP_GROUP_NAME + "=" + DatabaseUtils.sqlEscapeString(groupName));

        builder.append(";");

        return builder.toString();
    }

    /**
     * 获取自选股数据的查询条件
     * 
     * @param uid
     * @return
     */
    private String buildSelfStockQuery(String uid, String groupId) {

        // The column order must match readSelfStocks' indices 0 to 6; groupId is not among the
        // selected columns.
        if (StringUtil.isBlank(uid)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("SELECT ");
        builder.append(TABLE_STOCK_STOCK_CODE_WITH_MARKET + ", ");
        builder.append(TABLE_STOCK_STOCK_CODE_NAME + ", ");
        builder.append(TABLE_STOCK_CODE + ", ");
        builder.append(TABLE_STOCK_MARKET + ", ");
        builder.append(TABLE_STOCK_TYPE + ", ");
        builder.append(TABLE_STOCK_HOLD_STATE + ", ");
        builder.append(TABLE_STOCK_STOCK_CODE_SORT_INDEX);
        builder.append(" FROM ");
        builder.append(TABLE_SELF_STOCK_NAME);
        builder.append(" WHERE ");
        builder.append(TABLE_STOCK_UID + "=" + DatabaseUtils.sqlEscapeString(uid));
        if (StringUtil.isNotBlank(groupId)) {
            builder.append(" AND " + TABLE_STOCK_GROUP_ID + "=" + DatabaseUtils.sqlEscapeString(groupId));
        }
        builder.append(" ORDER BY ");
        // Sorting by groupId first keeps each group's stocks together when the group filter is
        // dropped.
        builder.append(TABLE_STOCK_GROUP_ID + ", " + TABLE_STOCK_STOCK_CODE_SORT_INDEX + ";");

        return builder.toString();
    }

    /**
     * 更新股票基础数据
     * 
     * @param stockInfoPo
     */
    private void updateStockBaseRow(StockInfoPo stockInfoPo) {

        // A null object is ignored.
        if (stockInfoPo == null) {
            return;
        }
        // The WHERE clause holds only codeWithMarket, with no uid or groupId; sortIndex and
        // holdState stay as stored.
        String sql = "UPDATE " + TABLE_SELF_STOCK_NAME + " SET " + TABLE_STOCK_STOCK_CODE_NAME + "=?," + TABLE_STOCK_CODE + "=?,"
                + TABLE_STOCK_MARKET + "=?," + TABLE_STOCK_TYPE + "=? WHERE " + TABLE_STOCK_STOCK_CODE_WITH_MARKET + "= ?;";
        Object[] args = new Object[] { stockInfoPo.getName(), stockInfoPo.getTableCode(), stockInfoPo.getMarket(), stockInfoPo.getType(),
                stockInfoPo.getCodeWithMarket() };
        dbHelper.getDatabase().execSQL(sql, args);
    }

    /**
     * 删除自选股分组信息
     * 
     * @param uid
     * @param groupId
     */
    private void deleteStockGroupRows(String uid, String groupId) {

        // A blank uid returns without running anything, so this never issues a DELETE without a
        // user filter; a blank groupId widens it to every group of the user.
        if (StringUtil.isBlank(uid)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("DELETE ");
        builder.append("FROM " + SelfStockDbHandler.TABLE_STOCK_GROUP_NAME + " WHERE ");
        builder.append(TABLE_STOCK_GROUP_UID + "=" + DatabaseUtils.sqlEscapeString(uid));
        if (StringUtil.isNotBlank(groupId)) {
            builder.append(" AND " + TABLE_STOCK_GROUP_GROUP_ID + "=" + DatabaseUtils.sqlEscapeString(groupId));
        }
        builder.append(";");

        String sql = builder.toString();
        dbHelper.getDatabase().execSQL(sql);
    }

    /**
     * 删除自选股数据
     * 
     * @param uid
     * @param groupId
     * @param codeWithMarket
     */
    private void deleteStockRows(String uid, String groupId, String codeWithMarket) {

        // Each non-blank argument narrows the delete: uid alone clears the user's stocks, uid with
        // groupId clears one group, and all three remove one stock.
        if (StringUtil.isBlank(uid)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("DELETE ");
        builder.append("FROM " + SelfStockDbHandler.TABLE_SELF_STOCK_NAME + " WHERE ");
        builder.append(TABLE_STOCK_UID + "=" + DatabaseUtils.sqlEscapeString(uid));
        if (StringUtil.isNotBlank(groupId)) {
            builder.append(" AND " + TABLE_STOCK_GROUP_ID + "=" + DatabaseUtils.sqlEscapeString(groupId));
        }

        if (StringUtil.isNotBlank(codeWithMarket)) {
            builder.append(" AND " + TABLE_STOCK_STOCK_CODE_WITH_MARKET + "=" + DatabaseUtils.sqlEscapeString(codeWithMarket));
        }
        builder.append(";");

        String sql = builder.toString();
        dbHelper.getDatabase().execSQL(sql);
    }

    //指数表
    private final static String TABLE_STOCK_INDEX_NAME = "SelfStockIndexTable";
    //指数表内容
    private final static String TABLE_INDEX_UID = "uid";
    /**
     * Index table columns. Each row holds two index codes and names for one uid, group and market
     * filter.
     */
    private final static String TABLE_INDEX_GROUP_ID = "groupId";
    private final static String TABLE_INDEX_MARKET_FILTER_ID = "marketFilterId";
    private final static String TABLE_INDEX_CODE_1 = "indexCode1";
    private final static String TABLE_INDEX_NAME_1 = "indexName1";
    private final static String TABLE_INDEX_CODE_2 = "indexCode2";
    private final static String TABLE_INDEX_NAME_2 = "indexName2";
    /**
     * Index rows come back ordered by group.
     */
    private final static String ORDER_INDEX_BY = "groupId";

    /**
     * 获取自选股指数信息查询条件
     * @param uid
     * @param groupId
     * @param marketFilterId
     * @return
     */
    private String buildSelfStockIndexQuery(String uid, String groupId, int marketFilterId) {
        // A blank uid yields null. A marketFilterId above 0 adds its filter, while 0 or less
        // returns every filter; the number is embedded as a quoted literal.
        if (StringUtil.isBlank(uid)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("SELECT ");
        builder.append(TABLE_INDEX_GROUP_ID + ", ");
        builder.append(TABLE_INDEX_MARKET_FILTER_ID + ", ");
        builder.append(TABLE_INDEX_CODE_1 + ", ");
        builder.append(TABLE_INDEX_NAME_1 + ", ");
        builder.append(TABLE_INDEX_CODE_2 + ", ");
        builder.append(TABLE_INDEX_NAME_2);
        builder.append(" FROM ");
        builder.append(TABLE_STOCK_INDEX_NAME);
        builder.append(" WHERE ");
        builder.append(TABLE_INDEX_UID + "=" + DatabaseUtils.sqlEscapeString(uid));
        if (StringUtil.isNotBlank(groupId)) {
            builder.append(" AND " + TABLE_INDEX_GROUP_ID + "=" + DatabaseUtils.sqlEscapeString(groupId));
        }
        if (marketFilterId > 0) {
            builder.append(" AND " + TABLE_INDEX_MARKET_FILTER_ID + "='" + marketFilterId + "'");
        }
        builder.append(" ORDER BY ");
        builder.append(SelfStockDbHandler.ORDER_INDEX_BY + ";");

        return builder.toString();
    }

    /**
     * 插入或替换自选股指数信息
     * @param indexPo
     */
    private void replaceStockIndexRow(SelfStockIndexPo indexPo) {
        // marketFilterId must be positive, matching the builders in which 0 means "any filter".
        if (indexPo == null || StringUtil.isBlank(indexPo.getUid()) || StringUtil.isBlank(indexPo.getGroupId())
                || indexPo.getMarketFilterId() <= 0) {
            return;
        }

        String sql = "REPLACE INTO " + TABLE_STOCK_INDEX_NAME + "(" + TABLE_INDEX_UID + ", " + TABLE_INDEX_GROUP_ID + ", "
                + TABLE_INDEX_MARKET_FILTER_ID + ", " + TABLE_INDEX_CODE_1 + ", " + TABLE_INDEX_NAME_1 + ", " + TABLE_INDEX_CODE_2 + ", "
                + TABLE_INDEX_NAME_2 + ") VALUES (?,?,?,?,?,?,?)";
        // Bound by position in the same order as the column list.
        Object[] args = new Object[] { indexPo.getUid(), indexPo.getGroupId(), indexPo.getMarketFilterId(), indexPo.getIndexCode1(),
                indexPo.getIndexName1(), indexPo.getIndexCode2(), indexPo.getIndexName2() };

        dbHelper.getDatabase().execSQL(sql, args);
    }

    /**
     * 删除自选股指数
     * @param uid
     * @param groupId
     * @param marketFilterId
     */
    private void deleteStockIndexRows(String uid, String groupId, int marketFilterId) {
        // A blank uid is a no-op. groupId and a positive marketFilterId each narrow the delete,
        // and without them all of the user's index rows go.
        if (StringUtil.isBlank(uid)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("DELETE ");
        builder.append("FROM " + SelfStockDbHandler.TABLE_STOCK_INDEX_NAME + " WHERE ");
        builder.append(TABLE_INDEX_UID + "=" + DatabaseUtils.sqlEscapeString(uid));
        if (StringUtil.isNotBlank(groupId)) {
            builder.append(" AND " + TABLE_INDEX_GROUP_ID + "=" + DatabaseUtils.sqlEscapeString(groupId));
        }

        if (marketFilterId > 0) {
            builder.append(" AND " + TABLE_INDEX_MARKET_FILTER_ID + "='" + marketFilterId + "'");
        }
        builder.append(";");

        String sql = builder.toString();
        dbHelper.getDatabase().execSQL(sql);
    }

    //显示key配置表
    private final static String TABLE_DISPLAY_KEY_NAME = "SelfDisplayKeyConfigTable";
    //项目标识
    private final static String TABLE_PROJECT_SITE_ID = "self_stock_table_ps_id";
    //显示key配置表内容
    private final static String TABLE_DISPLAY_KEY_PROJECT_SITE_ID = "projectSiteId";
    /**
     * Display-key columns. TABLE_PROJECT_SITE_ID above is the projectSiteId value this class
     * passes to every display-key delete it issues itself.
     */
    private final static String TABLE_DISPLAY_KEY_UID = "uid";
    private final static String TABLE_DISPLAY_KEY_WORK_SITE_ID = "workSiteId";
    private final static String TABLE_DISPLAY_KEY_WORK_SITE_SUB_NO = "workSiteSubNo";
    private final static String TABLE_DISPLAY_KEY_ID = "keyId";
    private final static String TABLE_DISPLAY_KEY_KEY_NAME = "keyName";
    private final static String TABLE_DISPLAY_KEY_KEY_DISPLAY_STATE = "keyDisplayState";
    private final static String TABLE_DISPLAY_KEY_SORT_INDEX = "sortIndex";
    /**
     * Keys are grouped by sub-number, then shown in sortIndex order.
     */
    private final static String ORDER_DISPLAY_KEY_BY = "workSiteSubNo, sortIndex";

    /**
     * 获取字段显示信息查询条件
     * @param projectSiteId
     * @param uid
     * @param workSiteId
     * @param workSiteSubNo
     * @param keyId
     * @return
     */
    private String buildDisplayKeyQuery(String projectSiteId, String uid, String workSiteId, int workSiteSubNo, int keyId) {
        // projectSiteId is the only required filter; uid, workSiteId, a positive workSiteSubNo and
        // a positive keyId each narrow the result.
        if (StringUtil.isBlank(projectSiteId)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("SELECT ");
        builder.append(TABLE_DISPLAY_KEY_UID + ", ");
        builder.append(TABLE_DISPLAY_KEY_WORK_SITE_ID + ", ");
        builder.append(TABLE_DISPLAY_KEY_WORK_SITE_SUB_NO + ", ");
        builder.append(TABLE_DISPLAY_KEY_ID + ", ");
        builder.append(TABLE_DISPLAY_KEY_KEY_NAME + ", ");
        builder.append(TABLE_DISPLAY_KEY_KEY_DISPLAY_STATE + ", ");
        builder.append(TABLE_DISPLAY_KEY_SORT_INDEX);

        builder.append(" FROM ");
        builder.append(TABLE_DISPLAY_KEY_NAME);
        builder.append(" WHERE ");
        builder.append(TABLE_DISPLAY_KEY_PROJECT_SITE_ID + "=" + DatabaseUtils.sqlEscapeString(projectSiteId));
        if (StringUtil.isNotBlank(uid)) {
            builder.append(" AND " + TABLE_DISPLAY_KEY_UID + "=" + DatabaseUtils.sqlEscapeString(uid));
        }

        if (StringUtil.isNotBlank(workSiteId)) {
            builder.append(" AND " + TABLE_DISPLAY_KEY_WORK_SITE_ID + "=" + DatabaseUtils.sqlEscapeString(workSiteId));
        }

        if (workSiteSubNo > 0) {
            builder.append(" AND " + TABLE_DISPLAY_KEY_WORK_SITE_SUB_NO + "='" + workSiteSubNo + "'");
        }

        if (keyId > 0) {
            builder.append(" AND " + TABLE_DISPLAY_KEY_ID + "='" + keyId + "'");
        }

        builder.append(" ORDER BY ");
        builder.append(SelfStockDbHandler.ORDER_DISPLAY_KEY_BY + ";");

        return builder.toString();
    }

    /**
     * 执行数据插入或替换
     * @param keyPo
     * @param sortIndex
     */
    private void replaceDisplayKeyRow(SelfDisplayKeyConfigPo keyPo, int sortIndex) {
        // The project-site id, uid and workSiteId must all be present and keyId must be positive,
        // or the row is silently skipped.
        if (keyPo == null || StringUtil.isBlank(keyPo.getProjectSiteId()) || StringUtil.isBlank(keyPo.getUid())
            || StringUtil.isBlank(keyPo.getWorkSiteId()) || keyPo.getKeyId() <= 0) {
            return;
        }

        String sql = "REPLACE INTO " + TABLE_DISPLAY_KEY_NAME + "(" + TABLE_DISPLAY_KEY_PROJECT_SITE_ID + ", " + TABLE_DISPLAY_KEY_UID + ", "
                + TABLE_DISPLAY_KEY_WORK_SITE_ID + ", " + TABLE_DISPLAY_KEY_WORK_SITE_SUB_NO + ", " + TABLE_DISPLAY_KEY_ID + ", "
                + TABLE_DISPLAY_KEY_KEY_NAME + ", " + TABLE_DISPLAY_KEY_KEY_DISPLAY_STATE + ", " + TABLE_DISPLAY_KEY_SORT_INDEX
                + ") VALUES (?,?,?,?,?,?,?,?)";
        // sortIndex comes from the argument rather than the object; callers in this class pass
        // keyPo.getSortIndex().
        Object[] args = new Object[] { keyPo.getProjectSiteId(), keyPo.getUid(), keyPo.getWorkSiteId(), keyPo.getWorkSiteSubNo(),
                keyPo.getKeyId(), keyPo.getKeyName(), keyPo.getKeyDisplayState(), sortIndex };

        dbHelper.getDatabase().execSQL(sql, args);
    }

    /**
     * 删除自选股显示字段信息
     * @param projectSiteId
     * @param uid
     * @param workSiteId
     * @param workSiteSubNo
     * @param keyId
     */
    private void deleteDisplayKeyRows(String projectSiteId, String uid, String workSiteId, int workSiteSubNo, int keyId) {
        // A blank projectSiteId is a no-op. With only projectSiteId set, it deletes that project's
        // keys for every user.
        if (StringUtil.isBlank(projectSiteId)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("DELETE ");
        builder.append("FROM " + SelfStockDbHandler.TABLE_DISPLAY_KEY_NAME + " WHERE ");
        builder.append(TABLE_DISPLAY_KEY_PROJECT_SITE_ID + "=" + DatabaseUtils.sqlEscapeString(projectSiteId));
        if (StringUtil.isNotBlank(uid)) {
            builder.append(" AND " + TABLE_DISPLAY_KEY_UID + "=" + DatabaseUtils.sqlEscapeString(uid));
        }

        if (StringUtil.isNotBlank(workSiteId)) {
            builder.append(" AND " + TABLE_DISPLAY_KEY_WORK_SITE_ID + "=" + DatabaseUtils.sqlEscapeString(workSiteId));
        }

        if (workSiteSubNo > 0) {
            builder.append(" AND " + TABLE_DISPLAY_KEY_WORK_SITE_SUB_NO + "='" + workSiteSubNo + "'");
        }

        if (keyId > 0) {
            builder.append(" AND " + TABLE_DISPLAY_KEY_ID + "='" + keyId + "'");
        }

        builder.append(";");

        String sql = builder.toString();
        dbHelper.getDatabase().execSQL(sql);
    }

    /**
     * Maps rows of buildSelfStockQuery by column position; uid and groupId come from the
     * arguments, not the rows. The cursor is closed once the last row is read.
     */
    private static void readSelfStocks(List<SelfStockPo> retList, String uid, String groupId, Cursor cursor) {

        String codeWithMarket;
        String stockCodeName;
        String code;
        String market;
        int type;
        int holdState;
        int index;
        while (cursor.moveToNext()) {

            codeWithMarket = cursor.getString(0);
            stockCodeName = cursor.getString(1);
            code = cursor.getString(2);
            market = cursor.getString(3);
            type = cursor.getInt(4);
            holdState = cursor.getInt(5);
            index = cursor.getInt(6);

            SelfStockPo stockData = new SelfStockPo(uid, groupId, codeWithMarket, stockCodeName, code, market, type, holdState, index);
            retList.add(stockData);
        }

        cursor.close();
    }

    /**
     * Maps rows of buildSelfStockGroupQuery by column position, with uid from the argument. The
     * constructor takes five values, and the rest are set through setters.
     */
    private static void readStockGroups(List<SelfStockGroupPo> retList, String uid, Cursor cursor) {

        String groupId;
        String groupName;
        String groupVersion;
        int holdState;
        String localVersion;
        int getStockState;
        int sortIndex;
        String appVersion;
        while (cursor.moveToNext()) {

            groupId = cursor.getString(0);
            groupName = cursor.getString(1);
            groupVersion = cursor.getString(2);
            holdState = cursor.getInt(3);
            localVersion = cursor.getString(4);
            getStockState = cursor.getInt(5);
            sortIndex = cursor.getInt(6);
            appVersion = cursor.getString(7);

            SelfStockGroupPo stockGroupPo = new SelfStockGroupPo(uid, groupId, groupName, groupVersion, appVersion);
            stockGroupPo.setHoldState(holdState);
            stockGroupPo.setLocalVersion(localVersion);
            stockGroupPo.setGetStockState(getStockState);
            stockGroupPo.setSortIndex(sortIndex);
            retList.add(stockGroupPo);
        }

        cursor.close();
    }

    /**
     * 在查询结果中查找指定名称分组的id
     * @param groupName
     * @param cursor
     * @return
     */
    private static String findGroupIdByName(String groupName, Cursor cursor) {

        // A null cursor yields null.
        if (cursor == null) {
            return null;
        }

        String groupId;
        String name;
        while (cursor.moveToNext()) {
            groupId = cursor.getString(0);
            name = cursor.getString(1);
            // The name is checked again in Java with exact equality, and the cursor is closed
            // before the early return because the loop is left part-way.
            if (name != null && name.equals(groupName)) {
                cursor.close();
                return groupId;
            }
        }

        cursor.close();
        return null;
    }

    /**
     * 静态函数用于转换查询结果
     * @param retList
     * @param uid
     * @param cursor
     */
    private static void readStockIndexes(List<SelfStockIndexPo> retList, String uid, Cursor cursor) {

        // Maps rows of buildSelfStockIndexQuery by column position, with uid from the argument.
        String groupId;
        int marketFilterId;
        String indexCode1;
        String indexName1;
        String indexCode2;
        String indexName2;
        while (cursor.moveToNext()) {

            groupId = cursor.getString(0);
            marketFilterId = cursor.getInt(1);
            indexCode1 = cursor.getString(2);
            indexName1 = cursor.getString(3);
            indexCode2 = cursor.getString(4);
            indexName2 = cursor.getString(5);

            SelfStockIndexPo indexPo = new SelfStockIndexPo(uid, groupId, marketFilterId);
            indexPo.setIndexCode1(indexCode1);
            indexPo.setIndexName1(indexName1);
            indexPo.setIndexCode2(indexCode2);
            indexPo.setIndexName2(indexName2);
            retList.add(indexPo);
        }

        cursor.close();
    }

    /**
     * 静态函数用于转换查询结果
     * @param retList
     * @param projectSiteId
     * @param cursor
     */
    private static void readDisplayKeys(List<SelfDisplayKeyConfigPo> retList, String projectSiteId, Cursor cursor) {

        // Maps rows of buildDisplayKeyQuery by position. uid is read from each row because the
        // query may span users; projectSiteId comes from the argument.
        String uid;
        String workSiteId;
        int workSiteSubNo;
        int keyId;
        String keyName;
        int keyDisplayState;
        int sortIndex;
        while (cursor.moveToNext()) {

            uid = cursor.getString(0);
            workSiteId = cursor.getString(1);
            workSiteSubNo = cursor.getInt(2);
            keyId = cursor.getInt(3);
            keyName = cursor.getString(4);
            keyDisplayState = cursor.getInt(5);
            sortIndex = cursor.getInt(6);

            SelfDisplayKeyConfigPo keyPo = new SelfDisplayKeyConfigPo(projectSiteId, uid, workSiteId, workSiteSubNo, keyId, keyName,
                    keyDisplayState);
            keyPo.setSortIndex(sortIndex);
            retList.add(keyPo);
        }

        cursor.close();
    }

}
