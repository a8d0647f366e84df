/*
 * Serializable data tree holding TotalAsset, TotalProfit, YesTodayProfit and YearProfits as
 * Strings, two booleans, an AssetBean with its NameAndAmountBean rows, a list of FamilyAssetBean
 * rows, an InvitationBean and a FamilyMemberBean with its ListFamilyInfoBean entries. The code
 * here is only getters and setters, so no amount is parsed or checked; any formatting or
 * arithmetic is left to callers. Every nested type is a static nested class that also implements
 * Serializable, so the whole graph can be serialized, and each bean can also be serialized alone
 * because none holds a reference to an outer FundFamilyMain. FundFamilyAccountsModule holds the
 * same InvitationBean and FamilyMemberBean types and runs its user and manager lookups on them.
 */
package com.elveza.android.fund.util.family;

import java.io.Serializable;
import java.util.List;

public class FundFamilyMain implements Serializable {

	/**
	 * Field names start with a capital letter and each setter's parameter has the same name, so
	 * the setters need "this." to reach the field.
	 */
	private boolean ToOrYesDayProfit;
	private boolean Update;
	/**
	 * The total and profit figures are Strings, so they are stored as given, whatever their
	 * format.
	 */
	private String TotalAsset;
	private String TotalProfit;
	private String YesTodayProfit;
	/**
	 * This is the FamilyMemberBean type that FundFamilyAccountsModule scans by CustomerNo and
	 * PermIssionLevel.
	 */
	private FamilyMemberBean FamilyMember;
	private String YearProfits;
	private AssetBean Asset;
	/**
	 * Null until set; getFamilyAsset returns this list reference itself, so changes made through
	 * the returned list change this object.
	 */
	private List<FamilyAssetBean> FamilyAsset;
	private InvitationBean Invitation;

	public boolean isToOrYesDayProfit() {
		return ToOrYesDayProfit;
	}

	public void setToOrYesDayProfit(boolean ToOrYesDayProfit) {
		this.ToOrYesDayProfit = ToOrYesDayProfit;
	}

	public boolean isUpdate() {
		return Update;
	}

	public void setUpdate(boolean Update) {
		this.Update = Update;
	}

	public String getTotalAsset() {
		return TotalAsset;
	}

	public void setTotalAsset(String TotalAsset) {
		this.TotalAsset = TotalAsset;
	}

	public String getTotalProfit() {
		return TotalProfit;
	}

	public void setTotalProfit(String TotalProfit) {
		this.TotalProfit = TotalProfit;
	}

	public String getYesTodayProfit() {
		return YesTodayProfit;
	}

	public void setYesTodayProfit(String YesTodayProfit) {
		this.YesTodayProfit = YesTodayProfit;
	}

	public FamilyMemberBean getFamilyMember() {
		return FamilyMember;
	}

	public void setFamilyMember(FamilyMemberBean FamilyMember) {
		this.FamilyMember = FamilyMember;
	}

	public String getYearProfits() {
		return YearProfits;
	}

	public void setYearProfits(String YearProfits) {
		this.YearProfits = YearProfits;
	}

	public AssetBean getAsset() {
		return Asset;
	}

	public void setAsset(AssetBean Asset) {
		this.Asset = Asset;
	}

	public List<FamilyAssetBean> getFamilyAsset() {
		return FamilyAsset;
	}

	public void setFamilyAsset(List<FamilyAssetBean> FamilyAsset) {
		this.FamilyAsset = FamilyAsset;
	}

	public InvitationBean getInvitation() {
		return Invitation;
	}

	public void setInvitation(InvitationBean Invitation) {
		this.Invitation = Invitation;
	}

	/**
	 * Invitation details made of eight String fields plus the int Respond, which is 0 when never
	 * set, while the Strings are null when never set.
	 */
	public static class InvitationBean implements Serializable {
		private String Role;
		private String AvailableTime;
		private String InvitationId;
		private String FamilyId;
		private String ManagerNo;
		private String ManagerName;
		private String MemberNo;
		private String MemberName;
		private int Respond;


		public String getRole() {
			return Role;
		}

		public void setRole(String Role) {
			this.Role = Role;
		}

		public String getAvailableTime() {
			return AvailableTime;
		}

		public void setAvailableTime(String AvailableTime) {
			this.AvailableTime = AvailableTime;
		}

		public String getInvitationId() {
			return InvitationId;
		}

		public void setInvitationId(String InvitationId) {
			this.InvitationId = InvitationId;
		}

		public String getFamilyId() {
			return FamilyId;
		}

		public void setFamilyId(String FamilyId) {
			this.FamilyId = FamilyId;
		}

		public String getManagerNo() {
			return ManagerNo;
		}

		public void setManagerNo(String ManagerNo) {
			this.ManagerNo = ManagerNo;
		}

		public String getManagerName() {
			return ManagerName;
		}

		public void setManagerName(String ManagerName) {
			this.ManagerName = ManagerName;
		}

		public String getMemberNo() {
			return MemberNo;
		}

		public void setMemberNo(String MemberNo) {
			this.MemberNo = MemberNo;
		}

		public String getMemberName() {
			return MemberName;
		}

		public void setMemberName(String MemberName) {
			this.MemberName = MemberName;
		}

		public int getRespond() {
			return Respond;
		}

		public void setRespond(int Respond) {
			this.Respond = Respond;
		}


	}

	/**
	 * A row with Name, Amount and SubTitle; AssetBean.NameAndAmountBean has the same three fields
	 * but is a separate type, so a value of one cannot be assigned to the other.
	 */
	public static class FamilyAssetBean implements Serializable {
		private String Name;
		private String Amount;
		private String SubTitle;

		public String getName() {
			return Name;
		}

		public void setName(String Name) {
			this.Name = Name;
		}

		public String getAmount() {
			return Amount;
		}

		public void setAmount(String Amount) {
			this.Amount = Amount;
		}

		public String getSubTitle() {
			return SubTitle;
		}

		public void setSubTitle(String SubTitle) {
			this.SubTitle = SubTitle;
		}
	}

	/**
	 * Groups FamilyOpenAccountDate, LastUpdateofProfit, TotalAmount and Remark with a list of
	 * NameAndAmountBean rows; the dates and amounts are plain Strings.
	 */
	public static class AssetBean implements Serializable {
		private String FamilyOpenAccountDate;
		private String LastUpdateofProfit;
		private String TotalAmount;
		private String Remark;
		private List<NameAndAmountBean> NameAndAmount;

		public String getFamilyOpenAccountDate() {
			return FamilyOpenAccountDate;
		}

		public void setFamilyOpenAccountDate(String FamilyOpenAccountDate) {
			this.FamilyOpenAccountDate = FamilyOpenAccountDate;
		}

		public String getLastUpdateofProfit() {
			return LastUpdateofProfit;
		}

		public void setLastUpdateofProfit(String LastUpdateofProfit) {
			this.LastUpdateofProfit = LastUpdateofProfit;
		}

		public String getTotalAmount() {
			return TotalAmount;
		}

		public void setTotalAmount(String TotalAmount) {
			this.TotalAmount = TotalAmount;
		}

		public String getRemark() {
			return Remark;
		}

		public void setRemark(String Remark) {
			this.Remark = Remark;
		}

		public List<NameAndAmountBean> getNameAndAmount() {
			return NameAndAmount;
		}

		public void setNameAndAmount(List<NameAndAmountBean> NameAndAmount) {
			this.NameAndAmount = NameAndAmount;
		}

		public static class NameAndAmountBean implements Serializable {
			private String Name;
			private String Amount;
			private String SubTitle;

			public String getName() {
				return Name;
			}

			public void setName(String Name) {
				this.Name = Name;
			}

			public String getAmount() {
				return Amount;
			}

			public void setAmount(String Amount) {
				this.Amount = Amount;
			}

			public String getSubTitle() {
				return SubTitle;
			}

			public void setSubTitle(String SubTitle) {
				this.SubTitle = SubTitle;
			}
		}
	}

	/**
	 * FamilyId plus the ListFamilyInfo entries; when ListFamilyInfo is null, the lookups in
	 * FundFamilyAccountsModule return false or null.
	 */
	public static class FamilyMemberBean implements Serializable {
		private String FamilyId;
		private List<ListFamilyInfoBean> ListFamilyInfo;

		public String getFamilyId() {
			return FamilyId;
		}

		public void setFamilyId(String FamilyId) {
			this.FamilyId = FamilyId;
		}

		/**
		 * Returns the stored list itself, which FundFamilyAccountsModule iterates directly.
		 */
		public List<ListFamilyInfoBean> getListFamilyInfo() {
			return ListFamilyInfo;
		}

		public void setListFamilyInfo(List<ListFamilyInfoBean> ListFamilyInfo) {
			this.ListFamilyInfo = ListFamilyInfo;
		}

		/**
		 * One member entry; FundFamilyAccountsModule matches its CustomerNo against the current
		 * user's customer number and treats a PermIssionLevel of "1" as the manager.
		 */
		public static class ListFamilyInfoBean implements Serializable {
			private String Name;
			private String CustomerNo;
			private String RoleType;
			/**
			 * Held as a String, so level checks compare text: a value such as "01" does not count
			 * as "1".
			 */
			private String PermIssionLevel;
			private String MobileNo;
			private String EncMobileNo;

			public String getName() {
				return Name;
			}

			public void setName(String Name) {
				this.Name = Name;
			}

			public String getCustomerNo() {
				return CustomerNo;
			}

			public void setCustomerNo(String CustomerNo) {
				this.CustomerNo = CustomerNo;
			}

			public String getRoleType() {
				return RoleType;
			}

			public void setRoleType(String RoleType) {
				this.RoleType = RoleType;
			}

			public String getPermIssionLevel() {
				return PermIssionLevel;
			}

			public void setPermIssionLevel(String PermIssionLevel) {
				this.PermIssionLevel = PermIssionLevel;
			}

			public String getMobileNo() {
				return MobileNo;
			}

			public void setMobileNo(String MobileNo) {
				this.MobileNo = MobileNo;
			}

			public String getEncMobileNo() {
				return EncMobileNo;
			}

			public void setEncMobileNo(String EncMobileNo) {
				this.EncMobileNo = EncMobileNo;
			}

			/**
			 * Prints all six fields, including MobileNo and EncMobileNo, as
			 * ListFamilyInfoBean{Name='...', CustomerNo='...', ...}; a null field prints as null.
			 */
			@Override
			public String toString() {
				return "ListFamilyInfoBean{" +
						"Name='" + Name + '\'' +
						", CustomerNo='" + CustomerNo + '\'' +
						", RoleType='" + RoleType + '\'' +
						", PermIssionLevel='" + PermIssionLevel + '\'' +
						", MobileNo='" + MobileNo + '\'' +
						", EncMobileNo='" + EncMobileNo + '\'' +
						'}';
			}
		}
	}


}
