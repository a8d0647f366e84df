/*
 * Holds the reply of FundUserApi.inviteFamilyMember: the family id, whether an invitation was
 * sent, and its expiration. InvitationExpiration is kept as raw text and is not parsed here.
 */
package com.elveza.android.fund.funduser.retrofit.bean;

import java.io.Serializable;

public class FundInviteFamilyMember implements Serializable {

    private String FamilyId;
    /**
     * Defaults to false until it is set.
     */
    private boolean HasInvited;
    private String InvitationExpiration;

    public String getFamilyId() {
        return FamilyId;
    }

    public void setFamilyId(String FamilyId) {
        this.FamilyId = FamilyId;
    }

    public boolean isHasInvited() {
        return HasInvited;
    }

    public void setHasInvited(boolean HasInvited) {
        this.HasInvited = HasInvited;
    }

    public String getInvitationExpiration() {
        return InvitationExpiration;
    }

    public void setInvitationExpiration(String InvitationExpiration) {
        this.InvitationExpiration = InvitationExpiration;
    }
}
