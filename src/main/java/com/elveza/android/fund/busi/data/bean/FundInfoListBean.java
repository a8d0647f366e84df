/*
 * Holds one information-list item: its URL, code, titles, display time, author, source, comment
 * id, a number derived from the display time, and a clicked flag. An item can be passed through a
 * Parcel via CREATOR and writeToParcel, or round-tripped through JSON via convert2JSONObject and
 * convert2Bean. timeNum is recomputed only in setInfoShowTime. The Parcel and JSON paths copy the
 * stored value as it is, while compareDate parses both display times again.
 */
package com.elveza.android.fund.busi.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FundInfoListBean implements Parcelable {

    /**
     * Both methods delegate to the static helpers at the end of the class, so the read order lives
     * in readBean.
     */
    public static final Parcelable.Creator<FundInfoListBean> CREATOR = new Creator() {

        @Override
        public FundInfoListBean[] newArray(int size) {
            return createBeanArray(size);
        }

        @Override
        public FundInfoListBean createFromParcel(Parcel source) {
            return readBean(source);
        }
    };



    /**
     * String fields start empty rather than null, though readBean and convert2Bean may fill them
     * with null.
     */
    private String url = "";
    private String infoCode = "";
    private String infoTitle = "";
    private String infoSimTitle = "";
    private String infoShowTime = "";
    private String infoAuthor = "";
    private String infoSource = "";
    private String infoCommentId = "";
    /**
     * The display time with spaces, hyphens and colons removed, parsed as a long; 0 when that
     * fails.
     */
    private long timeNum;

    /**
     * Once true it stays true: setClicked and checkClicked only set it, and only readBean and
     * convert2Bean can bring back false.
     */
    private boolean bClicked = false;

    public FundInfoListBean() {

    }

    @Override
    public int describeContents() {

         // No file descriptors are written, so no special content flags are reported.
         return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序必须与读取顺序一致，不然会出现获取数据出错
        dest.writeString(url);
        dest.writeString(infoCode);
        dest.writeString(infoTitle);
        dest.writeString(infoSimTitle);
        dest.writeString(infoShowTime);
        dest.writeString(infoAuthor);
        dest.writeString(infoSource);
        dest.writeString(infoCommentId);
        dest.writeLong(timeNum);
        // Stored as 1 or 0; readBean treats every value other than 1 as false.
        dest.writeInt(bClicked ? 1 : 0);
    }

    public void setClicked() {
        bClicked = true;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl(){
        return url;
    }

    public boolean getClicked() {
        return this.bClicked;
    }

    /**
     * @return the infoCommentId
     */
    public String getInfoCommentId() {
        return infoCommentId;
    }

    /**
     * @param infoCommentId
     *            the infoCommentId to set
     */
    public void setInfoCommentId(String infoCommentId) {
        this.infoCommentId = infoCommentId;
    }

    /**
     * @return the infoAuthor
     */
    public String getInfoAuthor() {
        return infoAuthor;
    }

    /**
     * @param infoAuthor
     *            the infoAuthor to set
     */
    public void setInfoAuthor(String infoAuthor) {
        this.infoAuthor = infoAuthor;
    }

    /**
     * @return the infoSource
     */
    public String getInfoSource() {
        return infoSource;
    }

    /**
     * @param infoSource
     *            the infoSource to set
     */
    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public String getInfoCode() {
        return this.infoCode;
    }

    public void setInfoCode(String mInfoCode) {
        this.infoCode = mInfoCode;
    }

    public String getInfoTitle() {
        return this.infoTitle;
    }

    public void setInfoTitle(String mInfoTitle) {
        this.infoTitle = mInfoTitle;
    }

    public String getInfoSimTitle() {
        return this.infoSimTitle;
    }

    public void setInfoSimTitle(String mInfoSimTitle) {
        this.infoSimTitle = mInfoSimTitle;
    }

    public String getInfoShowTime() {
        return infoShowTime;
    }

    public void setInfoShowTime(String infoShowTime) {
        this.infoShowTime = infoShowTime;
        // Keeps timeNum in step with the display time; for example "12-34 5:6" becomes "123456"
        // and so the number 123456.
        timeNum = timeToNum(infoShowTime);
    }

    /**
     * True only when this item's time is strictly greater; equal times, or two unparsable ones
     * that both give 0, return false.
     */
    public boolean compareDate(FundInfoListBean another) {
        return timeToNum(this.getInfoShowTime()) > timeToNum(another.getInfoShowTime());
    }

    private static long timeToNum(String timeStr) {
        long timeNum = 0;
        try {
            // A null input throws inside the try and yields 0, as do leftover non-digits or a
            // number too large for a long.
            timeNum = Long.parseLong(timeStr.replace(" ", "").replace("-", "").replace(":", ""));
        } catch (Exception nfe) {
            timeNum = 0;
        }
        return timeNum;
    }

    public void checkClicked(ArrayList<String> clickedIds) {
        // A null list leaves the flag as it is; a match compares the list entries to infoCode with
        // equals.
        if (clickedIds == null) {
            return;
        }
        if (clickedIds.contains(this.getInfoCode())) {
            this.setClicked();
        }
    }

    @Override
    public String toString() {
        // url and bClicked are not included in this text.
        return "InfoModel [infoCode=" + infoCode + ", infoTitle=" + infoTitle + ", infoSimTitle=" + infoSimTitle
                + ", infoShowTime=" + infoShowTime + ", infoAuthor=" + infoAuthor + ", infoSource=" + infoSource
                + ", infoCommentId=" + infoCommentId + ", timeNum=" + timeNum + "]";
    }

    public JSONObject convert2JSONObject(){
        // The keys match the field names that convert2Bean reads back.
        JSONObject o=new JSONObject();
        try {
            o.put("url",url);
            o.put("infoCode",infoCode);
            o.put("infoTitle",infoTitle);
            o.put("infoSimTitle",infoSimTitle);
            o.put("infoShowTime",infoShowTime);
            o.put("infoAuthor",infoAuthor);
            o.put("infoSource",infoSource);
            o.put("infoCommentId",infoCommentId);
            o.put("timeNum",timeNum);
            o.put("bClicked",bClicked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * A missing string key, which is how a null field is written, reads back as null. A missing
     * or mistyped timeNum or bClicked stops parsing at that field. That field and all later ones
     * keep their defaults, and the partly filled bean is still returned.
     */
    public static FundInfoListBean convert2Bean(JSONObject obj){
        FundInfoListBean bean=new FundInfoListBean();
        try {
            // optString with a null fallback gives null for a missing key instead of an empty
            // string.
            bean.url=obj.optString("url", null);
            bean.infoCode=obj.optString("infoCode", null);
            bean.infoTitle=obj.optString("infoTitle", null);
            bean.infoSimTitle=obj.optString("infoSimTitle", null);
            bean.infoShowTime=obj.optString("infoShowTime", null);
            bean.infoAuthor=obj.optString("infoAuthor", null);
            bean.infoSource=obj.optString("infoSource", null);
            bean.infoCommentId=obj.optString("infoCommentId", null);
            bean.timeNum=obj.getLong("timeNum");
            bean.bClicked=obj.getBoolean("bClicked");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Creates a bean with default values, then overwrites every field in the order writeToParcel
     * wrote them.
     */
    private static FundInfoListBean readBean(Parcel source){
        FundInfoListBean bean = new FundInfoListBean();
        // 读取顺序必须与写入顺序一致，不然会出现获取数据出错
        bean.url = source.readString();
        bean.infoCode = source.readString();
        bean.infoTitle = source.readString();
        bean.infoSimTitle = source.readString();
        bean.infoShowTime = source.readString();
        bean.infoAuthor = source.readString();
        bean.infoSource = source.readString();
        bean.infoCommentId = source.readString();
        bean.timeNum = source.readLong();
        bean.bClicked = source.readInt() == 1;

        return bean;
    }
    /**
     * Used by CREATOR.newArray; every entry of the new array is null.
     */
    private static FundInfoListBean[] createBeanArray(int size){
        return new FundInfoListBean[size];
    }
}
