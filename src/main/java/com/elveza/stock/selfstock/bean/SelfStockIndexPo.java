/*
 * Stores up to two index choices, each a code and name pair, for one group and market filter,
 * identified by uid, groupId and marketFilterId. That identity drives equals, hashCode and the
 * primary key of SelfStockIndexTable, which createTableSql builds and the version 5 migration
 * creates with the same DDL.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.StringUtil;

import java.io.Serializable;

public class SelfStockIndexPo implements Serializable {

    private String uid;

    private String groupId;

    private int marketFilterId;

    private String indexCode1;

    private String indexName1;

    private String indexCode2;

    private String indexName2;

    public SelfStockIndexPo(String uid, String groupId, int marketFilterId) {
        this.uid = uid;
        this.groupId = groupId;
        this.marketFilterId = marketFilterId;
    }

    public String getUid() {
        // Null becomes "", so hashCode and isThis can call methods on the result without a null
        // check.
        return uid == null ? "" : uid;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public int getMarketFilterId() {
        return marketFilterId;
    }

    public String getIndexCode1() {
        return indexCode1;
    }

    public void setIndexCode1(String indexCode1) {
        this.indexCode1 = indexCode1;
    }

    public String getIndexName1() {
        return indexName1;
    }

    public void setIndexName1(String indexName1) {
        this.indexName1 = indexName1;
    }

    public String getIndexCode2() {
        return indexCode2;
    }

    public void setIndexCode2(String indexCode2) {
        this.indexCode2 = indexCode2;
    }

    public String getIndexName2() {
        return indexName2;
    }

    public void setIndexName2(String indexName2) {
        this.indexName2 = indexName2;
    }

    @Override
    public String toString() {
        return "uid:" + uid + " groupId:" + groupId + " marketFilterId:" + marketFilterId;
    }

    @Override
    public boolean equals(Object o) {
        boolean isThis = super.equals(o);
        if (!isThis) {
            // Non-matching types fall through with isThis still false.
            SelfStockIndexPo compare = o instanceof SelfStockIndexPo ? (SelfStockIndexPo) o : null;
            if (compare != null) {
                String compareUid = compare.getUid();
                String compareGroupId = compare.getGroupId();
                int compareMarketFilterId = compare.getMarketFilterId();
                // Equality goes through isThis, so its non-blank and positive-id rules also apply
                // here.
                isThis = isThis(compareUid, compareGroupId, compareMarketFilterId);
            }
        }
        return isThis;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; the null-safe getters keep a null uid or groupId
        // from throwing.
        int result = getUid().hashCode();
        result = 31 * result + getGroupId().hashCode();
        result = 31 * result + marketFilterId;
        return result;
    }

    /**
     * Matches only when uid and groupId are non-blank and marketFilterId is above 0. Two separate
     * objects with marketFilterId 0, or with a blank uid, are therefore never equal even when all
     * their fields match; only the same instance is.
     */
    public boolean isThis(String uid, String groupId, int marketFilterId) {
        return !StringUtil.isBlank(uid) && !StringUtil.isBlank(groupId) && marketFilterId > 0
                && uid.equals(getUid()) && groupId.equals(getGroupId()) && marketFilterId == getMarketFilterId();
    }

    public static String createTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS SelfStockIndexTable(");
        sql.append("uid VARCHAR NOT NULL,");
        sql.append("groupId VARCHAR NOT NULL,");
        // Defaults to 1, the smallest id isThis accepts.
        sql.append("marketFilterId INTEGER DEFAULT 1,");
        sql.append("indexCode1 VARCHAR,");
        sql.append("indexName1 VARCHAR,");
        sql.append("indexCode2 VARCHAR,");
        sql.append("indexName2 VARCHAR,");
        sql.append("CONSTRAINT pk_t0 PRIMARY KEY (uid, groupId,marketFilterId)");
        sql.append(");");
        return sql.toString();
    }

    /**
     * Only version 5 introduces this table; every other version returns null.
     */
    public static String updateTableSql(int version) {
        String sqlString = null;
        if (version == 5) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS SelfStockIndexTable(");
            sql.append("uid VARCHAR NOT NULL,");
            sql.append("groupId VARCHAR NOT NULL,");
            sql.append("marketFilterId INTEGER DEFAULT 1,");
            sql.append("indexCode1 VARCHAR,");
            sql.append("indexName1 VARCHAR,");
            sql.append("indexCode2 VARCHAR,");
            sql.append("indexName2 VARCHAR,");
            sql.append("CONSTRAINT pk_t0 PRIMARY KEY (uid, groupId,marketFilterId)");
            sql.append(");");
            sqlString = sql.toString();
        }
        return sqlString;
    }
}
