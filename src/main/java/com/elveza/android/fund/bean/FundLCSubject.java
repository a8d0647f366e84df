/*
 * Plain Serializable holder for one subject entry: text fields, an Option string array and an int
 * OptionAnswer, each exposed through a getter and setter with no checks.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundLCSubject implements Serializable {
    private String ID;
    private String Knowledge;
    private String LCSubject;
    /**
     * setOption stores the caller's array itself, so later edits to that array show through
     * getOption.
     */
    private String[] Option;
    /**
     * Stays 0 until set.
     */
    private int OptionAnswer;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getKnowledge() {
        return Knowledge;
    }

    public void setKnowledge(String knowledge) {
        Knowledge = knowledge;
    }

    public String getLCSubject() {
        return LCSubject;
    }

    public void setLCSubject(String LCSubject) {
        this.LCSubject = LCSubject;
    }

    public String[] getOption() {
        return Option;
    }

    public void setOption(String[] option) {
        Option = option;
    }

    public int getOptionAnswer() {
        return OptionAnswer;
    }

    public void setOptionAnswer(int optionAnswer) {
        OptionAnswer = optionAnswer;
    }
}
