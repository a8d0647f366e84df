/*
 * Holds one push message in the older format and builds it from a "||" separated string, from a
 * JSON object, or from a Parcel. The Parcel path relies on writeToParcel and CREATOR.readBean
 * handling the same fields in the same order, with the two flags carried as 1 or 0. Equality and
 * hashing use only the message id, while sorting uses the push time text, so two messages sent at
 * the same time compare as equal yet stay distinct. getTitle turns the push type into a display
 * label.
 */
package com.elveza.android.fund.bean.pushmessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import org.json.JSONObject;

/**
 * 基金推送消息的实体类：旧版本消息格式
 */
public class FundPMBean implements Parcelable, Comparable<FundPMBean> {
	/**
	 * Rebuilds a bean through the no-argument constructor and the setters. A field added to
	 * writeToParcel must be read here at the same position, or every later field is read from the
	 * wrong slot.
	 */
	public static final Parcelable.Creator<FundPMBean> CREATOR = new Parcelable.Creator<FundPMBean>() {

		@Override
		public FundPMBean createFromParcel(Parcel source) {
			return readBean(source);
		}

		@Override
		public FundPMBean[] newArray(int size) {
			return newBeanArray(size);
		}

		public FundPMBean readBean(Parcel in) {
			FundPMBean bean = new FundPMBean();
			// Assigned directly because setMessageID takes an int and could not carry the full
			// long that writeToParcel wrote.
			bean.iMessageID = in.readLong();
			bean.setCustomerNo(in.readString());
			bean.setTargetID(in.readString());
			bean.setOpenType(in.readInt());
			bean.setPushUrl(in.readString());
			bean.setMessageType(in.readInt());
			bean.setAlert(in.readString());
			bean.setContent(in.readString());
			bean.setDetail(in.readString());
			bean.setDeviceType(in.readInt());
			bean.setPushTime(in.readString());
			bean.setRemark(in.readString());
			// Any value other than 1 reads as false, which matches the 1 or 0 that writeToParcel
			// writes.
			bean.setHasRead(in.readInt() == 1 ? true : false);
			bean.setHasDeleted(in.readInt() == 1 ? true : false);
			bean.setPushType(in.readInt());
			return bean;
		}

		public FundPMBean[] newBeanArray(int size) {
			return new FundPMBean[size];
		}
	};

	/**
	 * A regular expression for split. Each pipe is escaped because a bare "|" means alternation,
	 * so this matches the literal two-character separator "||".
	 */
	public static final String DIVIDE2 = "\\|\\|";
	public static final String KEY_MESSAGE_ID = "fundPMMessageID";
	public static final String KEY_SET_COUNT = "fundPMSetCount";

	private long iMessageID; // 消息编号
	private String mCustomerNo = null; // 用户号
	private String mTargetID = null; // 推给哪个用户或组
	private int iOpenType; // 消息的打开方式类型
	private String mPushUrl = null; // 点击推送消息后进入的页面
	private int iMessageType; // 消息类型
	private String mAlert = null; // 推给客户端的摘要信息
	private String mContent = null; // 推给客户端的内容信息
	private String mDetail = null; // 推给客户端的消息详情
	private int iDeviceType; // 接受消息的终端类型
	private String mPushTime = null; // 消息的推送时间
	private String mRemark = null; // 客户端需要的其它参数

	// 以下为扩展字段
	private boolean bHasRead = false; // 该消息是否被读过
	private boolean bHasDeleted = false; // 是否已经被删除

	// 表示推送内容的种类。
	/**
	 * 0:基金要闻<br>
	 * 1:热门活动<br>
	 * 2:资讯要闻<br>
	 * 3:公告
	 */
	private int iPushType = 0;
	
	/**
	 * Parses the "||" separated text form. Items 0 to 10 must be present and items 0, 3, 5 and 9
	 * must be whole numbers, or the constructor throws. Items 12 and 13 set the remark and the push
	 * type when they are present; otherwise the push type stays 0.
	 */
	public FundPMBean(String pushMessage) throws Exception {
		// split drops trailing empty items, so "a||b||||" yields two items, not four. If item 10
		// or any earlier required item is missing, the index read below throws
		// ArrayIndexOutOfBoundsException.
		String[] items = pushMessage.split(DIVIDE2);
		iMessageID = Long.parseLong(items[0]);
		mCustomerNo = items[1];
		mTargetID = items[2];
		iOpenType = Integer.parseInt(items[3]);
		mPushUrl = items[4];
		iMessageType = Integer.parseInt(items[5]);
		mAlert = items[6];
		mContent = items[7];
		mDetail = items[8];
		iDeviceType = Integer.parseInt(items[9]);
		mPushTime = items[10];
		// 备注取自第 12 项，第 11 项不使用
		if (items.length > 12 && !DisplayFormatUtil.isEmptyValue(items[12]))
			mRemark = items[12];
		if (items.length > 13) {
			// A non-numeric item 13 throws NumberFormatException out of the constructor, so the
			// whole message is rejected instead of keeping push type 0.
			iPushType = Integer.parseInt(items[13]);
		}

		// Logs every parsed field through toString, one field per line.
		FundLogger.debug("Androidpn_FundPMTag", this.toString());
	}

	/**
	 * The opt getters do not throw on missing keys: absent numbers become 0 and absent strings
	 * become "". Unlike the text form, the remark therefore ends up as "" rather than null, and
	 * PushType falls back to 0 explicitly.
	 */
	public FundPMBean(JSONObject jsonObject) throws Exception {
		iMessageID = jsonObject.optLong("MessageId");
		mCustomerNo = jsonObject.optString("CustomerNo");
		mTargetID = jsonObject.optString("TargetId");
		iOpenType = jsonObject.optInt("OpenType");
		mPushUrl = jsonObject.optString("PushUrl");
		iMessageType = jsonObject.optInt("MessageType");
		mAlert = jsonObject.optString("Alert");
		mContent = jsonObject.optString("Content");
		mDetail = jsonObject.optString("Detail");
		iDeviceType = jsonObject.optInt("DeviceType");
		mPushTime = jsonObject.optString("PushTime");
		mRemark = jsonObject.optString("Remark");
		iPushType = jsonObject.optInt("PushType", 0);
		FundLogger.debug("Androidpn_FundPMTag", this.toString());
	}

	/**
	 * Leaves strings null, numbers 0 and both flags false; CREATOR.readBean starts from this
	 * state.
	 */
	public FundPMBean() {
		super();
	}

	/**
	 * Lists every field except the read and deleted flags.
	 */
	public String toString() {
		String strObject = "iMessageID = " + iMessageID + "\nmCustomerNo = "
				+ mCustomerNo + "\nmTargetID = " + mTargetID + "\niOpenType = "
				+ iOpenType + "\nmPushUrl = " + mPushUrl + "\niMessageType = "
				+ iMessageType + "\nmAlert = " + mAlert + "\nmContent = "
				+ mContent + "\nmDetail = " + mDetail + "\niDeviceType = "
				+ iDeviceType + "\nmPushTime = " + mPushTime + "\nmRemark = "
				+ mRemark+"\nPushType"+iPushType;
		return strObject;
	}

	public long getMessageID() {
		return iMessageID;
	}

	public String getCustomerNo() {
		return mCustomerNo;
	}

	public String getTargetID() {
		return mTargetID;
	}

	public int getOpenType() {
		return iOpenType;
	}

	public String getPushUrl() {
		return mPushUrl;
	}

	public int getMessageType() {
		return iMessageType;
	}

	public String getAlert() {
		return mAlert;
	}

	public String getContent() {
		return mContent;
	}

	public String getDetail() {
		return mDetail;
	}

	public int getDeviceType() {
		return iDeviceType;
	}

	public String getPushTime() {
		return mPushTime;
	}

	public String getRemark() {
		return mRemark;
	}

	public boolean hasRead() {
		return bHasRead;
	}

	public boolean hasDeleted() {
		return bHasDeleted;
	}
	
	public int getPushType(){
		return iPushType;
	}

	public void setHasRead(boolean flag) {
		bHasRead = flag;
	}

	/**
	 * The int is widened to long, so ids outside the int range can only arrive through the
	 * constructors or the Parcel.
	 */
	public void setMessageID(int messageID) {
		this.iMessageID = messageID;
	}

	public void setCustomerNo(String customerNo) {
		this.mCustomerNo = customerNo;
	}

	public void setTargetID(String targetID) {
		this.mTargetID = targetID;
	}

	public void setOpenType(int openType) {
		this.iOpenType = openType;
	}

	public void setPushUrl(String pushUrl) {
		this.mPushUrl = pushUrl;
	}

	public void setMessageType(int messageType) {
		this.iMessageType = messageType;
	}

	public void setAlert(String alert) {
		this.mAlert = alert;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public void setDetail(String detail) {
		this.mDetail = detail;
	}

	public void setDeviceType(int deviceType) {
		this.iDeviceType = deviceType;
	}

	public void setPushTime(String pushTime) {
		this.mPushTime = pushTime;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public void setHasDeleted(boolean bHasDeleted) {
		this.bHasDeleted = bHasDeleted;
	}

	public void setPushType(int type) {
		this.iPushType = type;
	}

	/**
	 * Returns 0 because no file descriptors are written to the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the layout shared with CREATOR.readBean. Booleans go out through
	 * writeInt as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(iMessageID);
		dest.writeString(mCustomerNo);
		dest.writeString(mTargetID);
		dest.writeInt(iOpenType);
		dest.writeString(mPushUrl);
		dest.writeInt(iMessageType);
		dest.writeString(mAlert);
		dest.writeString(mContent);
		dest.writeString(mDetail);
		dest.writeInt(iDeviceType);
		dest.writeString(mPushTime);
		dest.writeString(mRemark);
		dest.writeInt(bHasRead ? 1 : 0);
		dest.writeInt(bHasDeleted ? 1 : 0);
		dest.writeInt(iPushType);
	}

	/**
	 * Only the message id is compared, so two beans with the same id but different content are
	 * equal, and any other type gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FundPMBean) {
			FundPMBean bean = (FundPMBean) o;
			return this.iMessageID == bean.iMessageID;
		}
		return false;
	}

	/**
	 * Folds the high 32 bits onto the low 32 bits, the same result as Long.hashCode, so equal ids
	 * give equal hashes. For id 1 the result is 1.
	 */
	@Override
	public int hashCode() {
		return (int) (iMessageID ^ (iMessageID >>> 32));
	}

	/**
	 * Negates the String comparison so the larger push time text sorts first: with times "B" and
	 * "A", "B" comes before "A". Both push times must be non-null, or String.compareTo throws
	 * NullPointerException. Equal times return 0 even when the ids differ.
	 */
	@Override
	public int compareTo(FundPMBean another) {
		return -this.mPushTime.compareTo(another.getPushTime());
	}
	
	public String getTitle() {
		// Values 0 to 3 map to the labels listed on iPushType; any other push type yields an empty
		// string.
		String title="";
		switch (iPushType) {
		case 0:
			title = "基金要闻";
			break;
		case 1:
			title = "热门活动";
			break;
		case 2:
			title = "资讯要闻";
			break;
		case 3:
			title = "公告";
			break;
		default:
			break;
		}
		return title;
	}

}
