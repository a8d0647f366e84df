/*
 * Carries one coupon item as plain fields with paired accessors and no checks. Each getter returns
 * exactly what its setter last stored: null for unset references and false for unset booleans. The
 * two FundLCSubject fields hold one subject and a list of subjects side by side, and nothing here
 * ties the single value to any element of the list.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or renaming members makes instances serialized before the change fail to read back.
 */
public class FundCFCouponItemBean implements Serializable {

    private String CFHID;
    private String CFHName;
    private String HeaderImgPath;
    private String FaceValue;
    private String GifID;
    private String UseMsg;
    private boolean UseStatus;
    private boolean UseReceiveGift;
    private String ApplicableProduct;
    /**
     * Kept as raw text; nothing here parses it or compares it as a time.
     */
    private String ValidEndTime;
    private String Source;
    private String LCKnowledge;

    /**
     * The explicit false matches Java's default, so isQuestion() reads false until
     * setQuestion(true) is called.
     */
    private boolean IsQuestion = false;
    private String GiftUseUrl;
    private String GiftUseNoticeUrl;
    private FundLCSubject LCSubject;
    /**
     * Java serialization of an item also writes LCSubject and each element of this list. If either
     * is non-null and its class is not Serializable, writeObject throws NotSerializableException.
     */
    private ArrayList<FundLCSubject> LCSubjectList;

    public ArrayList<FundLCSubject> getLCSubjectList() {
        return LCSubjectList;
    }

    /**
     * Stores the caller's ArrayList itself rather than a copy, so adding or removing elements
     * through either reference changes what getLCSubjectList returns.
     */
    public void setLCSubjectList(ArrayList<FundLCSubject> lCSubjectList) {
        LCSubjectList = lCSubjectList;
    }

    public FundLCSubject getLCSubject() {
        return LCSubject;
    }

    public void setLCSubject(FundLCSubject lCSubject) {
        LCSubject = lCSubject;
    }

    public boolean isQuestion() {
        return IsQuestion;
    }

    public void setQuestion(boolean isQuestion) {
        IsQuestion = isQuestion;
    }

    public String getGiftUseUrl() {
        return GiftUseUrl;
    }

    public void setGiftUseUrl(String giftUseUrl) {
        GiftUseUrl = giftUseUrl;
    }

    public String getGiftUseNoticeUrl() {
        return GiftUseNoticeUrl;
    }

    public void setGiftUseNoticeUrl(String giftUseNoticeUrl) {
        GiftUseNoticeUrl = giftUseNoticeUrl;
    }

    public String getCFHID() {
        return CFHID;
    }

    public void setCFHID(String cFHID) {
        CFHID = cFHID;
    }

    public String getCFHName() {
        return CFHName;
    }

    public void setCFHName(String cFHName) {
        CFHName = cFHName;
    }

    public String getHeaderImgPath() {
        return HeaderImgPath;
    }

    public void setHeaderImgPath(String headerImgPath) {
        HeaderImgPath = headerImgPath;
    }

    public String getFaceValue() {
        return FaceValue;
    }

    public void setFaceValue(String faceValue) {
        FaceValue = faceValue;
    }

    public String getGifID() {
        return GifID;
    }

    public void setGifID(String gifID) {
        GifID = gifID;
    }

    public String getUseMsg() {
        return UseMsg;
    }

    public void setUseMsg(String useMsg) {
        UseMsg = useMsg;
    }

    public boolean isUseStatus() {
        return UseStatus;
    }

    public void setUseStatus(boolean useStatus) {
        UseStatus = useStatus;
    }

    public boolean isUseReceiveGift() {
        return UseReceiveGift;
    }

    public void setUseReceiveGift(boolean useReceiveGift) {
        UseReceiveGift = useReceiveGift;
    }

    public String getApplicableProduct() {
        return ApplicableProduct;
    }

    public void setApplicableProduct(String applicableProduct) {
        ApplicableProduct = applicableProduct;
    }

    public String getValidEndTime() {
        return ValidEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        ValidEndTime = validEndTime;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getLCKnowledge() {
        return LCKnowledge;
    }

    public void setLCKnowledge(String lCKnowledge) {
        LCKnowledge = lCKnowledge;
    }
}
