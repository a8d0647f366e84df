/*
 * Adds a description, category and sequence, all stored and returned as unchecked strings, to the
 * label, code, daily profit and item list inherited from FundGroupBase.
 */
package com.elveza.android.fund.fundtrade.bean;

public class FundGroupDetail  extends  FundGroupBase{

    private String description;
    private String category;
    private String sequence;



    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }



}
