/*
 * Holds one news entry: code, title and title colour, image and image list, review and share
 * counts with separate text forms, several time strings, group name, tags, author name, flags for
 * sharing, review and fast display, and a link target. Each accessor stores or returns its field
 * unchanged, so the counts and their text forms, and the several time strings, are only as
 * consistent as the code that sets them. The class is Serializable without a declared
 * serialVersionUID, so changing its fields stops earlier serialized copies from being read back.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class FundHomeNewsItem implements Serializable {

    private String Code;
    private String Title;
    /**
     * TitleColor is a plain int with no range check and reads 0 until set.
     */
    private int TitleColor;
    private String Image;
    /**
     * ReviewCount and ShareCount are ints paired with String text forms; the setters do not derive
     * one from the other.
     */
    private int ReviewCount;
    private String ReviewCountValue;
    private int ShareCount;
    private String ShareCountValue;
    private String Url;
    /**
     * Type and ImageType are unchecked ints that this class gives no meaning; both read 0 until
     * set.
     */
    private int Type;
    /**
     * CanShare and CanReview default to false, so an entry filled without them reports both
     * actions as unavailable.
     */
    private boolean CanShare;
    private boolean CanReview;
    /**
     * The accessors for IsFast are isFast and setFast, so the JavaBeans property is named fast
     * rather than IsFast.
     */
    private boolean IsFast;
    private String PublishTime;
    private String CreateTime;
    /**
     * Time, DatePart, TimePart and OrderTime, with TimeValue and OrderTimeValue, are separate
     * strings; nothing here splits, combines or parses them.
     */
    private String Time;
    private String TimeValue;
    private String DatePart;
    private String TimePart;
    private String GroupName;
    /**
     * OrderTime is stored as a String, and this class does no parsing or comparison of it.
     */
    private String OrderTime;
    private String OrderTimeValue;
    private FundHomeMoreLinkItem Link;
    private int ImageType;
    /**
     * ArtImageList and Tags are returned as the same list and array that were set, so changes a
     * caller makes show up here.
     */
    private List<String> ArtImageList;
    private String[] Tags;
    /**
     * 作者
     */
    private String ArtMediaName;

    public String getArtMediaName() {
        return ArtMediaName;
    }

    public void setArtMediaName(String artMediaName) {
        ArtMediaName = artMediaName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getTitleColor() {
        return TitleColor;
    }

    public void setTitleColor(int titleColor) {
        TitleColor = titleColor;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getReviewCount() {
        return ReviewCount;
    }

    public void setReviewCount(int reviewCount) {
        ReviewCount = reviewCount;
    }

    public String getReviewCountValue() {
        return ReviewCountValue;
    }

    public void setReviewCountValue(String reviewCountValue) {
        ReviewCountValue = reviewCountValue;
    }

    public int getShareCount() {
        return ShareCount;
    }

    public void setShareCount(int shareCount) {
        ShareCount = shareCount;
    }

    public String getShareCountValue() {
        return ShareCountValue;
    }

    public void setShareCountValue(String shareCountValue) {
        ShareCountValue = shareCountValue;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean isCanShare() {
        return CanShare;
    }

    public void setCanShare(boolean canShare) {
        CanShare = canShare;
    }

    public boolean isCanReview() {
        return CanReview;
    }

    public void setCanReview(boolean canReview) {
        CanReview = canReview;
    }

    public boolean isFast() {
        return IsFast;
    }

    public void setFast(boolean fast) {
        IsFast = fast;
    }

    public String[] getTags() {
        return Tags;
    }

    public void setTags(String[] tags) {
        Tags = tags;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getTimeValue() {
        return TimeValue;
    }

    public void setTimeValue(String timeValue) {
        TimeValue = timeValue;
    }

    public String getDatePart() {
        return DatePart;
    }

    public void setDatePart(String datePart) {
        DatePart = datePart;
    }

    public String getTimePart() {
        return TimePart;
    }

    public void setTimePart(String timePart) {
        TimePart = timePart;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getOrderTimeValue() {
        return OrderTimeValue;
    }

    public void setOrderTimeValue(String orderTimeValue) {
        OrderTimeValue = orderTimeValue;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    public  FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public int getImageType() {
        return ImageType;
    }

    public void setImageType(int imageType) {
        ImageType = imageType;
    }

    public List<String> getArtImageList() {
        return ArtImageList;
    }

    public void setArtImageList(List<String> artImageList) {
        ArtImageList = artImageList;
    }

    /**
     * Uses Arrays.toString for Tags, giving "null" or "[]" for an unset or empty array, and prints
     * Tags right after IsFast rather than at its declared position. ImageType, ArtImageList and
     * ArtMediaName are not printed, and Code is printed without quotes.
     */
    @Override
    public String toString() {
        return "FundHomeNewsItem{" +
                "Code=" + Code +
                ", Title='" + Title + '\'' +
                ", TitleColor=" + TitleColor +
                ", Image='" + Image + '\'' +
                ", ReviewCount=" + ReviewCount +
                ", ReviewCountValue='" + ReviewCountValue + '\'' +
                ", ShareCount=" + ShareCount +
                ", ShareCountValue='" + ShareCountValue + '\'' +
                ", Url='" + Url + '\'' +
                ", Type=" + Type +
                ", CanShare=" + CanShare +
                ", CanReview=" + CanReview +
                ", IsFast=" + IsFast +
                ", Tags=" + Arrays.toString(Tags) +
                ", PublishTime='" + PublishTime + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Time='" + Time + '\'' +
                ", TimeValue='" + TimeValue + '\'' +
                ", DatePart='" + DatePart + '\'' +
                ", TimePart='" + TimePart + '\'' +
                ", GroupName='" + GroupName + '\'' +
                ", OrderTime='" + OrderTime + '\'' +
                ", OrderTimeValue='" + OrderTimeValue + '\'' +
                ", Link=" + Link +
                '}';
    }
}
