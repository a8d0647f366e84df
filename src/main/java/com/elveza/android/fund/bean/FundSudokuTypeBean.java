/*
 * Groups grid cells under a code and a name by listing the ids of the cells that belong to it.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundSudokuTypeBean implements Serializable {

    private String Code;
    private String Name;
    /**
     * Boxed integers; a null element throws when unboxed, and the list itself is null until set.
     */
    private ArrayList<Integer> SudokuIds;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<Integer> getSudokuIds() {
        return SudokuIds;
    }

    public void setSudokuIds(ArrayList<Integer> sudokuIds) {
        SudokuIds = sudokuIds;
    }

    @Override
    public String toString() {
        // Prints the id list through ArrayList.toString.
        return "FundSudokuTypeBean{" +
                "Code='" + Code + '\'' +
                ", Name='" + Name + '\'' +
                ", SudokuIds=" + SudokuIds +
                '}';
    }
}
