/*
 * Holds a portfolio's details as mostly string fields and lets them travel between Android
 * components through Parcel. writeToParcel and CREATOR.createFromParcel walk the same forty fields
 * in the same order, with one int among the strings, so both must change together. Most getters
 * return fields as they are; a few helpers turn raw flags into booleans, and getConcernCnt fills
 * in a default. isSelf compares the stored userid against the current account held by
 * AccountManager.
 */
package com.elveza.service.portfolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtils;

/**
 * 组合 详细信息
 */
public class Portfolio implements Parcelable {
    /**
     * Fields have no access modifier, so any class in this package can read or set them directly;
     * CREATOR relies on that to fill a new instance.
     */
    String userid;// userid
    String zjzh; // 组合id
    String zhuheName; // 组合名称
    String comment; // 组合描述
    String rate; // 组合盈亏
    String rateDay; // 组合日盈亏
    String rate5Day; // 5日盈亏
    String rate20Day;
    String rate60Day;
    String rate250Day;
    String concernCnt;// 关注人数
    String uidNick; // 用户昵称
    String uidComment; // 描述组合的话
    String label1; // 标签1
    String label2;
    String label3;
    /**
     * The only int field, so it goes through writeInt and readInt; isReal treats exactly 1 as true
     * and any other number as false.
     */
    int zuheflag; // 1：实盘组合 0：虚拟组合
    String rateTitle; // 盈亏在页面的提示
    String rateForApp; // 盈亏 字符串形式
    String portfRat; // 收益排名 百分比
    String JZ; // 净值
    String startDate; // 创建日期
    String dealRate; // 交易成功率
    String rateMaxStk; // 赚钱的股票
    String rateMaxStkName;
    String rateMaxStkCode;
    String dealWinCnt;
    String dealfailCnt;
    String indexCode;
    String concerned;
    String ifConserned;
    String permit;
    String ykRateDay; // 日盈亏率
    String rankStr; // 排名描述
    String rankReqId; // 排名标题
    String isZhuhe;
    String vType;//V类型
    String vTypeStatus;//v状态

    String vFlag;//V用户标志
    String isowened;//是否自己的组合


    /**
     * Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that createFromParcel reads back with no tags. Inserting,
     * removing or reordering a line here without mirroring it there shifts every later value, and
     * putting zuheflag out of step would read string data as an int. The flags argument is
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(zjzh);
        dest.writeString(zhuheName);
        dest.writeString(comment);
        dest.writeString(rate);
        dest.writeString(rateDay);
        dest.writeString(rate5Day);
        dest.writeString(rate20Day);
        dest.writeString(rate60Day);
        dest.writeString(rate250Day);
        dest.writeString(concernCnt);
        dest.writeString(uidNick);
        dest.writeString(uidComment);
        dest.writeString(label1);
        dest.writeString(label2);
        dest.writeString(label3);
        dest.writeInt(zuheflag);
        dest.writeString(rateTitle);
        dest.writeString(rateForApp);
        dest.writeString(portfRat);
        dest.writeString(JZ);
        dest.writeString(startDate);
        dest.writeString(dealRate);
        dest.writeString(rateMaxStk);
        dest.writeString(rateMaxStkName);
        dest.writeString(rateMaxStkCode);
        dest.writeString(dealWinCnt);
        dest.writeString(dealfailCnt);
        dest.writeString(indexCode);
        dest.writeString(concerned);
        dest.writeString(ifConserned);
        dest.writeString(permit);
        dest.writeString(ykRateDay);
        dest.writeString(rankStr);
        dest.writeString(rankReqId);
        dest.writeString(isZhuhe);
        dest.writeString(vType);
        dest.writeString(vTypeStatus);
        dest.writeString(vFlag);
        dest.writeString(isowened);
    }
    
	/**
	 * Android finds this public static field by the name CREATOR to rebuild Portfolio objects from
	 * a Parcel, so the name and modifiers must stay.
	 */
	public static final Parcelable.Creator<Portfolio> CREATOR = new Parcelable.Creator<Portfolio>() {  
        public Portfolio createFromParcel(Parcel source) {  
        	
        	// Starts from the implicit no-arg constructor and assigns the package-private fields
        	// directly, in exactly the order writeToParcel wrote them.
        	Portfolio data = new Portfolio(); 
        	data.userid = source.readString();
        	data.zjzh = source.readString();
        	data.zhuheName = source.readString();
        	data.comment = source.readString();
        	data.rate  = source.readString();
        	data.rateDay = source.readString();
        	data.rate5Day = source.readString();
        	data.rate20Day = source.readString();
        	data.rate60Day = source.readString();
        	data.rate250Day = source.readString();
        	data.concernCnt = source.readString();
        	data.uidNick = source.readString();
        	data.uidComment = source.readString();
        	data.label1 = source.readString();
        	data.label2 = source.readString();
        	data.label3 = source.readString();
        	data.zuheflag = source.readInt();
        	data.rateTitle = source.readString();
        	data.rateForApp = source.readString();
        	data.portfRat = source.readString();
        	data.JZ = source.readString();
        	data.startDate = source.readString();
        	data.dealRate = source.readString();
        	data.rateMaxStk = source.readString();
        	data.rateMaxStkName = source.readString();
        	data.rateMaxStkCode = source.readString();
        	data.dealWinCnt = source.readString();
        	data.dealfailCnt = source.readString();
        	data.indexCode = source.readString();
        	data.concerned = source.readString();
        	data.ifConserned = source.readString();
        	data.permit = source.readString();
        	data.ykRateDay = source.readString();
        	data.rankStr = source.readString();
        	data.rankReqId = source.readString();
        	data.isZhuhe = source.readString();
        	data.vType = source.readString();
        	data.vTypeStatus = source.readString();
        	data.vFlag = source.readString();
        	data.isowened = source.readString();
            return data;  
        }  

        // Used by the framework to size arrays of Portfolio; the slots start out null.
        public Portfolio[] newArray(int size) {  
            return new Portfolio[size];  
        }  
    };

    public String getUserid() {
        return userid;
    }

    /**
     * False when userid is null; otherwise compares it with AccountManager.user.getUID(), so
     * AccountManager.user must not be null at that point.
     */
    public boolean isSelf() {
        return userid != null && userid.equals(AccountManager.user.getUID());
    }

    public String getZjzh() {
        return zjzh;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment){
        this.comment = comment;
    }

    /**
     * When StringUtils.isEmpty reports the count empty, writes "0" into the field itself, so after
     * the first call later reads and writeToParcel also see "0".
     */
    public String getConcernCnt() {
        if (StringUtils.isEmpty(concernCnt)) {
            concernCnt = "0";
        }
        return concernCnt;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    /**
     * Joins the three labels with single spaces and no trimming; a null label becomes the text
     * "null", so labels "A", null, "C" give "A null C".
     */
    public String getLabel() {
        return getLabel1() + " " + getLabel2() + " " + getLabel3();
    }

    public int getZuheflag() {
        return zuheflag;
    }

    public boolean isReal() {
        return zuheflag == 1;
    }

    public String getRateTitle() {
        return rateTitle;
    }

    public String getRateForApp() {
        return rateForApp;
    }

    public String getRateMaxStk() {
        return rateMaxStk;
    }

    public String getRateMaxStkName() {
        return rateMaxStkName;
    }

    public String getRateMaxStkCode() {
        return rateMaxStkCode;
    }

    public String getUidComment() {
        return uidComment;
    }

    public String getRate() {
        return rate;
    }

    public String getRate5Day() {
        return rate5Day;
    }

    public String getRateDay() {
        return rateDay;
    }

    public String getRate20Day() {
        return rate20Day;
    }

    public String getRate60Day() {
        return rate60Day;
    }

    public String getRate250Day() {
        return rate250Day;
    }

    public String getPortfRat() {
        return portfRat;
    }

    public String getJZ() {
        return JZ;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDealRate() {
        return dealRate;
    }

    public String getDealWinCnt() {
        return dealWinCnt;
    }

    public String getDealfailCnt() {
        return dealfailCnt;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode){
        this.indexCode = indexCode;
    }

    public String getConcerned() {
        return concerned;
    }

    public String getIfConserned() {
        return ifConserned;
    }

    public void setIfConserned(String ifConserned){
        this.ifConserned = ifConserned;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit){
        this.permit = permit;
    }

    public String getYkRateDay() {
        return ykRateDay;
    }

    public String getRankStr() {
        return rankStr;
    }

    public String getRankReqId() {
        return rankReqId;
    }
    
    /**
     * 是否是组合
     */
	public boolean isZuHe() {
		// Only an exact "1" counts; null, "0" or "true" all give false.
		return "1".equals(isZhuhe);
	}

    /**
     * 是否是V用户
     */
    public boolean isUserVIP(){
        // Accepts only the two spellings "True" and "true"; "TRUE" or "1" give false, and a null
        // vFlag simply fails both equals checks.
        return "True".equals(vFlag)||"true".equals(vFlag);
    }

    public String getVType() {
        return vType;
    }

    public String getVTypeStatus() {
        return vTypeStatus;
    }

    public boolean isEnterpriseV(){
        // True only when vType is exactly the string "303"; null gives false.
        return "303".equals(vType);
    }

    public boolean isOwned() {
        // Exact "1" only, unlike ManagementPortfolioListData.getOwened, which treats any non-empty
        // value except "0" as true.
        return "1".equals(isowened);
    }


}
