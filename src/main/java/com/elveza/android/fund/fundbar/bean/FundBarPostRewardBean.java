/*
 * Holds a success flag, a point count, a title, an int ActionRewardType and an ActionTitle, each
 * with a getter and setter; toString prints all five.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarPostRewardBean implements Serializable{
    private boolean Success;
    private int Point;
    private String Title;
    private int ActionRewardType;
    private String ActionTitle;

    public boolean isSuccess() {
        return Success;
    }

    /**
     * Parameters share the capitalized field names, so the this. prefix is what assigns the field;
     * without it the parameter would be assigned to itself and the field would keep its default.
     */
    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int Point) {
        this.Point = Point;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getActionRewardType() {
        return ActionRewardType;
    }

    public void setActionRewardType(int ActionRewardType) {
        this.ActionRewardType = ActionRewardType;
    }

    public String getActionTitle() {
        return ActionTitle;
    }

    public void setActionTitle(String ActionTitle) {
        this.ActionTitle = ActionTitle;
    }

    /**
     * Both titles are wrapped in single quotes; a null title prints as 'null'.
     */
    @Override
    public String toString() {
        return "FundBarPostRewardBean{" +
                "Success=" + Success +
                ", Point=" + Point +
                ", Title='" + Title + '\'' +
                ", ActionRewardType=" + ActionRewardType +
                ", ActionTitle='" + ActionTitle + '\'' +
                '}';
    }
}
