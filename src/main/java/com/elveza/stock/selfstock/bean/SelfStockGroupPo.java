/*
 * Describes one self-stock group, identified by uid and groupId, together with its server version
 * (groupVersion), its locally incremented version (localVersion), its stock list and its index and
 * display-key settings. A group counts as the default group when its name equals
 * DEFAULT_GROUP_NAME. The default group keeps index and display-key settings per marketFilterId in
 * maps; every other group keeps one value, and the accessors that take a marketFilterId choose
 * between the two stores through isDefaultGroup. isWantUpdate combines the versions, the app
 * version and the hold and fetch states to decide whether the group must be reloaded. The static
 * SQL builders give the table schema and the one column each migration step adds.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ThreadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfStockGroupPo implements Serializable {

    public static final String ANONYMOUS_UID = "eastmoneyAnonymousUid";  // 匿名id
    public static final String ANONYMOUS_GROUP_ID = "eastmoneyAnonymousGroupId";  // 匿名分组id
    public static final String LOGIN_GROUP_ID_SUFFIX = "GroupId";

    public static final String DEFAULT_GROUP_NAME = "自选股";
    public static final int HAVE_STATE_VALUE = 1;
    public static final int NOT_HAVE_STATE_VALUE = 0;
    private String uid;

    private String groupId;

    private String groupName;

    private String groupVersion; // 分组版本

    private String groupSource;

    /**
     * Runtime-only flag; SelfStockGroupTable has no column for it.
     */
    private boolean isUsing = false;    //记录该分组当前是否正在使用

    /**
     * Starts at "-1", the same as the column default, so a fresh group never matches a real
     * groupVersion in isWantUpdate until it is updated.
     */
    private String localVersion = "-1";  // 本地版本

    private ArrayList<SelfStockPo> selfStockPos;

    private int holdState;  //持有状态

    /**
     * Set to 1 whenever a non-null stock list is assigned or seen by isGetStock, and persisted in
     * the getStockState column.
     */
    private int getStockState;  //获取股票信息的状态 1表示已获取

    private boolean isHavedSynServerData;// 是否已同步服务器数据

    private int sortIndex;  // 排序号

    private String appVersionName;  // 创建该分组的应用版本信息

    private SelfStockIndexPo indexPo; // 非默认分组使用

    private Map<Integer, SelfStockIndexPo> indexMap;  // 默认分组使用

    private List<SelfDisplayKeyConfigPo> displayKeyList;   // 非默认分组使用

    private Map<Integer, List<SelfDisplayKeyConfigPo>> displayKeyMap; // 默认分组使用

    public SelfStockGroupPo(String uid, String groupId, String groupName, String groupVersion, String appVersionName) {
        this.uid = uid;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupVersion = groupVersion;
        this.appVersionName = appVersionName;
    }

    public SelfStockGroupPo(String uid, String groupId, String groupName, String groupVersion, String groupSource, String appVersionName) {
        this(uid, groupId, groupName, groupVersion, appVersionName);
        this.groupSource = groupSource;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        // Null is returned as "", but equals and hashCode read the raw field.
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupVersion() {
        return groupVersion;
    }

    public void setGroupVersion(String groupVersion) {
        this.groupVersion = groupVersion;
    }

    public String getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(String groupSource) {
        this.groupSource = groupSource;
    }

    // 持有状态
    public boolean isHold() {
        return holdState == HAVE_STATE_VALUE;
    }

    public int getHoldState() {
        return holdState;
    }

    public void setHoldState(int holdState) {
        this.holdState = holdState;
    }

    public boolean isDefaultGroup() {
        // The default group is recognized by its name, not its id, so renaming a group changes
        // which index and display-key store the per-market accessors use.
        return !StringUtil.isBlank(groupName) && groupName.equals(DEFAULT_GROUP_NAME);
    }

    public boolean isAnonymousGroup() {
        return !StringUtil.isBlank(groupId) && groupId.equals(ANONYMOUS_GROUP_ID);
    }

    public boolean isUsing() {
        return isUsing;
    }

    public void setUsing(boolean using) {
        isUsing = using;
    }

    /**
     * Returns false (no reload) only when every condition holds: appVersionName is set and matches
     * the running app; the group is held or its stocks were fetched; and the server, group and
     * local versions are all non-blank and equal. Example: with server "5", groupVersion "5" and
     * localVersion "5" on the same app, a held group returns false; if localVersion is "4" it
     * returns true. A null appVersionName always returns true.
     */
    public boolean isWantUpdate(String serverSelfStockGroupVersion) {
        boolean isWantUpdate = true;
        if (appVersionName != null) {

            String nowAppVersionName = ThreadUtil.getVersionName();
            boolean isAppVersionNameSame;
            if (nowAppVersionName != null) {
                isAppVersionNameSame = appVersionName.equals(nowAppVersionName);
            } else {
                // If the running version name cannot be read, it is treated as unchanged, so the
                // missing value alone does not force a reload.
                isAppVersionNameSame = true;
            }
            // isGetStock is evaluated here and can set getStockState as a side effect.
            if (isAppVersionNameSame && (isHold() || isGetStock()) && !StringUtil.isBlank(serverSelfStockGroupVersion) && !StringUtil.isBlank(localVersion) && !StringUtil.isBlank(groupVersion) && serverSelfStockGroupVersion.equals(groupVersion) && localVersion.equals(groupVersion)) {
                return false;
            }
        }
        return isWantUpdate;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    /**
     * Parses localVersion as an integer and adds one: "-1" becomes "0" and "3" becomes "4". A null
     * or non-numeric value throws inside the try and is left unchanged.
     */
    public void increaseLocalVersion() {
        try {
            int tempLocalVersion = Integer.valueOf(localVersion) + 1;
            setLocalVersion(String.valueOf(tempLocalVersion));
        } catch (Exception e) {
        }
    }

    /**
     * A group whose list was never set reports 0 stocks.
     */
    public int getStockCount() {
        int stockCount = 0;
        if (selfStockPos != null) {
            stockCount = selfStockPos.size();
        }
        return stockCount;
    }

    public ArrayList<SelfStockPo> getSelfStockPos() {
        return selfStockPos;
    }

    /**
     * A null list is ignored, so the previous list and getStockState stay as they were; a non-null
     * list also marks the stocks as fetched.
     */
    public void setSelfStockPos(ArrayList<SelfStockPo> selfStockPos) {
        if (selfStockPos != null) {
            setGetStockState(HAVE_STATE_VALUE);
            this.selfStockPos = selfStockPos;
        }
    }

    /**
     * Not a pure read: if a list is present, getStockState is raised to 1 first, so a 0 loaded
     * from the database is corrected once stocks exist.
     */
    public boolean isGetStock() {
        if (selfStockPos != null) {
            setGetStockState(HAVE_STATE_VALUE);
        }
        return getStockState == HAVE_STATE_VALUE;
    }

    public int getGetStockState() {
        return getStockState;
    }

    public void setGetStockState(int getStockState) {
        this.getStockState = getStockState;
    }

    public boolean isHavedSynServerData() {
        return isHavedSynServerData;
    }

    public void setIsHavedSynServerData(boolean isHavedSynServerData) {
        this.isHavedSynServerData = isHavedSynServerData;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    // 指数

    public void setSelfStockIndexPo(SelfStockIndexPo selfStockIndexPo) {
        this.indexPo = selfStockIndexPo;
    }

    public void setSelfStockIndexMap(Map<Integer, SelfStockIndexPo> indexMap) {
        this.indexMap = indexMap;
    }

    public SelfStockIndexPo getIndexPo() {
        return indexPo;
    }

    public Map<Integer, SelfStockIndexPo> getIndexMap() {
        return indexMap;
    }

    /**
     * For the default group the result is the map entry for marketFilterId, or null if the map was
     * never set or has no entry; every other group returns its single index regardless of
     * marketFilterId.
     */
    public SelfStockIndexPo getSelfStockIndexPo(int marketFilterId) {
        SelfStockIndexPo selfStockIndexPo;
        if (isDefaultGroup()) {
            if (indexMap == null) {
                selfStockIndexPo = null;
            } else {
                selfStockIndexPo = indexMap.get(marketFilterId);
            }
        } else {
            selfStockIndexPo = indexPo;
        }
        return selfStockIndexPo;
    }

    // 关键字

    public void setSelfDisplayKeys(List<SelfDisplayKeyConfigPo> displayKeyList) {
        this.displayKeyList = displayKeyList;
    }

    /**
     * For the default group the list goes only into an existing map; if setSelfDisplayKeyMap was
     * never called the list is dropped. Other groups ignore marketFilterId and replace their
     * single list.
     */
    public void setSelfDisplayKeys(List<SelfDisplayKeyConfigPo> displayKeyList, int marketFilterId) {
        if (isDefaultGroup()) {
            if (displayKeyMap != null) {
                displayKeyMap.put(marketFilterId, displayKeyList);
            }
        } else {
            setSelfDisplayKeys(displayKeyList);
        }

    }

    public List<SelfDisplayKeyConfigPo> getDisplayKeyList() {
        return displayKeyList;
    }

    public void setSelfDisplayKeyMap(Map<Integer, List<SelfDisplayKeyConfigPo>> displayKeyMap) {
        this.displayKeyMap = displayKeyMap;
    }

    public Map<Integer, List<SelfDisplayKeyConfigPo>> getDisplayKeyMap() {
        return displayKeyMap;
    }

    /**
     * Reads from the same store that setSelfDisplayKeys(list, marketFilterId) writes, with null
     * when the default group's map is missing or lacks the id.
     */
    public List<SelfDisplayKeyConfigPo> getSelfDisplayKeys(int marketFilterId) {
        List<SelfDisplayKeyConfigPo> displayKeyList;
        if (isDefaultGroup()) {
            if (displayKeyMap == null) {
                displayKeyList = null;
            } else {
                displayKeyList = displayKeyMap.get(marketFilterId);
            }
        } else {
            displayKeyList = this.displayKeyList;
        }
        return displayKeyList;
    }


    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("uid:");
        stringBuilder.append(getUid());

        stringBuilder.append(" ");
        stringBuilder.append("groupId:");
        stringBuilder.append(getGroupId());

        stringBuilder.append(" ");
        stringBuilder.append("groupName:");
        stringBuilder.append(getGroupName());

        stringBuilder.append(" ");
        stringBuilder.append("groupVersion:");
        stringBuilder.append(getGroupVersion());
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Two groups are equal when they are the same object or share uid and groupId; the other
        // fields, including name and versions, do not take part.
        boolean isThis = super.equals(o);
        if (!isThis) {
            SelfStockGroupPo compare = o instanceof SelfStockGroupPo ? (SelfStockGroupPo) o : null;
            if (compare != null) {
                String compareUid = compare.getUid();
                String compareGroupId = compare.getGroupId();
                isThis = compareUid.equals(uid) && compareGroupId.equals(groupId);
            }
        }
        return isThis;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, with null counted as 0, so equal groups land
        // in the same hash bucket.
        int result = uid == null ? 0 : uid.hashCode();
        result = 31 * result + (groupId == null ? 0 : groupId.hashCode());
        return result;
    }

    /**
     * Key is (uid, groupId), matching equals. localVersion defaults to '-1' like the field, and
     * appVersionName defaults to '1.0'. isUsing, isHavedSynServerData and the index and
     * display-key data have no columns here.
     */
    public static String createTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS SelfStockGroupTable(");
        sql.append("uid VARCHAR NOT NULL,");
        sql.append("groupId VARCHAR NOT NULL,");
        sql.append("groupName VARCHAR NOT NULL,");
        sql.append("groupVersion VARCHAR NOT NULL,");
        sql.append("groupSource VARCHAR,");
        sql.append("localVersion VARCHAR NOT NULL DEFAULT '-1',");
        sql.append("getStockState INTEGER DEFAULT 0,");
        sql.append("holdState INTEGER DEFAULT 0,");  //默认为0
        sql.append("sortIndex INTEGER,");
        sql.append("appVersionName VARCHAR NOT NULL DEFAULT '1.0',");//版本号默认为1.0
        sql.append("CONSTRAINT pk_t0 PRIMARY KEY (uid, groupId)");
        sql.append(");");
        return sql.toString();
    }

    /**
     * Each version adds exactly the column introduced at that step: 2 adds localVersion, 3
     * getStockState, 4 sortIndex and 7 appVersionName. Versions 1, 5 and 6 change nothing here and
     * return null. A database moving from 1 to 7 needs the statements for 2, 3, 4 and 7 to reach
     * the createTableSql layout.
     */
    public static String updateTableSql(int version) {
        String sqlString = null;
        if (version == 2) {
            StringBuilder sql = new StringBuilder();
            sql.append("ALTER TABLE SelfStockGroupTable ADD COLUMN localVersion VARCHAR NOT NULL DEFAULT '-1';");
            sqlString = sql.toString();
        } else if (version == 3) {
            StringBuilder sql = new StringBuilder();
            sql.append("ALTER TABLE SelfStockGroupTable ADD COLUMN getStockState INTEGER DEFAULT 0;");
            sqlString = sql.toString();
        } else if (version == 4) {
            StringBuilder sql = new StringBuilder();
            sql.append("ALTER TABLE SelfStockGroupTable ADD COLUMN sortIndex INTEGER;");
            sqlString = sql.toString();
        } else if (version == 7) {
            StringBuilder sql = new StringBuilder();
            sql.append("ALTER TABLE SelfStockGroupTable ADD COLUMN appVersionName VARCHAR NOT NULL DEFAULT '1.0';");  //默认为1.0 版本
            sqlString = sql.toString();
        }
        return sqlString;
    }

}
