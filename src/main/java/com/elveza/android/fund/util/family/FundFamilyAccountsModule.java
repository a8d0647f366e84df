/*
 * Holds a family's InvitationBean and FamilyMemberBean and answers questions about the current
 * AccountManager user within that member list. Every lookup compares entries of FamilyMember's
 * ListFamilyInfo with the user's customer number, and treats PermIssionLevel "1" as the manager.
 * getCurrent and getManager cache their result in the public fields current and manager, and
 * judgeManger also writes manager, so the order of these calls changes what later calls return.
 */
package com.elveza.android.fund.util.family;

import android.content.Context;

import com.elveza.android.fund.util.usermanager.AccountManager;

public class FundFamilyAccountsModule extends FundBaseFamilyModule {
	private FundFamilyMain.InvitationBean Invitation; //邀请信息
	private FundFamilyMain.FamilyMemberBean FamilyMember; // 家庭成员信息

	public FundFamilyMain.InvitationBean getInvitation() {
		return Invitation;
	}

	public void setInvitation(FundFamilyMain.InvitationBean invitation) {
		Invitation = invitation;
	}

	public FundFamilyMain.FamilyMemberBean getFamilyMember() {
		return FamilyMember;
	}

	public void setFamilyMember(FundFamilyMain.FamilyMemberBean familyMember) {
		FamilyMember = familyMember;
	}

	/**
	 * These caches are filled on the first hit and are not cleared by setFamilyMember, so they
	 * keep entries from an earlier list until set to null.
	 */
	public FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean current;
	public FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean manager;


	public FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean getCurrent(Context context) {
		if (current == null) {
			if (FamilyMember.getListFamilyInfo() == null) {
				return current;
			}

			// The loop does not stop at a match, so with duplicate customer numbers the last
			// matching entry is cached; on a miss current stays null and the next call scans
			// again.
			for (FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean index : FamilyMember
					.getListFamilyInfo()) {
				if (AccountManager.getInstance().getUser().getCustomerNo(context).equals(index.getCustomerNo())) {
					current = index;
				}
			}

		}
		return current;
	}

	public FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean getManager(Context context) {
		if (manager == null) {
			if (FamilyMember.getListFamilyInfo() == null) {
				return manager;
			}
			for (FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean index : FamilyMember
					.getListFamilyInfo()) {
				if (index.getPermIssionLevel().equals("1"))
					manager = index;
			}
		}
		return manager;
	}

	public boolean judgeManger(Context context) {
		if( FamilyMember.getListFamilyInfo() == null){
			return false;
		}
		for (FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean item : FamilyMember
				.getListFamilyInfo()) {
			// Returns at the first entry that is both level "1" and the current user, replacing
			// any manager that getManager cached before.
			if (item.getPermIssionLevel().equals("1") && AccountManager.getInstance().getUser().getCustomerNo(context).equals(item.getCustomerNo())) {
				manager = item;
				return true;
			}
		}
		return false;
	}
    public boolean judgeMember(Context context){
    	if( FamilyMember.getListFamilyInfo() == null){
			return false;
		}
    	for (FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean item : FamilyMember
    			.getListFamilyInfo())
    		if (AccountManager.getInstance().getUser().getCustomerNo(context).equals(item.getCustomerNo())) {
    			return true;
    		}
    	return false;
    }
    public String getFamilyId(){
    	if(getFamilyMember() != null)
      return getFamilyMember().getFamilyId();
    	else return "";
    }
	

}
