/*
 * Holds a user's identity, passwords and tokens for the app. Most string fields are read through
 * lazily: a getter finding its field empty loads the stored value from FundPreferenceManager and
 * caches it, and the matching setter writes both the field and the preference. Others, such as
 * mID, mPI, mPhoneNum, mContextID and the login flag, live only in this object. The permission
 * status is static and so shared by every instance, and the del methods clear values through the
 * setters so stored copies of the preference-backed ones go too.
 */
package com.elveza.android.fund.bean.user;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundPreferenceManager;

import java.io.Serializable;

/**
 * 用户核心对象
 */
public class User implements Serializable {

	/**
	 * Fixed so serialized users still load after compatible field changes, instead of relying on a
	 * computed value.
	 */
	private static final long serialVersionUID = 1345645639L;

	/**
	 * Static, so every User sees one value; the instance methods getPermissionStatus and
	 * setPermissionStatus(byte) read and write this shared field.
	 */
	public static byte mPermissionStatus = 0;

	private String mUID = "";
	private String mID = "";
	private String mKey = "";
	private String mUsrName = "";
	private String mNickName = "";
	private String mUsrPswd = "";
	private String mTips = "";
	private String certificateNo = "";
	private String mLoginName = "";
	private String mCookie = "";
	private int mLID = 0;
	private int mPermissionStartDate = 0;
	private int mPermissionEndDate = 0;
	private String mPI = ""; // 东方财富的 PI
	private boolean mIsLogon = false;
	private String mPhoneNum = "";// 手机

	private String mEasNickName = "";
	private String mEasUsrPswd = "";

	/*
	 * 上下文ID
	 */
	private String mContextID = "";

	private String mobilePhone = "";//手机号

	/**
	 * Crash time lives only in memory; unlike most getters it never falls back to preferences.
	 */
	public String getCrashTime() {
		return crashTime;
	}

	public void setCrashTime(String crashTime) {
		this.crashTime = crashTime;
	}

	/**
	 * The token fields start non-empty, so their getters consult preferences only once the field
	 * holds a value isEmptyValue treats as empty.
	 */
	private String cToken = "YOUR_CTOKEN";//程序属性串

	private String uToken = "0";//用户令牌


	private String crashTime = "";//闪退的时间

	/**
	 * 是否已登录
	 */
	public boolean isLogin() {
		return mIsLogon;
	}

	public void setIsLogon(boolean mLogin) {
		this.mIsLogon = mLogin;
	}

	public String getUserName() {
		// Lazy load: an empty field is filled from preferences and cached, so later calls skip the
		// lookup while the field stays non-empty.
		if (DisplayFormatUtil.isEmptyValue(mUsrName)) {
			mUsrName = FundPreferenceManager.getUserName();
		}
		return mUsrName;
	}

	public void setUserName(String mUsrName) {
		this.mUsrName = mUsrName;
		// Writes through, so the name survives beyond this object and the lazy getter finds the
		// same value.
		FundPreferenceManager.setUserName(mUsrName);
	}

	public String getNickName() {
		if (DisplayFormatUtil.isEmptyValue(mNickName)) {
			mNickName = FundPreferenceManager.getNickName();
		}
		return mNickName;
	}

	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
		FundPreferenceManager.setNickName(mNickName);
	}

	public String getUserPswd() {
		if (DisplayFormatUtil.isEmptyValue(mUsrPswd)) {
			mUsrPswd = FundPreferenceManager.getUserPswd();
		}
		return mUsrPswd;
	}

	public void setUserPswd(String mUsrPswd) {
		this.mUsrPswd = mUsrPswd;
		FundPreferenceManager.setUserPswd(mUsrPswd);
	}

	public byte getPermissionStatus() {
		return mPermissionStatus;
	}

	public void setPermissionStatus(byte mPermissionStatus) {
		User.mPermissionStatus = mPermissionStatus;
	}

	public int getLID() {
		return mLID;
	}

	// 此重载设置的是 mLID
	public void setPermissionStatus(int mLID) {
		// Java picks this overload for an int argument, so setPermissionStatus(1) changes mLID and
		// leaves the static status alone; a byte cast is needed to reach the other one.
		this.mLID = mLID;
	}

	public int getPermissionStartDate() {
		return mPermissionStartDate;
	}

	public void setPermissionStartDate(int mPermissionStartDate) {
		this.mPermissionStartDate = mPermissionStartDate;
	}

	public int getPermissionEndDate() {
		return mPermissionEndDate;
	}

	public void setPermissionEndDate(int mPermissionEndDate) {
		this.mPermissionEndDate = mPermissionEndDate;
	}

	public String getPI() {
		return mPI;
	}

	public void setPI(String mPI) {
		this.mPI = mPI;
	}

	public String getUID() {
		if (DisplayFormatUtil.isEmptyValue(mUID)) {
			mUID = FundPreferenceManager.getUID();
		}
		return mUID;
	}

	public void setUID(String mUid) {
		this.mUID = mUid;
		FundPreferenceManager.setUID(mUid);
	}

	public String getKey() {
		if (DisplayFormatUtil.isEmptyValue(mKey)) {
			mKey = FundPreferenceManager.getKey();
		}
		return mKey;
	}

	public void setKey(String mKey) {
		this.mKey = mKey;
		FundPreferenceManager.setKey(mKey);
	}

	public String getID() {
		return mID;
	}

	public void setID(String mId) {
		this.mID = mId;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String Num) {
		this.mPhoneNum = Num;
	}

	public boolean HasPhoneNum() {
		// Null and the empty string both count as no number; any other text, blanks included,
		// counts as one.
		return mPhoneNum != null && !"".equals(mPhoneNum);
	}

	private String mEastUserName;// 东财用户名

	public String getmEastUserName() {
		if (DisplayFormatUtil.isEmptyValue(mEastUserName)) {
			mEastUserName = FundPreferenceManager.getEastUserName();
		}
		return mEastUserName;
	}

	public void setmEastUserName(String mEastUserName) {
		this.mEastUserName = mEastUserName;
		FundPreferenceManager.setEastUserName(mEastUserName);
	}

	public String getmEasNickName() {
		return mEasNickName;
	}

	public void setmEasNickName(String mEasNickName) {
		this.mEasNickName = mEasNickName;
	}

	public String getmEasUsrPswd() {
		return mEasUsrPswd;
	}

	public void setmEasUsrPswd(String mEasUsrPswd) {
		this.mEasUsrPswd = mEasUsrPswd;
	}

	@Override
	public String toString() {
		// Reads the fields directly, so values not yet lazily loaded print as stored; keys,
		// passwords, cookie and uToken go through mask while names and numbers print in full.
		return "User [mUID=" + mUID + ", mID=" + mID + ", mKey=" + mask(mKey) + ", mUsrName=" + mUsrName + ", mNickName="
				+ mNickName + ", mUsrPswd=" + mask(mUsrPswd) + ", mTips=" + mTips + ", certificateNo=" + certificateNo
				+ ", mLoginName=" + mLoginName + ", mCookie=" + mask(mCookie) + ", mLID=" + mLID + ", mPermissionStartDate="
				+ mPermissionStartDate + ", mPermissionEndDate=" + mPermissionEndDate + ", mPI=" + mPI + ", mIsLogon="
				+ mIsLogon + ", mPhoneNum=" + mPhoneNum + ", mEastUserName=" + mEastUserName + ", mEasNickName="
				+ mEasNickName + ", mEasUsrPswd=" + mask(mEasUsrPswd) + ", mContextID=" + mContextID + ", mobilePhone="
				+ mobilePhone + ", cToken=" + cToken + ", uToken=" + mask(uToken) + ", crashTime=" + crashTime + "]";
	}

	private static String mask(String value) {
		// Empty values pass through unchanged, so a log shows whether a secret is set without
		// showing its text.
		return DisplayFormatUtil.isEmptyValue(value) ? value : "******";
	}

	public String getmTips() {
		if (DisplayFormatUtil.isEmptyValue(mTips)) {
			mTips = FundPreferenceManager.getmTips();
		}
		return mTips;
	}

	public void setmTips(String mTips) {
		this.mTips = mTips;

		FundPreferenceManager.setmTips(mTips);
	}

	public String getmContextID() {
		return mContextID;
	}

	public void setmContextID(String mContextID) {
		this.mContextID = mContextID;
	}

	public String getCertificateNo() {
		if (DisplayFormatUtil.isEmptyValue(certificateNo)) {
			certificateNo = FundPreferenceManager.getCertificateNo();
		}
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
		FundPreferenceManager.setCertificateNo(certificateNo);
	}

	public String getMobilePhone() {
		if (DisplayFormatUtil.isEmptyValue(mobilePhone)) {
			mobilePhone = FundPreferenceManager.getMobilePhone();
		}
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;

		FundPreferenceManager.setMobilePhone(mobilePhone);
	}

	/**
	 * 删除基金用户信息
	 */
	public void delFundInfo() {
		// Each setter also writes the empty value to preferences, so the stored copies are cleared
		// along with the fields.
		setKey("");
		setmTips("");
		setUserName("");
		setUserPswd("");
		setUID("");
		setNickName("");
		setCertificateNo("");
		setMobilePhone("");
	}

	/**
	 * 删除东财用户信息
	 */
	public void delEastInfo() {
		// Clears mUsrPswd as delFundInfo does; mPI and mEasUsrPswd exist only in memory, so only
		// the user name and password reach preferences here.
		setUserPswd("");
		setPI("");
		setmEastUserName("");
		setmEasUsrPswd("");
	}

	/**
	 * 删除基金、东财用户信息
	 */
	public void delAllInfo() {
		// Leaves mID, mPhoneNum, mContextID, mLoginName, both tokens and the login flag untouched.
		delFundInfo();
		delEastInfo();
	}

	public String getcToken() {
		if (DisplayFormatUtil.isEmptyValue(cToken)) {
			cToken = FundPreferenceManager.getcToken();
		}
		return cToken;
	}

	public void setcToken(String cToken) {
		this.cToken = cToken;
		FundPreferenceManager.setcToken(cToken);
	}

	public String getuToken() {
		if (DisplayFormatUtil.isEmptyValue(uToken)) {
			uToken = FundPreferenceManager.getuToken();
		}
		return uToken;
	}

	public void setuToken(String uToken) {
		this.uToken = uToken;
		FundPreferenceManager.setuToken(uToken);
	}

	public String getmLoginName() {
		if (DisplayFormatUtil.isEmptyValue(mLoginName)) {
			mLoginName = FundPreferenceManager.getmLoginName();
		}
		return mLoginName;
	}

	public void setmLoginName(String loginName) {
		mLoginName = loginName;
		FundPreferenceManager.setmLoginName(loginName);
	}

	/** The customer number, as getUID gives it. */
	public String getUid(android.content.Context context) {
		// The context argument is not used.
		return getUID();
	}
}
