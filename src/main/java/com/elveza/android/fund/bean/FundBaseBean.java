/*
 * Base record for a fund list entry, with code, short name, exchange and tradability kept as
 * strings. It also carries view state: the change direction, the position, a group-first flag, and
 * the public isAdded and isHolding flags. getType returns "" here so that subclasses can supply a
 * type.
 */
package com.elveza.android.fund.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

public class FundBaseBean implements Serializable {
    /**
     * 涨跌状态
     */
    public static final int CHANGE_STATE_NONE = 0;
    /**
     * Values for valueChangeState; each entry starts at CHANGE_STATE_NONE.
     */
    public static final int CHANGE_STATE_UP = 1;
    public static final int CHANGE_STATE_DOWN = 2;

    /* 名称 */
    private String SHORTNAME;
    /* 交易所 */
    private String LISTTEXCH;
    /* 是否可交易 */
    private String ISLISTTRADE;
    /* 基金基本代码 */
    private String FCODE;
    /* 索引 */
    private String index;

    /* 该基金涨跌状态 */
    private int valueChangeState = CHANGE_STATE_NONE;

    public boolean isAdded = false;

    /* 位置 */
    private int position = 0;
    private boolean isGroupFirst = false;

    public boolean isHolding = false;

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getLISTTEXCH() {
        return LISTTEXCH;
    }

    public void setLISTTEXCH(String LISTTEXCH) {
        this.LISTTEXCH = LISTTEXCH;
    }

    /**
     * Only the exact string "1" counts as tradable; null, empty or any other value gives false.
     */
    public boolean isLISTTRADE() {
        return TextUtils.isEmpty(ISLISTTRADE) ? false : ISLISTTRADE.equals("1");
    }

    public void setISLISTTRADE(String ISLISTTRADE) {
        this.ISLISTTRADE = ISLISTTRADE;
    }

    /**
     * 基金类型，默认返回为空, 子类可重写
     */
    public String getType(Context context) {
        return "";
    }

    public int getValueChangeState() {
        return valueChangeState;
    }

    public void setValueChangeState(int valueChangeState) {
        this.valueChangeState = valueChangeState;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isGroupFirst() {
        return this.isGroupFirst;
    }

    public void setGroupFirst(boolean isGroupFirst) {
        this.isGroupFirst = isGroupFirst;
    }
}
