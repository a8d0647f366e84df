package com.elveza.android.fund.bean.user;

import java.io.Serializable;
import java.util.List;

/**
 * The user's family account group (the Data of the family info answer): its id and its members.
 */
public class FundFamilyBean implements Serializable {
    private String FamilyId;
    private List<FundFamilyMemberBean> ListFamilyInfo;

    public String getFamilyId() {
        return FamilyId;
    }

    public List<FundFamilyMemberBean> getListFamilyInfo() {
        return ListFamilyInfo;
    }
}
