/*
 * Summary snapshot built from types nested in FundFamilyMain: an invitation, a list of
 * family-member entries, asset and profit totals, and two flags. Totals are kept as strings, so
 * any arithmetic needs parsing first. It has plain getters and setters only, with no checks.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.util.family.FundFamilyMain;

import java.io.Serializable;
import java.util.List;

public class FundFamilyMainPreview implements Serializable{

    private FundFamilyMain.InvitationBean Invitation;
    /**
     * ToOrYesDayProfit is a bare flag, and nothing in this class uses it to pick between the
     * profit fields, so callers make that choice.
     */
    private boolean ToOrYesDayProfit;
    private boolean Update;
    private String TotalAsset;
    private String TotalProfit;
    /**
     * YesTodayProfit is stored separately from TotalProfit, and neither is computed from the other
     * or from FamilyMember.
     */
    private String YesTodayProfit;
    private List<FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean> FamilyMember;

    public FundFamilyMain.InvitationBean getInvitation() {
        return Invitation;
    }

    public void setInvitation(FundFamilyMain.InvitationBean invitation) {
        Invitation = invitation;
    }

    public boolean isToOrYesDayProfit() {
        return ToOrYesDayProfit;
    }

    public void setToOrYesDayProfit(boolean toOrYesDayProfit) {
        ToOrYesDayProfit = toOrYesDayProfit;
    }

    public boolean isUpdate() {
        return Update;
    }

    public void setUpdate(boolean update) {
        Update = update;
    }

    public String getTotalAsset() {
        return TotalAsset;
    }

    public void setTotalAsset(String totalAsset) {
        TotalAsset = totalAsset;
    }

    public String getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        TotalProfit = totalProfit;
    }

    public String getYesTodayProfit() {
        return YesTodayProfit;
    }

    public void setYesTodayProfit(String yesTodayProfit) {
        YesTodayProfit = yesTodayProfit;
    }

    public List<FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean> getFamilyMember() {
        return FamilyMember;
    }

    public void setFamilyMember(List<FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean> familyMember) {
        FamilyMember = familyMember;
    }
}
