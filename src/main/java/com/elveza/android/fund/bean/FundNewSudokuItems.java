/*
 * Holds one home-page module built from several lists: grid items, type groupings, push entries
 * and an integer id list, plus background image, title texts and UV strings. Every field starts as
 * null or 0 until its setter runs, and no list is created by default. The getters hand back the
 * stored lists themselves, so any change a caller makes to a returned list changes this object
 * too. Serializing it works only if every element type in those lists is itself serializable.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundNewSudokuItems implements Serializable {
    /**
     * Read and written only through the accessors below. Nothing in this class checks or
     * interprets its value.
     */
    private int ModuldType;
    private ArrayList<FundNewSudokuBean> Items;
    private String BackgroundImage;
    private String HomePushUV;
    private String SudokuUV;
    /**
     * Stays null until set. Readers should check for null before iterating.
     */
    private ArrayList<FundSudokuTypeBean> SudokuType;
    private ArrayList<FundHomePushBean> HomePush;
    /**
     * Stored as boxed Integer values. Unboxing a null element throws a NullPointerException.
     */
    private ArrayList<Integer> SudokuHomeDIds;
    private String ModuleCode;
    private String Title;
    private String SubTitle;

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(int moduldType) {
        ModuldType = moduldType;
    }

    public ArrayList<FundNewSudokuBean> getItems() {
        return Items;
    }

    public void setItems(ArrayList<FundNewSudokuBean> items) {
        Items = items;
    }

    public String getBackgroundImage() {
        return BackgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        BackgroundImage = backgroundImage;
    }

    public String getHomePushUV() {
        return HomePushUV;
    }

    public void setHomePushUV(String homePushUV) {
        HomePushUV = homePushUV;
    }

    public String getSudokuUV() {
        return SudokuUV;
    }

    public void setSudokuUV(String sudokuUV) {
        SudokuUV = sudokuUV;
    }

    public ArrayList<FundSudokuTypeBean> getSudokuType() {
        return SudokuType;
    }

    public void setSudokuType(ArrayList<FundSudokuTypeBean> sudokuType) {
        SudokuType = sudokuType;
    }

    public ArrayList<FundHomePushBean> getHomePush() {
        return HomePush;
    }

    public void setHomePush(ArrayList<FundHomePushBean> homePush) {
        HomePush = homePush;
    }

    public ArrayList<Integer> getSudokuHomeDIds() {
        return SudokuHomeDIds;
    }

    public void setSudokuHomeDIds(ArrayList<Integer> sudokuHomeDIds) {
        SudokuHomeDIds = sudokuHomeDIds;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    @Override
    public String toString() {
        // Quotes the String fields but prints ModuldType and the lists bare. Each list prints
        // through ArrayList.toString, which calls toString on every element, and a null field
        // prints as the text null.
        return "FundNewSudokuItems{" +
                "ModuldType=" + ModuldType +
                ", Items=" + Items +
                ", BackgroundImage='" + BackgroundImage + '\'' +
                ", HomePushUV='" + HomePushUV + '\'' +
                ", SudokuUV='" + SudokuUV + '\'' +
                ", SudokuType=" + SudokuType +
                ", HomePush=" + HomePush +
                ", SudokuHomeDIds=" + SudokuHomeDIds +
                ", ModuleCode='" + ModuleCode + '\'' +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                '}';
    }
}
