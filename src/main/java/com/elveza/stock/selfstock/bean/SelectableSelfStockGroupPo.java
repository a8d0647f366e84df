package com.elveza.stock.selfstock.bean;

import java.io.Serializable;

/**
 * One entry of the group picker for a stock: the group, whether it holds the stock now (and held
 * it before the user's action), whether it is full, and how many Hong Kong stocks it holds.
 */
public class SelectableSelfStockGroupPo implements Serializable {
    private SelfStockGroupPo selfStockGroupPo;
    private boolean groupSelected;
    private boolean groupSelectedAtBeforeAction;
    private boolean arriveMax;
    private int hKStockCount;

    public SelfStockGroupPo getSelfStockGroupPo() {
        return selfStockGroupPo;
    }

    public void setSelfStockGroupPo(SelfStockGroupPo selfStockGroupPo) {
        this.selfStockGroupPo = selfStockGroupPo;
    }

    public boolean isGroupSelected() {
        return groupSelected;
    }

    public void setGroupSelected(boolean groupSelected) {
        this.groupSelected = groupSelected;
    }

    public boolean isGroupSelectedAtBeforeAction() {
        return groupSelectedAtBeforeAction;
    }

    public void setGroupSelectedAtBeforeAction(boolean groupSelectedAtBeforeAction) {
        this.groupSelectedAtBeforeAction = groupSelectedAtBeforeAction;
    }

    public void setArriveMax(boolean arriveMax) {
        this.arriveMax = arriveMax;
    }

    public int gethKStockCount() {
        return hKStockCount;
    }

    public void sethKStockCount(int hKStockCount) {
        this.hKStockCount = hKStockCount;
    }
}
