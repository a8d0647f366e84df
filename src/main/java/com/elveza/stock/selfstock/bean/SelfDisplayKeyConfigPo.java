/*
 * Holds one display-key setting: whether a keyed column is shown (1) or hidden (0) and its sort
 * position. The setting is scoped by project site, uid, work site id and work site number, and the
 * SQL builders define its SQLite table keyed on those four values plus keyId. The short
 * constructor fills the scope with the WHOLE_* constants, so the row applies to the whole
 * self-stock list instead of one user or work site. clickState only drives the in-memory sort mode
 * and has no column in the table.
 */
package com.elveza.stock.selfstock.bean;

import java.io.Serializable;

public class SelfDisplayKeyConfigPo implements Serializable {

    // 整个自选股的uid
    public static final String WHOLE_UID = "whole_uid";
    // 整个自选股的workSiteId
    public static final String WHOLE_WORKSITE_ID = "whole_workSite_id";
    // 整个自选股的worksiteSubNo
    public static final int WHOLE_WORKSITE_SUBNO = 1;

    // 自选股表的id
    public static final String SELF_STOCK_TABLE_PS_ID = "self_stock_table_ps_id";

    // 不显示的状态值
    public static final int NOT_DISPLAY_STATE_VALUE = 0;
    // 显示的状态值
    public static final int DISPLAY_STATE_VALUE = 1;

    // 站点id
    private String projectSiteId;

    // 用户id
    private String uid;

    // 工作站点id
    private String workSiteId;

    // 工作站点编号
    private int workSiteSubNo;

    // 关键字id
    private int keyId;

    // 关键字名称
    private String keyName;

    // 关键字状态  是否显示
    private int keyDisplayState;

    // 排序号
    private int sortIndex;

    // 点击状态，非0表示处于排序状态
    private int clickState;

    /**
     * 构造函数：uid、workSiteId、workSiteSubNo 使用整个自选股的默认值
     *
     * @param projectSiteId 站点ID
     * @param keyId         关键字Id
     * @param keyName       关键字Name
     * @param keyState      关键字状态 显示 1 隐藏 0
     */
    public SelfDisplayKeyConfigPo(String projectSiteId, int keyId, String keyName, int keyState) {
        // uid, workSiteId and workSiteSubNo are not parameters here; they are fixed to the WHOLE_*
        // defaults, while sortIndex and clickState stay at 0.
        this.projectSiteId = projectSiteId;
        this.uid = WHOLE_UID;
        this.workSiteId = WHOLE_WORKSITE_ID;
        this.workSiteSubNo = WHOLE_WORKSITE_SUBNO;
        this.keyId = keyId;
        this.keyName = keyName;
        this.keyDisplayState = keyState;
    }


    /**
     * 构造函数：指定全部字段
     *
     * @param projectSiteId 站点ID
     * @param uid           用户id
     * @param workSiteId    工作站点id
     * @param workSiteSubNo 工作站点编号
     * @param keyId         关键字Id
     * @param keyName       关键字Name
     * @param keyState      关键字状态 显示 1 隐藏 0
     */
    public SelfDisplayKeyConfigPo(String projectSiteId, String uid, String workSiteId, int workSiteSubNo, int keyId, String keyName, int keyState) {
        this.projectSiteId = projectSiteId;
        this.uid = uid;
        this.workSiteId = workSiteId;
        this.workSiteSubNo = workSiteSubNo;
        this.keyId = keyId;
        this.keyName = keyName;
        this.keyDisplayState = keyState;
    }

    public String getProjectSiteId() {
        return projectSiteId;
    }

    public String getUid() {
        return uid;
    }

    public String getWorkSiteId() {
        return workSiteId;
    }

    public int getWorkSiteSubNo() {
        return workSiteSubNo;
    }

    public int getKeyId() {
        return keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getKeyDisplayState() {
        return keyDisplayState;
    }

    public void setKeyDisplayState(int keyDisplayState) {
        this.keyDisplayState = keyDisplayState;
    }

    public void setKeyDisplay(boolean isDisplay) {
        // The boolean is mapped to exactly 1 or 0; isDisplay treats only 1 as shown, so any other
        // stored value reads as hidden.
        keyDisplayState = isDisplay ? DISPLAY_STATE_VALUE : NOT_DISPLAY_STATE_VALUE;
    }

    public boolean isDisplay() {
        return keyDisplayState == DISPLAY_STATE_VALUE;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getClickState() {
        return clickState;
    }

    public boolean isSortState(){
        // Any nonzero clickState counts as sort mode. It is compared against
        // NOT_DISPLAY_STATE_VALUE, which is 0.
        return clickState != NOT_DISPLAY_STATE_VALUE;
    }

    public void setClickState(int clickState) {
        this.clickState = clickState;
    }

    public static String createTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS SelfDisplayKeyConfigTable(");
        sql.append("projectSiteId VARCHAR NOT NULL,");
        sql.append("uid VARCHAR NOT NULL,");
        sql.append("workSiteId VARCHAR NOT NULL,");
        // This default matches WHOLE_WORKSITE_SUBNO, so rows written without a work site number
        // line up with whole-list rows.
        sql.append("workSiteSubNo INTEGER DEFAULT 1,");
        sql.append("keyId INTEGER,");
        sql.append("keyName VARCHAR NOT NULL,");
        sql.append("keyDisplayState INTEGER DEFAULT 1,");
        sql.append("sortIndex INTEGER,");
        // Five columns form the key, so one keyId can be stored once per site, uid and work site
        // combination; inserting the same five values again hits the key constraint.
        sql.append("CONSTRAINT pk_t0 PRIMARY KEY (projectSiteId,uid,workSiteId,workSiteSubNo,keyId)");
        sql.append(");");
        return sql.toString();
    }


    /**
     * Returns DDL only for version 6, the version that introduced this table; it is identical to
     * createTableSql and uses IF NOT EXISTS, so running it on a database that already has the
     * table does nothing. Every other version yields null, which the caller must skip.
     */
    public static String updateTableSql(int version) {
        String sqlString = null;
        if (version == 6) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS SelfDisplayKeyConfigTable(");
            sql.append("projectSiteId VARCHAR NOT NULL,");
            sql.append("uid VARCHAR NOT NULL,");
            sql.append("workSiteId VARCHAR NOT NULL,");
            sql.append("workSiteSubNo INTEGER DEFAULT 1,");
            sql.append("keyId INTEGER,");
            sql.append("keyName VARCHAR NOT NULL,");
            sql.append("keyDisplayState INTEGER DEFAULT 1,");
            sql.append("sortIndex INTEGER,");
            sql.append("CONSTRAINT pk_t0 PRIMARY KEY (projectSiteId,uid,workSiteId,workSiteSubNo,keyId)");
            sql.append(");");
            sqlString = sql.toString();
        }
        return sqlString;
    }
}
