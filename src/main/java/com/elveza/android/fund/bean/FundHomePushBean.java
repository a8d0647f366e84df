/*
 * Serializable holder of a push message's sort value and grid id; both are primitive ints and read
 * as 0 when unset.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * 推送消息Bean
 */
public class FundHomePushBean implements Serializable {
    private int HPSort;

    // 宫格ID
    private int  SudokuId;


    public int getHPSort() {
        return HPSort;
    }

    /**
     * The parameter has the same name as the field, so this. is needed here, unlike in
     * setSudokuId.
     */
    public void setHPSort(int HPSort) {
        this.HPSort = HPSort;
    }

    public int getSudokuId() {
        return SudokuId;
    }

    public void setSudokuId(int sudokuId) {
        SudokuId = sudokuId;
    }

    @Override
    public String toString() {
        return "FundHomePushBean{" +
                "HPSort=" + HPSort +
                ", SudokuId=" + SudokuId +
                '}';
    }
}
