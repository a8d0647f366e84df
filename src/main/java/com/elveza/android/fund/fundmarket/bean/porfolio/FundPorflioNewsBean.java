/*
 * Carries one page of news results as paging numbers plus a list of entries. Each ListBean entry
 * pairs a DataBean article with the fund code it belongs to and a relateScore. Almost every member
 * stores and returns values unchanged. The exceptions are the two context-taking DataBean getters,
 * which fill a missing name by looking up the fund code through StockQueryHelper and then keep the
 * result in the field.
 */
package com.elveza.android.fund.fundmarket.bean.porfolio;

import android.content.Context;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or renaming fields in this class or its nested classes changes that id, and previously
 * serialized instances then fail to read back.
 */
public class FundPorflioNewsBean implements Serializable {

    /**
     * The paging values are stored as given. Nothing here checks that PageIndex is within
     * TotalPage or that List holds at most PageSize entries.
     */
    private int PageIndex;
    private int TotalPage;
    private int Total;
    private int PageSize;
    /**
     * The field is named List like its type; Java keeps type names and variable names apart, so
     * this compiles. It is null until setList is called.
     */
    private List<ListBean> List;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    /**
     * One result entry: the article payload in Data, the fundCode it was matched to, and a
     * relateScore that nothing in this class sorts or filters by.
     */
    public static class ListBean implements Serializable {

        private DataBean Data;
        /**
         * The setters take capitalised parameter names but assign to these lowercase fields.
         */
        private String fundCode;
        private double relateScore;

        public DataBean getData() {
            return Data;
        }

        public void setData(DataBean Data) {
            this.Data = Data;
        }

        public double getRelateScore() {
            return relateScore;
        }

        public void setRelateScore(double RelateScore) {
            this.relateScore = RelateScore;
        }

        public String getFundCode() {
            return fundCode;
        }

        public void setFundCode(String FundCode) {
            this.fundCode = FundCode;
        }

        /**
         * Article payload: title, image, digest, media name, counters, a URL, flags and several
         * time strings. All are stored exactly as received, with no parsing or conversion between
         * them.
         */
        public static class DataBean implements Serializable {
            /**
             * Both flags start false. The boolean accessors add an is prefix even where the field
             * already has one, which gives isIsHasVideo, and isIsFast for IsFast.
             */
            private boolean isHasVideo;
            private boolean shouldShowLastPublishTime;

            private String Code;
            private String Title;
            /**
             * TitleColor and Type are plain ints that this class never reads or maps to anything.
             */
            private int TitleColor;
            private String Image;
            private String Digest;
            private String Art_Media_Name;
            /**
             * Each counter has an int and a separate string form. Setting one never updates the
             * other, so callers must keep the pair consistent themselves.
             */
            private int ReviewCount;
            private String ReviewCountValue;
            private int ShareCount;
            private String ShareCountValue;
            private String Url;
            private int Type;
            private boolean CanShare;
            private boolean CanReview;
            private boolean IsFast;
            /**
             * PublishTime, CreateTime, Time and OrderTime are raw strings, and TimeValue and
             * OrderTimeValue are independent companions to them.
             */
            private String PublishTime;
            private String CreateTime;
            private String Time;
            private String TimeValue;
            /**
             * DatePart and TimePart are stored separately; setting Time does not split it into
             * them.
             */
            private String DatePart;
            private String TimePart;
            private String GroupName;
            private String OrderTime;
            private String OrderTimeValue;
            private String Author;
            private String Art_LKSPData;
            private String caifuhaoTopic;
            private String caifuhaoArticle;
            /**
             * FundCodeName has no plain getter or setter. This class assigns it only inside
             * getFundCodeName(Context, String).
             */
            private String FundCodeName;

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public int getTitleColor() {
                return TitleColor;
            }

            public void setTitleColor(int TitleColor) {
                this.TitleColor = TitleColor;
            }

            public String getImage() {
                return Image;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            public String getDigest() {
                return Digest;
            }

            public void setDigest(String Digest) {
                this.Digest = Digest;
            }

            public int getReviewCount() {
                return ReviewCount;
            }

            public void setReviewCount(int ReviewCount) {
                this.ReviewCount = ReviewCount;
            }

            public String getReviewCountValue() {
                return ReviewCountValue;
            }

            public void setReviewCountValue(String ReviewCountValue) {
                this.ReviewCountValue = ReviewCountValue;
            }

            public int getShareCount() {
                return ShareCount;
            }

            public void setShareCount(int ShareCount) {
                this.ShareCount = ShareCount;
            }

            public String getShareCountValue() {
                return ShareCountValue;
            }

            public void setShareCountValue(String ShareCountValue) {
                this.ShareCountValue = ShareCountValue;
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public boolean isCanShare() {
                return CanShare;
            }

            public void setCanShare(boolean CanShare) {
                this.CanShare = CanShare;
            }

            public boolean isCanReview() {
                return CanReview;
            }

            public void setCanReview(boolean CanReview) {
                this.CanReview = CanReview;
            }

            public boolean isIsFast() {
                return IsFast;
            }

            public void setIsFast(boolean IsFast) {
                this.IsFast = IsFast;
            }

            public String getPublishTime() {
                return PublishTime;
            }

            public void setPublishTime(String PublishTime) {
                this.PublishTime = PublishTime;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String Time) {
                this.Time = Time;
            }

            public String getTimeValue() {
                return TimeValue;
            }

            public void setTimeValue(String TimeValue) {
                this.TimeValue = TimeValue;
            }

            public String getDatePart() {
                return DatePart;
            }

            public void setDatePart(String DatePart) {
                this.DatePart = DatePart;
            }

            public String getTimePart() {
                return TimePart;
            }

            public void setTimePart(String TimePart) {
                this.TimePart = TimePart;
            }

            public String getGroupName() {
                return GroupName;
            }

            public void setGroupName(String GroupName) {
                this.GroupName = GroupName;
            }

            public String getOrderTime() {
                return OrderTime;
            }

            public void setOrderTime(String OrderTime) {
                this.OrderTime = OrderTime;
            }

            public String getOrderTimeValue() {
                return OrderTimeValue;
            }

            public void setOrderTimeValue(String OrderTimeValue) {
                this.OrderTimeValue = OrderTimeValue;
            }

            public String getAuthor() {
                return Author;
            }

            public void setAuthor(String Author) {
                this.Author = Author;
            }

            public String getCaifuhaoTopic() {
                return caifuhaoTopic;
            }

            public void setCaifuhaoTopic(String caifuhaoTopic) {
                this.caifuhaoTopic = caifuhaoTopic;
            }

            public String getCaifuhaoArticle() {
                return caifuhaoArticle;
            }

            public void setCaifuhaoArticle(String caifuhaoArticle) {
                this.caifuhaoArticle = caifuhaoArticle;
            }

            public String getArt_LKSPData() {
                return Art_LKSPData;
            }

            public void setArt_LKSPData(String Art_LKSPData) {
                this.Art_LKSPData = Art_LKSPData;
            }

            /**
             * Returns the stored name with no lookup. After an earlier call to the two-argument
             * overload, this may be the name that overload looked up.
             */
            public String getArt_Media_Name() {
                return Art_Media_Name;
            }

            /**
             * Lazily fills the media name. When the stored name counts as empty under
             * DisplayFormatUtil.isEmptyValue and a non-empty fundCode is given, the fund name from
             * the StockQueryHelper singleton is written into the field and returned. An empty
             * fundCode leaves the field untouched. If the lookup itself returns an empty value,
             * the next call tries again.
             */
            public String getArt_Media_Name(Context context, String fundCode) {
                if (DisplayFormatUtil.isEmptyValue(this.Art_Media_Name) && !DisplayFormatUtil.isEmptyValue(fundCode)) {
                    this.Art_Media_Name = StockQueryHelper.getInstance(context).getFundName(fundCode);
                }
                return Art_Media_Name;
            }

            /**
             * Same lazy lookup as getArt_Media_Name(Context, String), but cached in FundCodeName.
             * The two fields fill independently, so a fund code can trigger two lookups, one for
             * each field.
             */
            public String getFundCodeName(Context context, String fundCode) {
                if (DisplayFormatUtil.isEmptyValue(this.FundCodeName) && !DisplayFormatUtil.isEmptyValue(fundCode)) {
                    this.FundCodeName = StockQueryHelper.getInstance(context).getFundName(fundCode);
                }
                return FundCodeName;
            }

            public void setArt_Media_Name(String Art_Media_Name) {
                this.Art_Media_Name = Art_Media_Name;
            }

            public boolean isIsHasVideo() {
                return isHasVideo;
            }

            public void setIsHasVideo(boolean IsHasVideo) {
                this.isHasVideo = IsHasVideo;
            }

            /**
             * Tags is null until set, and setTags keeps the list reference it is given.
             */
            private List<String> Tags;

            public List<String> getTags() {
                return Tags;
            }

            public void setTags(List<String> tags) {
                Tags = tags;
            }

            /**
             * Defaults to false; the class only stores this flag and never sets it itself.
             */
            public boolean isShouldShowLastPublishTime() {
                return shouldShowLastPublishTime;
            }

            public void setShouldShowLastPublishTime(boolean shouldShowLastPublishTime) {
                this.shouldShowLastPublishTime = shouldShowLastPublishTime;
            }
        }
    }
}
