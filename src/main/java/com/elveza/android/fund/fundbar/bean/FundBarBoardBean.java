/*
 * Bundles three parts of a board: the board user, a BarBean of fund fields, and a list of topics.
 * All three are plain holders with get/set pairs, and nothing is computed or checked, so missing
 * keys leave nulls and counts arrive as text. Both nested beans are static, so they can be created
 * and serialized without an enclosing FundBarBoardBean.
 */
package com.elveza.android.fund.fundbar.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.List;

public class FundBarBoardBean implements Serializable {

    /**
     * Reuses the item type from FundBarHotUserBean, so a change to that class changes what this
     * field can carry.
     */
    private FundBarHotUserBean.FundBarHotUserItemBean BoardUser;
    private BarBean Bar;
    /**
     * The getter returns this list itself, not a copy, so edits through it change the board.
     */
    private List<TopicListBean> TopicList;

    public FundBarHotUserBean.FundBarHotUserItemBean getBoardUser() {
        return BoardUser;
    }

    public void setBoardUser(FundBarHotUserBean.FundBarHotUserItemBean boardUser) {
        BoardUser = boardUser;
    }

    public BarBean getBar() {
        return Bar;
    }

    public void setBar(BarBean bar) {
        Bar = bar;
    }

    public List<TopicListBean> getTopicList() {
        return TopicList;
    }

    public void setTopicList(List<TopicListBean> topicList) {
        TopicList = topicList;
    }

    /**
     * Every field except IsImgShowFCode is a String, so FSRQ, DWJZ, RZDF and the counts arrive as
     * text and must be parsed before any arithmetic.
     */
    public static class BarBean implements Serializable {

        private String FCode;
        /**
         * An int kept beside FCodeTrendImgUrl. The class never checks the two against each other,
         * so a nonzero value can come with a null URL.
         */
        private int IsImgShowFCode;
        private String FCodeTrendImgUrl;
        private String SHORTNAME;
        private String FSRQ;
        private String DWJZ;
        private String RZDF;
        /**
         * FavoriteCount and PostCount are strings, unlike the long counters in FundBarArticleBean.
         * Any text passes through unchanged, and a missing key gives null, not 0.
         */
        private String FavoriteCount;
        private String PostCount;

        public int getIsImgShowFCode() {
            return IsImgShowFCode;
        }

        public void setIsImgShowFCode(int isImgShowFCode) {
            IsImgShowFCode = isImgShowFCode;
        }

        public String getFCode() {
            return FCode;
        }

        public void setFCode(String FCode) {
            this.FCode = FCode;
        }

        public String getFCodeTrendImgUrl() {
            return FCodeTrendImgUrl;
        }

        public void setFCodeTrendImgUrl(String FCodeTrendImgUrl) {
            this.FCodeTrendImgUrl = FCodeTrendImgUrl;
        }

        public String getSHORTNAME() {
            return SHORTNAME;
        }

        public void setSHORTNAME(String SHORTNAME) {
            this.SHORTNAME = SHORTNAME;
        }

        public String getFSRQ() {
            return FSRQ;
        }

        public void setFSRQ(String FSRQ) {
            this.FSRQ = FSRQ;
        }

        public String getDWJZ() {
            return DWJZ;
        }

        public void setDWJZ(String DWJZ) {
            this.DWJZ = DWJZ;
        }

        public String getRZDF() {
            return RZDF;
        }

        public void setRZDF(String RZDF) {
            this.RZDF = RZDF;
        }

        public String getFavoriteCount() {
            return FavoriteCount;
        }

        public void setFavoriteCount(String FavoriteCount) {
            this.FavoriteCount = FavoriteCount;
        }

        public String getPostCount() {
            return PostCount;
        }

        public void setPostCount(String PostCount) {
            this.PostCount = PostCount;
        }
    }

    /**
     * A topic entry can carry both a ToUrl string and an AppUrl object. The bean keeps both and
     * prefers neither, so the reading code decides which link to follow.
     */
    public static class TopicListBean implements Serializable {

        private String Id;
        private String Name;
        private String RectangleImg;
        private String SquareImg;
        /**
         * ParticipantCount and ClickCount are strings, so sorting or comparing them numerically
         * needs parsing first.
         */
        private String ParticipantCount;
        private String ClickCount;
        /**
         * Stored as a String with no fixed set of values defined here.
         */
        private String TopicType;
        private String ToUrl;
        private FundHomeMoreLinkItem AppUrl;
        private String Code;

        public String getSquareImg() {
            return SquareImg;
        }

        public void setSquareImg(String squareImg) {
            SquareImg = squareImg;
        }

        public FundHomeMoreLinkItem getAppUrl() {
            return AppUrl;
        }

        public void setAppUrl(FundHomeMoreLinkItem appUrl) {
            AppUrl = appUrl;
        }

        public String getToUrl() {
            return ToUrl;
        }

        public void setToUrl(String ToUrl) {
            this.ToUrl = ToUrl;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getRectangleImg() {
            return RectangleImg;
        }

        public void setRectangleImg(String RectangleImg) {
            this.RectangleImg = RectangleImg;
        }

        public String getParticipantCount() {
            return ParticipantCount;
        }

        public void setParticipantCount(String ParticipantCount) {
            this.ParticipantCount = ParticipantCount;
        }

        public String getClickCount() {
            return ClickCount;
        }

        public void setClickCount(String ClickCount) {
            this.ClickCount = ClickCount;
        }

        public String getTopicType() {
            return TopicType;
        }

        public void setTopicType(String TopicType) {
            this.TopicType = TopicType;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }
    }
}
